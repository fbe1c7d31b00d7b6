// Stand-in for TR Rebirth's prestige manager: each player's rebirth level.
package com.trrebirth.prestige;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

public final class PrestigeManager {
    private static final Map<UUID, Integer> LEVELS = new ConcurrentHashMap<>();

    private PrestigeManager() {
    }

    public static int level(MinecraftServer server, UUID player) {
        return LEVELS.getOrDefault(player, 0);
    }

    public static void setLevel(UUID player, int level) {
        LEVELS.put(player, level);
    }
}
