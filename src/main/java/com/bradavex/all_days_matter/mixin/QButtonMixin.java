/*
 * Mixin into Quark's QButton that rewrites its static celebration list from the config and gives
 * each new button a tooltip naming every celebration running today. After QButton's static
 * initializer finishes, the config is loaded, additions are registered through QButton's celebrate
 * overloads via reflection, and then removals are filtered out by name. The nested Celebration
 * type is reached only by reflection; its running and name methods are looked up once in the
 * static block and reused by the constructor hook.
 */
package com.bradavex.all_days_matter.mixin;

import com.bradavex.all_days_matter.config.CelebrationConfigData;
import com.bradavex.all_days_matter.config.CelebrationConfigManager;

import java.lang.reflect.Method;
import java.time.Month;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.violetmoon.quark.base.client.config.QButton;

@Mixin(value = QButton.class, remap = false)
public class QButtonMixin {
    /**
     * Quark's static celebration list; additions and removals change it in place, so it has to be
     * a mutable list.
     */
    @Final
    @Shadow
    private static List<Object> CELEBRATIONS;

    @Unique
    private static Method RUNNING_METHOD;

    @Unique
    private static Method NAME_METHOD;

    // 初始化反射方法
    static {
        // If no nested class named Celebration is found, both method fields stay null and the
        // tooltip hook does nothing.
        try {
            Class<?> celebrationClass = null;
            for (Class<?> clazz : QButton.class.getDeclaredClasses()) {
                if (clazz.getSimpleName().equals("Celebration")) {
                    celebrationClass = clazz;
                    break;
                }
            }
            if (celebrationClass != null) {
                RUNNING_METHOD = celebrationClass.getDeclaredMethod("running", int.class, int.class);
                RUNNING_METHOD.setAccessible(true);
                NAME_METHOD = celebrationClass.getDeclaredMethod("name");
                NAME_METHOD.setAccessible(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void onClinitTail(CallbackInfo ci) {
        // Loaded here in every environment; the mod constructor loads only outside production, and
        // each load re-reads the file.
        CelebrationConfigManager.load();
        // Additions run before removals, so an added entry whose name is also listed for removal
        // is dropped again.
        addCelebrations();
        removeCelebrations();
    }

    @Unique
    private static void removeCelebrations() {
        List<String> removals = CelebrationConfigManager.getRemovals();
        if (removals.isEmpty()) return;

        Iterator<Object> iterator = CELEBRATIONS.iterator();
        while (iterator.hasNext()) {
            Object celebration = iterator.next();
            // 通过反射获取名称
            String name = getCelebrationName(celebration);
            if (removals.contains(name)) {
                iterator.remove();
                System.out.println("Removed celebration: " + name);
            }
        }
    }

    @Unique
    private static void addCelebrations() {
        List<CelebrationConfigData.Addition> additions = CelebrationConfigManager.getAdditions();
        if (additions.isEmpty()) return;

        for (CelebrationConfigData.Addition addition : additions) {
            try {
                // 将字符串转换为 Month 枚举
                Month month = Month.valueOf(addition.getMonth().toUpperCase());

                // A positive len uses the range overload; zero or a negative len registers a
                // single day.
                if (addition.getLen() > 0) {
                    invokeCelebrateMulti(addition.getName(), addition.getDay(), addition.getLen(), month, addition.getTier());
                } else {
                    invokeCelebrateSingle(addition.getName(), addition.getDay(), month, addition.getTier());
                }
                // Moves the last list entry, taken to be the one just appended, to the front;
                // since each addition goes to the front, the default config leaves workers ahead
                // of children.
                CELEBRATIONS.addFirst(CELEBRATIONS.removeLast());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Unique
    private static String getCelebrationName(Object celebration) {
        try {
            // Looks up name on the entry's runtime class on every call instead of reusing
            // NAME_METHOD.
            Method method = celebration.getClass().getMethod("name");
            return (String) method.invoke(celebration);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Unique
    private static void invokeCelebrateSingle(String name, int day, Month month, int tier) {
        try {
            // Resolved on each call by the parameter types String, int, Month, int; any failure is
            // printed and not rethrown.
            Method method = QButton.class.getDeclaredMethod("celebrate",
                    String.class, int.class, Month.class, int.class);
            method.setAccessible(true);
            method.invoke(null, name, day, month, tier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Unique
    private static void invokeCelebrateMulti(String name, int day, int len, Month month, int tier) {
        try {
            Method method = QButton.class.getDeclaredMethod("celebrate",
                    String.class, int.class, int.class, Month.class, int.class);
            method.setAccessible(true);
            // celebrate receives an end day, not a length: day 1 with len 3 passes 1 + 3 - 1 = 3.
            method.invoke(null, name, day, len + day - 1, month, tier);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 构造函数注入，修改tooltip
    @Inject(method = "<init>", at = @At("RETURN"))
    private void onInitReturn(int x, int y, CallbackInfo ci) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months count from 0, so one is added to give 1 to 12, and running receives the
        // day first and then the month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        List<String> matchingNames = new ArrayList<>();

        if (RUNNING_METHOD != null && NAME_METHOD != null) {
            for (Object celebration : CELEBRATIONS) {
                try {
                    // An entry whose call throws is silently left out of the tooltip.
                    if ((boolean) RUNNING_METHOD.invoke(celebration, day, month)) {
                        matchingNames.add((String) NAME_METHOD.invoke(celebration));
                    }
                } catch (Exception e) {
                    // 忽略异常
                }
            }
        }

        // With no running celebration, the button's existing tooltip is left untouched.
        if (!matchingNames.isEmpty()) {
            // Each name becomes a translation key under quark.gui.celebration, and the keys are
            // joined with newlines, so two running celebrations give a two-line tooltip.
            Component tooltipText = matchingNames.stream()
                    .map(name -> Component.translatable("quark.gui.celebration." + name))
                    .reduce((combined, line) -> combined.copy().append(Component.literal("\n")).append(line))
                    .orElse(Component.empty());
            ((QButton) (Object) this).setTooltip(Tooltip.create(tooltipText));
        }
    }
}
