// Stand-in for ManasCore's skill API: the skill registry and each entity's skill storage.
package io.github.manasmods.manascore.skill.api;

import io.github.manasmods.manascore.skill.impl.SkillStorage;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.LivingEntity;

public final class SkillAPI {
    private static final Registry<ManasSkill> SKILLS = new Registry<>();
    private static final Map<LivingEntity, SkillStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());

    private SkillAPI() {
    }

    public static Registry<ManasSkill> getSkillRegistry() {
        return SKILLS;
    }

    public static SkillStorage getSkillsFrom(LivingEntity entity) {
        return STORAGES.computeIfAbsent(entity, ignored -> new SkillStorage());
    }
}
