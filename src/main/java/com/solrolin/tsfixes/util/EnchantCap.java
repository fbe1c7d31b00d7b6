package com.solrolin.tsfixes.util;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Shared "highest-level N enchants win" policy for item-enchantment caps.
 */
public final class EnchantCap {

    public static final int MAX_ENCHANTS = 15;

    private EnchantCap() {
    }

    /**
     * Returns {@code enchantments} unchanged at or below {@link #MAX_ENCHANTS}, otherwise a copy
     * trimmed to its {@link #MAX_ENCHANTS} highest-level entries.
     */
    public static ItemEnchantments trimToCap(ItemEnchantments enchantments) {
        // At exactly MAX_ENCHANTS, the same instance is returned without a copy.
        if (enchantments.size() <= MAX_ENCHANTS) {
            return enchantments;
        }
        List<Object2IntMap.Entry<Holder<Enchantment>>> entries = new ArrayList<>(enchantments.entrySet());
        // Sorts by level, highest first. List.sort is stable, so equal levels keep the map's
        // order. With 17 entries, the two last after sorting are dropped.
        entries.sort((a, b) -> Integer.compare(b.getIntValue(), a.getIntValue()));
        Set<Holder<Enchantment>> keep = new HashSet<>();
        for (int i = 0; i < MAX_ENCHANTS; i++) {
            keep.add(entries.get(i).getKey());
        }
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(enchantments);
        // Kept enchantments keep their original levels; only the dropped holders are removed.
        mutable.removeIf(enchantment -> !keep.contains(enchantment));
        return mutable.toImmutable();
    }
}
