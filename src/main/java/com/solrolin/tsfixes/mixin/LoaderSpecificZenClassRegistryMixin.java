/*
 * Keeps classes that EmbeddedProjectE.isEmbeddedCrtClass flags out of CraftTweaker's
 * loader-specific ZenCode class registry by cancelling registerZenClass before it runs; the name
 * argument plays no part in the check.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.EmbeddedProjectE;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.blamejared.crafttweaker.impl.registry.zencode.LoaderSpecificZenClassRegistry", remap = false)
public class LoaderSpecificZenClassRegistryMixin {

    @Inject(method = "registerZenClass", at = @At("HEAD"), cancellable = true)
    private void tsfixes$skipEmbeddedProjectEZenClasses(Class<?> clazz, String name, CallbackInfo ci) {
        // Unflagged classes register normally; CtJavaNativeConverterMixin gates addClass with the
        // same predicate.
        if (EmbeddedProjectE.isEmbeddedCrtClass(clazz)) {
            ci.cancel();
        }
    }
}
