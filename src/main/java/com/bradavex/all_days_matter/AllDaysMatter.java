/*
 * Entry point registered with the mod loader; outside production runs, the constructor loads the
 * celebration config as soon as the mod is built.
 */
package com.bradavex.all_days_matter;

import com.bradavex.all_days_matter.config.CelebrationConfigManager;

import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

@Mod(AllDaysMatter.MOD_ID)
public class AllDaysMatter {

    public static final String MOD_ID = "all_days_matter";

    public AllDaysMatter(){
        if(!FMLEnvironment.production){
            CelebrationConfigManager.load();
        }
    }
}
