// Stand-in for Minecraft's server-side player: its server, permission level and the messages it receives.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerPlayer extends Player implements CommandSource {
    /**
     * Fixed here, while Minecraft reads a player's permission level from the server's operator
     * list.
     */
    private final int permissionLevel;
    private final List<Component> receivedMessages = new CopyOnWriteArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(server.overworld(), profile);
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, getServer(), permissionLevel);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Only records the message, while Minecraft sends it to the player's client.
        receivedMessages.add(message);
    }

    /** What the player was sent, oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    /** One player tick, then NeoForge's post-tick event. */
    public void tick() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
