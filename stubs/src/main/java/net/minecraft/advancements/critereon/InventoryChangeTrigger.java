// Stand-in for the inventory_changed advancement trigger: records each trigger that reaches it.
package net.minecraft.advancements.critereon;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class InventoryChangeTrigger {
    private final List<Triggered> triggered = new CopyOnWriteArrayList<>();

    /**
     * Records the call only; Minecraft's trigger also tests advancement criteria.
     */
    public void trigger(ServerPlayer player, Inventory inventory, ItemStack stack) {
        triggered.add(new Triggered(player, stack));
    }

    /** Every trigger that reached the criterion, oldest first. */
    public List<Triggered> triggered() {
        return triggered;
    }

    public record Triggered(ServerPlayer player, ItemStack stack) {
    }
}
