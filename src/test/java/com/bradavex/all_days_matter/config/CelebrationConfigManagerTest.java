/*
 * Tests CelebrationConfigManager.load against the config file in a temporary game folder. A
 * missing file is written with two sample removals and two sample additions, a player's file is
 * read and left unchanged, and an empty file gives empty lists. An unreadable or malformed file
 * falls back to the samples in memory.
 */
package com.bradavex.all_days_matter.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CelebrationConfigManagerTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void setUp() {
        // The manager finds its file through the static FMLPaths.gameDir, so it is pointed at the
        // fresh temporary folder before each test.
        FMLPaths.gameDir = gameDir;
        file = gameDir.resolve("config/quark_custom_celebrations.json");
    }

    private static List<String> additions() {
        return CelebrationConfigManager.getAdditions().stream()
                .map(a -> a.getName() + " " + a.getDay() + " " + a.getMonth() + " " + a.getLen()).toList();
    }

    private static void assertSamples() {
        assertEquals(List.of("example_to_remove1", "example_to_remove2"), CelebrationConfigManager.getRemovals());
        // The sample months are upper case, whereas a player's month is kept as written, as the
        // next test shows with "march".
        assertEquals(List.of("children 1 JUNE 1", "workers 1 MAY 1"), additions());
    }

    @Test
    void absentFileIsCreatedWithTheSamples() throws Exception {
        CelebrationConfigManager.load();
        assertSamples();
        assertTrue(Files.readString(file).contains("\"example_to_remove2\""));
    }

    @Test
    void playersFileIsReadAsWrittenAndSkipsExactNames() throws Exception {
        String json = "{\"removals\": [\"Halloween\"], \"additions\": [{\"name\": \"spring\", \"day\": 20, \"month\": \"march\", \"len\": 3}]}";
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        CelebrationConfigManager.load();
        assertEquals(List.of("spring 20 march 3"), additions());
        // Comparing the whole text shows that load does not rewrite a file that already exists.
        assertEquals(json, Files.readString(file));
        // Matching is on the whole name and is case-sensitive, so neither a different case nor a
        // prefix is skipped.
        assertTrue(CelebrationConfigManager.shouldSkip("Halloween"));
        assertFalse(CelebrationConfigManager.shouldSkip("halloween"));
        assertFalse(CelebrationConfigManager.shouldSkip("Hallo"));
    }

    @Test
    void emptyFileGivesEmptyLists() throws Exception {
        Files.createDirectories(file.getParent());
        // A zero-byte file counts as an empty config and gives empty lists, not the samples that a
        // syntax error gives.
        Files.createFile(file);
        CelebrationConfigManager.load();
        assertEquals(List.of(), CelebrationConfigManager.getRemovals());
        assertEquals(List.of(), additions());
    }

    @Test
    void ioErrorUsesTheSamplesAndLeavesThePathAlone() throws Exception {
        // A folder at the file's path makes reading fail with an IOException, and the load must
        // neither replace that folder nor write into it.
        Files.createDirectories(file);
        CelebrationConfigManager.load();
        assertSamples();
        assertTrue(Files.isDirectory(file));
        assertEquals(0, file.toFile().list().length);
    }

    @Test
    void syntaxErrorUsesTheSamples() throws Exception {
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"removals\": [");
        CelebrationConfigManager.load();
        assertSamples();
    }
}
