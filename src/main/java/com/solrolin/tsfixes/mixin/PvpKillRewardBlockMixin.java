/*
 * Cancels gainEPEntity when the victim is a player and the gainer, or the owner reported for it,
 * is also a player, so player kills yield no EP. Kills of any non-player victim go through
 * unchanged.
 */
package com.solrolin.tsfixes.mixin;

import io.github.manasmods.tensura.util.SubordinateHelper;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "io.github.manasmods.tensura.handler.DeathHandler", remap = false)
public abstract class PvpKillRewardBlockMixin {

    @Inject(method = "gainEPEntity(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/entity/LivingEntity;D)V",
            at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$blockPvpKillRewards(LivingEntity gainer, LivingEntity victim, double ep,
                                                    CallbackInfo ci) {
        if (!(victim instanceof Player)) {
            return;
        }
        // When getSubordinateOwner returns null, the gainer itself is the one checked.
        LivingEntity beneficiary = SubordinateHelper.getSubordinateOwner(gainer);
        if (beneficiary == null) {
            beneficiary = gainer;
        }
        // If the resolved beneficiary is not a player, the reward proceeds.
        if (beneficiary instanceof Player) {
            ci.cancel();
        }
    }
}
