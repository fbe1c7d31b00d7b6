// Stand-in for Minecraft's pack resources: a pack's files and metadata.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    IoSupplier<InputStream> getRootResource(String... elements);

    IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location);

    void listResources(PackType packType, String namespace, String path, ResourceOutput resourceOutput);

    Set<String> getNamespaces(PackType type);

    <T> T getMetadataSection(MetadataSectionSerializer<T> deserializer);

    PackLocationInfo location();

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
