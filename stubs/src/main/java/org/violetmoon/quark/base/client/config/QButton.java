// Stand-in for Quark's Q button on the title screen: its own celebrations and its tooltip.
package org.violetmoon.quark.base.client.config;

import java.time.Month;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Tooltip;

public class QButton {
    private static final List<Celebration> CELEBRATIONS = new ArrayList<>();

    static {
        celebrate("new_year", 1, Month.JANUARY, 2);
        celebrate("halloween", 31, Month.OCTOBER, 1);
        celebrate("christmas", 24, 26, Month.DECEMBER, 3);
    }

    private Tooltip tooltip;

    /**
     * x and y are ignored here, whereas Quark's button is placed at them.
     */
    public QButton(int x, int y) {
    }

    private static void celebrate(String name, int day, Month month, int tier) {
        celebrate(name, day, day, month, tier);
    }

    private static void celebrate(String name, int day, int endDay, Month month, int tier) {
        CELEBRATIONS.add(new Celebration(name, day, endDay, month, tier));
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    private record Celebration(String name, int day, int endDay, Month month, int tier) {
        public boolean running(int day, int month) {
            return this.month.getValue() == month && day >= this.day && day <= endDay;
        }
    }
}
