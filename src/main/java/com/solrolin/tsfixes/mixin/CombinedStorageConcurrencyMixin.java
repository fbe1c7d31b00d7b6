/*
 * After each CombinedStorage constructor returns, replaces its storages map with a
 * ConcurrentHashMap holding the same entries, so later reads and writes go through a thread-safe
 * map.
 */
package com.solrolin.tsfixes.mixin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.manasmods.manascore.storage.impl.CombinedStorage", remap = false)
public abstract class CombinedStorageConcurrencyMixin {

    @Shadow
    @Final
    @Mutable
    private Map<ResourceLocation, ?> storages;

    /**
     * require = 1 makes mixin application fail loudly if no constructor matches, rather than
     * silently keeping the original map.
     */
    @Inject(method = "<init>", at = @At("RETURN"), require = 1)
    private void tsfixes$useConcurrentMap(CallbackInfo ci) {
        this.storages = new ConcurrentHashMap<>(this.storages);
    }
}
