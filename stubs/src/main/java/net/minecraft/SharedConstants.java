// Stand-in for Minecraft's version constants: 1.21.1 reads data pack format 48 and resource pack format 34.
package net.minecraft;

import net.minecraft.server.packs.PackType;

public final class SharedConstants {
    private SharedConstants() {
    }

    public static WorldVersion getCurrentVersion() {
        return type -> type == PackType.SERVER_DATA ? 48 : 34;
    }
}
