/*
 * Stops CraftTweaker's native converter from handling any class that
 * EmbeddedProjectE.isEmbeddedCrtClass flags, by returning null from addClass before its body runs.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.EmbeddedProjectE;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.blamejared.crafttweaker.impl.script.scriptrun.natives.CtJavaNativeConverter", remap = false)
public class CtJavaNativeConverterMixin {

    @Inject(method = "addClass", at = @At("HEAD"), cancellable = true)
    private void tsfixes$skipEmbeddedProjectEExpansion(Class<?> cls, CallbackInfoReturnable<Object> cir) {
        if (EmbeddedProjectE.isEmbeddedCrtClass(cls)) {
            // Setting a return value on a cancellable callback skips the original method; classes
            // not flagged pass through unchanged.
            cir.setReturnValue(null);
        }
    }
}
