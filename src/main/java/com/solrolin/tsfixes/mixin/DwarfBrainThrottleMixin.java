/*
 * Skips DwarfEntity's custom server AI step on every other tick, so it runs at half rate.
 */
package com.solrolin.tsfixes.mixin;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.manasmods.tensura.entity.human.DwarfEntity", remap = false)
public abstract class DwarfBrainThrottleMixin {

    /**
     * require = 0 lets the mixin load without error if the method is not found.
     */
    @Inject(method = "customServerAiStep", at = @At("HEAD"), cancellable = true, require = 0)
    private void tsfixes$halveBrainRate(CallbackInfo ci) {
        Mob self = (Mob) (Object) this;
        // Adding the id staggers entities: at tickCount 10, id 7 gives 17, odd, so it is skipped,
        // while id 8 gives 18 and runs.
        if (((self.tickCount + self.getId()) & 1) != 0) {
            ci.cancel();
        }
    }
}
