/*
 * Lets RevivalLeaf's curioTick run only on server ticks that are multiples of 4, cancelling the
 * other three of every four.
 */
package com.solrolin.tsfixes.mixin;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "auviotre.enigmatic.legacy.contents.item.spellstones.RevivalLeaf", remap = false)
public abstract class RevivalLeafCurioThrottleMixin {

    /**
     * require = 0 lets the mixin load without error if curioTick is absent.
     */
    @Inject(method = "curioTick", at = @At("HEAD"), cancellable = true, require = 0)
    private void tsfixes$throttle(CallbackInfo ci) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // (tickCount & 3) equals tickCount mod 4, so ticks 0, 4 and 8 run. With no current server,
        // nothing is cancelled and every call runs.
        if (server != null && (server.getTickCount() & 3) != 0) {
            ci.cancel();
        }
    }
}
