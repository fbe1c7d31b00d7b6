package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.util.UltimateNerf;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Doubles the cooldown of a non-shade ultimate skill when it is put on
 * cooldown while its slot is not already cooling down. Any exception leaves
 * the value unmodified.
 */
@Mixin(value = ManasSkillInstance.class, remap = false)
public abstract class UltimateCooldownMixin {

    /**
     * Ordinal 0 with argsOnly selects the first int parameter, the cooldown. The part parameter is
     * the slot index used to read the current cooldown.
     */
    @ModifyVariable(method = "setCoolDown(II)V", at = @At("HEAD"),
            ordinal = 0, argsOnly = true, require = 0)
    private int tsfixes$doubleUltimateCooldown(int cooldown, int originalCooldown, int part) {
        try {
            ManasSkillInstance self = (ManasSkillInstance) (Object) this;
            // Values of zero or less, and re-sets while the slot is still cooling, pass through
            // unchanged. Only a fresh start doubles, e.g. 100 becomes 200.
            if (cooldown <= 0 || self.getCoolDown(part) > 0) {
                return cooldown;
            }
            if (UltimateNerf.isNonShadeUltimateSkill(self.getSkill())) {
                return cooldown * 2;
            }
        } catch (Throwable ignored) {
        }
        return cooldown;
    }
}
