package com.solrolin.tsfixes.util;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Limits how often an announcement key is voiced per player; after {@link #MAX_PER_KEY}
 * announcements of the same key, further ones are muted until {@link #forget} or {@link #reset}.
 */
public final class VoiceAnnounceLimiter {

    private static final int MAX_PER_KEY = 3;

    private static final Map<UUID, Object2IntOpenHashMap<String>> COUNTS = new ConcurrentHashMap<>();

    private VoiceAnnounceLimiter() {
    }

    /**
     * Counts one announcement for {@code player} under {@code key}; {@code true} once the key has
     * already been counted {@link #MAX_PER_KEY} times.
     */
    public static boolean shouldMute(UUID player, String key) {
        // computeIfAbsent gives each player exactly one counter map, even under concurrent first
        // calls.
        Object2IntOpenHashMap<String> counts = COUNTS.computeIfAbsent(player, ignored -> new Object2IntOpenHashMap<>());
        // The per-player map itself is not thread-safe.
        synchronized (counts) {
            // addTo returns the count before the increment, so calls 1 to 3 see 0, 1, 2 and are
            // voiced, and the fourth sees 3 and is muted. Muted calls keep counting.
            return counts.addTo(key, 1) >= MAX_PER_KEY;
        }
    }

    /**
     * Drops all counters for a player.
     */
    public static void forget(UUID player) {
        COUNTS.remove(player);
    }

    /**
     * Drops all counters.
     */
    public static void reset() {
        COUNTS.clear();
    }
}
