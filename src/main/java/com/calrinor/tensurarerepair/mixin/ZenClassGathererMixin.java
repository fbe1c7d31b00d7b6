package com.calrinor.tensurarerepair.mixin;

import java.util.stream.Stream;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps CraftTweaker's class gatherer away from the classes of TR Nightmare's
 * embedded ProjectE: for those classes it yields an empty stream instead of
 * gathering them.
 */
@Mixin(targets = "com.blamejared.crafttweaker.impl.plugin.crafttweaker.ZenClassGatherer", remap = false)
public abstract class ZenClassGathererMixin {

    /**
     * The trailing dot limits the match to the pe package and its subpackages. A sibling such as
     * "emc.perf" does not match.
     */
    private static final String EMBEDDED_PE_PREFIX = "com.github.hvnbael.trnightmare.emc.pe.";

    /**
     * require = 0 skips the injection, rather than failing the load, when makeForClass is not
     * found.
     */
    @Inject(method = "makeForClass", at = @At("HEAD"), cancellable = true, require = 0)
    private void tensurarerepair$skipEmbeddedProjectECandidates(Class<?> c, CallbackInfoReturnable<Stream<?>> cir) {
        if (c.getName().startsWith(EMBEDDED_PE_PREFIX)) {
            // Setting a return value on a cancellable injection also skips the original method
            // body.
            cir.setReturnValue(Stream.empty());
        }
    }
}
