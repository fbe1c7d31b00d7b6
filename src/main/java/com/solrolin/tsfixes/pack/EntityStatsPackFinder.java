/*
 * Builds a server-data pack from the entity stats config and offers it to the pack repository.
 * When the repository source is asked for packs, it loads each entity's JSON override from the
 * config, writes it as an in-memory file under entity_existence, and wraps the files in one
 * built-in pack. Nothing is added when the config has no entries. Both resource-opening paths hand
 * out the same InMemoryPackResources instance, so pack metadata and data files are read from a
 * single object.
 */
package com.solrolin.tsfixes.pack;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solrolin.tsfixes.TsFixes;
import com.solrolin.tsfixes.config.EntityStatsConfig;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.neoforge.event.AddPackFindersEvent;

/**
 * Registers a SERVER_DATA datapack built from the entity stats config as a built-in
 * repository source, pinned to the top of the pack list.
 */
public final class EntityStatsPackFinder {

    /**
     * Used as the pack location id, so it is also the pack's name in the repository.
     */
    public static final String PACK_ID = "tsfixes/entity_stats";

    /**
     * Default Gson writes compact JSON, which is what ends up in each file's bytes.
     */
    private static final Gson GSON = new Gson();

    private EntityStatsPackFinder() {}

    public static void onAddPackFinders(AddPackFindersEvent event) {
        // The same event fires for other pack types, such as client resources; those are ignored
        // so the data files never appear as assets.
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }
        event.addRepositorySource(consumer -> {
            // The config is read inside the source rather than at registration, so it is loaded
            // each time the source is asked for packs.
            Map<ResourceLocation, JsonObject> entries = EntityStatsConfig.load();
            if (entries.isEmpty()) {
                // No overrides configured: don't add an empty pack.
                return;
            }

            Map<ResourceLocation, byte[]> files = new LinkedHashMap<>();
            for (Map.Entry<ResourceLocation, JsonObject> entry : entries.entrySet()) {
                ResourceLocation entityId = entry.getKey();
                // One file per entity at <namespace>:entity_existence/<path>.json.
                ResourceLocation file = ResourceLocation.fromNamespaceAndPath(
                        entityId.getNamespace(), "entity_existence/" + entityId.getPath() + ".json");
                // For an entity id minecraft:zombie the file becomes
                // minecraft:entity_existence/zombie.json, holding its JSON as UTF-8 bytes.
                files.put(file, GSON.toJson(entry.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            // Each entity id gives a distinct file location, so this count equals the number of
            // config entries.
            TsFixes.LOGGER.info("Injecting {} entity_existence override(s) from entity_stats.toml", files.size());

            PackLocationInfo location = new PackLocationInfo(PACK_ID,
                    Component.literal("TSFixes Entity Stats"), PackSource.BUILT_IN, Optional.empty());
            InMemoryPackResources resources = new InMemoryPackResources(location, files);
            // Both open methods hand out the same in-memory resources.
            Pack.ResourcesSupplier supplier = new Pack.ResourcesSupplier() {
                @Override
                public PackResources openPrimary(PackLocationInfo info) {
                    return resources;
                }

                @Override
                public PackResources openFull(PackLocationInfo info, Pack.Metadata metadata) {
                    // The metadata argument is ignored; the resources need nothing from it.
                    return resources;
                }
            };
            // Required, placed at the top and fixed there.
            Pack pack = Pack.readMetaAndCreate(location, supplier, PackType.SERVER_DATA,
                    new PackSelectionConfig(true, Pack.Position.TOP, true));
            // readMetaAndCreate returns null when it cannot read usable pack metadata, which here
            // comes from getMetadataSection in InMemoryPackResources.
            if (pack != null) {
                consumer.accept(pack);
            } else {
                TsFixes.LOGGER.error("Failed to create the tsfixes entity stats datapack");
            }
        });
    }
}
