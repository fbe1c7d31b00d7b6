/*
 * Serves a fixed map of byte arrays as server-data pack files. Lookups and listings answer only
 * for SERVER_DATA; every other pack type sees an empty pack. No root files exist, so the pack
 * description and format come from getMetadataSection, which uses the running game's data pack
 * version. Each read opens a new stream over the stored array, so a file can be read any number of
 * times.
 */
package com.solrolin.tsfixes.pack;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.SharedConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * A read-only {@link PackResources} serving a fixed set of SERVER_DATA files from memory.
 */
public final class InMemoryPackResources implements PackResources {

    private final PackLocationInfo location;
    /**
     * Immutable copy, so later changes to the caller's map are not seen; Map.copyOf throws on null
     * keys or values.
     */
    private final Map<ResourceLocation, byte[]> files;
    /**
     * Built from the argument's keys, which match the copy's keys.
     */
    private final Set<String> namespaces;

    public InMemoryPackResources(PackLocationInfo location, Map<ResourceLocation, byte[]> files) {
        this.location = location;
        this.files = Map.copyOf(files);
        this.namespaces = files.keySet().stream()
                .map(ResourceLocation::getNamespace)
                .collect(Collectors.toUnmodifiableSet());
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getRootResource(String... elements) {
        // No pack.mcmeta or icon exists as a file; metadata is produced by getMetadataSection
        // instead.
        return null;
    }

    @Override
    @Nullable
    public IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location) {
        if (packType != PackType.SERVER_DATA) {
            return null;
        }
        byte[] data = files.get(location);
        // A new stream per supplier call means each read starts at the first byte.
        return data == null ? null : () -> new ByteArrayInputStream(data);
    }

    @Override
    public void listResources(PackType packType, String namespace, String path, PackResources.ResourceOutput resourceOutput) {
        if (packType != PackType.SERVER_DATA) {
            return;
        }
        // Example: "entity_existence" becomes "entity_existence/", so
        // "entity_existence_old/x.json" does not match; an empty path lists every file in the
        // namespace.
        String prefix = path.endsWith("/") || path.isEmpty() ? path : path + "/";
        for (Map.Entry<ResourceLocation, byte[]> entry : files.entrySet()) {
            ResourceLocation file = entry.getKey();
            if (file.getNamespace().equals(namespace) && file.getPath().startsWith(prefix)) {
                byte[] data = entry.getValue();
                resourceOutput.accept(file, () -> new ByteArrayInputStream(data));
            }
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        return type == PackType.SERVER_DATA ? namespaces : Set.of();
    }

    @Override
    @Nullable
    public <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer) {
        if (PackMetadataSection.TYPE.getMetadataSectionName().equals(deserializer.getMetadataSectionName())) {
            // Only the pack section is answered, which is what the cast relies on; the current
            // SERVER_DATA version keeps the pack matching the running game's format.
            return (T) new PackMetadataSection(Component.literal("TSFixes entity stat overrides"),
                    SharedConstants.getCurrentVersion().getPackVersion(PackType.SERVER_DATA));
        }
        return null;
    }

    @Override
    public PackLocationInfo location() {
        return location;
    }

    @Override
    public void close() {
    }
}
