// Stand-in for Minecraft's players argument: @a, @s or a player's name, resolved against the server's players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<String> {
    public static EntityArgument players() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        // Only @a, @s and player names are handled. Any other selector, such as @p or @r, parses
        // but then matches no name and fails with "No player was found", whereas Minecraft
        // resolves the full selector syntax.
        List<ServerPlayer> players = switch (selector) {
            case "@a" -> online;
            case "@s" -> source.getEntity() instanceof ServerPlayer self ? List.of(self) : List.of();
            default -> online.stream().filter(player -> player.getGameProfile().getName().equalsIgnoreCase(selector)).toList();
        };
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        boolean selector = reader.canRead() && reader.peek() == '@';
        if (selector) {
            reader.skip();
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            throw new CommandSyntaxException("Expected a player name or selector");
        }
        return selector ? "@" + name : name;
    }
}
