// Stand-in for Tensura's skill: a ManasCore skill of one type.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class Skill extends ManasSkill {
    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    public enum SkillType {
        UNIQUE, ULTIMATE
    }
}
