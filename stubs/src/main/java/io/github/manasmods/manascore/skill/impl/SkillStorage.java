// Stand-in for ManasCore's per-entity skill storage: the learned skills.
package io.github.manasmods.manascore.skill.impl;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class SkillStorage {
    private final Map<ManasSkill, ManasSkillInstance> skills = new ConcurrentHashMap<>();

    public Collection<ManasSkillInstance> getLearnedSkills() {
        return List.copyOf(skills.values());
    }

    public Optional<ManasSkillInstance> getSkill(ManasSkill skill) {
        return Optional.ofNullable(skills.get(skill));
    }

    public ManasSkillInstance learnSkill(ManasSkill skill) {
        return skills.computeIfAbsent(skill, ManasSkillInstance::new);
    }

    public void forgetSkill(ManasSkillInstance instance) {
        skills.remove(instance.getSkill());
    }

    /** Nothing to sync: the stand-in has no client copy. */
    public void markDirty() {
    }
}
