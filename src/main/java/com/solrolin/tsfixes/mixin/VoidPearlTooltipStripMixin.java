/*
 * Removes two translated lines from the Void Pearl's tooltip after the item's own tooltip methods
 * have filled the list.
 */
package com.solrolin.tsfixes.mixin;

import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Strips the two Void Pearl tooltip lines that describe the disabled
 * passives.
 */
@Pseudo
@Mixin(targets = "auviotre.enigmatic.legacy.contents.item.spellstones.VoidPearl", remap = false)
public abstract class VoidPearlTooltipStripMixin {

    @Unique
    private static final Set<String> TSFIXES$REMOVED_LINES =
            Set.of("tooltip.enigmaticlegacy.voidPearl2",
                    "tooltip.enigmaticlegacy.voidPearl7");

    /**
     * TAIL runs after the method has added its lines, so the list already holds the entries to
     * remove. require = 0 lets a missing method skip this without failing.
     */
    @Inject(method = "appendHoverText", require = 0, at = @At("TAIL"))
    private void tsfixes$stripImmunityLine(ItemStack stack, Item.TooltipContext context,
                                           List<Component> tooltip, TooltipFlag flag,
                                           CallbackInfo ci) {
        tsfixes$removeImmunityLine(tooltip);
    }

    @Inject(method = "addTuneTooltip", require = 0, at = @At("TAIL"))
    private void tsfixes$stripTuneImmunityLine(List<Component> tooltip, CallbackInfo ci) {
        tsfixes$removeImmunityLine(tooltip);
    }

    @Unique
    private static void tsfixes$removeImmunityLine(List<Component> tooltip) {
        // Only a line whose own contents are translatable with one of the two keys is removed.
        // Literal lines, other keys and lines that carry a key only in a sibling component stay,
        // and a list without any of them is left as is.
        tooltip.removeIf(line -> {
            ComponentContents contents = line.getContents();
            return contents instanceof TranslatableContents translatable
                    && TSFIXES$REMOVED_LINES.contains(translatable.getKey());
        });
    }
}
