// Stand-in for the dedicated server: loads the mod, opens ./world with the players named as arguments, runs console lines.
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.progressionstages.ProgressionStages;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class MinecraftServer {
    // A player file maps each attachment's registered id to the strings of its NBT list.
    private static final Type SAVED = new TypeToken<Map<String, List<String>>>() {}.getType();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    public final PrintStream out;
    private final Path world;

    // The mod is loaded once, and its entries registered, before any server starts.
    static final RegisterEvent REGISTRY = loadMod();

    private static RegisterEvent loadMod() {
        IEventBus modBus = BusBuilder.builder().build();
        new ProgressionStages(modBus, new ModContainer());
        return modBus.post(new RegisterEvent());
    }

    /**
     * Unlike the game's server, this one starts inside its constructor. It loads each named
     * player's file, then posts RegisterCommandsEvent and ServerStartingEvent on the game bus, so
     * commands exist once it returns.
     */
    public MinecraftServer(Path world, PrintStream out, String... playerNames) throws IOException {
        this.world = world;
        this.out = out;
        Files.createDirectories(world.resolve("playerdata"));
        for (String name : playerNames) {
            ServerPlayer player = new ServerPlayer(name, out);
            if (Files.exists(playerFile(name))) {
                // Player files are Gson JSON mapping attachment ids to string lists, not the
                // game's NBT.
                Map<String, List<String>> saved = new Gson().fromJson(Files.readString(playerFile(name)), SAVED);
                saved.forEach((id, strings) -> {
                    ListTag tag = new ListTag();
                    strings.forEach(string -> tag.add(StringTag.valueOf(string)));
                    player.saved.put((AttachmentType<?>) REGISTRY.entries.get(id), tag);
                });
            }
            players.put(name, player);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    public Path getWorldPath(LevelResource resource) {
        return world.resolve(resource.id());
    }

    private Path playerFile(String name) {
        return world.resolve("playerdata/" + name + ".dat");
    }

    /**
     * Stopping only writes player files; the game also posts stopping events and saves the world.
     */
    @SuppressWarnings("unchecked")
    public void stop() throws IOException {
        for (Map.Entry<String, ServerPlayer> player : players.entrySet()) {
            Map<String, List<String>> saved = new LinkedHashMap<>();
            REGISTRY.entries.forEach((id, type) -> saved.put(id,
                    ((INBTSerializable<ListTag>) player.getValue().getData((AttachmentType<?>) type))
                            .serializeNBT(null).stream().map(Tag::getAsString).toList()));
            Files.writeString(playerFile(player.getKey()), new Gson().toJson(saved));
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        MinecraftServer server = new MinecraftServer(Path.of("world"), out, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            // "<name>: command" is typed by that online player, with permission level 0.
            String[] typed = line.split(": ", 2);
            ServerPlayer player = typed.length == 2 ? server.players.get(typed[0]) : null;
            CommandSourceStack source = player == null
                    ? server.createCommandSourceStack()
                    : new CommandSourceStack(server, player, 0);
            String command = (player == null ? line : typed[1]).replaceFirst("^/", "");
            // kill is handled by this loop instead of being a registered command as in the game.
            if (command.startsWith("kill ") && server.players.containsKey(command.substring(5))) {
                server.players.get(command.substring(5)).die();
                continue;
            }
            if (command.endsWith("\t")) {
                server.dispatcher.getCompletionSuggestions(command.substring(0, command.length() - 1), source)
                        .forEach(out::println);
                continue;
            }
            try {
                server.dispatcher.execute(command, source);
            } catch (CommandSyntaxException e) {
                source.sendFailure(Component.literal(e.getMessage()));
            }
        }
        server.stop();
    }
}
