/*
 * Caps how many distinct enchantments EngravingEnchantment.engrave can leave on an item at
 * EnchantCap.MAX_ENCHANTS. Both overloads read the stack's current enchantments first. Once the
 * cap is reached, engraving is cancelled unless the enchantment is already on the item, so
 * re-engraving an existing one still proceeds.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.util.EnchantCap;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.compat.tensura.EngravingEnchantment", remap = false)
public abstract class EngraveCapMixin {

    @Inject(method = "engrave(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/core/Holder;I)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$capEnchantCountHolder(ItemStack stack, Holder<Enchantment> holder, int level,
                                                      CallbackInfo ci) {
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        // getLevel is 0 for an absent enchantment. If the cap were 3 and the item had 3, a fourth
        // kind is cancelled, while re-engraving one of the three runs.
        if (existing.size() >= EnchantCap.MAX_ENCHANTS && existing.getLevel(holder) <= 0) {
            ci.cancel();
        }
    }

    @Inject(method = "engrave(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/enchantment/Enchantment;I)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$capEnchantCountRaw(ItemStack stack, Enchantment enchantment, int level,
                                                   CallbackInfo ci) {
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(stack);
        if (existing.size() < EnchantCap.MAX_ENCHANTS) {
            return;
        }
        // This overload receives a bare Enchantment rather than a Holder, so presence is checked
        // by comparing each holder's value by identity.
        for (Holder<Enchantment> present : existing.keySet()) {
            if (present.value() == enchantment) {
                return;
            }
        }
        // Reached only when the item is at the cap and the enchantment is not already on it.
        ci.cancel();
    }
}
