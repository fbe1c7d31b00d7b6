package com.solrolin.tsfixes.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;
import com.solrolin.tsfixes.TsFixes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Loads constellation_item_whitelist.toml - the list of items players are allowed to
 * request from their NPC constellation sponsor (as {@code item:<id>} rewards). Read lazily
 * on first use and again on every {@link #reload()}.
 */
public final class ConstellationItemWhitelist {
	private static final String FILE_NAME = "constellation_item_whitelist.toml";

	private static final String DEFAULT_FILE = """
		# TSFixes - Constellation item reward whitelist
		#
		# Controls which items players may request from their NPC constellation
		# sponsor as a scenario reward (item:<id>). Requests for anything not on
		# the list are rejected by the sponsor, and only whitelisted items show
		# up in the command tab-completion.
		#
		# Entries support:
		#   "minecraft:diamond"   - a single item
		#   "tensura:*"           - every item from a mod
		#   "*"                   - everything (same as enabled = false)
		#
		# Reload in-game with: /tsfixes reload

		enabled = true

		whitelist = [
		    "minecraft:diamond"
		]
		""";

	/** One immutable snapshot, swapped wholesale on reload. */
	private record Snapshot(boolean enabled, boolean allowAll, Set<String> items, Set<String> namespaces) {
	}

	/**
	 * Stays null until the first load(); volatile lets the unsynchronized fast path in load() see
	 * a fully built snapshot published by another thread.
	 */
	private static volatile Snapshot snapshot;

	private ConstellationItemWhitelist() {
	}

	/** True when the whitelist is actively restricting rewards. */
	public static boolean isEnabled() {
		// A "*" entry counts as not restricting even when enabled = true.
		return load().enabled() && !load().allowAll();
	}

	/** Ids are matched case-insensitively, with bare ids defaulting to the minecraft namespace. */
	public static boolean isAllowed(String itemId) {
		Snapshot current = load();
		if (!current.enabled() || current.allowAll()) {
			return true;
		}
		// Must normalize the same way read() does, or stored entries never match. For example,
		// "Diamond" becomes "minecraft:diamond".
		String normalized = itemId.trim().toLowerCase(Locale.ROOT);
		if (!normalized.contains(":")) {
			normalized = "minecraft:" + normalized;
		}
		if (current.items().contains(normalized)) {
			return true;
		}
		// The id always contains ':' at this point, so indexOf never returns -1. For example,
		// "tensura:sword" gives namespace "tensura".
		String namespace = normalized.substring(0, normalized.indexOf(':'));
		return current.namespaces().contains(namespace);
	}

	/** Number of configured item and namespace entries. */
	public static int entryCount() {
		Snapshot current = load();
		return current.items().size() + current.namespaces().size();
	}

	/** Re-reads the file. Never throws - a broken file blocks rewards rather than breaking the server. */
	public static synchronized void reload() {
		snapshot = read();
	}

	private static Snapshot load() {
		Snapshot current = snapshot;
		if (current == null) {
			synchronized (ConstellationItemWhitelist.class) {
				current = snapshot;
				// The second check under the lock makes only one racing thread read the file on
				// first use.
				if (current == null) {
					snapshot = current = read();
				}
			}
		}
		return current;
	}

	private static Snapshot read() {
		Path file = configDir().resolve(FILE_NAME);
		try {
			// The first run writes the template, whose whitelist holds only minecraft:diamond.
			if (Files.notExists(file)) {
				Files.createDirectories(file.getParent());
				Files.writeString(file, DEFAULT_FILE, StandardCharsets.UTF_8);
			}

			CommentedConfig config = new TomlParser().parse(Files.newBufferedReader(file, StandardCharsets.UTF_8));

			boolean enabled = config.getOrElse("enabled", true);
			// A non-string list element throws in the loop below and ends in the fail-closed
			// branch.
			List<String> raw = config.getOrElse("whitelist", List.of());

			boolean allowAll = false;
			Set<String> items = new HashSet<>();
			Set<String> namespaces = new HashSet<>();
			for (String entry : raw) {
				String normalized = entry.trim().toLowerCase(Locale.ROOT);
				if (normalized.isEmpty()) {
					continue;
				}
				if (normalized.equals("*")) {
					allowAll = true;
					continue;
				}
				if (normalized.endsWith(":*")) {
					// "tensura:*" is stored as "tensura".
					namespaces.add(normalized.substring(0, normalized.length() - 2));
					continue;
				}
				if (!normalized.contains(":")) {
					normalized = "minecraft:" + normalized;
				}
				items.add(normalized);
			}

			TsFixes.LOGGER.info("Loaded constellation item whitelist: enabled={}, {} item(s), {} namespace wildcard(s)",
				enabled, items.size(), namespaces.size());
			return new Snapshot(enabled, allowAll, Set.copyOf(items), Set.copyOf(namespaces));
		} catch (IOException | RuntimeException e) {
			// Fail closed: if the whitelist cannot be read, block every request until it is fixed.
			TsFixes.LOGGER.error("Failed to read {} - blocking all constellation item requests until it is fixed", file, e);
			// Enabled with empty sets, so isAllowed returns false for every id.
			return new Snapshot(true, false, Set.of(), Set.of());
		}
	}

	private static Path configDir() {
		return FMLPaths.CONFIGDIR.get().resolve("tsfixes");
	}
}
