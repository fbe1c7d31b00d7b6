// Stand-in for ManasCore's skill; its id is its key in the skill registry.
package io.github.manasmods.manascore.skill.api;

import net.minecraft.resources.ResourceLocation;

public class ManasSkill {
    public ResourceLocation getRegistryName() {
        return SkillAPI.getSkillRegistry().getKey(this);
    }
}
