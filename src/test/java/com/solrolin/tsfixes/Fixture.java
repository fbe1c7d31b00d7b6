/*
 * Builds one game shared by every test, once, when the class is first used. It copies every log
 * message into LOG, points the game directory at a new temporary folder and marks three mod ids as
 * installed. It then builds the mod on MOD_BUS, starts the server and posts command registration.
 * Tests then create players, run commands as them, write config files under CONFIG and call mixin
 * handlers by name through reflection. All state is static and shared, so players and log lines
 * build up from one test to the next.
 */
package com.solrolin.tsfixes;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

/** The game all tests share, joined as the loader joins it, with tensura and jeremis_tensura installed. */
public final class Fixture {
    /**
     * A copy-on-write list lets tests read it while log calls keep adding to it.
     */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final MinecraftServer SERVER = new MinecraftServer();
    public static final Path CONFIG;

    static {
        // Keeps only the formatted text of each event, so tests compare whole message strings with
        // contains.
        AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // Attached to the root logger so that messages from every logger reach LOG; updateLoggers
        // makes the change take effect.
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        context.updateLoggers();
        try {
            FMLPaths.setGameDir(Files.createTempDirectory("tsfixes"));
        } catch (Exception e) {
            // If this fails, the class never initialises, and every later use of Fixture throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        // Every config file a test writes or reads is resolved against this path.
        CONFIG = FMLPaths.CONFIGDIR.get();
        // The ids are marked installed before the mod is built, so any install checks it makes
        // during construction see them.
        for (String mod : List.of("tsfixes", "tensura", "jeremis_tensura")) {
            LoadingModList.get().setMod(mod, "1.0.0");
        }
        new TsFixes(MOD_BUS);
        ServerLifecycleHooks.handleServerAboutToStart(SERVER);
        // Commands are registered on the server's own dispatcher, the one that run executes
        // through.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(SERVER.getCommands().getDispatcher()));
    }

    private Fixture() {
    }

    public static ServerPlayer player(int permissionLevel) {
        // The name is P followed by the number of players already on the list, for example P3 when
        // three are placed; the UUID is random.
        ServerPlayer player = new ServerPlayer(SERVER, new GameProfile(UUID.randomUUID(), "P" + SERVER.getPlayerList().getPlayers().size()), permissionLevel);
        SERVER.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** Runs a command as the player and answers what it was sent. */
    public static List<String> run(ServerPlayer player, String command) {
        // Clearing first means the answer holds only what this one command sent.
        player.receivedMessages().clear();
        SERVER.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.receivedMessages().stream().map(Component::getString).toList();
    }

    public static ResourceLocation id(String id) {
        return ResourceLocation.tryParse(id);
    }

    /** A stack with one enchantment of each level from 1 to {@code levels}. */
    public static ItemStack enchanted(int levels) {
        ItemStack stack = new ItemStack(new Item(), 1);
        // Each level gets its own new Enchantment holder, so enchanted(17) gives 17 distinct
        // enchantments at levels 1 to 17, and zero or less gives none.
        EnchantmentHelper.updateEnchantments(stack, enchantments -> {
            for (int level = 1; level <= levels; level++) {
                enchantments.set(Holder.direct(new Enchantment()), level);
            }
        });
        return stack;
    }

    public static void writeConfig(String file, String text) throws Exception {
        // Creates parent folders such as tsfixes first, because writeString does not create them.
        Files.createDirectories(CONFIG.resolve(file).getParent());
        Files.writeString(CONFIG.resolve(file), text);
    }

    /** Calls a mixin handler as its woven target would: on the class for a static one, else on an instance. */
    public static Object call(Object target, String handler, Object... args) throws Exception {
        // Starts from the given Class for a static handler, or else from the object's runtime
        // class, and walks up the superclasses, so handlers declared on an abstract mixin are
        // found through an empty anonymous subclass.
        for (Class<?> owner = target instanceof Class<?> cls ? cls : target.getClass(); owner != null; owner = owner.getSuperclass()) {
            for (Method method : owner.getDeclaredMethods()) {
                // Matches by name only and takes the first method found, so overloads are not told
                // apart, and the arguments must fit that method's parameters.
                if (method.getName().equals(handler)) {
                    method.setAccessible(true);
                    // A static call passes a null receiver; anything the handler throws arrives
                    // wrapped in InvocationTargetException.
                    return method.invoke(target instanceof Class ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(handler);
    }
}
