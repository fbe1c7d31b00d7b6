/*
 * Lowers a chance in JusticeEnchantment.onJusticeStrike by replacing every 0.1F literal in that
 * method with 0.02F.
 */
package com.solrolin.tsfixes.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Pseudo
@Mixin(targets = "com.github.hvnbael.trnightmare.main.enchantment.JusticeEnchantment", remap = false)
public abstract class JusticeGrantChanceMixin {

    /**
     * require = 1 makes loading fail if no 0.1F constant is found.
     */
    @ModifyConstant(method = "onJusticeStrike", constant = @Constant(floatValue = 0.1F), require = 1)
    private static float tsfixes$reduceGrantChance(float original) {
        return 0.02F;
    }
}
