/*
 * Raises the world scenario reward at the head of grantWorldReward by rewriting its first double
 * argument according to the player's rebirth level.
 */
package com.solrolin.tsfixes.mixin;

import com.solrolin.tsfixes.util.ReflectionCache;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scales the world scenario reward by +5% per rebirth level. The level is
 * read reflectively from PrestigeManager and counts as 0 when that mod is
 * absent or incompatible.
 */
@Pseudo
@Mixin(targets = "com.jz.jeremistensura.scenario.WorldScenarioManager", remap = false)
public abstract class WorldScenarioRewardScaleMixin {

    @ModifyVariable(method = "grantWorldReward", ordinal = 0, argsOnly = true,
            require = 1, at = @At("HEAD"))
    private static double tsfixes$scaleByRebirths(double reward, ServerPlayer player,
                                                  double powerScore, int tryCount,
                                                  int simulationCount) {
        // Level 4 gives a factor of 1.2, so a 1000 reward becomes 1200; level 0 leaves the reward
        // unchanged.
        return reward * (1.0 + 0.05 * tsfixes$rebirthLevel(player));
    }

    @Unique
    private static int tsfixes$rebirthLevel(ServerPlayer player) {
        try {
            Class<?> manager = ReflectionCache.forName("com.trrebirth.prestige.PrestigeManager");
            Method levelMethod = ReflectionCache.getMethod(manager, "level",
                    MinecraftServer.class, UUID.class);
            // The static method is invoked with a null receiver. The result is unboxed to int and
            // clamped at 0, so a negative level never shrinks the reward.
            return Math.max(0, (int) levelMethod.invoke(null, player.getServer(), player.getUUID()));
        } catch (Throwable absentOrIncompatible) {
            // Any failure here, from a missing class or method to a wrong return type, gives level
            // 0 and so the unscaled reward.
            return 0;
        }
    }
}
