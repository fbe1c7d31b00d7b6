// Stand-in for Minecraft's item type.
package net.minecraft.world.item;

public class Item {
    public interface TooltipContext {
    }
}
