/*
 * Wraps IllusionLantern's onDamage handler with a per-thread flag. A damage event raised on the
 * same thread while the handler is still running is ignored rather than re-entering it, which
 * stops nested calls from recursing.
 */
package com.solrolin.tsfixes.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

@Pseudo
@Mixin(targets = "auviotre.enigmatic.legacy.contents.item.spellstones.IllusionLantern$Events", remap = false)
public abstract class IllusionLanternRecursionFixMixin {

    @Unique
    private static final ThreadLocal<Boolean> TSFIXES$SHARING =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    @WrapMethod(method = "onDamage")
    private static void tsfixes$guardRecursion(LivingDamageEvent.Pre event,
                                               Operation<Void> original) {
        // A nested call returns without running the handler at all; calls on other threads are
        // unaffected.
        if (TSFIXES$SHARING.get()) {
            return;
        }
        TSFIXES$SHARING.set(Boolean.TRUE);
        try {
            original.call(event);
        } finally {
            // Reset in finally so that an exception from the handler cannot leave the flag set and
            // suppress every later call on this thread.
            TSFIXES$SHARING.set(Boolean.FALSE);
        }
    }
}
