package com.solrolin.tsfixes.mixin;

import com.jz.jeremistensura.command.RegressorCommand;
import com.jz.jeremistensura.npc.NpcSponsorManager;

import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Severance Seal rework (NpcSponsorManager#resetWithSeveranceSeal
 * and #maybeGenerateOfferHand).
 *
 * <p>New behavior:</p>
 * <ol>
 *   <li>Requires at least {@value #TSFIXES$SEAL_MIN_EP} Ep to use it.</li>
 *   <li>Does NOT wipe magicule. Instead it keeps 1% of the current Ep and
 *       writes zero for every double the method stores in the player data.</li>
 *   <li>A permanent contract counts as a sponsor here, and after a successful
 *       use the permanent contractor is severed as well.</li>
 * </ol>
 */
@Pseudo
@Mixin(targets = "com.jz.jeremistensura.npc.NpcSponsorManager", remap = false)
public abstract class SeveranceSealReworkMixin {

    /**
     * The check is a strict less-than, so exactly 5,000,000 Ep is enough. The refusal message
     * states this number and has to change with it.
     */
    @Unique private static final double TSFIXES$SEAL_MIN_EP = 5_000_000.0;
    /**
     * This is the share of Ep kept after a seal. For example, 8,000,000 Ep becomes 80,000.
     */
    @Unique private static final double TSFIXES$SEAL_KEEP_FRACTION = 0.01;

    /** Cancels the seal with {@code false} when the player has too little Ep. */
    @Inject(method = "resetWithSeveranceSeal", cancellable = true, require = 1,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/TensuraStorages;getExistenceFrom(Lnet/minecraft/world/entity/LivingEntity;)Lio/github/manasmods/tensura/storage/ep/IExistence;",
                    ordinal = 0))
    private static void tsfixes$requireEp(ServerPlayer player,
                                          CallbackInfoReturnable<Boolean> cir) {
        // This runs just before the method's first getExistenceFrom call, so a refused seal stops
        // before any of the work that follows that call.
        IExistence exist = TensuraStorages.getExistenceFrom(player);
        // A player with no existence data is refused the same way as one below the threshold.
        if (exist == null || exist.getEP() < TSFIXES$SEAL_MIN_EP) {
            player.sendSystemMessage(Component.literal(
                    "The Severance Seal requires at least 5,000,000 EP to use.")
                    .withStyle(ChatFormatting.RED));
            // Setting the return value on a cancellable callback ends the method here, so none of
            // the later redirects run for this call.
            cir.setReturnValue(false);
        }
    }

    /** Magicule is preserved. */
    @Redirect(method = "resetWithSeveranceSeal",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setMagicule(D)V"
            ))
    private static void tsfixes$skipMagiculeWipe(IExistence exist, double value) {
        // keep current magicule
    }

    /** Keep 1% of the current Ep instead of the value the method would write. */
    @Redirect(method = "resetWithSeveranceSeal",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lio/github/manasmods/tensura/storage/ep/IExistence;setEP(D)V"
            ))
    private static void tsfixes$chargeNinetyNinePercent(IExistence exist, double value) {
        // The value the method passes is ignored. A negative current Ep is stored as 0.
        exist.setEP(Math.max(0.0, exist.getEP() * TSFIXES$SEAL_KEEP_FRACTION));
    }

    /** Every putDouble in the method stores zero instead. */
    @Redirect(method = "resetWithSeveranceSeal",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;putDouble(Ljava/lang/String;D)V"
            ))
    private static void tsfixes$zeroReselectionBase(CompoundTag tag,
                                                    String key, double value) {
        // This applies to every putDouble in the method, whatever the key, so any double added
        // there later will also be stored as zero.
        tag.putDouble(key, 0.0);
    }

    /** Treat a permanent sponsor as a sponsor. */
    @Redirect(method = "resetWithSeveranceSeal",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lcom/jz/jeremistensura/npc/NpcSponsorManager;hasSponsor(Lnet/minecraft/server/level/ServerPlayer;)Z"
            ))
    private static boolean tsfixes$countPermanentSponsor(ServerPlayer player) {
        // The permanent contract is looked up only when hasSponsor returns false.
        return NpcSponsorManager.hasSponsor(player)
                || RegressorCommand.permanentSponsorOf(player).isPresent();
    }

    /**
     * Runs at the method's return points.
     */
    @Inject(method = "resetWithSeveranceSeal", require = 1,
            at = @At(value = "RETURN"))
    private static void tsfixes$severPermanentSponsor(ServerPlayer player,
                                                      CallbackInfoReturnable<Boolean> cir) {
        // A false result leaves the permanent contract in place. Only a seal that returned true
        // severs it.
        if (cir.getReturnValueZ()) {
            RegressorCommand.removePermanentContractAdmin(player);
        }
    }

    /**
     * Sponsor offer generation reads the stored severance base; report 0 for
     * that key so it no longer affects the offer.
     */
    @Redirect(method = "maybeGenerateOfferHand",
            require = 1,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;getDouble(Ljava/lang/String;)D"
            ))
    private static double tsfixes$ignoreLegacySeveranceBase(CompoundTag tag,
                                                            String key) {
        // Only this key reads as 0, including values stored under it before putDouble was
        // redirected. Every other getDouble in the method reads the tag unchanged.
        if ("JeremisNpcSponsorSeveranceBaseEP".equals(key)) return 0.0;
        return tag.getDouble(key);
    }
}
