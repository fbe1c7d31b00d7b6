/*
 * Tests the mod's commands, config files, event handlers and utilities from end to end through the
 * shared Fixture game. Each test builds players, items or mobs and drives them through commands,
 * posted events or direct calls. It then checks the messages sent, the stats produced and the
 * lines logged. Tests that depend on config write their TOML under the fixture's config directory,
 * then reload it or post the event that reads it. The server, registries, log and per-player
 * limiters are shared, so tests use fresh players and ids.
 */
package com.solrolin.tsfixes;

import static com.solrolin.tsfixes.Fixture.id;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.solrolin.tsfixes.config.ConstellationItemWhitelist;
import com.solrolin.tsfixes.config.EntityStatsConfig;
import com.solrolin.tsfixes.util.DatapackHolderRebinder;
import com.solrolin.tsfixes.util.EnchantCap;
import com.solrolin.tsfixes.util.InventoryTriggerThrottle;
import com.solrolin.tsfixes.util.VoiceAnnounceLimiter;
import com.mojang.brigadier.CommandDispatcher;
import com.github.wal_bos.moreskills.ability.skill.shades.AsmodaySkill;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSources;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.Test;

class TsFixesTest {
    private static final MinecraftServer SERVER = Fixture.SERVER;
    private static final String WHITELIST = "tsfixes/constellation_item_whitelist.toml";
    private static final String STATS = "tsfixes/entity_stats.toml";

    /**
     * Gives the lowest level among an item's enchantments, or 0 when it has none. Since
     * Fixture.enchanted uses levels 1 to n, this shows how many of the weakest enchantments were
     * removed.
     */
    private static int lowestLevel(ItemEnchantments enchantments) {
        return enchantments.entrySet().stream().mapToInt(Object2IntMap.Entry::getIntValue).min().orElse(0);
    }

    @Test
    void reloadReportsTheWhitelistEntriesToOpsOnly() throws Exception {
        Fixture.writeConfig(WHITELIST, "whitelist = [\"diamond\", \"tensura:*\", \"minecraft:stone\"]");
        // The three entries in the file give the count 3 in the reply, and a leading slash is
        // accepted.
        assertEquals(List.of("Reloaded the constellation item whitelist (3 entries). Note: entity_stats.toml changes need a server restart."),
                Fixture.run(Fixture.player(2), "/tsfixes reload"));
        // A permission-1 player does not see the command at all, so the dispatcher reports it as
        // unknown rather than refused.
        assertEquals(List.of("Unknown command: tsfixes reload"), Fixture.run(Fixture.player(1), "tsfixes reload"));
    }

    @Test
    void fixEnchantsKeepsTheFifteenHighestLevels() {
        ServerPlayer player = Fixture.player(2);
        // Slot 3 holds 17 enchantments, two over the cap of 15; slot 40 holds exactly 15.
        player.getInventory().setItem(3, Fixture.enchanted(17));
        player.getInventory().setItem(40, Fixture.enchanted(15));
        // Only one item is reported, because the 15-enchantment stack is already within the cap.
        assertEquals(List.of("Trimmed 1 item(s) of " + player.getGameProfile().getName() + " to 15 enchantments (kept the highest levels)."),
                Fixture.run(player, "tsfixes fixenchants"));
        // Levels 1 and 2 are removed, so the lowest left is 3, while the other stack still starts
        // at 1.
        assertEquals(3, lowestLevel(player.getInventory().getItem(3).getEnchantments()));
        assertEquals(1, lowestLevel(player.getInventory().getItem(40).getEnchantments()));
    }

    @Test
    void fixEnchantsOnSelectedPlayersAndNeedsAPlayerWithoutOne() {
        ServerPlayer op = Fixture.player(2);
        ServerPlayer target = Fixture.player(0);
        target.getInventory().setItem(0, Fixture.enchanted(16));
        assertEquals(List.of("Trimmed 1 item(s) of " + target.getGameProfile().getName() + " to 15 enchantments (kept the highest levels)."),
                Fixture.run(op, "tsfixes fixenchants " + target.getGameProfile().getName()));
        // @a gives one reply per online player, including players left behind by earlier tests.
        assertEquals(SERVER.getPlayerList().getPlayers().size(), Fixture.run(op, "tsfixes fixenchants @a").size());
        List<Component> console = new ArrayList<>();
        // A console source with no player and permission 4 gets the result 0 and an error instead
        // of trimming anything.
        assertEquals(0, SERVER.getCommands().performPrefixedCommand(new CommandSourceStack(console::add, null, SERVER, 4), "tsfixes fixenchants"));
        assertEquals("A player is required to run this command here", console.get(0).getString());
    }

    @Test
    void revokeSkillSuggestsAndForgetsLearnedSkills() throws Exception {
        ServerPlayer player = Fixture.player(0);
        SkillAPI.getSkillsFrom(player).learnSkill(Registry.register(SkillAPI.getSkillRegistry(), id("tensura:sage"), new ManasSkill()));
        CommandDispatcher<CommandSourceStack> dispatcher = SERVER.getCommands().getDispatcher();
        // Only the learned skill that matches the typed prefix is suggested.
        assertEquals(List.of("tensura:sage"), dispatcher.getCompletionSuggestions(
                dispatcher.parse("revokeskill tensura:s", player.createCommandSourceStack())).get().getList());
        assertEquals(List.of("Revoked skill tensura:sage. This cannot be undone."), Fixture.run(player, "revokeskill tensura:sage"));
        assertTrue(SkillAPI.getSkillsFrom(player).getLearnedSkills().isEmpty());
        // Revoking the same id again gets a message rather than an error, since the skill is no
        // longer learned.
        assertEquals(List.of("You don't know a skill with id tensura:sage."), Fixture.run(player, "revokeskill tensura:sage"));
    }

    @Test
    void whitelistDefaultFileAndEntryForms() throws Exception {
        // With no file, reload writes a default that lists minecraft:diamond.
        Files.deleteIfExists(Fixture.CONFIG.resolve(WHITELIST));
        ConstellationItemWhitelist.reload();
        assertTrue(Files.readString(Fixture.CONFIG.resolve(WHITELIST)).contains("\"minecraft:diamond\""));
        // An uppercase id with no namespace matches the default diamond entry, so ids are compared
        // in lower case and given the minecraft namespace.
        assertTrue(ConstellationItemWhitelist.isAllowed("DIAMOND"));
        assertFalse(ConstellationItemWhitelist.isAllowed("minecraft:stone"));

        // Covers padding, case and an empty string: the blank entry is dropped, leaving 2 entries,
        // and the padded Stone becomes minecraft:stone.
        Fixture.writeConfig(WHITELIST, "whitelist = [\" Stone \", \"tensura:*\", \"\"]");
        ConstellationItemWhitelist.reload();
        assertEquals(2, ConstellationItemWhitelist.entryCount());
        assertTrue(ConstellationItemWhitelist.isAllowed("minecraft:stone"));
        // tensura:* admits any path in that namespace and nothing from another namespace.
        assertTrue(ConstellationItemWhitelist.isAllowed("tensura:magic_ore"));
        assertFalse(ConstellationItemWhitelist.isAllowed("mekanism:stone"));

        // Switching it off and a lone * wildcard both leave the whitelist disabled, so every item
        // is let through.
        for (String open : List.of("enabled = false\nwhitelist = []", "whitelist = [\"*\"]")) {
            Fixture.writeConfig(WHITELIST, open);
            ConstellationItemWhitelist.reload();
            assertFalse(ConstellationItemWhitelist.isEnabled());
            assertTrue(ConstellationItemWhitelist.isAllowed("mekanism:stone"));
        }

        // A file that cannot be parsed leaves the whitelist enabled with nothing allowed, not even
        // the default diamond.
        Fixture.writeConfig(WHITELIST, "whitelist = [");
        ConstellationItemWhitelist.reload();
        assertTrue(ConstellationItemWhitelist.isEnabled());
        assertFalse(ConstellationItemWhitelist.isAllowed("minecraft:diamond"));
    }

    @Test
    void entityStatsBecomeAnInMemoryDataPack() throws Exception {
        // base_aura fills both the minimum and the maximum aura, and abilities_random becomes a
        // nested object of chances.
        Fixture.writeConfig(STATS, """
                [mobs."tensura_neb:carrion"]
                base_aura = 50000
                min_magicules = 20000
                max_magicule = 30000
                abilities = ["tensura:magic_sense"]
                evolution = "tensura:direwolf"
                [mobs."tensura_neb:carrion".abilities_random]
                "tensura:coercion" = 0.25
                """);
        // No pack may be added for client resources; fail() trips if one is.
        Fixture.MOD_BUS.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, source -> fail()));
        List<Pack> packs = new ArrayList<>();
        Fixture.MOD_BUS.post(new AddPackFindersEvent(PackType.SERVER_DATA, source -> source.loadPacks(packs::add)));
        assertEquals(1, packs.size());
        assertEquals("tsfixes/entity_stats", packs.get(0).getId());
        assertEquals(48, packs.get(0).metadata().packFormat());
        try (PackResources resources = packs.get(0).open()) {
            // The JSON sits at entity_existence/<path>.json in the mob's own namespace, and
            // spiritualHealth 40 appears though the TOML set none.
            assertEquals("{\"type\":\"tensura_neb:carrion\",\"min_aura\":50000,\"max_aura\":50000,\"min_magicule\":20000,"
                            + "\"max_magicule\":30000,\"spiritualHealth\":40,\"abilities\":[\"tensura:magic_sense\"],"
                            + "\"evolution\":\"tensura:direwolf\",\"abilities_random\":{\"tensura:coercion\":0.25}}",
                    new String(resources.getResource(PackType.SERVER_DATA, id("tensura_neb:entity_existence/carrion.json")).get().readAllBytes()));
        }
    }

    @Test
    void entityStatsAliasesDefaultsAndSkippedEntries() throws Exception {
        // One case per rule: an invalid id, a bare number in place of a table, short alias keys
        // and an empty table.
        Fixture.writeConfig(STATS, """
                [mobs]
                "Not An Id!" = { base_aura = 1 }
                "a:flat" = 5
                [mobs."a:aliased"]
                aura = 7
                magicule = 8
                shp = 9
                [mobs."a:empty"]
                """);
        Map<ResourceLocation, JsonObject> stats = EntityStatsConfig.load();
        // Only the two table entries with valid ids are kept, in file order.
        assertEquals(List.of(id("a:aliased"), id("a:empty")), List.copyOf(stats.keySet()));
        // aura and magicule each set both of their bounds, and shp sets spiritualHealth.
        assertEquals("{\"type\":\"a:aliased\",\"min_aura\":7,\"max_aura\":7,\"min_magicule\":8,\"max_magicule\":8,\"spiritualHealth\":9}",
                stats.get(id("a:aliased")).toString());
        // An empty table still gives an entry, with magicule bounds of 10 and spiritualHealth 40
        // but no aura fields.
        assertEquals("{\"type\":\"a:empty\",\"min_magicule\":10,\"max_magicule\":10,\"spiritualHealth\":40}", stats.get(id("a:empty")).toString());
        // A parse failure gives an empty map rather than an exception.
        Fixture.writeConfig(STATS, "[mobs");
        assertTrue(EntityStatsConfig.load().isEmpty());
    }

    @Test
    void playerTickRepairsNaNAndKeepsGodlyEnchantLibrariesEvery200Ticks() {
        ServerPlayer player = Fixture.player(0);
        ManasSkillInstance craftsman = SkillAPI.getSkillsFrom(player)
                .learnSkill(Registry.register(SkillAPI.getSkillRegistry(), id("tensura:godly_craftsman"), new ManasSkill()));
        CompoundTag library = new CompoundTag();
        library.putDouble("minecraft:sharpness", 10);
        craftsman.getOrCreateTag().put("StoredEnchantments", library);
        player.setHealth(Float.NaN);
        player.setAbsorptionAmount(Float.NaN);
        // With tickCount at 199 the next tick is the 200th, the boundary on which the repairs run.
        player.tickCount = 199;
        player.tick();
        // NaN health becomes 1 and NaN absorption becomes 0.
        assertEquals(1.0F, player.getHealth());
        assertEquals(0.0F, player.getAbsorptionAmount());
        // The library was saved on the boundary tick, and emptying it now checks whether it is put
        // back.
        craftsman.getOrCreateTag().put("StoredEnchantments", new CompoundTag());
        // One tick later, off the boundary, the emptied library is left as it is.
        player.tick();
        assertTrue(craftsman.getTag().getCompound("StoredEnchantments").isEmpty());
        player.tickCount = 399;
        player.tick();
        // At the next boundary, tick 400, the library saved earlier is written back.
        assertEquals(library, craftsman.getTag().getCompound("StoredEnchantments"));
    }

    @Test
    void nonFiniteDamageIsCancelledAndLoggedOncePerType() {
        Mob mob = new Mob(EntityType.ZOMBIE, SERVER.overworld());
        DamageSource source = new DamageSource(new DamageType("nan_test"), null, null);
        // NaN and infinite amounts are refused, and the zombie keeps its full 20 health.
        assertFalse(mob.hurt(source, Float.NaN));
        assertFalse(mob.hurt(source, Float.POSITIVE_INFINITY));
        assertEquals(20.0F, mob.getHealth());
        // Two bad hits of the same type log a single line.
        assertEquals(1, Fixture.LOG.stream().filter(line -> line.contains("damage type 'nan_test'")).count());
        // A finite hit still lands: 20 - 2 = 18.
        assertTrue(mob.hurt(source, 2.0F));
        assertEquals(18.0F, mob.getHealth());
    }

    @Test
    void allaysAndVexesStayOutOfMysticismLevels() {
        ServerLevel realm = new ServerLevel(SERVER, new ResourceKey<>(Level.OVERWORLD.registry(), id("mysticism:elemental_realm")));
        Mob allay = new Mob(EntityType.ALLAY, realm);
        // In the realm dimension an allay is refused and removed, while a vex elsewhere and a
        // zombie in the realm both join.
        assertTrue(NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(allay, realm)).isCanceled());
        assertTrue(allay.isRemoved());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(new Mob(EntityType.VEX, SERVER.overworld()), SERVER.overworld())).isCanceled());
        assertFalse(NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(new Mob(EntityType.ZOMBIE, realm), realm)).isCanceled());
    }

    @Test
    void severanceSealTooltipLines() {
        Item seal = Registry.register(BuiltInRegistries.ITEM, id("jeremis_tensura:sponsor_severance_seal"), new Item());
        List<Component> lines = new ArrayList<>();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(seal, 1), lines));
        // The seal's registered id gets these three lines, and any other item gets none.
        assertEquals(List.of("Severing takes 99% of your EP.", "Requires at least 5,000,000 EP to use.",
                "Also severs a permanent Constellation sponsor."), lines.stream().map(Component::getString).toList());
        lines.clear();
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(new Item(), 1), lines));
        assertTrue(lines.isEmpty());
    }

    @Test
    void logoutAndServerStopResetThePerPlayerState() {
        ServerPlayer player = Fixture.player(0);
        UUID id = player.getUUID();
        ItemStack stack = new ItemStack(new Item(), 1);
        // A first inventory trigger for a player runs at once.
        assertTrue(InventoryTriggerThrottle.shouldRunNow(player, stack));
        for (int i = 0; i < 3; i++) {
            assertFalse(VoiceAnnounceLimiter.shouldMute(id, "key"));
        }
        // The voice limiter lets three announcements through for one key and mutes the fourth.
        assertTrue(VoiceAnnounceLimiter.shouldMute(id, "key"));
        SERVER.getPlayerList().remove(player);
        // Logging out clears both kinds of state, so the trigger runs again and the voice count
        // starts over.
        assertTrue(InventoryTriggerThrottle.shouldRunNow(player, stack));
        assertFalse(VoiceAnnounceLimiter.shouldMute(id, "key"));

        boolean[] unbound = {false};
        // The tracked holder records whether server stop reset it.
        DatapackHolderRebinder.Resettable holder = () -> unbound[0] = true;
        DatapackHolderRebinder.track(holder);
        // Two more announcements pile up without a logout, and server stop must clear that count
        // as well.
        VoiceAnnounceLimiter.shouldMute(id, "key");
        VoiceAnnounceLimiter.shouldMute(id, "key");
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        assertTrue(unbound[0]);
        assertFalse(VoiceAnnounceLimiter.shouldMute(id, "key"));
    }

    @Test
    void ultimateSkillDamageIsHalvedExceptFromShades() {
        Mob target = new Mob(EntityType.ZOMBIE, SERVER.overworld());
        DamageType magic = new DamageType("magic");
        // An ultimate skill instance halves the 4 damage to 2: 20 to 18.
        target.hurt(TensuraDamageSources.skill(magic, null, new ManasSkillInstance(new Skill(Skill.SkillType.ULTIMATE)), null), 4.0F);
        assertEquals(18.0F, target.getHealth());
        // An ultimate type given only on the source also halves it: 18 to 16.
        target.hurt(TensuraDamageSources.skill(magic, null, null, Skill.SkillType.ULTIMATE), 4.0F);
        assertEquals(16.0F, target.getHealth());
        // A shade skill takes no halving despite the ultimate type, so the full 4 lands: 16 to 12.
        target.hurt(TensuraDamageSources.skill(magic, null, new ManasSkillInstance(new AsmodaySkill()), Skill.SkillType.ULTIMATE), 4.0F);
        assertEquals(12.0F, target.getHealth());
        // A unique skill deals full damage: 12 to 8.
        target.hurt(TensuraDamageSources.skill(magic, null, new ManasSkillInstance(new Skill(Skill.SkillType.UNIQUE)), null), 4.0F);
        assertEquals(8.0F, target.getHealth());
    }

    @Test
    void serverAboutToStartLoadsTheWhitelistAndChecksTheSponsorHooks() throws Exception {
        Fixture.writeConfig(WHITELIST, "whitelist = [\"a:b\", \"c:*\"]");
        // Clearing the log makes sure the hooks line comes from this event and not from fixture
        // startup.
        Fixture.LOG.clear();
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent());
        assertEquals(2, ConstellationItemWhitelist.entryCount());
        assertTrue(Fixture.LOG.contains("Constellation item reward whitelist hooks active"));
    }

    @Test
    void trimToCapKeepsTheFifteenHighest() {
        // 16 enchantments at levels 1 to 16 lose the level-1 one, leaving 15 with a lowest level
        // of 2.
        ItemEnchantments trimmed = EnchantCap.trimToCap(Fixture.enchanted(16).getEnchantments());
        assertEquals(15, trimmed.size());
        assertEquals(2, lowestLevel(trimmed));
        ItemEnchantments fifteen = Fixture.enchanted(15).getEnchantments();
        // At or below the cap, the same object comes back rather than a copy.
        assertSame(fifteen, EnchantCap.trimToCap(fifteen));
    }
}
