// Stand-in for Jeremi's Tensura sponsor manager: each player's constellation sponsor.
package com.jz.jeremistensura.npc;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class NpcSponsorManager {
    private static final Map<UUID, NpcConstellation> SPONSORS = new ConcurrentHashMap<>();

    private NpcSponsorManager() {
    }

    public static Optional<NpcConstellation> sponsor(ServerPlayer player) {
        return Optional.ofNullable(SPONSORS.get(player.getUUID()));
    }

    public static boolean hasSponsor(ServerPlayer player) {
        return SPONSORS.containsKey(player.getUUID());
    }

    public static void setSponsor(ServerPlayer player, NpcConstellation sponsor) {
        SPONSORS.put(player.getUUID(), sponsor);
    }
}
