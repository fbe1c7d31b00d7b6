/*
 * Intercepts calls made inside the listed shade classes and forwards each one to the same target
 * with an adjusted number, so the skill code still gets its usual receiver and return value. The
 * four handlers share no state, and each applies to every method that contains its exact call
 * descriptor.
 */
package com.solrolin.tsfixes.mixin;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.damage.TensuraDamageHelper;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Nerfs the shade skills with one uniform rule: every cooldown x5 on first
 * activation (skills already in CD are left exact), every damage source
 * (living hit, entity hit, spiritual hit) x0.2. Redirects are optional
 * (require = 0) so an absent Pseudo target or a changed body is a per-method
 * loss, never a mixin application failure.
 */
@Pseudo
@Mixin(targets = {
        "com.github.wal_bos.moreskills.ability.skill.shades.AnimatedShadeSkill",
        "com.github.wal_bos.moreskills.ability.skill.shades.AsmodaySkill",
        "com.github.wal_bos.moreskills.ability.skill.shades.IstarothSkill",
        "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusSkill",
        "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusCombatStanceHandler",
        "com.github.wal_bos.moreskills.ability.skill.shades.NaberiusFusionCombatController",
        "com.github.wal_bos.moreskills.ability.skill.shades.PhainonSkill",
        "com.github.wal_bos.moreskills.ability.skill.shades.RonovaSkill"
}, remap = false)
public abstract class ShadeSkillNerfMixin {

    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;setCoolDown(II)V"))
    private static void tsfixes$quintupleCooldown(ManasSkillInstance skill, int ticks, int slot) {
        // The slot's cooldown is read before the new one is written, so a 40-tick cooldown on an
        // idle slot becomes 200, while a slot with ticks left keeps 40. Zero or negative values
        // pass through, so clearing a cooldown is never scaled. The forwarded call still runs
        // setCoolDown, whose head modifier in the ultimate cooldown mixin then decides on its own
        // whether to double the already scaled value.
        skill.setCoolDown(ticks > 0 && skill.getCoolDown(slot) <= 0 ? ticks * 5 : ticks, slot);
    }

    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean tsfixes$reduceLivingDamage(LivingEntity target, DamageSource source, float amount) {
        // Float scaling turns a 10.0 hit into 2.0, and the boolean from hurt is returned unchanged
        // so callers that branch on a landed hit behave as before.
        return target.hurt(source, amount * 0.2f);
    }

    // Matches only calls compiled against Entity as the owner; calls on a receiver typed as
    // LivingEntity carry the other descriptor, which is why both redirects exist.
    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;hurt(Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean tsfixes$reduceEntityDamage(Entity target, DamageSource source, float amount) {
        return target.hurt(source, amount * 0.2f);
    }

    @Redirect(method = "*", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/damage/TensuraDamageHelper;directSpiritualHurt(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/damagesource/DamageSource;F)Z"))
    private static boolean tsfixes$reduceSpiritualDamage(LivingEntity target, Entity attacker,
                                                         DamageSource source, float amount) {
        // Attacker and source are forwarded untouched and only the amount is scaled, so 50 becomes
        // 10.
        return TensuraDamageHelper.directSpiritualHurt(target, attacker, source, amount * 0.2f);
    }
}
