/*
 * Calls mixin handler methods directly, as their woven targets would, and checks what they do to
 * callbacks, game objects and shared state. Handlers are found by name through Fixture.call.
 * Abstract mixins are created as empty anonymous subclasses, and static handlers are called on the
 * class. The helpers build fresh CallbackInfo objects and pass one as the last argument. They then
 * report whether the handler cancelled, which is how most tests read a handler's decision. Tests
 * share the fixture server, so cases that depend on time move it forward with tickServer and build
 * their own levels and players.
 */
package com.solrolin.tsfixes.mixin;

import static com.solrolin.tsfixes.Fixture.call;
import static com.solrolin.tsfixes.Fixture.id;
import static org.junit.jupiter.api.Assertions.*;

import com.calrinor.tensurarerepair.mixin.ZenClassGathererMixin;
import com.github.hvnbael.trnightmare.emc.pe.integration.crafttweaker.EmcExpansion;
import com.github.wal_bos.moreskills.ability.skill.shades.AsmodaySkill;
import com.github.wal_bos.moreutils.data.MoreUtilsData;
import com.jz.jeremistensura.command.RegressorCommand;
import com.jz.jeremistensura.npc.NpcConstellation;
import com.jz.jeremistensura.npc.NpcSponsorManager;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.solrolin.tsfixes.Fixture;
import com.solrolin.tsfixes.config.ConstellationItemWhitelist;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.SubordinateHelper;

import com.trrebirth.prestige.PrestigeManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class MixinTest {
    private static final MinecraftServer SERVER = Fixture.SERVER;
    /**
     * A plain generic hit, reused by the tests that only need some damage source.
     */
    private static final DamageSource HIT = new DamageSource(new DamageType("generic"), null, null);

    private static CallbackInfo ci() {
        // Cancellable, so a handler's cancel is recorded instead of throwing.
        return new CallbackInfo("handler", true);
    }

    private static <R> CallbackInfoReturnable<R> cir() {
        return new CallbackInfoReturnable<>("handler", true);
    }

    private static ServerLevel level(String id) {
        // Builds a level with its own dimension id, so checks that depend on the dimension can be
        // steered per test.
        return new ServerLevel(SERVER, new ResourceKey<>(Level.OVERWORLD.registry(), id(id)));
    }

    private static Mob mob() {
        return new Mob(EntityType.ZOMBIE, SERVER.overworld());
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Calls a handler with a new CallbackInfo last, and answers whether it cancelled. */
    private static boolean cancels(Object target, String handler, Object... args) throws Exception {
        CallbackInfo ci = ci();
        // The copy is one slot longer and the CallbackInfo goes last, matching the order of the
        // handler's parameters.
        Object[] withCi = Arrays.copyOf(args, args.length + 1);
        withCi[args.length] = ci;
        call(target, handler, withCi);
        return ci.isCancelled();
    }

    /** The trigger as woven: the throttle's handler first, then the trigger's body unless cancelled. */
    private static void trigger(ServerPlayer player, ItemStack stack) throws Exception {
        // When the throttle cancels, the real trigger is skipped and nothing is recorded for that
        // change.
        if (!cancels(new InventoryChangeTriggerThrottleMixin() {}, "tsfixes$throttle", player, player.getInventory(), stack)) {
            CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), stack);
        }
    }

    /**
     * Gives the stacks recorded for this player, in order, from the trigger record that every test
     * shares.
     */
    private static List<ItemStack> triggered(ServerPlayer player) {
        return CriteriaTriggers.INVENTORY_CHANGED.triggered().stream()
                .filter(trigger -> trigger.player() == player).map(InventoryChangeTrigger.Triggered::stack).toList();
    }

    @Test
    void inventoryTriggersAreHeldBackPerPlayerAndReplayedByThePlayerTick() throws Exception {
        ServerPlayer player = Fixture.player(0);
        ServerPlayer other = Fixture.player(0);
        ItemStack stack = new ItemStack(new Item(), 1);
        trigger(player, stack);
        trigger(other, stack);
        trigger(other, ItemStack.EMPTY);
        // A copy of the first stack, followed by 16 new items, makes 18 changes for this player
        // within one window.
        trigger(player, stack.copy());
        for (int distinct = 1; distinct <= 16; distinct++) {
            trigger(player, new ItemStack(new Item(), 1));
        }
        // Only 2 of those 18 fire at once; for the other player, the stack fires and the empty
        // stack is held back.
        assertEquals(2, triggered(player).size());
        assertEquals(List.of(stack), triggered(other));
        // 19 server ticks are not enough, and the held changes stay held.
        for (int tick = 1; tick < 20; tick++) {
            SERVER.tickServer();
        }
        assertEquals(2, triggered(player).size());
        // The 20th tick replays 16 more for the player, the copy of the first stack coming first,
        // and the empty stack for the other player.
        SERVER.tickServer();
        assertEquals(18, triggered(player).size());
        assertTrue(ItemStack.isSameItemSameComponents(stack, triggered(player).get(2)));
        assertEquals(List.of(stack, ItemStack.EMPTY), triggered(other));
        // a change once the interval is up, before the player tick has flushed, replays the held-back stack first
        ServerPlayer unticked = Fixture.player(0);
        // Removed before any trigger, so the server no longer ticks this player and only a new
        // change can replay what is held.
        SERVER.getPlayerList().remove(unticked);
        ItemStack held = new ItemStack(new Item(), 1);
        trigger(unticked, ItemStack.EMPTY);
        trigger(unticked, held);
        for (int tick = 0; tick < 20; tick++) {
            SERVER.tickServer();
        }
        trigger(unticked, stack);
        // The empty stack fires, the second stack is held, and after the interval the new change
        // replays it before firing itself: 3 in all.
        assertEquals(3, triggered(unticked).size());
        assertTrue(ItemStack.isSameItemSameComponents(held, triggered(unticked).get(1)));
    }

    @Test
    void combinedStorageSwitchesToAConcurrentMap() throws Exception {
        CombinedStorageConcurrencyMixin storage = new CombinedStorageConcurrencyMixin() {};
        Field storages = field(CombinedStorageConcurrencyMixin.class, "storages");
        Map<ResourceLocation, String> content = Map.of(id("a:b"), "storage");
        // A plain HashMap goes in, and afterwards the field holds a ConcurrentHashMap with equal
        // content, so no entry is lost in the swap.
        storages.set(storage, new HashMap<>(content));
        call(storage, "tsfixes$useConcurrentMap", ci());
        assertInstanceOf(ConcurrentHashMap.class, storages.get(storage));
        assertEquals(content, storages.get(storage));
    }

    @Test
    void craftTweakerSkipsTheEmbeddedProjectEClasses() throws Exception {
        // Registering a class from the embedded EMC integration package is cancelled.
        assertTrue(cancels(new LoaderSpecificZenClassRegistryMixin(), "tsfixes$skipEmbeddedProjectEZenClasses", EmcExpansion.class, "mods.emc"));
        CallbackInfoReturnable<Object> converted = cir();
        CallbackInfoReturnable<Object> kept = cir();
        call(new CtJavaNativeConverterMixin(), "tsfixes$skipEmbeddedProjectEExpansion", EmcExpansion.class, converted);
        call(new CtJavaNativeConverterMixin(), "tsfixes$skipEmbeddedProjectEExpansion", String.class, kept);
        // Converting that class is cancelled with a null result, while String passes untouched.
        assertTrue(converted.isCancelled());
        assertNull(converted.getReturnValue());
        assertFalse(kept.isCancelled());
        CallbackInfoReturnable<Stream<?>> gathered = cir();
        call(new ZenClassGathererMixin() {}, "tensurarerepair$skipEmbeddedProjectECandidates", EmcExpansion.class, gathered);
        // For that class, the gathered candidates become an empty stream.
        assertEquals(0, gathered.getReturnValue().count());
    }

    @Test
    void deferredHoldersFallBackToTheServersRegistriesUntilItStops() throws Exception {
        ResourceLocation registryId = id("tsfixes:datapack_things");
        Registry<Object> registry = new Registry<>();
        // The registry exists only in the server's registry access, which is where the handler
        // falls back to.
        SERVER.registryAccess().add(ResourceKey.createRegistryKey(registryId), registry);
        DeferredHolderDatapackFallbackMixin<Object> holder = new DeferredHolderDatapackFallbackMixin<>() {};
        field(DeferredHolderDatapackFallbackMixin.class, "key").set(holder, new ResourceKey<>(registryId, registryId));
        Field bound = field(DeferredHolderDatapackFallbackMixin.class, "holder");
        bound.set(holder, Holder.direct("thing"));
        CallbackInfoReturnable<Registry<Object>> cir = cir();
        call(holder, "tsfixes$datapackRegistryFallback", cir);
        // Given the key's registry id, the handler returns the server's registry itself.
        assertSame(registry, cir.getReturnValue());
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        // Server stop clears the bound holder field, so the holder drops its binding to the
        // stopped server's data.
        assertNull(bound.get(holder));
    }

    @Test
    void egoSpeechFallsBackToAnExistingNumberedLine() throws Exception {
        Language.inject(Map.of("ego.line_1", "One", "ego.line_2", "Two"));
        for (String[] line : new String[][] {{"ego.line_5", "One"}, {"ego.line_4", "Two"}, {"ego.none_3", "ego.none_3"}}) {
            assertEquals(line[1], ((Component) call(EgoSpeechFallbackMixin.class, "tsfixes$speechWithFallback", line[0])).getString());
        }
    }

    @Test
    void elementalRealmChunksTickOnlyInTheRealm() throws Exception {
        // The handler lets the tick through in the realm dimension and cancels it in the
        // overworld; a null chunk is enough to reach that decision.
        assertFalse(cancels(ElementalRealmChunkTickMixin.class, "tsfixes$skipOutsideElementalRealm", level("mysticism:elemental_realm"), null));
        assertTrue(cancels(ElementalRealmChunkTickMixin.class, "tsfixes$skipOutsideElementalRealm", SERVER.overworld(), null));
    }

    @Test
    void engravingAddsNoSixteenthEnchantment() throws Exception {
        ItemStack full = Fixture.enchanted(15);
        Holder<?> present = full.getEnchantments().keySet().iterator().next();
        Holder<?> fresh = Holder.direct(new net.minecraft.world.item.enchantment.Enchantment());
        // A full stack of 15 refuses a new enchantment but accepts a level for one it already has,
        // and a stack of 14 leaves room.
        assertTrue(cancels(EngraveCapMixin.class, "tsfixes$capEnchantCountHolder", full, fresh, 1));
        assertFalse(cancels(EngraveCapMixin.class, "tsfixes$capEnchantCountHolder", full, present, 1));
        assertFalse(cancels(EngraveCapMixin.class, "tsfixes$capEnchantCountHolder", Fixture.enchanted(14), fresh, 1));
        // The raw variant takes the Enchantment value rather than its holder and applies the same
        // rule.
        assertTrue(cancels(EngraveCapMixin.class, "tsfixes$capEnchantCountRaw", full, fresh.value(), 1));
        assertFalse(cancels(EngraveCapMixin.class, "tsfixes$capEnchantCountRaw", full, present.value(), 1));
    }

    private static void onDamage(Operation<Void> original) {
        try {
            // Passes the operation through the guard, with null as the first argument; the guard
            // decides whether the operation runs.
            call(IllusionLanternRecursionFixMixin.class, "tsfixes$guardRecursion", null, original);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void illusionLanternDamageSharingDoesNotRecurse() {
        int[] calls = {0};
        Operation<Void> sharing = new Operation<>() {
            @Override
            public Void call(Object... args) {
                calls[0]++;
                // Each run calls back into the guard, as damage sharing would call back into the
                // damage path.
                onDamage(this);
                return null;
            }
        };
        onDamage(sharing);
        onDamage(sharing);
        // Two outer calls give exactly two runs, because the nested call made inside each run is
        // not carried out.
        assertEquals(2, calls[0]);
    }

    @Test
    void justiceGrantChanceIsTwoPercent() throws Exception {
        // A grant chance of 0.1 comes back as 0.02.
        assertEquals(0.02F, call(JusticeGrantChanceMixin.class, "tsfixes$reduceGrantChance", 0.1F));
    }

    @Test
    void mekanismMarksOnlyLoadedChunksDirty() throws Exception {
        ServerLevel level = level("minecraft:mekanism_test");
        // Chunk 1,2 is loaded before the handler runs, and chunk 5,5 never is.
        LevelChunk loaded = level.getChunkSource().getChunk(1, 2);
        assertTrue(cancels(MekanismMarkChunkDirtyMixin.class, "tsfixes$markWithoutBlockingChunkLoad", level, 1, 2));
        assertTrue(cancels(MekanismMarkChunkDirtyMixin.class, "tsfixes$markWithoutBlockingChunkLoad", level, 5, 5));
        // Both calls cancel the original, the loaded chunk is marked unsaved, and the unloaded
        // chunk is not loaded.
        assertTrue(loaded.isUnsaved());
        assertNull(level.getChunkSource().getChunkNow(5, 5));
    }

    @Test
    void npcPossessionControlRunsEveryTwentiethTick() throws Exception {
        ServerLevel level = level("minecraft:possession_test");
        // On a fresh level the first check lets the tick run, and after one level tick the next is
        // skipped.
        assertFalse(cancels(NpcPossessionControlThrottleMixin.class, "tsfixes$throttle", new LevelTickEvent.Post(level)));
        level.tick();
        assertTrue(cancels(NpcPossessionControlThrottleMixin.class, "tsfixes$throttle", new LevelTickEvent.Post(level)));
    }

    @Test
    void sponsorsRefuseAndHideItemsOffTheWhitelist() throws Exception {
        Fixture.writeConfig("tsfixes/constellation_item_whitelist.toml", "whitelist = [\"minecraft:diamond\"]");
        ConstellationItemWhitelist.reload();
        // Both items are registered so their ids resolve, and only diamond is on the whitelist.
        Registry.register(BuiltInRegistries.ITEM, id("minecraft:diamond"), new Item());
        Registry.register(BuiltInRegistries.ITEM, id("minecraft:stone"), new Item());
        ServerPlayer player = Fixture.player(0);
        CallbackInfoReturnable<Boolean> refused = cir();
        CallbackInfoReturnable<Boolean> allowed = cir();
        // A leading space and the item: prefix still point at stone, which is refused with a
        // message and the answer false.
        call(NpcSponsorManagerMixin.class, "tsfixes$filterItemRewardRequests", player, null, " item:minecraft:stone", refused);
        // A bare diamond path passes because entries gain the minecraft namespace, and the
        // original is left to run.
        call(NpcSponsorManagerMixin.class, "tsfixes$filterItemRewardRequests", player, null, "item:diamond", allowed);
        assertFalse(refused.getReturnValue());
        assertFalse(allowed.isCancelled());
        assertEquals("The constellations of this world refuse to conjure that item.", player.receivedMessages().get(0).getString());
        NpcSponsorManager.setSponsor(player, new NpcConstellation(List.of("tensura:sage")));
        CallbackInfoReturnable<CompletableFuture<Suggestions>> suggestions = cir();
        call(NpcSponsorManagerMixin.class, "tsfixes$filterRewardSuggestions", player, new SuggestionsBuilder("", 0), suggestions);
        // The non-item rewards and the sponsor's skill stay in the suggestions, but the only item
        // offered is the whitelisted one.
        assertEquals(List.of("ep", "item:minecraft:diamond", "mp", "tensura:sage"), suggestions.getReturnValue().get().getList());
    }

    private static boolean rewardBlocked(LivingEntity gainer, LivingEntity victim) throws Exception {
        // 100.0 is the reward amount; only whether the handler cancels matters here.
        return cancels(PvpKillRewardBlockMixin.class, "tsfixes$blockPvpKillRewards", gainer, victim, 100.0);
    }

    @Test
    void noEpRewardForKillingPlayers() throws Exception {
        ServerPlayer killer = Fixture.player(0);
        ServerPlayer victim = Fixture.player(0);
        Mob summon = mob();
        SubordinateHelper.setSubordinateOwner(summon, killer);
        // The reward is blocked when the victim is a player and the killer is a player or a mob
        // owned by one; a wild mob's kill or the killing of a mob is not blocked.
        assertTrue(rewardBlocked(killer, victim));
        assertTrue(rewardBlocked(summon, victim));
        assertFalse(rewardBlocked(mob(), victim));
        assertFalse(rewardBlocked(killer, mob()));
    }

    @Test
    void revivalLeafTicksEveryFourthServerTick() throws Exception {
        RevivalLeafCurioThrottleMixin leaf = new RevivalLeafCurioThrottleMixin() {};
        for (int tick = 0; tick < 4; tick++) {
            // The handler runs only when the server tick count is a multiple of 4, and four ticks
            // in a row cover each remainder once.
            assertEquals(SERVER.getTickCount() % 4 != 0, cancels(leaf, "tsfixes$throttle"));
            SERVER.tickServer();
        }
    }

    private static boolean addToMaximum(ServerPlayer player, String type, double amount) throws Exception {
        CallbackInfoReturnable<Boolean> cir = cir();
        call(ScenarioEpRewardFixMixin.class, "tsfixes$addToTrueBase", player, type, amount, cir);
        // Unboxed, so the handler must set a return value in every case tested.
        return cir.getReturnValue();
    }

    @Test
    void scenarioRewardsRaiseTheMaximumAttributeBase() throws Exception {
        ServerPlayer player = Fixture.player(0);
        AttributeInstance magicule = new AttributeInstance(100);
        player.getAttributes().put(TensuraAttributes.MAX_MAGICULE, magicule);
        // Magicule, in any case, raises the max-magicule base from 100 to 150.
        assertTrue(addToMaximum(player, "Magicule", 50));
        assertEquals(150, magicule.getBaseValue());
        // aura, ep and a NaN amount each answer false.
        assertFalse(addToMaximum(player, "aura", 50));
        assertFalse(addToMaximum(player, "ep", 50));
        assertFalse(addToMaximum(player, "magicule", Double.NaN));
    }

    @Test
    void sentientBossAndVoidPearlHandlersAlwaysCancel() throws Exception {
        for (Object[] handler : new Object[][] {{SentientBossEpDropFixMixin.class, "tsfixes$allowNormalKillRewards"},
                {VoidPearlImmunityDisableMixin.class, "tsfixes$disableEffectImmunity"},
                {VoidPearlImmunityDisableMixin.class, "tsfixes$disableDeathSave"}}) {
            // Each of these three handlers cancels with nothing but the CallbackInfo as its
            // argument.
            assertTrue(cancels(handler[0], (String) handler[1]));
        }
    }

    @Test
    void severanceSealNeedsFiveMillionEpKeepsOnePercentAndSeversPermanentSponsors() throws Exception {
        Class<?> seal = SeveranceSealReworkMixin.class;
        ServerPlayer player = Fixture.player(0);
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        existence.setEP(4_999_999);
        existence.setMagicule(300);
        CallbackInfoReturnable<Boolean> poor = cir();
        call(seal, "tsfixes$requireEp", player, poor);
        // 4,999,999 EP, one short of 5,000,000, is refused with a message.
        assertFalse(poor.getReturnValue());
        assertEquals("The Severance Seal requires at least 5,000,000 EP to use.", player.receivedMessages().get(0).getString());
        existence.setEP(6_000_000);
        CallbackInfoReturnable<Boolean> rich = cir();
        call(seal, "tsfixes$requireEp", player, rich);
        assertFalse(rich.isCancelled());
        call(seal, "tsfixes$skipMagiculeWipe", existence, 0.0);
        call(seal, "tsfixes$chargeNinetyNinePercent", existence, 0.0);
        // With 6,000,000 EP the charge leaves 1%, which is 60,000, and magicule stays at 300
        // because the wipe is skipped.
        assertEquals(60_000, existence.getEP());
        assertEquals(300, existence.getMagicule());

        CompoundTag data = new CompoundTag();
        call(seal, "tsfixes$zeroReselectionBase", data, "JeremisNpcSponsorSeveranceBaseEP", 5.0);
        // The reselection base is written as 0 whatever value is passed, 5.0 here.
        assertEquals(0.0, data.getDouble("JeremisNpcSponsorSeveranceBaseEP"));
        data.putDouble("JeremisNpcSponsorSeveranceBaseEP", 7.0);
        data.putDouble("Other", 3.0);
        // Reading the legacy key answers 0, while other keys read normally, 3.0 here.
        assertEquals(0.0, call(seal, "tsfixes$ignoreLegacySeveranceBase", data, "JeremisNpcSponsorSeveranceBaseEP"));
        assertEquals(3.0, call(seal, "tsfixes$ignoreLegacySeveranceBase", data, "Other"));

        assertEquals(false, call(seal, "tsfixes$countPermanentSponsor", player));
        RegressorCommand.makePermanentContract(player, new NpcConstellation(List.of()));
        assertEquals(true, call(seal, "tsfixes$countPermanentSponsor", player));
        // The third constructor argument is the return value: false leaves the permanent sponsor
        // in place, and true removes it.
        call(seal, "tsfixes$severPermanentSponsor", player, new CallbackInfoReturnable<Boolean>("handler", false, false));
        assertTrue(RegressorCommand.permanentSponsorOf(player).isPresent());
        call(seal, "tsfixes$severPermanentSponsor", player, new CallbackInfoReturnable<Boolean>("handler", false, true));
        assertTrue(RegressorCommand.permanentSponsorOf(player).isEmpty());
    }

    @Test
    void shadeSkillsCoolDownFiveTimesLongerAndDealAFifthOfTheDamage() throws Exception {
        ManasSkillInstance shade = new ManasSkillInstance(new AsmodaySkill());
        call(ShadeSkillNerfMixin.class, "tsfixes$quintupleCooldown", shade, 100, 0);
        // A cooldown of 100 in slot 0 becomes 500.
        assertEquals(500, shade.getCoolDown(0));
        shade.setCoolDown(30, 1);
        call(ShadeSkillNerfMixin.class, "tsfixes$quintupleCooldown", shade, 100, 1);
        // Slot 1 already runs a cooldown of 30, and setting 100 there gives 100, not 500.
        assertEquals(100, shade.getCoolDown(1));
        call(ShadeSkillNerfMixin.class, "tsfixes$quintupleCooldown", shade, -1, 2);
        // -1 is left as -1.
        assertEquals(-1, shade.getCoolDown(2));
        Mob target = mob();
        call(ShadeSkillNerfMixin.class, "tsfixes$reduceLivingDamage", target, HIT, 10.0F);
        // On each of the three damage paths a 10 hit lands as 2, a fifth: 20, 18, 16, then 14.
        assertEquals(18.0F, target.getHealth());
        call(ShadeSkillNerfMixin.class, "tsfixes$reduceEntityDamage", target, HIT, 10.0F);
        assertEquals(16.0F, target.getHealth());
        call(ShadeSkillNerfMixin.class, "tsfixes$reduceSpiritualDamage", target, null, HIT, 10.0F);
        assertEquals(14.0F, target.getHealth());
    }

    @Test
    void trNightmareEnchantmentsDealAndHealAFifth() throws Exception {
        Mob target = mob();
        call(TRNightmareEnchantEffectNerfMixin.class, "tsfixes$reduceLivingDamage", target, HIT, 10.0F);
        // Damage of 10 lands as 2, taking 20 to 18.
        assertEquals(18.0F, target.getHealth());
        call(TRNightmareEnchantEffectNerfMixin.class, "tsfixes$reduceHealing", target, 5.0F);
        // Healing of 5 gives 1, taking 18 to 19.
        assertEquals(19.0F, target.getHealth());
    }

    @Test
    void voiceAnnouncementsStopAfterThreeAndForBannedSkills() throws Exception {
        ServerPlayer player = Fixture.player(0);
        ManasSkill banned = Registry.register(SkillAPI.getSkillRegistry(), id("tensura:banned_voice"), new ManasSkill());
        ManasSkill loud = Registry.register(SkillAPI.getSkillRegistry(), id("tensura:loud_voice"), new ManasSkill());
        MoreUtilsData.banSkill(banned.getRegistryName(), "banned");
        // The banned skill's announcement is cancelled from the very first time.
        assertTrue(cancels(VoiceSkillAnnouncerMixin.class, "tsfixes$limitSkillAnnouncements", player, new ManasSkillInstance(banned)));
        for (int i = 0; i < 3; i++) {
            // Interleaved, skill and text announcements each pass three times, so the two limits
            // count separately.
            assertFalse(cancels(VoiceSkillAnnouncerMixin.class, "tsfixes$limitSkillAnnouncements", player, new ManasSkillInstance(loud)));
            assertFalse(cancels(VoiceSkillAnnouncerMixin.class, "tsfixes$limitTextAnnouncements", player, "voice.key", "acquire.key"));
        }
        assertTrue(cancels(VoiceSkillAnnouncerMixin.class, "tsfixes$limitSkillAnnouncements", player, new ManasSkillInstance(loud)));
        assertTrue(cancels(VoiceSkillAnnouncerMixin.class, "tsfixes$limitTextAnnouncements", player, "voice.key", "acquire.key"));
    }

    @Test
    void voidPearlTooltipLosesTheDisabledPassives() throws Exception {
        List<Component> tooltip = new ArrayList<>(List.of(Component.translatable("tooltip.enigmaticlegacy.voidPearl1"),
                Component.translatable("tooltip.enigmaticlegacy.voidPearl2"), Component.literal("tooltip.enigmaticlegacy.voidPearl7"),
                Component.translatable("tooltip.enigmaticlegacy.voidPearl7")));
        // The voidPearl2 line and the translatable voidPearl7 line are removed, but a literal with
        // the same text stays, so lines are matched by translation key.
        call(new VoidPearlTooltipStripMixin() {}, "tsfixes$stripImmunityLine", null, null, tooltip, null, ci());
        assertEquals(List.of("tooltip.enigmaticlegacy.voidPearl1", "tooltip.enigmaticlegacy.voidPearl7"),
                tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void worldScenarioRewardsGrowFivePercentPerRebirth() throws Exception {
        ServerPlayer player = Fixture.player(0);
        // At rebirth level 0 the reward stays 100.
        assertEquals(100.0, call(WorldScenarioRewardScaleMixin.class, "tsfixes$scaleByRebirths", 100.0, player, 0.0, 0, 0));
        PrestigeManager.setLevel(player.getUUID(), 4);
        // At level 4 it is 100 × (1 + 4 × 0.05) = 120.
        assertEquals(120.0, (double) call(WorldScenarioRewardScaleMixin.class, "tsfixes$scaleByRebirths", 100.0, player, 0.0, 0, 0), 1e-9);
    }
}
