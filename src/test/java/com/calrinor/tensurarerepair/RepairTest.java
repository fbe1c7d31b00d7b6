/*
 * Checks that the repair decision follows the written mode and the installed trnightmare version,
 * and that the mixin plugin and the mod's constructor follow that decision. Each case overwrites
 * one properties file in the shared test config directory and then calls RepairDecision.evaluate.
 * The cases run in order, and each one depends only on the file it just wrote.
 */
package com.calrinor.tensurarerepair;

import static org.junit.jupiter.api.Assertions.*;

import com.solrolin.tsfixes.Fixture;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.loading.LoadingModList;

import org.junit.jupiter.api.Test;

class RepairTest {
    /**
     * Reading Fixture.CONFIG runs Fixture's static setup first, so the temporary game directory
     * exists before any write.
     */
    private static final Path CONFIG = Fixture.CONFIG.resolve("tensurarerepair.properties");

    /**
     * Replaces the whole file with the given text, so no setting from an earlier case carries
     * over.
     */
    private static boolean active(String config, String trnightmareVersion) throws Exception {
        Files.writeString(CONFIG, config);
        return RepairDecision.evaluate(trnightmareVersion).active();
    }

    @Test
    void repairsFollowTheModeAndTheVersionOrder() throws Exception {
        assertTrue(active("mode=auto", "1.0.3"));
        // With mode auto, 1.0.3 is older than the fixed version and is repaired, while 1.0.4-beta
        // is expected not to count as older.
        assertFalse(active("mode=auto", "1.0.4-beta"));
        // The order is numeric per part: 9 is below 10, though the string 1.0.9 sorts after 1.0.10
        // character by character.
        assertTrue(active("fixed_version=1.0.10", "1.0.9"));
        // The mode value is read without regard to case, and on activates for any installed
        // version, even 2.0.
        assertTrue(active("mode=ON", "2.0"));
        assertFalse(active("mode=off", "1.0.3"));
        // A null version means the mod is absent, so even a forced on stays inactive.
        assertFalse(active("mode=on", null));
        Files.delete(CONFIG);
        // With no file at all, evaluate still activates for 1.0.3 and writes a new file that names
        // 1.0.4 as the fixed version.
        assertTrue(RepairDecision.evaluate("1.0.3").active());
        assertTrue(Files.readString(CONFIG).contains("fixed_version=1.0.4"));
    }

    @Test
    void thePluginGatesTheMixinsAndTheModLogsWhetherItIsActive() throws Exception {
        // Starting without a file makes the plugin use the defaults, whatever the other test left
        // behind.
        Files.deleteIfExists(CONFIG);
        ReRepairMixinPlugin plugin = new ReRepairMixinPlugin();
        LoadingModList.get().setMod("trnightmare", "1.0.3");
        // Each phase sets the installed version first and only then calls onLoad, before asking
        // about the mixin.
        plugin.onLoad("com.calrinor.tensurarerepair.mixin");
        assertTrue(plugin.shouldApplyMixin("ZenClassGatherer", "ZenClassGathererMixin"));
        // Building the mod on a fresh bus is enough for it to log its status line, which LOG
        // captures.
        new TensuraReRepair(BusBuilder.builder().build());
        assertTrue(Fixture.LOG.contains("Tensura ReRepair active: TR Nightmare 1.0.3 is older than 1.0.4, repairs active. "
                + "TR Nightmare material creation is disabled and its embedded ProjectE stays dormant."));
        LoadingModList.get().setMod("trnightmare", null);
        plugin.onLoad("com.calrinor.tensurarerepair.mixin");
        assertFalse(plugin.shouldApplyMixin("ZenClassGatherer", "ZenClassGathererMixin"));
        new TensuraReRepair(BusBuilder.builder().build());
        assertTrue(Fixture.LOG.contains("Tensura ReRepair dormant: TR Nightmare is not installed, nothing to repair."));
    }
}
