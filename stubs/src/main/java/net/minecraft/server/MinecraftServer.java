// Stand-in for Minecraft's server: one overworld, its players, commands, registries and tick count.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Only an overworld exists here. Minecraft's server also creates the nether and end levels.
     */
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private int tickCount;

    public ServerLevel overworld() {
        return overworld;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: the level advances, then each player ticks. */
    public void tickServer() {
        tickCount++;
        overworld.tick();
        playerList.getPlayers().forEach(ServerPlayer::tick);
    }

    /** The console: messages are logged. */
    @Override
    public void sendSystemMessage(Component message) {
        LOGGER.info(message.getString());
    }
}
