// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package examplehost;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.mojang.brigadier.CommandDispatcher;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

/** Forge's part of loading: finds and constructs the mod, registers its subscribers, opens its config files. */
public final class ForgeLoader {
    private static final String MODS_TOML = "META-INF/mods.toml";
    private static boolean constructed;
    private static Path saveDir;

    private ForgeLoader() {
    }

    /**
     * Once per JVM: constructs the mod and registers everything (client side too: single-player).
     * Every call: configs live in saveDir/config; each is read from its file, created with defaults when missing.
     */
    public static void load(Path saveDir) {
        ForgeLoader.saveDir = saveDir;
        FMLPaths.CONFIGDIR.set(saveDir.resolve("config"));
        if (!constructed) {
            constructed = true;
            Config.setInsertionOrderPreserved(true); // config files keep the spec's order
            construct();
        }
        for (ModConfig config : ModLoadingContext.get().configs) {
            Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file).sync()
                    .onFileNotFound(FileNotFoundAction.CREATE_EMPTY).build();
            data.load();
            config.getSpec().setConfig(data);
        }
    }

    public static Path saveDir() {
        return saveDir;
    }

    /** Lets the mod add its commands to a new server's dispatcher. */
    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private static void construct() {
        if (ForgeLoader.class.getClassLoader().getResource(MODS_TOML) == null) {
            System.out.println("No mod found; running the bare host");
            return;
        }
        List<Class<?>> classes = modClasses();
        // Only the first class with @Mod, taken in name order, is constructed and gets the id,
        // whereas Forge constructs one mod for each @Mod class whose id is declared in mods.toml.
        Class<?> modClass = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class next to " + MODS_TOML));
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext.get().activeModId = modId;
        try {
            modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            // The annotation's list of sides is never checked here, so every matching subscriber
            // is registered, while Forge skips subscriber classes whose listed Dist is not the
            // running side.
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
        }
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterKeyMappingsEvent(ClientActions.KEYS));
    }

    /** Every class of the classpath entry (directory or jar) that holds META-INF/mods.toml, sorted by name. */
    private static List<Class<?>> modClasses() {
        ClassLoader loader = ForgeLoader.class.getClassLoader();
        URL toml = loader.getResource(MODS_TOML);
        List<String> names = new ArrayList<>();
        try {
            String url = toml.toString();
            if (url.startsWith("jar:")) {
                try (FileSystem jar = FileSystems.newFileSystem(Path.of(toml.toURI().getSchemeSpecificPart()
                        .replaceFirst("^file:", "").replaceFirst("!/.*$", "")), Map.of())) {
                    collect(jar.getPath("/"), names);
                }
            } else {
                collect(Path.of(toml.toURI()).getParent().getParent(), names);
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names.stream().sorted().toList()) {
                classes.add(Class.forName(name, false, loader));
            }
            return classes;
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the mod's classes", e);
        }
    }

    private static void collect(Path root, List<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(p -> p.endsWith(".class") && !p.endsWith("-info.class"))
                    .forEach(p -> names.add(p.substring(0, p.length() - 6).replace('/', '.')));
        }
    }
}
