// Stand-in for Minecraft's NBT tag: its type ids and a deep copy.
package net.minecraft.nbt;

public interface Tag {
    int TAG_DOUBLE = 6;
    int TAG_COMPOUND = 10;

    Tag copy();
}
