/*
 * Decides once, while the mixin config loads, whether every mixin in this config applies. onLoad
 * takes the version of the mod with id trnightmare from the loading mod list, or null when it is
 * absent. It hands that version to RepairDecision.evaluate, stores the verdict in active and logs
 * it. shouldApplyMixin then returns that one flag for every target and mixin pair, and the
 * remaining hooks add nothing.
 */
package com.calrinor.tensurarerepair;

import java.util.List;
import java.util.Set;

import net.neoforged.fml.loading.LoadingModList;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Gates every mixin of this add-on behind {@link RepairDecision}, so the
 * repairs switch themselves off automatically once TR Nightmare ships the
 * fixes upstream.
 */
public class ReRepairMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LoggerFactory.getLogger(TensuraReRepair.MOD_ID);

    /**
     * Set only in onLoad, which the Mixin library calls before it asks shouldApplyMixin, so every
     * answer sees the same value.
     */
    private boolean active;

    @Override
    public void onLoad(String mixinPackage) {
        String trnightmareVersion = null;
        ModFileInfo modFile = LoadingModList.get().getModFileById("trnightmare");
        // Only the first mod declared in that file supplies the version; a file with no mods
        // counts as not installed.
        if (modFile != null && !modFile.getMods().isEmpty()) {
            trnightmareVersion = modFile.getMods().get(0).getVersion().toString();
        }
        RepairDecision decision = RepairDecision.evaluate(trnightmareVersion);
        active = decision.active();

        LOGGER.info("Tensura ReRepair mixins {}: {}", active ? "ACTIVE" : "DISABLED", decision.reason());
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        return active;
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {
    }
}
