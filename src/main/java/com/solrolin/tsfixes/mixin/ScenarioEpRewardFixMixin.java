/*
 * Replaces ScenarioStatRewardHelper.addToMaximum entirely. It raises the player's base
 * MAX_MAGICULE or MAX_AURA by the amount, flags the player's existence storage, and returns true.
 * Each invalid case returns false. Every path sets a return value, so the original method never
 * runs.
 */
package com.solrolin.tsfixes.mixin;

import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.jz.jeremistensura.scenario.ScenarioStatRewardHelper", remap = false)
public abstract class ScenarioEpRewardFixMixin {

    @Inject(method = "addToMaximum", at = @At("HEAD"), cancellable = true, require = 1)
    private static void tsfixes$addToTrueBase(ServerPlayer player, String type, double amount,
                                              CallbackInfoReturnable<Boolean> cir) {
        // Rejects a missing player or server, NaN or infinite amounts, and zero or negative
        // amounts, so the maximum can only grow.
        if (player == null || player.getServer() == null || !Double.isFinite(amount) || amount <= 0) {
            cir.setReturnValue(false);
            return;
        }
        // Matching ignores case under Locale.ROOT, so "Aura" works; a null type becomes "" and
        // falls to the rejecting branch.
        String key = type == null ? "" : type.toLowerCase(Locale.ROOT);
        Holder<Attribute> attribute;
        if (key.equals("magicule")) {
            attribute = TensuraAttributes.MAX_MAGICULE;
        } else if (key.equals("aura")) {
            attribute = TensuraAttributes.MAX_AURA;
        } else {
            cir.setReturnValue(false);
            return;
        }
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            cir.setReturnValue(false);
            return;
        }
        // Adds to the base value, not to a modifier: a base of 1000 plus 250 becomes 1250, and
        // existing modifiers still apply on top.
        instance.setBaseValue(instance.getBaseValue() + amount);
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // A player without existence storage still gets the raised maximum and a true result.
        if (existence != null) {
            existence.markDirty();
        }
        cir.setReturnValue(true);
    }
}
