// Stand-in for the game's command source: the console (no player) or a player; success and failure print alike.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(MinecraftServer getServer, ServerPlayer player, int permissionLevel) {
    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        sendFailure(message.get());
    }

    public void sendFailure(Component message) {
        if (player != null) {
            player.displayClientMessage(message, false);
        } else {
            getServer.out.println(message.getString());
        }
    }
}
