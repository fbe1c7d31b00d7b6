// Stand-in for the skill fields that Tensura adds to damage sources.
package io.github.manasmods.tensura.damage;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

public interface TensuraDamageSource {
    ManasSkillInstance tensura$getAbilityInstance();

    Skill.SkillType tensura$getSkillType();
}
