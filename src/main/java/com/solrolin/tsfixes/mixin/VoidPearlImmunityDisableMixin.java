package com.solrolin.tsfixes.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Disables the Void Pearl's effect immunity and death save by cancelling its
 * event handlers at HEAD, so the events pass through normally.
 */
@Pseudo
@Mixin(targets = "auviotre.enigmatic.legacy.contents.item.spellstones.VoidPearl$Events",
        remap = false)
public abstract class VoidPearlImmunityDisableMixin {

    /**
     * require = 1 makes mixin application fail if the class loads without onApplyPotion. The shade
     * and enchantment nerfs instead use optional redirects.
     */
    @Inject(method = "onApplyPotion", cancellable = true, require = 1,
            at = @At("HEAD"))
    private static void tsfixes$disableEffectImmunity(CallbackInfo ci) {
        ci.cancel();
    }

    /**
     * Cancelling at HEAD skips this whole handler, so the death event continues untouched by it.
     */
    @Inject(method = "onLivingDeath", cancellable = true, require = 1,
            at = @At("HEAD"))
    private static void tsfixes$disableDeathSave(CallbackInfo ci) {
        ci.cancel();
    }
}
