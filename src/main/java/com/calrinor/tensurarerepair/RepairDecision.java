package com.calrinor.tensurarerepair;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Auto-detection plus config for the Tensura ReRepair add-on.
 * <p>
 * The whole add-on is pointless once TR Nightmare actually carries the fixes upstream.
 * Rather than deleting and re-adding the repairs by hand on every release, the
 * repairs switch themselves off based on the installed TR Nightmare version and a single line in
 * {@code config/tensurarerepair.properties}.
 */
public record RepairDecision(boolean active, String reason) {

    /**
     * First TR Nightmare version which carries its own fixes; the repairs switch off from this version on.
     */
    public static final String DEFAULT_FIXED_VERSION = "1.0.4";

    /**
     * @param trnightmareVersion version of the installed {@code trnightmare} mod, or {@code null} if it is missing
     * @return the repairs' state plus a human readable explanation for the log
     */
    public static RepairDecision evaluate(String trnightmareVersion) {
        // The file is read again on every call, and evaluate runs both from the mixin plugin and
        // from the mod constructor.
        Properties config = loadOrCreateConfig();
        // A missing mode means auto, and case and surrounding spaces are ignored. Any value other
        // than on or off, such as "yes", takes the auto branch.
        String mode = config.getProperty("mode", "auto").trim().toLowerCase(Locale.ROOT);
        String fixedVersion = config.getProperty("fixed_version", DEFAULT_FIXED_VERSION).trim();

        // This is checked before mode, so even mode=on stays inactive without TR Nightmare.
        if (trnightmareVersion == null) {
            return new RepairDecision(false, "TR Nightmare is not installed, nothing to repair");
        }

        return switch (mode) {
            case "on" -> new RepairDecision(true, "forced on by config (mode=on)");
            case "off" -> new RepairDecision(false, "forced off by config (mode=off)");
            default -> compareVersions(trnightmareVersion, fixedVersion) >= 0
                    ? new RepairDecision(false, "TR Nightmare " + trnightmareVersion + " already contains the fix (>= " + fixedVersion + "), repairs not needed")
                    : new RepairDecision(true, "TR Nightmare " + trnightmareVersion + " is older than " + fixedVersion + ", repairs active");
        };
    }

    /**
     * Reads the config, creating the default file if it does not exist yet.
     */
    private static Properties loadOrCreateConfig() {
        Properties props = new Properties();
        try {
            Path file = FMLPaths.CONFIGDIR.get().resolve("tensurarerepair.properties");
            // The file is written only when it is missing, so an existing file and its edits are
            // never overwritten.
            if (Files.notExists(file)) {
                try (OutputStream out = Files.newOutputStream(file)) {
                    props.setProperty("mode", "auto");
                    props.setProperty("fixed_version", DEFAULT_FIXED_VERSION);
                    props.store(out, """
                            Tensura ReRepair
                            mode: auto = repairs apply only when TR Nightmare is older than fixed_version
                                  on   = repairs always apply while TR Nightmare is installed
                                  off  = repairs never apply
                            fixed_version: first TR Nightmare version that no longer needs these repairs;
                            update this once the fixed TR Nightmare release is out (e.g. 1.0.3.3)""");
                }
            } else {
                try (InputStream in = Files.newInputStream(file)) {
                    props.load(in);
                }
            }
        } catch (IOException e) {
            // Keys loaded before the failure stay. Any missing key falls back to the defaults in
            // evaluate.
            TensuraReRepair.LOGGER.warn("Could not read/create config/tensurarerepair.properties, using defaults (mode=auto, fixed_version={})", DEFAULT_FIXED_VERSION, e);
        }
        return props;
    }

    /**
     * Compares dotted version numbers numerically (1.0.10 > 1.0.9); pre-release suffixes are ignored.
     */
    private static int compareVersions(String a, String b) {
        int[] va = numericParts(a);
        int[] vb = numericParts(b);
        for (int i = 0; i < Math.max(va.length, vb.length); i++) {
            // Missing parts count as zero, so 1.0 equals 1.0.0.
            int x = i < va.length ? va[i] : 0;
            int y = i < vb.length ? vb[i] : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static int[] numericParts(String version) {
        // Only the leading digits-and-dots run counts, so "1.0.4-beta" gives [1, 0, 4]. A version
        // that does not start with a digit, such as "v1.0.4", gives an empty array, compares as
        // 0.0.0, and so keeps auto mode active.
        Matcher m = Pattern.compile("^\\d+(?:\\.\\d+)*").matcher(version.trim());
        if (!m.find()) return new int[0];
        return Arrays.stream(m.group().split("\\.")).mapToInt(Integer::parseInt).toArray();
    }
}
