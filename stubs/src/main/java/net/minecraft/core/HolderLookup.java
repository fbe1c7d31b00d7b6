// Stand-in for Minecraft's registry lookups, handed to saved data.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
