// Stand-in for Minecraft's game version: the pack format it reads for each pack type.
package net.minecraft;

import net.minecraft.server.packs.PackType;

public interface WorldVersion {
    int getPackVersion(PackType type);
}
