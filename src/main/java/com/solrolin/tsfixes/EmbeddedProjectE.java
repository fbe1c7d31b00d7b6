package com.solrolin.tsfixes;

/**
 * Knowledge about TR Nightmare's embedded ProjectE copy.
 */
public final class EmbeddedProjectE {

    /**
     * This is narrower than the whole embedded ProjectE package. The trailing dot keeps sibling
     * packages with a longer name from matching.
     */
    public static final String CRT_PACKAGE_PREFIX = "com.github.hvnbael.trnightmare.emc.pe.integration.crafttweaker.";

    private EmbeddedProjectE() {
    }

    /** Whether {@code cls} lives in the CraftTweaker integration package of TR Nightmare's embedded ProjectE. */
    public static boolean isEmbeddedCrtClass(Class<?> cls) {
        return cls.getName().startsWith(CRT_PACKAGE_PREFIX);
    }

}
