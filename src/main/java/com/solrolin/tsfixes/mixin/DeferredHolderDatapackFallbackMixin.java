/*
 * Gives DeferredHolder.getRegistry a fallback for when its normal lookup yields null: the registry
 * is looked up in the running server's registry access instead. Each holder that resolves this way
 * is passed to DatapackHolderRebinder.track, and tsfixes$resetBinding clears its cached holder so
 * the next access binds again.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.util.DatapackHolderRebinder;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DeferredHolder.class, remap = false)
public abstract class DeferredHolderDatapackFallbackMixin<R> implements DatapackHolderRebinder.Resettable {

    @Shadow
    @Final
    protected ResourceKey<R> key;

    @Shadow
    private Holder<R> holder;

    @Inject(method = "getRegistry", at = @At("RETURN"), cancellable = true)
    private void tsfixes$datapackRegistryFallback(CallbackInfoReturnable<Registry<R>> cir) {
        // A non-null result from the original lookup is kept; the fallback only covers the missing
        // case.
        if (cir.getReturnValue() != null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Without a running server there is no registry access to search, so the null result
        // stands.
        if (server == null) {
            return;
        }
        // The holder's key stores its registry as a location, which is turned into a registry key
        // for the lookup.
        ResourceKey<? extends Registry<R>> registryKey = ResourceKey.createRegistryKey(this.key.registry());
        // If the server has no such registry, nothing changes and getRegistry still returns null.
        server.registryAccess().registry(registryKey).ifPresent(registry -> {
            cir.setReturnValue(registry);
            DatapackHolderRebinder.track(this);
        });
    }

    @Override
    public void tsfixes$resetBinding() {
        // Dropping the cached holder makes the next access resolve the key again against the
        // current registry.
        this.holder = null;
    }
}
