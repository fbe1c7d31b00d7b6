// Stand-in for where a pack is offered from.
package net.minecraft.server.packs.repository;

public enum PackSource {
    BUILT_IN
}
