// Stand-in for Tensura's skill damage sources: Tensura adds its skill fields to damage sources by a mixin, not woven here.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class TensuraDamageSources {
    private TensuraDamageSources() {
    }

    /** Damage dealt by {@code attacker} through a skill instance, or with a skill type alone. */
    public static DamageSource skill(DamageType type, Entity attacker, ManasSkillInstance instance, Skill.SkillType skillType) {
        return new SkillDamageSource(type, attacker, instance, skillType);
    }

    private static final class SkillDamageSource extends DamageSource implements TensuraDamageSource {
        private final ManasSkillInstance instance;
        private final Skill.SkillType skillType;

        SkillDamageSource(DamageType type, Entity attacker, ManasSkillInstance instance, Skill.SkillType skillType) {
            super(type, attacker, attacker);
            this.instance = instance;
            this.skillType = skillType;
        }

        @Override
        public ManasSkillInstance tensura$getAbilityInstance() {
            return instance;
        }

        @Override
        public Skill.SkillType tensura$getSkillType() {
            return skillType;
        }
    }
}
