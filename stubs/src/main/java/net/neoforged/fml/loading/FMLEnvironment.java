// Stand-in for NeoForge's FMLEnvironment: whether the game runs in production, set by the loader.
package net.neoforged.fml.loading;

public class FMLEnvironment {
    // Not final, so javac does not copy a value into the mod.
    public static boolean production;
}
