/*
 * Checks the stage command's branches and completions by running console lines on a
 * MinecraftServer over a temporary world folder with online players Alex and Steve. start writes
 * progression_stages.json before building each server. All printed text, console replies and
 * players' messages alike, lands in one buffer that lines splits for comparison. Tests reset the
 * buffer after setup, so only the commands under test are checked.
 */
package com.lanmetra.progressionstages.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageCommandTest {
    /**
     * Gold comes from an item entry and iron from a mod entry.
     */
    private static final String GOLD_AND_IRON = "{\"items\": {\"minecraft:elytra\": \"gold\"}, \"mods\": {\"create\": \"iron\"}}";
    @TempDir
    Path world;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private MinecraftServer server;

    /**
     * The server reads the file while starting, so it is written first. A second call builds a new
     * server over the same folder and buffer, which picks up player files written by stop.
     */
    private void start(String config) throws IOException {
        Files.writeString(world.resolve("progression_stages.json"), config);
        server = new MinecraftServer(world, new PrintStream(out, true, StandardCharsets.UTF_8), "Alex", "Steve");
    }

    private int run(String command) throws CommandSyntaxException {
        return server.dispatcher.execute(command, server.createCommandSourceStack());
    }

    private List<String> lines() {
        return out.toString(StandardCharsets.UTF_8).lines().toList();
    }

    @Test
    void grantGivesEachTargetTheStageAndFailsForAHolder() throws Exception {
        start("{}");
        run("stage grant Alex gold");
        out.reset();
        // @a targets both online players; Alex already holds gold, yet the expected result is
        // still 2.
        assertEquals(2, run("stage grant @a gold"));
        // Lines follow target order, Alex then Steve, and Steve's unlock notice, prefixed with his
        // name, comes before the console's confirmation.
        assertEquals(List.of("Alex already has stage 'gold'.",
                "[Steve] §aYou have unlocked a new stage: §bgold",
                "Granted stage 'gold' to Steve"), lines());
    }

    @Test
    void revokeTakesTheStageAndFailsForAPlayerWithout() throws Exception {
        start("{}");
        run("stage grant Alex gold");
        out.reset();
        assertEquals(2, run("stage revoke @a gold"));
        assertEquals(List.of("[Alex] §cYou have lost access to stage: §bgold",
                "Revoked stage 'gold' from Alex",
                "Steve does not have stage 'gold'."), lines());
    }

    @Test
    void grantSuggestsEveryConfiguredStage() throws Exception {
        start(GOLD_AND_IRON);
        assertEquals(List.of("gold", "iron"),
                server.dispatcher.getCompletionSuggestions("stage grant Alex ", server.createCommandSourceStack()));
    }

    @Test
    void revokeSuggestsWhatTheTargetsHoldOrEveryStageWhenTheyDoNotResolve() throws Exception {
        start(GOLD_AND_IRON);
        run("stage grant Alex gold");
        run("stage grant Steve copper");
        CommandSourceStack console = server.createCommandSourceStack();
        // copper was granted although no config names it, and @a completions merge the stages held
        // by both players.
        assertEquals(List.of("copper", "gold"), server.dispatcher.getCompletionSuggestions("stage revoke @a ", console));
        // A name that matches no online player falls back to every configured stage.
        assertEquals(List.of("gold", "iron"), server.dispatcher.getCompletionSuggestions("stage revoke Nobody ", console));
    }

    @Test
    void listShowsAPlayersStagesOrNone() throws Exception {
        start("{}");
        run("stage grant Alex gold");
        out.reset();
        run("stage list Alex");
        run("stage list Steve");
        assertEquals(List.of("Alex's unlocked stages: §bgold", "Steve has no unlocked stages."), lines());
    }

    @Test
    void stagesAreSavedWithThePlayerAndOutliveDeathAndARestart() throws Exception {
        start("{}");
        run("stage grant Alex gold");
        run("stage grant Alex iron");
        // Dying, then stopping and restarting the server on the same folder, must both keep Alex's
        // stages.
        server.players.get("Alex").die();
        server.stop();
        start("{}");
        out.reset();
        run("stage list Alex");
        run("stage list Steve");
        assertEquals(List.of("Alex's unlocked stages: §bgold, iron", "Steve has no unlocked stages."), lines());
    }

    @Test
    void listAllShowsTheConfiguredStagesOrNone() throws Exception {
        start(GOLD_AND_IRON);
        run("stage list all");
        // A new server with an empty config replaces the loaded stages, so the second list all
        // prints the fallback.
        start("{}");
        run("stage list all");
        assertEquals(List.of("§aAll configured stages: §bgold, iron",
                "§eNo stages are currently defined in the JSON configuration."), lines());
    }

    @Test
    void checkListsACategoryOrSaysItIsEmpty() throws Exception {
        start("{\"items\": {\"minecraft:elytra\": \"gold\"}}");
        run("stage check items");
        run("stage check blocks");
        assertEquals(List.of("§a--- Restricted Items ---",
                "§7minecraft:elytra §f-> requires stage: §bgold",
                "§eNo restrictions are currently configured for Blocks."), lines());
    }

    @Test
    void aPlainPlayerIsRefused() throws Exception {
        start("{}");
        // A player source at permission level 0 does not see the stage node, so the line fails as
        // unknown rather than with a permission message.
        CommandSourceStack steve = new CommandSourceStack(server, server.players.get("Steve"), 0);
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class,
                () -> server.dispatcher.execute("stage list all", steve));
        assertEquals("Unknown or incomplete command", refused.getMessage());
    }
}
