// Stand-in for Minecraft's compound NBT tag: named doubles and compounds, deep-copied.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new HashMap<>();

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Double value ? value : 0.0;
    }

    /** The compound under {@code key}, or a new empty one that is not attached. */
    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * Only the exact type matches here; Minecraft also accepts 99 as any numeric type, which this
     * stub reports as false.
     */
    public boolean contains(String key, int type) {
        Object value = values.get(key);
        return value instanceof CompoundTag ? type == TAG_COMPOUND : value instanceof Double && type == TAG_DOUBLE;
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag tag && values.equals(tag.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
