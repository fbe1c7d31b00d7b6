/*
 * Reads a TOML file in the tsfixes folder of the loader's config directory and turns each table
 * under mobs into a JSON object, keyed by entity id in file order. load walks the entries, skips
 * bad ids and non-table values, and passes each table to toExistenceJson. That method uses
 * intValue to take the first numeric value among alias keys, and firstNonNull to fall back from an
 * explicit bound to the shared base value and then to a default. Nothing is cached, so every call
 * re-reads the file.
 */
package com.solrolin.tsfixes.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrolin.tsfixes.TsFixes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads entity_stats.toml - Aura, Magicule, and ability grants for mobs from ANY mod,
 * referenced by their entity id. Each entry is translated into Tensura's
 * {@code entity_existence} JSON structure.
 */
public final class EntityStatsConfig {
	private static final String FILE_NAME = "entity_stats.toml";

	private static final String DEFAULT_FILE = """
		# TSFixes - Tensura entity stat overrides
		#
		# Assign Tensura Aura / Magicule stats to any mob from any mod by its
		# entity id. Entries are injected into Tensura's "entity_existence"
		# data registry, so they use the exact same pipeline as Tensura's own
		# mob stats (EP, spiritual health, granted abilities, evolution).
		#
		# IMPORTANT:
		#   - Changes require a SERVER RESTART (this data loads with the world,
		#     /reload and /tsfixes reload do NOT reapply it).
		#   - An entry fully REPLACES Tensura's built-in entry for that mob, so
		#     when overriding a mob Tensura already covers, set every value you
		#     care about.
		#   - Values only apply to newly spawned mobs.
		#
		# All supported keys:
		#
		# [mobs."tensura_neb:carrion"]
		# base_aura = 50000            # sets min and max aura (default 50)
		# base_magicules = 25000       # sets min and max magicules (default 10)
		# min_aura = 40000             # or use explicit ranges instead
		# max_aura = 60000             #   (a random value in the range is
		# min_magicules = 20000        #    rolled for each spawned mob)
		# max_magicules = 30000
		# spiritual_health = 500       # optional, default 40
		# abilities = ["tensura:magic_sense"]          # optional skill grants
		# evolution = "tensura:direwolf"               # optional evolution target
		# [mobs."tensura_neb:carrion".abilities_random] # optional chance-based skills
		# "tensura:coercion" = 0.25

		[mobs]
		""";

	private EntityStatsConfig() {
	}

	/**
	 * Parses entity_stats.toml into Tensura "entity_existence" JSON objects, keyed by the
	 * target entity id. Creates a documented empty template on first run. Never throws - a
	 * broken file logs an error and yields no overrides.
	 */
	public static Map<ResourceLocation, JsonObject> load() {
		Path file = FMLPaths.CONFIGDIR.get().resolve("tsfixes").resolve(FILE_NAME);
		Map<ResourceLocation, JsonObject> result = new LinkedHashMap<>();
		try {
			if (Files.notExists(file)) {
				Files.createDirectories(file.getParent());
				Files.writeString(file, DEFAULT_FILE, StandardCharsets.UTF_8);
				// The template holds only an empty [mobs] table, so returning empty here gives the
				// same result as parsing it.
				return result;
			}

			Config root = new TomlParser().parse(Files.newBufferedReader(file, StandardCharsets.UTF_8));
			UnmodifiableConfig mobs = root.get("mobs");
			if (mobs == null) {
				return result;
			}

			for (UnmodifiableConfig.Entry entry : mobs.entrySet()) {
				String key = entry.getKey();
				// The key is lowercased first, so "Tensura_Neb:Carrion" becomes
				// tensura_neb:carrion, and tryParse returns null instead of throwing on characters
				// ResourceLocation rejects.
				ResourceLocation id = ResourceLocation.tryParse(key.toLowerCase(Locale.ROOT));
				if (id == null) {
					TsFixes.LOGGER.warn("entity_stats.toml: '{}' is not a valid entity id (expected modid:entity_name), skipping", key);
					continue;
				}
				if (!(entry.getValue() instanceof UnmodifiableConfig mob)) {
					TsFixes.LOGGER.warn("entity_stats.toml: entry '{}' is not a table, skipping", key);
					continue;
				}
				// Two keys that differ only in case map to the same id, so the later table
				// replaces the earlier one.
				result.put(id, toExistenceJson(id, mob));
			}
			return result;
		} catch (IOException | RuntimeException e) {
			TsFixes.LOGGER.error("Failed to read {} - no entity stat overrides will be applied", file, e);
			// Returns a fresh empty map rather than the partly filled result, so one failure late
			// in the file discards the entries parsed before it.
			return Map.of();
		}
	}

	/** Builds a Tensura entity_existence JSON object for one mob. */
	private static JsonObject toExistenceJson(ResourceLocation id, UnmodifiableConfig mob) {
		JsonObject json = new JsonObject();
		json.addProperty("type", id.toString());

		// Aura has no default: with neither base_aura/aura nor an explicit bound, the aura keys
		// are left out of the JSON. Example: base_aura = 50000 with min_aura = 40000 gives min
		// 40000 and max 50000.
		Integer aura = intValue(mob, "base_aura", "aura");
		Integer minAura = firstNonNull(
			intValue(mob, "min_aura"),
			aura);
		Integer maxAura = firstNonNull(
			intValue(mob, "max_aura"),
			aura);
		if (minAura != null) {
			json.addProperty("min_aura", minAura);
		}
		if (maxAura != null) {
			json.addProperty("max_aura", maxAura);
		}

		Integer magicule = intValue(mob, "base_magicules", "base_magicule", "magicules", "magicule");
		// Unlike aura, both magicule bounds are always written. Example: only max_magicules =
		// 30000 gives min 10 and max 30000.
		Integer minMagicule = firstNonNull(
			intValue(mob, "min_magicules", "min_magicule"),
			magicule,
			10); // default when unset
		Integer maxMagicule = firstNonNull(
			intValue(mob, "max_magicules", "max_magicule"),
			magicule,
			10);
		json.addProperty("min_magicule", minMagicule);
		json.addProperty("max_magicule", maxMagicule);

		json.addProperty("spiritualHealth", firstNonNull(
			intValue(mob, "spiritual_health", "spiritual_hp", "shp"),
			40)); // default when unset

		// An empty list is treated the same as a missing one, and no abilities key is emitted.
		List<String> abilities = mob.getOrElse("abilities", (List<String>) null);
		if (abilities != null && !abilities.isEmpty()) {
			JsonArray array = new JsonArray();
			abilities.forEach(array::add);
			json.add("abilities", array);
		}

		String evolution = mob.getOrElse("evolution", (String) null);
		if (evolution != null && !evolution.isBlank()) {
			json.addProperty("evolution", evolution);
		}

		Object random = mob.get("abilities_random");
		if (random instanceof UnmodifiableConfig table) {
			JsonObject chances = new JsonObject();
			for (UnmodifiableConfig.Entry chance : table.entrySet()) {
				// Entries with non-numeric values are silently dropped, and integers are widened,
				// so 1 becomes 1.0. If no entry survives, the whole table is omitted.
				if (chance.getValue() instanceof Number number) {
					chances.addProperty(chance.getKey(), number.doubleValue());
				}
			}
			if (!chances.isEmpty()) {
				json.add("abilities_random", chances);
			}
		}

		return json;
	}

	/** Returns the first of {@code keys} present as a number in the config, if any. */
	private static Integer intValue(UnmodifiableConfig config, String... keys) {
		// Key order sets priority: base_aura wins over aura when both are numbers. A key holding a
		// non-number is skipped, not treated as an error.
		for (String key : keys) {
			Object value = config.get(key);
			if (value instanceof Number number) {
				// Fractions are truncated toward zero, so 2.7 becomes 2.
				return number.intValue();
			}
		}
		return null;
	}

	@SafeVarargs
	private static <T> T firstNonNull(T... values) {
		// Returns null only if every value is null, so calls that end with a literal default never
		// yield null.
		for (T value : values) {
			if (value != null) {
				return value;
			}
		}
		return null;
	}
}
