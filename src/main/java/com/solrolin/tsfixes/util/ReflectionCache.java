/*
 * Memoizes Class.forName and Class.getMethod results in two concurrent maps keyed by strings.
 * Successful lookups are stored and returned on later calls; failures throw before anything is
 * stored, so they are retried each time.
 */
package com.solrolin.tsfixes.util;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches reflective class and method lookups.
 */
public final class ReflectionCache {

    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<>();
    private static final Map<String, Method> METHODS = new ConcurrentHashMap<>();

    private ReflectionCache() {
    }

    /**
     * Resolves (and caches) the runtime class for a fully-qualified name. Misses are not cached.
     */
    public static Class<?> forName(String fqn) throws ClassNotFoundException {
        Class<?> cached = CLASSES.get(fqn);
        if (cached == null) {
            // Class.forName(String) resolves with the class loader that defined ReflectionCache.
            cached = Class.forName(fqn);
            CLASSES.put(fqn, cached);
        }
        return cached;
    }

    /**
     * Resolves (and caches) a public {@link Method} by name and parameter types.
     */
    public static Method getMethod(Class<?> owner, String name, Class<?>... params) throws NoSuchMethodException {
        // Example: String.valueOf(int) gives "java.lang.String#valueOf(int,)"; with no parameters
        // the key is "java.lang.String#length()".
        String key = lookupKey(owner, name, params);
        Method cached = METHODS.get(key);
        if (cached == null) {
            // getMethod finds only public methods, inherited ones included, and throws
            // NoSuchMethodException on a miss.
            cached = owner.getMethod(name, params);
            METHODS.put(key, cached);
        }
        return cached;
    }

    private static String lookupKey(Class<?> owner, String name, Class<?>[] params) {
        StringBuilder key = new StringBuilder(owner.getName()).append('#')
                                                              .append(name)
                                                              .append('(');
        // Parameters are appended in order, so the same types in another order give a different
        // key.
        for (Class<?> param : params) {
            key.append(param.getName())
               .append(',');
        }
        return key.append(')')
                  .toString();
    }
}
