// Stand-in for NeoForge's damage events.
package net.neoforged.neoforge.event.entity.living;

import net.neoforged.bus.api.Event;

public abstract class LivingDamageEvent extends Event {
    public static class Pre extends LivingDamageEvent {
    }
}
