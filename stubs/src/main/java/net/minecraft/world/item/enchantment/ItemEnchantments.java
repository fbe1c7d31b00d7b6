// Stand-in for Minecraft's item enchantments component: levels by enchantment holder.
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels) {
        this.levels = levels;
    }

    public int size() {
        return levels.size();
    }

    /** The enchantment's level, 0 when absent. */
    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getInt(enchantment);
    }

    public Set<Holder<Enchantment>> keySet() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return Collections.unmodifiableSet(levels.object2IntEntrySet());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && levels.equals(enchantments.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    public static class Mutable {
        private final Object2IntLinkedOpenHashMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new Object2IntLinkedOpenHashMap<>(enchantments.levels);
        }

        /** Sets a level; 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            if (level <= 0) {
                levels.removeInt(enchantment);
            } else {
                // This stub stores any positive level as given, while Minecraft caps each level at
                // 255.
                levels.put(enchantment, level);
            }
        }

        public void removeIf(Predicate<Holder<Enchantment>> predicate) {
            levels.keySet().removeIf(predicate);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(new Object2IntLinkedOpenHashMap<>(levels));
        }
    }
}
