// The stand-in host's mod loader (not part of the mod): loads the mod as Forge does. It reads the mod id
// from META-INF/mods.toml, constructs the class marked @Mod with that id, registers the mod's
// @Mod.EventBusSubscriber classes on their bus (client-only ones only where a client runs), posts
// RegisterCapabilitiesEvent on the mod bus and loads the client configs. A process loads the mod once.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static String modId;

    private ModLoader() {}

    /** Loads the mod for that side, with the game's files under gameDir. */
    public static synchronized void load(Path gameDir, Dist dist) throws IOException, ReflectiveOperationException {
        if (modId != null) return;
        ClassLoader loader = ModLoader.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException(MODS_TOML + " is not on the class path");
        String id;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            id = mods.get(0).get("modId");
        }

        ModLoadingContext.get().setActiveModId(id);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        boolean constructed = false;
        for (Class<?> type : classesBeside(toml, loader)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(id)) {
                type.getConstructor().newInstance();
                constructed = true;
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(id) && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        if (!constructed) throw new IllegalStateException("No @Mod class for mod id " + id);
        modBus.post(new RegisterCapabilitiesEvent());
        if (dist == Dist.CLIENT) loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"));
        modId = id;
    }

    /** Loads (or writes with defaults) each registered config of that type in the folder. */
    public static void loadConfigs(ModConfig.Type type, Path dir) {
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == type) config.getSpec().load(dir.resolve(config.getFileName()));
        }
    }

    /** The classes in the class folder that holds mods.toml. */
    private static List<Class<?>> classesBeside(URL toml, ClassLoader loader) throws IOException {
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IllegalStateException("The stand-in loads a mod from a class folder, not " + toml, e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(f -> f.toString().endsWith(".class"))
                    .map(f -> root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "."))
                    .map(name -> name.substring(0, name.length() - ".class".length()))
                    .<Class<?>>map(name -> {
                        try {
                            return Class.forName(name, false, loader);
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    })
                    .toList();
        }
    }
}
