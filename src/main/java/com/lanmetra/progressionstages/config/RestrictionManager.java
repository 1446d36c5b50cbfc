package com.lanmetra.progressionstages.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Holds four maps from a registry id to its required stage id. load replaces each map reference
 * rather than editing it in place.
 */
public class RestrictionManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static Map<String, String> itemRestrictions = new HashMap<>();
    public static Map<String, String> blockRestrictions = new HashMap<>();
    public static Map<String, String> dimensionRestrictions = new HashMap<>();
    public static Map<String, String> modRestrictions = new HashMap<>();

    public static void load(MinecraftServer server) {
        // The file sits in the world's root folder, so each world keeps its own restrictions.
        File configFile = server.getWorldPath(LevelResource.ROOT)
                .resolve("progression_stages.json")
                .toFile();

        // A default file is written only when none exists. Its entries are placeholder text that
        // the loader reads like real ids.
        if (!configFile.exists()) {
            generateDefault(configFile);
        }

        try (FileReader reader = new FileReader(configFile)) {
            Type type = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
            Map<String, Map<String, String>> data = GSON.fromJson(reader, type);

            // An empty file parses to null and reads as one with no sections. A missing section
            // becomes an empty map.
            if (data == null) {
                data = Map.of();
            }
            itemRestrictions = data.getOrDefault("items", new HashMap<>());
            blockRestrictions = data.getOrDefault("blocks", new HashMap<>());
            dimensionRestrictions = data.getOrDefault("dimensions", new HashMap<>());
            modRestrictions = data.getOrDefault("mods", new HashMap<>());
        } catch (Exception e) {
            // On an I/O or parse error the server does not start, rather than run without its
            // restrictions.
            throw new IllegalStateException("Could not read " + configFile, e);
        }
    }


    private static void generateDefault(File configFile) {
        try (FileWriter writer = new FileWriter(configFile)) {
            Map<String, Map<String, String>> defaultData = new HashMap<>();

            defaultData.put("blocks", Map.of("block id i.e. minecraft:diamond_ore", "id of the stage"));
            defaultData.put("items", Map.of("item id", "id of the stage"));
            defaultData.put("mods", Map.of("mod id", "id of the stage"));

            defaultData.put("dimensions", Map.of("dimension id", "id of the stage"));


            GSON.toJson(defaultData, writer);

        }
         catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Gets the required stage for a given resource.
     * Checks specific target first, falls back to the mod restriction if no specific entry exists.
     */
    public static String getRequiredStage(String registryName, Map<String, String> map) {
        // 1. Check if this specific resource is locked
        if (map.containsKey(registryName)) {
            // A specific entry wins over its mod's entry.
            return map.get(registryName);
        }

        // 2. Check if the mod that owns this resource is locked
        String modId = registryName.split(":")[0];
        // For "create:cogwheel" with no own entry but "create" in mods, the mod's stage is
        // returned. An id without a colon is used whole as the mod id.
        if (modRestrictions.containsKey(modId)) {
            return modRestrictions.get(modId);
        }

        // A null return means no stage is required.
        return null; // Resource is not locked by any stage
    }
}
