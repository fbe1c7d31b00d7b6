package com.calrinor.tensurarerepair;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Tensura ReRepair.
 * <p>
 * All actual changes are applied via mixins (see {@link ReRepairMixinPlugin} for the
 * activation logic); this class only logs whether the repairs are active.
 */
@Mod(TensuraReRepair.MOD_ID)
public final class TensuraReRepair {

    public static final String MOD_ID = "tensurarerepair";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TensuraReRepair(IEventBus modEventBus) {
        // ModList is available by construction time. The decision is evaluated again independently
        // of the mixin plugin, so both log lines agree only if the config is unchanged in between.
        String trnightmareVersion = ModList.get().getModContainerById("trnightmare")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse(null);
        RepairDecision decision = RepairDecision.evaluate(trnightmareVersion);
        if (decision.active()) {
            LOGGER.info("Tensura ReRepair active: {}. TR Nightmare material creation is disabled and its embedded ProjectE stays dormant.", decision.reason());
        } else {
            LOGGER.info("Tensura ReRepair dormant: {}.", decision.reason());
        }
    }
}
