// Stand-in for Tensura's damage helper: spiritual damage, here dealt as plain damage.
package io.github.manasmods.tensura.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class TensuraDamageHelper {
    private TensuraDamageHelper() {
    }

    public static boolean directSpiritualHurt(LivingEntity target, Entity attacker, DamageSource source, float amount) {
        return target.hurt(source, amount);
    }
}
