/*
 * Cuts the output of every method in the listed enchantment classes by redirecting each hurt and
 * heal call they make to a handler that repeats the call at one fifth of the amount. Receivers,
 * damage sources and the hurt result are forwarded as they are, so the enchantment logic around
 * each call runs unchanged and only the numbers differ. The handlers share no state, so each
 * class, method or call kind matches or fails to match on its own.
 */
package com.solrolin.tsfixes.mixin;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Nerfs the listed TRNightmare enchantments with one uniform rule: every
 * damage these enchantments deal (living hit, entity hit) x0.2, and every
 * heal x0.2.
 *
 * Mechanism: per-method redirects with require = 0. A method that does not
 * contain the targeted call simply does not match, and a class missing from
 * the mod only loses its own methods.
 */
@Pseudo
@Mixin(targets = {
        "com.github.hvnbael.trnightmare.main.enchantment.AegisEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.ArmorBreakerEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.ArroganteEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.BlackBladeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.BoonOfTheWorkerEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.CharityEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.CorrosiveWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.DarknessWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.DrillTipEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.ElementalPiercingEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.EnvyEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.FlameWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GenesisGradeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GenesisGuardEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GluttonyEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GodGradeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GodlyEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GravityWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.GreedyEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.HopeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.IceWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.JusticeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.KnowledgeEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.LifeEaterEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.LightWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.LustEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.NuclearWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.PatienceEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.PrideEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.PurityEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.ReaperEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.ReaverEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.SlothEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.SoulBoundEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.StormWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.StormbringerEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.VowEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.WindWeaponEnchantment",
        "com.github.hvnbael.trnightmare.main.enchantment.WrathEnchantment"
}, remap = false)
public abstract class TRNightmareEnchantEffectNerfMixin {

    /** Living hits, in every method of the targeted classes. */
    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean tsfixes$reduceLivingDamage(LivingEntity target, DamageSource source, float amount) {
        // The amount is scaled before the target applies its own armor or resistance, so a 25.0
        // hit goes in as 5.0 and the final health loss depends on what hurt does with that.
        // Returning the result keeps any follow-up the enchantment runs after a landed hit.
        return target.hurt(source, amount * 0.2f);
    }

    /** Hits dealt through the plain Entity overload. */
    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean tsfixes$reduceEntityDamage(Entity target, DamageSource source, float amount) {
        // The owner class in the descriptor decides the match: a call on a receiver typed as
        // Entity lands here, and one typed as LivingEntity lands in the redirect above, so each
        // call site is scaled by only one of them.
        return target.hurt(source, amount * 0.2f);
    }

    /** Heals. */
    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;heal(F)V"))
    private static void tsfixes$reduceHealing(LivingEntity target, float amount) {
        // A 6.0 heal restores 1.2. A zero heal stays zero, and a negative amount keeps its sign,
        // because the factor is only multiplied in.
        target.heal(amount * 0.2f);
    }
}
