// Stand-in for a pack metadata section reader: the section's name.
package net.minecraft.server.packs.metadata;

@FunctionalInterface
public interface MetadataSectionSerializer<T> {
    String getMetadataSectionName();
}
