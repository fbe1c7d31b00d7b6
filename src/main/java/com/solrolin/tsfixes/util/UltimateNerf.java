/*
 * Halves incoming damage when the damage source is tied to an ultimate Tensura skill, unless the
 * skill's class lies under the shade package. register attaches the listener to the NeoForge event
 * bus; each call adds another listener. isNonShadeUltimateSkill applies the same test to a bare
 * skill.
 */
package com.solrolin.tsfixes.util;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.damage.TensuraDamageSource;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Halves incoming damage from ultimate skills, except skills from the MoreSkills shades package.
 */
public final class UltimateNerf {

    /**
     * Matched as a class-name prefix, so classes in its subpackages also count as shades.
     */
    private static final String SHADE_PACKAGE = "com.github.wal_bos.moreskills.ability.skill.shades";

    private UltimateNerf() {
    }

    public static void register() {
        NeoForge.EVENT_BUS.addListener(UltimateNerf::onIncomingDamage);
    }

    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (event.getSource() instanceof TensuraDamageSource source && isNonShadeUltimate(source)) {
            // Example: 10 incoming damage becomes 5.
            event.setAmount(event.getAmount() * 0.5f);
        }
    }

    /**
     * A source counts as ultimate if its skill type or its skill's type is ULTIMATE.
     */
    private static boolean isNonShadeUltimate(TensuraDamageSource source) {
        // The ability instance may be null; then only the source's own skill type decides.
        ManasSkillInstance cause = source.tensura$getAbilityInstance();
        ManasSkill derivedSkill = cause != null ? cause.getSkill() : null;
        boolean ultimate = source.tensura$getSkillType() == Skill.SkillType.ULTIMATE
                || derivedSkill instanceof Skill typedSkill && typedSkill.getType() == Skill.SkillType.ULTIMATE;
        if (!ultimate) {
            return false;
        }
        // With no derived skill there is no class to check, so an ultimate source type alone
        // counts as non-shade.
        return derivedSkill == null || !derivedSkill.getClass()
                .getName()
                .startsWith(SHADE_PACKAGE);
    }

    /**
     * Skills that are not Tensura Skill instances return false, since they carry no skill type.
     */
    public static boolean isNonShadeUltimateSkill(ManasSkill skill) {
        if (!(skill instanceof Skill typedSkill) ||
                typedSkill.getType() != Skill.SkillType.ULTIMATE) {
            return false;
        }
        return !skill.getClass()
                .getName()
                .startsWith(SHADE_PACKAGE);
    }
}
