// Stand-in for Minecraft's living entity: health, absorption, the attributes it was given, and damage through NeoForge's incoming-damage event.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health = 20.0F;
    private float absorption;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** Posts the incoming-damage event; unless it is cancelled, the amount it leaves comes off the health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) {
            return false;
        }
        setHealth(getHealth() - event.getAmount());
        return true;
    }

    public void heal(float amount) {
        setHealth(getHealth() + amount);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float absorption) {
        this.absorption = absorption;
    }

    /** The instance of an attribute this entity was given, or null. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public Map<Holder<Attribute>, AttributeInstance> getAttributes() {
        return attributes;
    }
}
