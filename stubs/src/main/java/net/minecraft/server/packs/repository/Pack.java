// Stand-in for Minecraft's pack: its id, metadata and the supplier of its resources.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.pack.PackMetadataSection;

public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private final Metadata metadata;

    private Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata) {
        this.location = location;
        this.resources = resources;
        this.metadata = metadata;
    }

    /** Reads the pack's "pack" metadata through its primary resources; null when it has none. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type,
                                         PackSelectionConfig selectionConfig) {
        try (PackResources primary = resources.openPrimary(location)) {
            PackMetadataSection section = primary.getMetadataSection(PackMetadataSection.TYPE);
            return section == null ? null
                    : new Pack(location, resources, new Metadata(section.description(), section.packFormat()));
        }
    }

    public String getId() {
        return location.id();
    }

    public Metadata metadata() {
        return metadata;
    }

    public PackResources open() {
        return resources.openFull(location, metadata);
    }

    public interface ResourcesSupplier {
        PackResources openPrimary(PackLocationInfo location);

        PackResources openFull(PackLocationInfo location, Metadata metadata);
    }

    /**
     * Holds only the description and the raw pack format. Minecraft's pack metadata carries a
     * compatibility value, requested feature flags and overlay directories instead.
     */
    public record Metadata(Component description, int packFormat) {
    }

    public enum Position {
        /**
         * Only TOP is defined, while Minecraft's Position also has BOTTOM.
         */
        TOP
    }
}
