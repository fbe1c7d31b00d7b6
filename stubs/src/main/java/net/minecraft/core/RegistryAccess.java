// Stand-in for a server's registries, looked up by registry key.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key));
    }

    /**
     * Minecraft's RegistryAccess has no add; this stub fills its registries by hand.
     */
    public <E> void add(ResourceKey<Registry<E>> key, Registry<E> registry) {
        registries.put(key, registry);
    }
}
