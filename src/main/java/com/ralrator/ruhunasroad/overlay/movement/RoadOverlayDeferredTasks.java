/*
 * Queues tasks per server level and runs them, in the order they were scheduled, when that level's
 * tick reaches its END phase. The server-stop handler discards anything still queued.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Runs queued overlay tasks at the end of the level tick.
 */
@Mod.EventBusSubscriber(modid = "ruhunasroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RoadOverlayDeferredTasks {
    /**
     * Keyed by level instance.
     */
    private static final Map<ServerLevel, List<Runnable>> TASKS = new IdentityHashMap<>();

    private RoadOverlayDeferredTasks() {}

    public static void schedule(ServerLevel level, Runnable task) {
        TASKS.computeIfAbsent(level, ignored -> new ArrayList<>()).add(task);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        // The list is removed before it runs, so a task that schedules another puts it in a fresh
        // list for the next tick end instead of changing the list being iterated.
        List<Runnable> tasks = TASKS.remove(level);
        if (tasks != null) tasks.forEach(Runnable::run);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        TASKS.clear();
    }
}
