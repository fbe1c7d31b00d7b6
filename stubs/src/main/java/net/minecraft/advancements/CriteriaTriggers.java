// Stand-in for Minecraft's advancement triggers: the inventory-changed trigger.
package net.minecraft.advancements;

import net.minecraft.advancements.critereon.InventoryChangeTrigger;

public final class CriteriaTriggers {
    public static final InventoryChangeTrigger INVENTORY_CHANGED = new InventoryChangeTrigger();

    private CriteriaTriggers() {
    }
}
