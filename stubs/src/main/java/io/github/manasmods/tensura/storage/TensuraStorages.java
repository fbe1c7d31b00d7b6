// Stand-in for Tensura's storages: one existence storage per entity.
package io.github.manasmods.tensura.storage;

import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

public final class TensuraStorages {
    private static final Map<LivingEntity, IExistence> EXISTENCES = Collections.synchronizedMap(new WeakHashMap<>());

    private TensuraStorages() {
    }

    public static IExistence getExistenceFrom(LivingEntity entity) {
        return EXISTENCES.computeIfAbsent(entity, ignored -> new Existence());
    }

    private static final class Existence implements IExistence {
        private double ep;
        private double magicule;

        @Override
        public double getEP() {
            return ep;
        }

        @Override
        public void setEP(double ep) {
            this.ep = ep;
        }

        @Override
        public double getMagicule() {
            return magicule;
        }

        @Override
        public void setMagicule(double magicule) {
            this.magicule = magicule;
        }

        /** Nothing to sync: the stand-in has no client copy. */
        @Override
        public void markDirty() {
        }
    }
}
