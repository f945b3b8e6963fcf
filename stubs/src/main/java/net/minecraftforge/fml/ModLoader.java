package net.minecraftforge.fml;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for Forge's mod loader. For each META-INF/mods.toml on the class path it constructs the
 * class marked @Mod with one of that file's mod ids (its loading context holding a new mod bus),
 * registers the mod's @Mod.EventBusSubscriber classes on their bus, then posts the common setup on
 * each mod bus. Mods are loaded once a process, as in the game.
 */
public class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static boolean loaded;

    public static synchronized void loadMods() throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        List<IEventBus> modBuses = new ArrayList<>();
        for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            Set<String> modIds = readModIds(Files.readAllLines(Path.of(toml.toURI())));
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, ModLoader.class.getClassLoader()));
                }
            }
            for (Class<?> modClass : classes) {
                Mod mod = modClass.getAnnotation(Mod.class);
                if (mod == null || !modIds.contains(mod.value())) {
                    continue;
                }
                IEventBus modBus = new EventBus();
                FMLJavaModLoadingContext.begin(modBus);
                modClass.getConstructor().newInstance();
                modBuses.add(modBus);
                for (Class<?> subscriber : classes) {
                    Mod.EventBusSubscriber marked = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                    if (marked != null && marked.modid().equals(mod.value())) {
                        (marked.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
                    }
                }
            }
        }
        modBuses.forEach(bus -> bus.post(new FMLCommonSetupEvent()));
    }

    /** The mod ids of the file's [[mods]] tables; those of its dependency tables are left out. */
    private static Set<String> readModIds(List<String> lines) {
        Set<String> ids = new HashSet<>();
        boolean inMods = false;
        for (String line : lines) {
            if (line.trim().startsWith("[")) {
                inMods = line.trim().equals("[[mods]]");
            }
            Matcher matcher = MOD_ID.matcher(line);
            if (inMods && matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }
}
