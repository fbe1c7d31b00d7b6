// Stand-in for Minecraft's item stack: an item, a count and its enchantments.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private final int count;
    private ItemEnchantments enchantments = ItemEnchantments.EMPTY;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * Compares only item and enchantments here; Minecraft compares the item and every data
     * component.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && a.enchantments.equals(b.enchantments);
    }

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.enchantments = enchantments;
        return copy;
    }

    public ItemEnchantments getEnchantments() {
        return enchantments;
    }

    public void setEnchantments(ItemEnchantments enchantments) {
        this.enchantments = enchantments;
    }
}
