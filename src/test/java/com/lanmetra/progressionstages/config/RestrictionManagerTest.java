/*
 * Checks that starting a server loads progression_stages.json from the world folder into
 * RestrictionManager's static item and mod maps, and how getRequiredStage picks a stage. Each
 * start builds a new MinecraftServer with no players, so the maps reflect the latest start.
 */
package com.lanmetra.progressionstages.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionManagerTest {
    @TempDir
    Path world;

    private void start(String config) throws IOException {
        if (config != null) {
            Files.writeString(world.resolve("progression_stages.json"), config);
        }
        new MinecraftServer(world, System.out);
    }

    @Test
    void serverStartReadsTheWorldFile() throws Exception {
        // Without a file, each map holds a single example entry.
        start(null);
        assertEquals(Map.of("item id", "id of the stage"), RestrictionManager.itemRestrictions);
        assertEquals(Map.of("mod id", "id of the stage"), RestrictionManager.modRestrictions);

        start("{\"items\": {\"minecraft:elytra\": \"gold\"}}");
        assertEquals(Map.of("minecraft:elytra", "gold"), RestrictionManager.itemRestrictions);
        assertEquals(Map.of(), RestrictionManager.modRestrictions);

        // Malformed JSON makes the start throw IllegalStateException, while an empty file loads as
        // no restrictions.
        assertThrows(IllegalStateException.class, () -> start("{\"items\": {"));
        start("");
        assertEquals(Map.of(), RestrictionManager.itemRestrictions);
    }

    @Test
    void requiredStageIsTheOwnEntryElseItsModsElseNone() throws Exception {
        start("{\"mods\": {\"create\": \"iron\"}}");
        Map<String, String> items = Map.of("create:cogwheel", "gold");
        // The item's own entry wins. create:shaft falls back to the create mod's iron, and an item
        // with neither gives null.
        assertEquals("gold", RestrictionManager.getRequiredStage("create:cogwheel", items));
        assertEquals("iron", RestrictionManager.getRequiredStage("create:shaft", items));
        assertNull(RestrictionManager.getRequiredStage("minecraft:stone", items));
    }
}
