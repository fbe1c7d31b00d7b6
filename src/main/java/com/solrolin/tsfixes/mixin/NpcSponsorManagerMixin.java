/*
 * When ConstellationItemWhitelist is enabled, applies its item list to constellation sponsor
 * rewards. A request whose payload names an item outside the list is refused with a red chat
 * message. The reward suggestions are rebuilt to offer ep, mp, the sponsor's later rewards and
 * allowed items only. With the whitelist disabled, both original methods run unchanged.
 */
package com.solrolin.tsfixes.mixin;

import com.jz.jeremistensura.npc.NpcConstellation;
import com.jz.jeremistensura.npc.NpcSponsorManager;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.solrolin.tsfixes.config.ConstellationItemWhitelist;

import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(value = NpcSponsorManager.class, remap = false)
public class NpcSponsorManagerMixin {

    @Inject(method = "rewardFitsSponsor", at = @At("HEAD"), cancellable = true)
    private static void tsfixes$filterItemRewardRequests(ServerPlayer serverPlayer,
                                                         NpcConstellation sponsor,
                                                         String payload,
                                                         CallbackInfoReturnable<Boolean> cir) {
        // A null payload or a disabled whitelist leaves the decision to the original check.
        if (payload == null || !ConstellationItemWhitelist.isEnabled()) {
            return;
        }
        String trimmed = payload.trim();
        // Trimming first means leading spaces do not hide the prefix. substring(5) drops "item:",
        // so "item:minecraft:diamond" is checked as "minecraft:diamond". Other payloads fall
        // through to the original method.
        if (trimmed.startsWith("item:") && !ConstellationItemWhitelist.isAllowed(trimmed.substring(5))) {
            serverPlayer.sendSystemMessage(Component.literal("The constellations of this world refuse to conjure that item.")
                    .withStyle(ChatFormatting.RED));
            // Returning false skips the original method, so a refused item is never checked
            // further.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "suggestRewards", at = @At("HEAD"), cancellable = true)
    private static void tsfixes$filterRewardSuggestions(ServerPlayer player,
                                                        SuggestionsBuilder builder,
                                                        CallbackInfoReturnable<CompletableFuture<Suggestions>> cir) {
        if (!ConstellationItemWhitelist.isEnabled()) {
            return;
        }
        // A player without a sponsor gets no suggestions at all, yet the original method is still
        // replaced.
        NpcSponsorManager.sponsor(player).ifPresent(sponsor -> {
            builder.suggest("ep");
            builder.suggest("mp");
            for (String ability : sponsor.laterRewards()) {
                builder.suggest(ability);
            }
            // Each suggestion request scans every registered item id and offers only whitelisted
            // ones.
            for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
                if (ConstellationItemWhitelist.isAllowed(id.toString())) {
                    builder.suggest("item:" + id);
                }
            }
        });
        // Set on both paths, so while the whitelist is enabled the original suggestRewards never
        // runs.
        cir.setReturnValue(builder.buildFuture());
    }
}
