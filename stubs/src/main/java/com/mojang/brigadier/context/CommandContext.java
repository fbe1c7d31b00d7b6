// Stand-in for Brigadier's CommandContext: the source and parsed arguments handed to a command.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        // Wrong types get this missing-argument message; Brigadier reports the actual type
        // instead.
        if (value == null || !MethodType.methodType(clazz).wrap().returnType().isInstance(value)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return (V) value;
    }
}
