// Stand-in for one of MoreSkills' shade skills, an ultimate skill.
package com.github.wal_bos.moreskills.ability.skill.shades;

import io.github.manasmods.tensura.ability.skill.Skill;

public class AsmodaySkill extends Skill {
    public AsmodaySkill() {
        super(SkillType.ULTIMATE);
    }
}
