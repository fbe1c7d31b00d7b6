// Stand-in for Jeremi's Tensura regressor command: permanent sponsor contracts.
package com.jz.jeremistensura.command;

import com.jz.jeremistensura.npc.NpcConstellation;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class RegressorCommand {
    private static final Map<UUID, NpcConstellation> PERMANENT = new ConcurrentHashMap<>();

    private RegressorCommand() {
    }

    public static Optional<NpcConstellation> permanentSponsorOf(ServerPlayer player) {
        return Optional.ofNullable(PERMANENT.get(player.getUUID()));
    }

    public static void makePermanentContract(ServerPlayer player, NpcConstellation sponsor) {
        PERMANENT.put(player.getUUID(), sponsor);
    }

    public static void removePermanentContractAdmin(ServerPlayer player) {
        PERMANENT.remove(player.getUUID());
    }
}
