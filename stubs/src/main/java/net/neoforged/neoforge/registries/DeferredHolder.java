// Stand-in for NeoForge's deferred registry holder (patched by a mixin, not woven here).
package net.neoforged.neoforge.registries;

/**
 * Empty; NeoForge's implements Holder.
 */
public class DeferredHolder<R, T extends R> {
}
