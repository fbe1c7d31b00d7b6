/*
 * Silences skill and text voice announcements at the head of the announcer's player-plus-instance
 * and player-plus-two-strings overloads. It cancels them when the skill is banned or when the
 * limiter says the player should be muted for that key.
 */
package com.solrolin.tsfixes.mixin;

import com.github.wal_bos.moreutils.data.MoreUtilsData;
import com.solrolin.tsfixes.util.VoiceAnnounceLimiter;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.johnadmin.elitetensura.voice.skill.VoiceSkillAnnouncer", remap = false)
public class VoiceSkillAnnouncerMixin {

    @Inject(method = {"a(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V",
            "b(Lnet/minecraft/server/level/ServerPlayer;Lio/github/manasmods/manascore/skill/api/ManasSkillInstance;)V"},
            at = @At("HEAD"), cancellable = true)
    private static void tsfixes$limitSkillAnnouncements(ServerPlayer player,
                                                        ManasSkillInstance instance,
                                                        CallbackInfo ci) {
        // A missing instance, skill or registry name lets the announcement run, since there is
        // then no id to check against the ban list or the limiter.
        if (instance == null) {
            return;
        }
        ManasSkill skill = instance.getSkill();
        if (skill == null) {
            return;
        }
        ResourceLocation id = skill.getRegistryName();
        if (id == null) {
            return;
        }
        // A ban short-circuits, so shouldMute is not consulted for banned skills. Otherwise the
        // limiter is keyed by the player's UUID and the full skill id string.
        if (MoreUtilsData.getSkillBan(id) != null
                || VoiceAnnounceLimiter.shouldMute(player.getUUID(), id.toString())) {
            ci.cancel();
        }
    }

    @Inject(method = {"a(Lnet/minecraft/server/level/ServerPlayer;Ljava/lang/String;Ljava/lang/String;)V",
            "b(Lnet/minecraft/server/level/ServerPlayer;Ljava/lang/String;Ljava/lang/String;)V"},
            at = @At("HEAD"), cancellable = true)
    private static void tsfixes$limitTextAnnouncements(ServerPlayer player,
                                                       String translationKey,
                                                       String acquireKey,
                                                       CallbackInfo ci) {
        // Text announcements use a combined key: "skill.x" and "acquire.y" give
        // "skill.x|acquire.y". The same translation key paired with a different acquire key is
        // therefore limited separately.
        if (VoiceAnnounceLimiter.shouldMute(player.getUUID(), translationKey + "|" + acquireKey)) {
            ci.cancel();
        }
    }
}
