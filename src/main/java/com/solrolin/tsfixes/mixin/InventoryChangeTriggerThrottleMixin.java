/*
 * Cancels each call of the inventory_changed advancement trigger that
 * InventoryTriggerThrottle.shouldRunNow rejects for the player and the changed stack, so the
 * trigger's body runs only when the throttle allows it.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.util.InventoryTriggerThrottle;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Holds back inventory_changed trigger runs that {@link InventoryTriggerThrottle} defers; the
 * player tick replays them.
 */
@Mixin(value = InventoryChangeTrigger.class, remap = false)
public abstract class InventoryChangeTriggerThrottleMixin {

    @Inject(method = "trigger(Lnet/minecraft/server/level/ServerPlayer;Lnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD"), cancellable = true)
    private void tsfixes$throttle(ServerPlayer player, Inventory inventory, ItemStack stack, CallbackInfo ci) {
        // The check runs at HEAD, before any of the trigger's own work. Because the method returns
        // void, cancelling skips its whole body for this call.
        if (!InventoryTriggerThrottle.shouldRunNow(player, stack)) {
            ci.cancel();
        }
    }
}
