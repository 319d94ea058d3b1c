/*
 * Moves road overlays along with blocks pushed or pulled by a piston on the server. The Pre event
 * records a pending move for the piston, stamped with the current game time, and pushes its key
 * onto a per-dimension stack. While the piston runs, captureMovedRoad copies each moved block's
 * overlay into the newest live move on that stack. The Post event turns the captured overlays into
 * an unrotated move plan for RoadOverlayManager. Stale moves from earlier ticks are cleared on the
 * next Pre in the same dimension, and all state is cleared when the server stops.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Queues deferred piston moves so overlay data follows the moved terrain block.
 */
@Mod.EventBusSubscriber(modid = "ruhunasroad", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PistonRoadOverlayHandler {
    /**
     * Shared by all dimensions; the key's dimension field separates them.
     */
    private static final Map<PistonMoveKey, PendingPistonMove> PENDING_MOVES = new LinkedHashMap<>();
    /**
     * Keys are appended in Pre order, so the last key belongs to the piston that started most
     * recently and is still pending.
     */
    private static final Map<ResourceKey<Level>, Deque<PistonMoveKey>> ACTIVE_MOVE_STACKS =
            new LinkedHashMap<>();

    private PistonRoadOverlayHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onPistonPre(PistonEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        PistonMoveKey key = PistonMoveKey.of(level, event);
        // Any earlier record for the same piston action is dropped first, so a repeated Pre
        // replaces it and a cancelled Pre leaves none for Post to apply.
        removePendingMove(key);
        if (event.isCanceled()) {
            return;
        }

        // Moves stamped with an earlier game time in this dimension are dropped, so a move whose
        // Post never came does not take later captures.
        clearExpiredMoves(level);
        PENDING_MOVES.put(
                key,
                new PendingPistonMove(
                        level.m_46467_(),
                        movementDirection(event.getDirection(), event.getPistonMoveType())));
        ACTIVE_MOVE_STACKS
                .computeIfAbsent(level.m_46472_(), ignored -> new ArrayDeque<>())
                .addLast(key);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPistonPost(PistonEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        PistonMoveKey key = PistonMoveKey.of(level, event);
        // The move is read before it is removed; if Pre was cancelled or already cleared, Post
        // applies nothing.
        PendingPistonMove pendingMove = PENDING_MOVES.get(key);
        removePendingMove(key);
        if (pendingMove != null) {
            RoadOverlayManager.applyMovePlan(level, level, pendingMove.createPlan(level.m_46472_()));
        }
    }

    /**
     * Captures one terrain block moved by the piston that is currently running.
     */
    public static boolean captureMovedRoad(ServerLevel level, BlockPos source) {
        Deque<PistonMoveKey> active = ACTIVE_MOVE_STACKS.get(level.m_46472_());
        if (active == null) {
            return false;
        }

        PendingPistonMove pendingMove = null;
        // Pops keys whose move no longer exists until it finds a live one or empties the stack.
        while (!active.isEmpty() && pendingMove == null) {
            pendingMove = PENDING_MOVES.get(active.peekLast());
            if (pendingMove == null) {
                active.removeLast();
            }
        }
        if (active.isEmpty()) {
            ACTIVE_MOVE_STACKS.remove(level.m_46472_());
        }

        // A live move from an earlier tick is not used, so the caller is told no piston is
        // capturing.
        if (pendingMove == null || pendingMove.gameTime() != level.m_46467_()) {
            return false;
        }

        RoadOverlayData original = RoadOverlayManager.get(level, source);
        if (original != null && !original.isEmpty()) {
            pendingMove.capture(source, original);
        }
        // Returns true whenever a current move exists, even if the source held no overlay to
        // capture.
        return true;
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Static maps would otherwise carry moves from one server run into the next in the same
        // process.
        PENDING_MOVES.clear();
        ACTIVE_MOVE_STACKS.clear();
    }

    static BlockPos destination(BlockPos source, Direction pistonDirection, PistonEvent.PistonMoveType moveType) {
        // Uses the same direction and m_121945_ step as capture, so both give the same
        // destination.
        return source.m_121945_(movementDirection(pistonDirection, moveType));
    }

    private static Direction movementDirection(Direction pistonDirection, PistonEvent.PistonMoveType moveType) {
        // Extending uses the piston direction itself; every other move type uses the direction
        // m_122424_ returns for it.
        return moveType == PistonEvent.PistonMoveType.EXTEND
                ? pistonDirection
                : pistonDirection.m_122424_();
    }

    private static void clearExpiredMoves(ServerLevel level) {
        long tick = level.m_46467_();
        PENDING_MOVES.entrySet().removeIf(entry ->
                entry.getKey().dimension().equals(level.m_46472_()) && entry.getValue().gameTime() < tick);

        Deque<PistonMoveKey> active = ACTIVE_MOVE_STACKS.get(level.m_46472_());
        if (active != null) {
            // Keys whose moves were just removed are dropped from the stack as well.
            active.removeIf(key -> !PENDING_MOVES.containsKey(key));
            if (active.isEmpty()) {
                ACTIVE_MOVE_STACKS.remove(level.m_46472_());
            }
        }
    }

    private static void removePendingMove(PistonMoveKey key) {
        PENDING_MOVES.remove(key);
        Deque<PistonMoveKey> active = ACTIVE_MOVE_STACKS.get(key.dimension());
        if (active != null) {
            // The most recent occurrence is removed, matching the key that Pre pushed last.
            active.removeLastOccurrence(key);
            if (active.isEmpty()) {
                ACTIVE_MOVE_STACKS.remove(key.dimension());
            }
        }
    }

    /**
     * Built the same way for Pre and Post, so both events of one piston action find the same
     * entry.
     */
    private record PistonMoveKey(
            ResourceKey<Level> dimension,
            BlockPos pistonPos,
            Direction direction,
            PistonEvent.PistonMoveType moveType) {
        private static PistonMoveKey of(ServerLevel level, PistonEvent event) {
            return new PistonMoveKey(
                    level.m_46472_(),
                    event.getPos().m_7949_(),
                    event.getDirection(),
                    event.getPistonMoveType());
        }
    }

    private record PendingPistonMove(
            long gameTime,
            Direction moveDirection,
            Map<BlockPos, RoadOverlayData> overlays,
            Map<BlockPos, BlockPos> positions) {

        private PendingPistonMove(long gameTime, Direction moveDirection) {
            this(gameTime, moveDirection, new LinkedHashMap<>(), new LinkedHashMap<>());
        }

        /**
         * Stores a copy of the overlay and the one-step destination under the same m_7949_ key; a
         * second capture of one source overwrites both values.
         */
        private void capture(BlockPos source, RoadOverlayData original) {
            BlockPos immutableSource = source.m_7949_();
            this.overlays.put(immutableSource, original.copy());
            this.positions.put(immutableSource, source.m_121945_(this.moveDirection).m_7949_());
        }

        /**
         * The identity transform leaves overlay rotation unchanged, since a piston only shifts
         * blocks.
         */
        private RoadOverlayMovePlan createPlan(ResourceKey<Level> dimension) {
            return new RoadOverlayMovePlan(
                    new RoadOverlaySnapshot(dimension, this.overlays),
                    this.positions,
                    RoadOverlayTransform.IDENTITY);
        }
    }
}
