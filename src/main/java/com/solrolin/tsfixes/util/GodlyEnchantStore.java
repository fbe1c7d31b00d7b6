package com.solrolin.tsfixes.util;

import com.solrolin.tsfixes.TsFixes;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps per-player snapshots of the stored-enchantment libraries of the Godly Craftsman and
 * Researcher skills in the overworld's saved data, and restores them when a skill's library is
 * found missing or empty.
 */
public class GodlyEnchantStore extends SavedData {

    private static final Logger LOGGER = LogManager.getLogger(TsFixes.MOD_ID);

    private static final String DATA_NAME = "tsfixes_researcher_enchants";
    private static final String STORED_KEY = "StoredEnchantments";

    private static final String[] SKILL_IDS = {"tensura:godly_craftsman", "tensura:researcher"};

    /**
     * The null data-fix type means the stored tag is never run through data fixers.
     */
    private static final SavedData.Factory<GodlyEnchantStore> FACTORY =
            new SavedData.Factory<>(GodlyEnchantStore::new, GodlyEnchantStore::load, null);

    /**
     * Set on the first persistence failure; later failures are not logged.
     */
    private static boolean loggedFailure = false;

    /**
     * {@code { playerUuid: { skillId: CompoundTag } }} - snapshots of the last-known non-empty
     * library.
     */
    private final CompoundTag players;

    public GodlyEnchantStore() {
        this.players = new CompoundTag();
    }

    private GodlyEnchantStore(CompoundTag players) {
        this.players = players;
    }

    private static GodlyEnchantStore load(CompoundTag tag, HolderLookup.Provider registries) {
        // A missing "players" key yields an empty compound, so a new world starts with no
        // snapshots.
        return new GodlyEnchantStore(tag.getCompound("players").copy());
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes a copy, so snapshots changed after this call cannot alter the tag being saved.
        tag.put("players", players.copy());
        return tag;
    }

    /**
     * Captures the player's current libraries into the overworld store, or plants a snapshot back
     * into the skill instance if its library is missing or empty. Never throws.
     */
    public static void sync(ServerPlayer player) {
        try {
            // The store lives in the overworld's data storage, so every dimension shares one set
            // of snapshots. It is created on first use.
            player.getServer()
                  .overworld()
                  .getDataStorage()
                  .computeIfAbsent(FACTORY, DATA_NAME)
                  .syncPlayer(player);
        } catch (Throwable t) {
            // The flag is static and never reset, so only the first failure per JVM is logged;
            // later ones are swallowed silently.
            if (!loggedFailure) {
                loggedFailure = true;
                LOGGER.error("Researcher enchant persistence failed - not retrying loudly", t);
            }
        }

    }

    private void syncPlayer(ServerPlayer player) {
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        String playerId = player.getUUID().toString();
        CompoundTag snapshots = players.getCompound(playerId);
        // getCompound returns a detached empty tag for an unknown player. attached tracks whether
        // snapshots is already inside players, so it is added once and only when something is
        // captured.
        boolean attached = players.contains(playerId, Tag.TAG_COMPOUND);

        for (String id : SKILL_IDS) {
            // Ids that do not parse or skills that are not registered are skipped, so a missing
            // skill costs nothing.
            ResourceLocation skillId = ResourceLocation.tryParse(id);
            ManasSkill skill = skillId == null
                    ? null
                    : SkillAPI.getSkillRegistry().get(skillId);
            if (skill == null) {
                continue;
            }
            Optional<ManasSkillInstance> instance = skills.getSkill(skill);
            if (instance.isEmpty()) {
                continue;
            }

            CompoundTag tag = instance.get().getTag();
            CompoundTag library = tag != null && tag.contains(STORED_KEY, Tag.TAG_COMPOUND)
                    ? tag.getCompound(STORED_KEY)
                    : null;

            if (library != null && !library.isEmpty()) {
                // Capture / refresh the last-known non-empty snapshot (unchanged -> no disk write).
                if (!library.equals(snapshots.getCompound(id))) {
                    // A non-empty library never equals the empty tag returned for a missing id, so
                    // the first capture always writes. The copy keeps later edits to the skill tag
                    // out of the snapshot.
                    snapshots.put(id, library.copy());
                    if (!attached) {
                        players.put(playerId, snapshots);
                        attached = true;
                    }
                    setDirty();
                }
            } else if (snapshots.contains(id, Tag.TAG_COMPOUND)) {
                // Library missing or empty; plant the snapshot back.
                instance.get()
                        .getOrCreateTag()
                        .put(STORED_KEY, snapshots.getCompound(id)
                                                  .copy());
                // Restoring leaves the store itself unchanged, so setDirty is not called on this
                // path.
                skills.markDirty();
            }
        }
    }
}
