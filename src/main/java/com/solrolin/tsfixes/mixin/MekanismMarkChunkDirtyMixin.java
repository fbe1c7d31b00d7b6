/*
 * Takes over Mekanism's WorldUtils.markChunkDirty so it marks a chunk unsaved only if that chunk
 * is already loaded, without loading it.
 */
package com.solrolin.tsfixes.mixin;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "mekanism.common.util.WorldUtils", remap = false)
public abstract class MekanismMarkChunkDirtyMixin {

    @Inject(method = "markChunkDirty(Lnet/minecraft/world/level/Level;II)V", at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$markWithoutBlockingChunkLoad(Level level, int chunkX, int chunkZ, CallbackInfo ci) {
        // getChunkNow returns the chunk only if it is already available and null otherwise,
        // without waiting.
        LevelChunk chunk = level.getChunkSource().getChunkNow(chunkX, chunkZ);
        if (chunk != null) {
            chunk.setUnsaved(true);
        }
        // Cancelled on every path, so the original body never runs and a chunk that is not loaded
        // is simply left unmarked.
        ci.cancel();
    }
}
