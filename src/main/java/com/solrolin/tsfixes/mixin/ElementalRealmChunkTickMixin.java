/*
 * Cancels a per-chunk handler lambda in ElementalRealmHandler at its start unless the chunk's
 * level is the mysticism:elemental_realm dimension, limiting that work to one dimension.
 */
package com.solrolin.tsfixes.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.Memoires.mysticism.handler.ElementalRealmHandler", remap = false)
public abstract class ElementalRealmChunkTickMixin {

    private static final ResourceLocation TSFIXES$ELEMENTAL_REALM =
            ResourceLocation.fromNamespaceAndPath("mysticism", "elemental_realm");

    /**
     * require = 0 means a missing target is skipped without error, leaving the handler running in
     * every dimension.
     */
    @Inject(method = "lambda$init$0", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tsfixes$skipOutsideElementalRealm(ServerLevel level, LevelChunk chunk, CallbackInfo ci) {
        // Compares the dimension's location with the constant; a chunk ticked in any other
        // dimension, such as the overworld, is cancelled.
        if (!level.dimension().location().equals(TSFIXES$ELEMENTAL_REALM)) {
            ci.cancel();
        }
    }
}
