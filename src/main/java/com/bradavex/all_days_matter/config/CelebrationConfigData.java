/*
 * Holds the parsed celebration config: names of celebrations to remove, and additions that each
 * carry a name, start day, month name, tier and length. Both lists start empty, so an instance
 * built by the constructor holds empty lists rather than null until something replaces them.
 */
package com.bradavex.all_days_matter.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The celebration config file; the field names are its JSON keys.
 */
public class CelebrationConfigData {
    private List<String> removals = new ArrayList<>();
    private List<Addition> additions = new ArrayList<>();

    public List<String> getRemovals() {
        return removals;
    }

    public List<Addition> getAdditions() {
        return additions;
    }

    /**
     * The month stays the text as written and is not checked here, so in the mod test a month such
     * as smarch is only left out later, when additions are matched against today.
     */
    public static class Addition {
        private String name;
        private int day;
        private String month;
        private int tier;
        /**
         * Number of days the addition runs, counted from day: in the mod test one starting two
         * days ago with len 3 runs today while one with len 2 does not, so the last day is day +
         * len - 1.
         */
        private int len;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public int getTier() {
            return tier;
        }

        public void setTier(int tier) {
            this.tier = tier;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }
    }
}
