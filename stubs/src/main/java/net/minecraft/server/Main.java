// Stand-in for the dedicated server and NeoForge's loader: loads the mod jar on the classpath, then runs standard input as an op player's commands.
package net.minecraft.server;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

/** Arguments: {@code [--gameDir DIR] [--mod id=version]...}; the game dir defaults to {@code run}. */
public final class Main {
    private static final ClassLoader LOADER = Main.class.getClassLoader();

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        List<String> declared = new ArrayList<>();
        // The arguments are read strictly as pairs, so a trailing unpaired argument is ignored.
        // Minecraft's server parses its own option set instead.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--gameDir")) {
                gameDir = Path.of(args[i + 1]);
            } else if (args[i].equals("--mod")) {
                declared.add(args[i + 1]);
            }
        }
        FMLPaths.setGameDir(gameDir);

        URL tomlUrl = LOADER.getResource("META-INF/neoforge.mods.toml");
        Config toml;
        try (InputStream in = tomlUrl.openStream()) {
            toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        List<String> modIds = new ArrayList<>();
        for (Config mod : toml.<List<Config>>get("mods")) {
            modIds.add(mod.get("modId"));
            LoadingModList.get().setMod(mod.get("modId"), mod.get("version"));
        }
        for (String mod : declared) {
            String[] idAndVersion = mod.split("=", 2);
            LoadingModList.get().setMod(idAndVersion[0], idAndVersion.length > 1 ? idAndVersion[1] : "1.0.0");
        }
        System.out.println("Mods: " + modIds + ", declared: " + declared);

        System.out.println("Mixin configs (the stand-in server does not weave mixins):");
        for (Config entry : toml.<List<Config>>get("mixins")) {
            loadMixinConfig(entry.get("config"));
        }

        Map<String, Class<?>> modClasses = new HashMap<>();
        for (String className : classesBeside(tomlUrl)) {
            Class<?> cls = Class.forName(className, false, LOADER);
            if (cls.isAnnotationPresent(Mod.class)) {
                modClasses.put(cls.getAnnotation(Mod.class).value(), cls);
            }
        }
        List<IEventBus> modBuses = new ArrayList<>();
        for (String modId : modIds) {
            System.out.println("Constructing mod " + modId + " (" + modClasses.get(modId).getName() + ")");
            IEventBus modBus = BusBuilder.builder().build();
            // The mod class must have a public constructor taking exactly an IEventBus. NeoForge
            // also accepts constructors with other injectable parameters, such as the mod
            // container or the dist.
            modClasses.get(modId).getConstructor(IEventBus.class).newInstance(modBus);
            modBuses.add(modBus);
        }

        List<RepositorySource> sources = new ArrayList<>();
        // The mod buses receive only AddPackFindersEvent, and only for server data. A pack source
        // that is added collects its packs, whose ids, formats and data files are just printed and
        // are not loaded into a resource manager.
        modBuses.forEach(bus -> bus.post(new AddPackFindersEvent(PackType.SERVER_DATA, sources::add)));
        System.out.println("Data pack sources: " + sources.size());
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> {
                System.out.println("Pack " + pack.getId() + " (format " + pack.metadata().packFormat() + ")");
                try (PackResources resources = pack.open()) {
                    for (String namespace : resources.getNamespaces(PackType.SERVER_DATA)) {
                        resources.listResources(PackType.SERVER_DATA, namespace, "",
                                (file, data) -> System.out.println("  " + file));
                    }
                }
            });
        }

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.handleServerAboutToStart(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // The single player is given op level 4 directly. Minecraft takes operator levels from the
        // server's ops list.
        ServerPlayer player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"), 4);
        server.getPlayerList().placeNewPlayer(player);
        System.out.println("Dev joined the game (op level 4)");

        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each console line runs as the player's command, and the replies the player collected are
        // printed and then cleared. Minecraft's console runs commands as the server itself.
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            // The loop never calls tickServer, so no server or player tick happens between
            // commands. Minecraft's server ticks continuously at twenty ticks a second.
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
            for (Component message : player.receivedMessages()) {
                System.out.println("  " + message.getString());
            }
            player.receivedMessages().clear();
        }

        server.getPlayerList().remove(player);
        ServerLifecycleHooks.handleServerStopped(server);
        System.out.println("Server stopped");
    }

    /** Runs a mixin config's plugin as Mixin would, and says which of its mixins would apply. */
    private static void loadMixinConfig(String name) throws Exception {
        JsonObject config;
        try (InputStream in = LOADER.getResourceAsStream(name)) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String mixinPackage = config.get("package").getAsString();
        IMixinConfigPlugin plugin = null;
        if (config.has("plugin")) {
            plugin = (IMixinConfigPlugin) Class.forName(config.get("plugin").getAsString(), true, LOADER)
                    .getConstructor().newInstance();
            plugin.onLoad(mixinPackage);
        }
        // Only the "mixins" array is read. Mixin also applies the "client" and "server" arrays and
        // any mixins the plugin adds through getMixins.
        for (JsonElement mixin : config.getAsJsonArray("mixins")) {
            String mixinClass = mixinPackage + "." + mixin.getAsString();
            List<String> targets = mixinTargets(mixinClass);
            boolean applies = true;
            for (String target : targets) {
                applies &= plugin == null || plugin.shouldApplyMixin(target, mixinClass);
            }
            System.out.println("  " + name + " " + mixin.getAsString() + " -> "
                    + (targets.size() == 1 ? targets.get(0) : targets.size() + " classes") + (applies ? ": applies" : ": skipped"));
        }
    }

    /** The target class names of a mixin's {@code @Mixin} annotation, read from its bytecode. */
    private static List<String> mixinTargets(String mixinClass) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = LOADER.getResourceAsStream(mixinClass.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<String> targets = new ArrayList<>();
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) {
                for (int i = 0; i < annotation.values.size(); i += 2) {
                    Object key = annotation.values.get(i);
                    for (Object value : (List<?>) (key.equals("value") || key.equals("targets") ? annotation.values.get(i + 1) : List.of())) {
                        targets.add(value instanceof Type type ? type.getClassName() : (String) value);
                    }
                }
            }
        }
        return targets;
    }

    /** Names of the classes in the folder or jar that holds the given resource of META-INF. */
    private static List<String> classesBeside(URL metaInfResource) throws Exception {
        Stream<String> files;
        if (metaInfResource.getProtocol().equals("jar")) {
            files = ((JarURLConnection) metaInfResource.openConnection()).getJarFile().stream().map(entry -> entry.getName());
        } else {
            Path root = Path.of(metaInfResource.toURI()).getParent().getParent();
            files = Files.walk(root).map(path -> root.relativize(path).toString().replace('\\', '/'));
        }
        return files.filter(file -> file.endsWith(".class"))
                .map(file -> file.substring(0, file.length() - ".class".length()).replace('/', '.'))
                .toList();
    }
}
