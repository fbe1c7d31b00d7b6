/*
 * Mod entry point that attaches server-side repairs to NeoForge events and registers operator and
 * player commands. The mod bus gets only the pack finder, and the game bus gets the entity, tick,
 * damage, logout, server lifecycle and tooltip listeners. Listeners keep allays and vexes out of
 * mysticism dimensions, replace NaN health and absorption, cancel non-finite damage, and clear
 * helper state on logout and server stop. The commands reload the constellation whitelist, trim
 * overloaded enchantment lists through fixEnchants, and let a player forget one of their own
 * learned skills.
 */
package com.solrolin.tsfixes;

import com.solrolin.tsfixes.config.ConstellationItemWhitelist;
import com.solrolin.tsfixes.pack.EntityStatsPackFinder;
import com.solrolin.tsfixes.util.DatapackHolderRebinder;
import com.solrolin.tsfixes.util.EnchantCap;
import com.solrolin.tsfixes.util.GodlyEnchantStore;
import com.solrolin.tsfixes.util.InventoryTriggerThrottle;
import com.solrolin.tsfixes.util.UltimateNerf;
import com.solrolin.tsfixes.util.VoiceAnnounceLimiter;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(TsFixes.MOD_ID)
public class TsFixes {
    public static final String MOD_ID = "tsfixes";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    /**
     * Pack finders belong on the mod event bus, so that listener is added there and all gameplay
     * listeners go to NeoForge.EVENT_BUS.
     */
    public TsFixes(IEventBus modEventBus) {
        modEventBus.addListener(EntityStatsPackFinder::onAddPackFinders);

        NeoForge.EVENT_BUS.addListener(this::registerCommands);
        NeoForge.EVENT_BUS.addListener(this::onServerAboutToStart);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
        NeoForge.EVENT_BUS.addListener(this::onPlayerTickPost);
        NeoForge.EVENT_BUS.addListener(this::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(this::onItemTooltip);
        NeoForge.EVENT_BUS.addListener(this::onEntityJoinLevel);
        NeoForge.EVENT_BUS.addListener(this::onIncomingDamage);

        // UltimateNerf.register runs only when a mod with id tensura is loaded; without it this
        // call is never reached.
        if (ModList.get().isLoaded("tensura")) {
            UltimateNerf.register();
        }
    }

    /** Allays and vexes may not join levels of the mysticism namespace; cancel and discard them. */
    private void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client-side joins are ignored, so only the server cancels and discards.
        if (event.getLevel().isClientSide()) return;
        EntityType<?> type = event.getEntity().getType();
        // The check looks at the dimension namespace only, so every dimension under mysticism
        // blocks both types, while other types and other namespaces pass.
        if ((type == EntityType.ALLAY || type == EntityType.VEX)
                && "mysticism".equals(event.getLevel().dimension().location().getNamespace())) {
            // Cancelling stops the join and discard also removes the entity, so it is neither
            // added nor left alive.
            event.setCanceled(true);
            event.getEntity().discard();
        }
    }

    /** Server-side static state must not leak into the next world. */
    private void onServerStopped(ServerStoppedEvent event) {
        // These helpers keep static state, which would otherwise carry over into the next world
        // started in the same process.
        DatapackHolderRebinder.resetAll();
        VoiceAnnounceLimiter.reset();
    }

    /** Self-heal players left with NaN health or absorption. */
    private void onPlayerTickPost(PlayerTickEvent.Post event) {
        // Only ServerPlayer is handled, so client-side ticks do nothing here.
        if (event.getEntity() instanceof ServerPlayer player) {
            if (Float.isNaN(player.getHealth())) {
                // 1.0F rather than 0 leaves the player alive at half a heart instead of killing
                // them.
                player.setHealth(1.0F);
                LOGGER.warn("Repaired NaN health on {}", player.getGameProfile().getName());
            }
            if (Float.isNaN(player.getAbsorptionAmount())) {
                player.setAbsorptionAmount(0.0F);
                LOGGER.warn("Repaired NaN absorption on {}", player.getGameProfile().getName());
            }
            // flush held back inventory trigger events
            InventoryTriggerThrottle.flushPending(player);
            // periodically resync the player's godly enchantments
            if (player.tickCount % 200 == 0) {
                GodlyEnchantStore.sync(player);
            }
        }
    }

    /**
     * Holds damage-type message ids already logged; entries are only added, so each type is
     * reported once for the life of this instance.
     */
    private final Set<String> reportedNonFiniteSources = ConcurrentHashMap.newKeySet();

    /**
     * Cancels NaN or infinite damage before anything can compute with it; each damage type
     * is reported only once.
     */
    private void onIncomingDamage(LivingIncomingDamageEvent event) {
        float amount = event.getAmount();
        // Catches NaN and both infinities; finite amounts, negative ones included, pass through
        // untouched.
        if (Float.isNaN(amount) || Float.isInfinite(amount)) {
            String type = event.getSource().type().msgId();
            // add returns false for a type already seen, so a second infinite hit of the same type
            // is cancelled without another log line.
            if (reportedNonFiniteSources.add(type)) {
                LOGGER.warn("Blocked non-finite damage ({}) to {} - damage type '{}', direct entity {}, causing entity {}",
                        amount, event.getEntity().getName().getString(), type,
                        event.getSource().getDirectEntity(), event.getSource().getEntity());
            }
            // Cancellation happens on every non-finite hit, whether or not it was logged.
            event.setCanceled(true);
        }
    }

    /** Free per-player state for throttled triggers so long sessions do not accumulate entries. */
    private void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both helpers key their entries by player UUID, so the logout UUID frees that player's
        // entries.
        InventoryTriggerThrottle.forget(event.getEntity().getUUID());
        VoiceAnnounceLimiter.forget(event.getEntity().getUUID());
    }

    private void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Reloaded on each server start so a new world reads the current whitelist file.
        ConstellationItemWhitelist.reload();
        if (ModList.get().isLoaded("jeremis_tensura")) {
            // Loading the class checks that the whitelist hooks are available.
            try {
                // Class.forName loads and initialises the class; catching Throwable also covers
                // linkage errors such as NoClassDefFoundError, which are not Exceptions.
                Class.forName("com.jz.jeremistensura.npc.NpcSponsorManager");
                LOGGER.info("Constellation item reward whitelist hooks active");
            } catch (Throwable t) {
                LOGGER.error("Could not load NpcSponsorManager - the constellation item whitelist is NOT active!", t);
            }
        }
    }

    /**
     * Scans every inventory slot, trims stacks over EnchantCap.MAX_ENCHANTS, reports to the source
     * and returns the number of trimmed stacks as the command result.
     */
    private static int fixEnchants(CommandSourceStack source, ServerPlayer player) {
        int fixedItems = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (stack.isEmpty()) continue;
            // For enchanted books this reads the stored enchantments and for other items their
            // applied ones; updateEnchantments below writes back to the same place.
            ItemEnchantments enchants = EnchantmentHelper.getEnchantmentsForCrafting(stack);
            // Stacks at or under the cap are skipped, so entries always holds more than
            // MAX_ENCHANTS elements and the keep loop cannot run past its end.
            if (enchants.size() <= EnchantCap.MAX_ENCHANTS) continue;

            // drop the lowest levels first, keep the 15 highest ones
            List<Object2IntMap.Entry<Holder<Enchantment>>> entries = new ArrayList<>(enchants.entrySet());
            // Sorts by level, highest first; List.sort is stable, so equal levels keep their prior
            // order. With a cap of 2 and levels A5, B1, C3, D3, the order is A5, C3, D3, B1 and A
            // and C are kept.
            entries.sort((a, b) -> Integer.compare(b.getIntValue(), a.getIntValue()));
            Set<Holder<Enchantment>> keep = new HashSet<>();
            for (int i = 0; i < EnchantCap.MAX_ENCHANTS; i++) {
                keep.add(entries.get(i).getKey());
            }
            // Every holder outside the keep set is removed, whatever its level.
            EnchantmentHelper.updateEnchantments(stack, mutable ->
                    mutable.removeIf(holder -> !keep.contains(holder)));
            fixedItems++;
        }

        // Copied into an effectively final local so the message lambda can capture it.
        int result = fixedItems;
        // The true flag allows the message to be broadcast to other operators and logged.
        source.sendSuccess(() -> Component.literal("Trimmed " + result + " item(s) of "
                + player.getGameProfile().getName() + " to 15 enchantments (kept the highest levels).")
                .withStyle(ChatFormatting.GREEN), true);
        return fixedItems;
    }

    /**
     * Matched by registry id, so no class from jeremis_tensura has to be loaded; when that mod is
     * absent no item has this id and no lines are added.
     */
    private static final ResourceLocation SEVERANCE_SEAL_ID =
            ResourceLocation.fromNamespaceAndPath("jeremis_tensura", "sponsor_severance_seal");

    private void onItemTooltip(ItemTooltipEvent event) {
        if (SEVERANCE_SEAL_ID.equals(BuiltInRegistries.ITEM.getKey(
                event.getItemStack().getItem()))) {
            event.getToolTip().add(Component.literal("Severing takes 99% of your EP.").withStyle(ChatFormatting.RED));
            event.getToolTip().add(Component.literal("Requires at least 5,000,000 EP to use.").withStyle(ChatFormatting.RED));
            event.getToolTip().add(Component.literal("Also severs a permanent Constellation sponsor.").withStyle(ChatFormatting.GRAY));
        }
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // The permission level 2 check guards the root, so both reload and fixenchants need it.
        var root = Commands.literal("tsfixes")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("reload")
                        .executes(context -> {
                            ConstellationItemWhitelist.reload();
                            context.getSource().sendSuccess(() -> Component.literal(
                                    "Reloaded the constellation item whitelist ("
                                            + ConstellationItemWhitelist.entryCount()
                                            + " entries). Note: entity_stats.toml changes need a server restart.")
                                    .withStyle(ChatFormatting.GREEN), true);
                            // Brigadier treats a positive return as success.
                            return 1;
                        }))
                .then(Commands.literal("fixenchants")
                        .executes(context -> fixEnchants(context.getSource(),
                                context.getSource().getPlayerOrException()))
                        .then(Commands.argument("players",
                                        EntityArgument.players())
                                .executes(context -> {
                                    // Sums the per-player counts as the command result, e.g. 2
                                    // trimmed stacks for one player and 3 for another give 5; each
                                    // player still gets their own message.
                                    int total = 0;
                                    for (ServerPlayer target : EntityArgument
                                            .getPlayers(context, "players")) {
                                        total += fixEnchants(context.getSource(), target);
                                    }
                                    return total;
                                })));
        event.getDispatcher().register(root);

        // revokeskill has no permission requirement, so any player may run it, but it only touches
        // the caller's own skills.
        event.getDispatcher().register(
                Commands.literal("revokeskill")
                        .then(Commands.argument(
                                        "skill", ResourceLocationArgument.id())
                                .suggests((context, builder) -> {
                                    // Suggestions list the caller's learned skill ids; a
                                    // non-player source such as the console gets none.
                                    Entity sourceEntity = context.getSource().getEntity();
                                    if (sourceEntity instanceof ServerPlayer player) {
                                        return SharedSuggestionProvider.suggest(
                                                SkillAPI.getSkillsFrom(player)
                                                        .getLearnedSkills().stream()
                                                        .map(instance -> instance.getSkillId().toString()),
                                                builder);
                                    }
                                    return builder.buildFuture();
                                })
                                .executes(context -> {
                                    // Fails the command for non-player sources.
                                    ServerPlayer player = context.getSource().getPlayerOrException();
                                    ResourceLocation id =
                                            ResourceLocationArgument.getId(context, "skill");
                                    SkillStorage storage =
                                            SkillAPI.getSkillsFrom(player);
                                    // Matches the exact skill id; if several instances matched,
                                    // only the first found is forgotten.
                                    Optional<ManasSkillInstance> match =
                                            storage.getLearnedSkills().stream()
                                                    .filter(instance -> id.equals(instance.getSkillId()))
                                                    .findFirst();
                                    if (match.isEmpty()) {
                                        context.getSource().sendFailure(Component
                                                .literal("You don't know a skill with id " + id + "."));
                                        // Returning 0 reports failure after the message.
                                        return 0;
                                    }
                                    storage.forgetSkill(match.get());
                                    // The false flag keeps the confirmation private to the caller.
                                    context.getSource().sendSuccess(() -> Component
                                                    .literal("Revoked skill " + id + ". This cannot be undone.")
                                                    .withStyle(ChatFormatting.YELLOW),
                                            false);
                                    return 1;
                                })));
    }
}
