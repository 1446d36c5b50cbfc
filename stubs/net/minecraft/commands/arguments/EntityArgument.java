// Stand-in for the game's player argument: an online player's name, or @a for all online players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument {
    public static ArgumentType<String> players() {
        return selector -> selector;
    }

    public static ArgumentType<String> player() {
        return players();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        var online = context.getSource().getServer().players;
        // Only @a and exact online names resolve in this stub, while the game also accepts @p, @r,
        // @s and UUIDs, which this stub looks up as plain names.
        List<ServerPlayer> players = selector.equals("@a")
                ? List.copyOf(online.values())
                : Optional.ofNullable(online.get(selector)).stream().toList();
        if (players.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return players;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Collection<ServerPlayer> players = getPlayers(context, name);
        if (players.size() > 1) {
            throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
        }
        return players.iterator().next();
    }
}
