/*
 * Lets NpcPossessionControlService.onLevelTick run only when the level's game time is a multiple
 * of 20, cancelling it on all other ticks.
 */
package com.solrolin.tsfixes.mixin;

import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "dev.shadowako.nightmareutils.service.NpcPossessionControlService", remap = false)
public abstract class NpcPossessionControlThrottleMixin {

    @Inject(method = "onLevelTick", at = @At("HEAD"), cancellable = true, require = 0)
    private static void tsfixes$throttle(LevelTickEvent.Post event, CallbackInfo ci) {
        // Game times 0, 20 and 40 run, while 1 to 19 are skipped; require = 0 tolerates a missing
        // method.
        if (event.getLevel().getGameTime() % 20L != 0L) {
            ci.cancel();
        }
    }
}
