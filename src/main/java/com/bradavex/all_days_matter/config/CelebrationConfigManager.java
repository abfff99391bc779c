/*
 * Reads a JSON file of celebration removals and additions from the loader's config directory into
 * one static CelebrationConfigData. If the file is absent or unreadable, it falls back to built-in
 * examples. When the file is absent, those examples are also written out so there is a file to
 * edit. The getters return empty lists until load has run, and each call to load re-reads the file
 * and replaces the held data.
 */
package com.bradavex.all_days_matter.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CelebrationConfigManager {
    private static final Logger LOGGER = LogManager.getLogger(CelebrationConfigManager.class);
    private static final String CONFIG_FILE = "quark_custom_celebrations.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Null until load runs, which the getters treat as an empty config.
     */
    private static CelebrationConfigData configData;

    public static void load() {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve(CONFIG_FILE);
        
        if (Files.exists(configPath)) {
            try (BufferedReader reader = Files.newBufferedReader(configPath)) {
                configData = GSON.fromJson(reader, CelebrationConfigData.class);
                LOGGER.info("Loaded celebration config from: {}", configPath);
            } catch (IOException | JsonParseException e) {
                // On an I/O or syntax error the built-in examples are used and the existing file
                // is left as it is.
                LOGGER.error("Failed to load celebration config, using defaults", e);
                configData = createDefaultConfig();
            }
        } else {
            LOGGER.info("Celebration config not found, creating default at: {}", configPath);
            configData = createDefaultConfig();
            // saveDefaultConfig serializes the configData field, so the assignment above must come
            // first or nothing useful is written.
            saveDefaultConfig(configPath);
        }
    }

    /**
     * Builds two example removal names and two one-day additions, on the first of June and the
     * first of May, both tier 1.
     */
    private static CelebrationConfigData createDefaultConfig() {
        CelebrationConfigData config = new CelebrationConfigData();
        // 添加示例配置
        config.getRemovals().add("example_to_remove1");
        config.getRemovals().add("example_to_remove2");
        CelebrationConfigData.Addition childrenDay = new CelebrationConfigData.Addition();
        childrenDay.setName("children");
        childrenDay.setDay(1);
        childrenDay.setMonth("JUNE");
        childrenDay.setTier(1);
        childrenDay.setLen(1);
        config.getAdditions().add(childrenDay);

        CelebrationConfigData.Addition workersDay = new CelebrationConfigData.Addition();
        workersDay.setName("workers");
        workersDay.setDay(1);
        workersDay.setMonth("MAY");
        workersDay.setTier(1);
        workersDay.setLen(1);
        config.getAdditions().add(workersDay);
        
        return config;
    }

    /**
     * Missing parent directories are created first; a write failure is only logged, and the
     * defaults already held in memory stay in use.
     */
    private static void saveDefaultConfig(Path configPath) {
        try {
            Files.createDirectories(configPath.getParent());
            try (BufferedWriter writer = Files.newBufferedWriter(configPath)) {
                GSON.toJson(configData, writer);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save default celebration config", e);
        }
    }

    public static List<String> getRemovals() {
        // Before load has run this is an immutable empty list.
        return configData != null ? configData.getRemovals() : List.of();
    }

    public static List<CelebrationConfigData.Addition> getAdditions() {
        return configData != null ? configData.getAdditions() : List.of();
    }

    /**
     * Matches by equals against the removal list, so the check is exact and case sensitive.
     */
    public static boolean shouldSkip(String name) {
        return getRemovals().contains(name);
    }
}
