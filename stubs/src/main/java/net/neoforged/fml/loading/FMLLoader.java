// Stand-in for NeoForge's loader: boots the real Mixin as its service with the mixin config that the
// mod's neoforge.mods.toml names, constructs the @Mod class, then opens the Q button and prints its tooltip.
package net.neoforged.fml.loading;

import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.*;
import java.util.*;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;

public class FMLLoader extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader PARENT = FMLLoader.class.getClassLoader();
    private static IMixinTransformer transformer;
    private static String modClass;

    /** Arguments: [--gameDir DIR] [--production]. */
    public static void main(String[] args) throws Exception {
        System.setProperty("log4j2.level", "INFO");
        List<String> list = List.of(args);
        int gameDir = list.indexOf("--gameDir");
        Object tooltip = openQButton(start(Path.of(gameDir < 0 ? "." : args[gameDir + 1]), list.contains("--production")));
        System.out.println(tooltip == null ? "The Q button has no tooltip." : tooltip);
    }

    /** Boots Mixin once, then constructs the @Mod class in a new class loader, which it returns. */
    public static ClassLoader start(Path gameDir, boolean production) throws Exception {
        FMLPaths.gameDir = gameDir;
        FMLEnvironment.production = production;
        // Unlike NeoForge, which loads mods once per game, this may be called repeatedly: Mixin
        // boots and the @Mod class is found only on the first call, while every call builds a new
        // class loader, so the mod and QButton start with fresh static state.
        if (modClass == null) {
            System.setProperty("mixin.service", FMLLoader.class.getName());
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            // NeoForge parses neoforge.mods.toml as TOML; here it is read as a Java properties
            // file and only the config key is used, with its quotes stripped.
            Path modsToml = Path.of(PARENT.getResource("META-INF/neoforge.mods.toml").toURI());
            Properties toml = new Properties();
            try (Reader reader = Files.newBufferedReader(modsToml)) {
                toml.load(reader);
            }
            Mixins.addConfiguration(toml.getProperty("config").replace("\"", ""));
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            for (Path file : Files.walk(modsToml.getParent().getParent()).filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals("Lnet/neoforged/fml/common/Mod;"))) {
                    modClass = node.name.replace('/', '.');
                }
            }
        }
        ClassLoader loader = new ClassLoader(PARENT) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.matches("(javax?|jdk|sun|com\\.google|org\\.(spongepowered|objectweb|apache|junit)|net\\.neoforged)\\..*")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null) {
                        byte[] bytes = transformer.transformClassBytes(name, name, bytes(name));
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                    return loaded;
                }
            }
        };
        loader.loadClass(modClass).getConstructor().newInstance();
        return loader;
    }

    /** Creates the Q button in the given loader and returns its tooltip. */
    public static Object openQButton(ClassLoader loader) throws Exception {
        Object button = loader.loadClass("org.violetmoon.quark.base.client.config.QButton").getConstructor(int.class, int.class).newInstance(0, 0);
        return button.getClass().getMethod("getTooltip").invoke(button);
    }

    private static byte[] bytes(String name) throws ClassNotFoundException {
        try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) {
            transformer = factory.createTransformer();
        }
        super.offer(internal);
    }

    public String getName() {
        return "FMLLoader stand-in";
    }

    public boolean isValid() {
        return true;
    }

    public IClassProvider getClassProvider() {
        return this;
    }

    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    public IClassTracker getClassTracker() {
        return null;
    }

    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    public InputStream getResourceAsStream(String name) {
        return PARENT.getResourceAsStream(name);
    }

    public URL[] getClassPath() {
        return new URL[0];
    }

    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, PARENT);
    }

    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    public ClassNode getClassNode(String name) throws ClassNotFoundException {
        return getClassNode(name, true);
    }

    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
        return getClassNode(name, runTransformers, 0);
    }

    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
        ClassNode node = new ClassNode();
        new ClassReader(bytes(name)).accept(node, readerFlags);
        return node;
    }

    /** Mixin's global properties, found through META-INF/services. */
    @SuppressWarnings("unchecked")
    public static class GlobalProperties extends HashMap<IPropertyKey, Object> implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {
        }

        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        public <T> T getProperty(IPropertyKey key) {
            return (T) get(key);
        }

        public void setProperty(IPropertyKey key, Object value) {
            put(key, value);
        }

        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            return (T) getOrDefault(key, defaultValue);
        }

        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = get(key);
            return value == null ? defaultValue : value.toString();
        }
    }
}
