/*
 * Cancels SentientBossDeathHandler.onSentientBossDeath at its start on every call, so the
 * handler's body never runs.
 */
package com.solrolin.tsfixes.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.handler.SentientBossDeathHandler", remap = false)
public abstract class SentientBossEpDropFixMixin {

    /**
     * require = 1 makes loading fail if the method is not found, rather than leaving the handler
     * active.
     */
    @Inject(method = "onSentientBossDeath", at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$allowNormalKillRewards(CallbackInfo ci) {
        ci.cancel();
    }
}
