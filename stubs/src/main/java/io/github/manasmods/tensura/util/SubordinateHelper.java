// Stand-in for Tensura's subordinate helper: who owns a tamed or summoned entity.
package io.github.manasmods.tensura.util;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class SubordinateHelper {
    private static final Map<LivingEntity, LivingEntity> OWNERS = Collections.synchronizedMap(new WeakHashMap<>());

    private SubordinateHelper() {
    }

    public static LivingEntity getSubordinateOwner(LivingEntity entity) {
        return OWNERS.get(entity);
    }

    public static void setSubordinateOwner(LivingEntity subordinate, LivingEntity owner) {
        OWNERS.put(subordinate, owner);
    }
}
