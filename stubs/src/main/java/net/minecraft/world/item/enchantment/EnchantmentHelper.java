// Stand-in for Minecraft's enchantment helper: reads and rewrites a stack's enchantments.
package net.minecraft.world.item.enchantment;

import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /**
     * Minecraft reads an enchanted book's stored enchantments instead; this stub never does.
     */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getEnchantments();
    }

    public static ItemEnchantments updateEnchantments(ItemStack stack, Consumer<ItemEnchantments.Mutable> updater) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantmentsForCrafting(stack));
        updater.accept(mutable);
        ItemEnchantments updated = mutable.toImmutable();
        stack.setEnchantments(updated);
        return updated;
    }
}
