/*
 * Runs the mod end to end: each test writes a JSON config into a temporary game folder, starts the
 * mod through FMLLoader, which constructs it in a fresh class loader with QButtonMixin applied,
 * then reads the Q button's tooltip or its static celebration list by reflection. Together the
 * tests check when the config file is created, which additions count as running today, their
 * order, and what removals drop.
 */
package com.bradavex.all_days_matter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import net.neoforged.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the stand-in loader, which applies QButtonMixin with the real Mixin. */
class AllDaysMatterTest {
    private static final LocalDate TODAY = LocalDate.now();
    /** The stand-in QButton's own celebrations, removed where one could run today. */
    private static final String OWN = "\"new_year\", \"halloween\", \"christmas\"";

    @TempDir
    Path gameDir;

    /** An addition that starts daysBefore days before today, in this month unless one is given. */
    private static String addition(String name, int daysBefore, int len, String... month) {
        // On the 15th of May, addition("x", 2, 3) gives day 13, month "may" and len 3; a month
        // argument replaces only the month, so the day still counts back from today.
        return "{\"name\": \"%s\", \"day\": %d, \"month\": \"%s\", \"len\": %d}".formatted(name, TODAY.getDayOfMonth() - daysBefore,
                month.length > 0 ? month[0] : TODAY.getMonth().name().toLowerCase(), len);
    }

    /** Writes the config and starts the mod in development. */
    private ClassLoader start(String removals, String... additions) throws Exception {
        // Files.writeString does not create missing parent folders, so the config folder is made
        // first.
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/quark_custom_celebrations.json"),
                "{\"removals\": [" + removals + "], \"additions\": [" + String.join(", ", additions) + "]}");
        return FMLLoader.start(gameDir, false);
    }

    private String tooltip(String... additions) throws Exception {
        // String.valueOf turns a missing tooltip into "null" instead of throwing, and otherwise
        // gives the tooltip's text.
        return String.valueOf(FMLLoader.openQButton(start(OWN, additions)));
    }

    @Test
    void constructingTheModCreatesTheConfigOnlyInDevelopment() throws Exception {
        // The production start uses its own subfolder, so its result cannot be confused with the
        // file written by the development start below.
        FMLLoader.start(gameDir.resolve("production"), true);
        assertFalse(Files.exists(gameDir.resolve("production/config/quark_custom_celebrations.json")));
        FMLLoader.start(gameDir, false);
        assertTrue(Files.exists(gameDir.resolve("config/quark_custom_celebrations.json")));
    }

    @Test
    void additionsRunningTodayShowInTheTooltipLastConfiguredFirst() throws Exception {
        // Only "today" (starting today, one day) and "three_days" (two days ago through today) are
        // running; len 0, a run that ended yesterday and an unknown month are not, and the two
        // that run appear in reverse order, joined by a newline.
        assertEquals("quark.gui.celebration.three_days\nquark.gui.celebration.today", tooltip(addition("today", 0, 1),
                addition("one_day", 1, 0), addition("two_days", 2, 2), addition("bad_month", 0, 1, "smarch"), addition("three_days", 2, 3)));
    }

    @Test
    void tooltipStaysUnsetWhenNothingRunsToday() throws Exception {
        // With the button's own celebrations removed and a negative length, nothing runs, so the
        // tooltip is never set and stays null rather than empty.
        assertNull(FMLLoader.openQButton(start(OWN, addition("yesterday", 1, -1))));
    }

    @Test
    void removalsDropOwnAndAddedCelebrations() throws Exception {
        ClassLoader loader = start("\"new_year\", \"dropped\"", addition("dropped", 0, 1), addition("kept", 0, 1));
        FMLLoader.openQButton(loader);
        // QButton is read through the loader that start returned, because each start defines its
        // own copy of the class with its own static list.
        Field field = loader.loadClass("org.violetmoon.quark.base.client.config.QButton").getDeclaredField("CELEBRATIONS");
        field.setAccessible(true);
        String celebrations = field.get(null).toString();
        // Records print as Celebration[name=...], so this pins the added celebration ahead of the
        // remaining own ones, in their original order.
        assertTrue(celebrations.matches("\\[Celebration\\[name=kept,.*\\[name=halloween,.*\\[name=christmas,.*\\]"), celebrations);
        assertFalse(celebrations.contains("new_year") || celebrations.contains("dropped"), celebrations);
    }
}
