package com.solrolin.tsfixes.util;

import com.solrolin.tsfixes.TsFixes;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tracks holders that were resolved against a server's datapack registries so their bindings can
 * be reset once that server stops.
 */
public final class DatapackHolderRebinder {

    /**
     * Weak, synchronized tracking set, so tracked holders don't outlive their other references.
     */
    private static final Set<Resettable> BOUND = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    private DatapackHolderRebinder() {
    }

    /**
     * Registers a holder whose binding should be reset on the next {@link #resetAll}.
     */
    public static void track(Resettable holder) {
        // Weak keys mean tracking never keeps a holder alive, and tracking the same holder twice
        // keeps one entry.
        BOUND.add(holder);
    }

    /**
     * Resets every tracked holder and empties the set.
     */
    public static void resetAll() {
        // The lock is the synchronized set itself, which Java requires while iterating it;
        // concurrent track calls wait until the reset finishes.
        synchronized (BOUND) {
            if (BOUND.isEmpty()) {
                return;
            }
            TsFixes.LOGGER.info(
                    "Unbinding {} DeferredHolder(s) that were resolved against the stopped server's datapack registries",
                    BOUND.size()
            );
            BOUND.forEach(Resettable::tsfixes$resetBinding);
            BOUND.clear();
        }
    }

    /**
     * Implemented by holders whose cached binding can be cleared.
     */
    public interface Resettable {

        void tsfixes$resetBinding();
    }
}
