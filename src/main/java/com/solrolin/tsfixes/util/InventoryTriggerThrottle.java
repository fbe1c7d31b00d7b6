package com.solrolin.tsfixes.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Coalesces inventory_changed trigger checks to at most once per {@link #INTERVAL_TICKS} ticks
 * per player, replaying the distinct changed stacks once the interval has passed.
 */
public final class InventoryTriggerThrottle {

    /**
     * Minimum ticks between two trigger runs for one player.
     */
    private static final int INTERVAL_TICKS = 20;
    /**
     * Maximum number of distinct changed stacks remembered for replay; beyond it the trigger runs
     * immediately.
     */
    private static final int MAX_RECORDED_STACKS = 16;

    private static final class State {
        /**
         * Starting at -INTERVAL_TICKS lets the first call run even at tick 0, since 0 - (-20) =
         * 20.
         */
        long lastRun = -INTERVAL_TICKS;
        boolean pending;
        final List<ItemStack> changedStacks = new ArrayList<>();
    }

    /**
     * Entries are removed only through forget, so each player's state stays until then.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /**
     * Set while replaying, so replayed triggers are not throttled again.
     */
    private static final ThreadLocal<Boolean> FLUSHING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private InventoryTriggerThrottle() {
    }

    /**
     * Whether the inventory trigger may run now.
     *
     * True inside a flush or once the interval is up, after the held-back stacks are replayed.
     * Otherwise the changed stack is remembered for a later replay and false is returned.
     */
    public static boolean shouldRunNow(ServerPlayer player, ItemStack changed) {
        if (FLUSHING.get()) {
            return true;
        }

        State state = STATES.computeIfAbsent(player.getUUID(), ignored -> new State());
        long now = player.serverLevel()
                         .getServer()
                         .getTickCount();

        // For example, after a run at tick 100, a change at tick 110 is held back, and the first
        // change at tick 120 or later runs.
        if (now - state.lastRun >= INTERVAL_TICKS) {
            // replay what was held back before this change runs
            flushPending(player);
            state.lastRun = now;
            state.pending = false;
            state.changedStacks.clear();
            return true;
        }

        // Empty stacks are not recorded but still mark the player pending. A flush with nothing
        // recorded then replays once with ItemStack.EMPTY.
        if (!changed.isEmpty()) {
            boolean alreadyRecorded = false;
            for (ItemStack recorded : state.changedStacks) {
                // Duplicates are matched by item and components, not count. The stored copy is not
                // affected by later changes to the live stack.
                if (ItemStack.isSameItemSameComponents(recorded, changed)) {
                    alreadyRecorded = true;
                    break;
                }
            }
            if (!alreadyRecorded) {
                // The 17th distinct stack runs at once without updating lastRun, and the 16
                // recorded ones stay pending.
                if (state.changedStacks.size() >= MAX_RECORDED_STACKS) {
                    // Too many distinct stacks to record: let this one through.
                    return true;
                }
                state.changedStacks.add(changed.copy());
            }
        }

        state.pending = true;
        return false;
    }

    /**
     * Replays the held-back inventory triggers once the interval is up: one per recorded stack,
     * or a single one with an empty stack if none was recorded.
     */
    public static void flushPending(ServerPlayer player) {
        State state = STATES.get(player.getUUID());
        if (state == null || !state.pending) {
            return;
        }

        long now = player.serverLevel()
                         .getServer()
                         .getTickCount();
        // Calls inside the interval return early, so calling this often still replays at most once
        // per interval.
        if (now - state.lastRun < INTERVAL_TICKS) {
            return;
        }

        state.lastRun = now;
        state.pending = false;
        // State is cleared before any trigger runs. If a trigger throws, the held stacks are
        // dropped, not replayed again.
        List<ItemStack> replay = new ArrayList<>(state.changedStacks);
        state.changedStacks.clear();

        FLUSHING.set(true);
        try {
            if (replay.isEmpty()) {
                CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), ItemStack.EMPTY);
            } else {
                for (ItemStack usedStack : replay) {
                    CriteriaTriggers.INVENTORY_CHANGED.trigger(player, player.getInventory(), usedStack);
                }
            }
        } finally {
            FLUSHING.set(false);
        }
    }

    public static void forget(UUID id) {
        STATES.remove(id);
    }
}
