/*
 * Redirects Component.translatable inside both retranslation overloads of ManasUtils so that a
 * numbered key with no translation falls back to one that exists. The key is split at its last
 * underscore into a base and a rolled number. The numbers 1 to 64 that have translations under
 * that base are found once and cached, and the roll is mapped onto them by modulo.
 */
package com.solrolin.tsfixes.mixin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.IntStream;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.util.egos.ManasUtils", remap = false)
public abstract class EgoSpeechFallbackMixin {

    @Unique
    private static final Map<String, int[]> TSFIXES$LINES = new ConcurrentHashMap<>();

    @Redirect(
        method = {
            "retranslation(Lcom/github/hvnbael/trnightmare/main/ego_extension/api/EgoInstance;ILnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/network/chat/MutableComponent;",
            "retranslation(Lcom/github/hvnbael/trnightmare/main/ego_extension/api/EgoInstance;IZLnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/network/chat/MutableComponent;"
        },
        at = @At(value = "INVOKE",
                 target = "Lnet/minecraft/network/chat/Component;translatable(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"),
        require = 0
    )
    private static MutableComponent tsfixes$speechWithFallback(String key) {
        return Component.translatable(tsfixes$existingKey(key));
    }

    @Unique
    private static String tsfixes$existingKey(String key) {
        Language language = Language.getInstance();
        if (language.has(key)) {
            return key;
        }
        int underscore = key.lastIndexOf('_');
        // A key with no underscore, or one only at index 0, has no base to vary and is returned
        // unchanged; a non-numeric suffix below is treated the same.
        if (underscore <= 0) {
            return key;
        }
        int rolled;
        try {
            rolled = Integer.parseInt(key.substring(underscore + 1));
        } catch (NumberFormatException notNumbered) {
            return key;
        }
        String base = key.substring(0, underscore + 1);
        int[] lines = TSFIXES$LINES.computeIfAbsent(
            base, b -> IntStream.rangeClosed(1, 64)
                .filter(i -> language.has(b + i)).toArray());
        // If no numbered variant exists at all, the original key is used as is.
        if (lines.length == 0) {
            return key;
        }
        // Example: key "x_7" with only x_1, x_2 and x_5 present gives lines [1,2,5]; (7-1)%3 = 0,
        // so "x_1" is used. A roll of zero or below is clamped to 1.
        return base + lines[(Math.max(1, rolled) - 1) % lines.length];
    }
}
