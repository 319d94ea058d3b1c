/*
 * Static entry point to the road overlay system. Every method except transform hands its arguments
 * to RoadOverlayManager and returns its result, so behaviour and return values are the manager's.
 * The calls cover reading, setting and removing overlay data at one block position, snapshots of
 * many positions, and single or batched copy and move between two server levels. Moving can be
 * split into two steps: planMove builds a plan from one level and a source-to-destination map, and
 * applyMovePlan writes that plan using separate source and destination levels.
 */
package com.ralrator.ruhunasroad.api;

import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayMovePlan;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlaySnapshot;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayTransform;

import java.util.Collection;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import org.jetbrains.annotations.Nullable;

public final class RoadOverlayApi {
	/**
	 * Public constant for callers to read; nothing in this class uses it.
	 */
	public static final int API_VERSION = 1;

	/**
	 * Private so the class cannot be instantiated; all access is through the static methods.
	 */
	private RoadOverlayApi() {
	}

	@Nullable
	public static RoadOverlayData get(ServerLevel level, BlockPos pos) {
		return RoadOverlayManager.get(level, pos);
	}

	/**
	 * data may be null, as annotated; what a null value does is decided by the manager.
	 */
	public static boolean set(ServerLevel level, BlockPos pos, @Nullable RoadOverlayData data) {
		return RoadOverlayManager.set(level, pos, data);
	}

	public static boolean remove(ServerLevel level, BlockPos pos) {
		return RoadOverlayManager.removeAt(level, pos);
	}

	public static RoadOverlaySnapshot snapshot(ServerLevel level, Collection<BlockPos> positions) {
		return RoadOverlayManager.snapshot(level, positions);
	}

	public static RoadOverlayMovePlan planMove(ServerLevel level, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
		return RoadOverlayManager.planMove(level, sourceToDestination, transform);
	}

	/**
	 * Takes a plan from planMove. The source and destination levels are passed separately, so a
	 * planned move can cross levels.
	 */
	public static void applyMovePlan(ServerLevel sourceLevel, ServerLevel destinationLevel, RoadOverlayMovePlan plan) {
		RoadOverlayManager.applyMovePlan(sourceLevel, destinationLevel, plan);
	}

	public static boolean copy(ServerLevel sourceLevel, BlockPos source, ServerLevel destinationLevel, BlockPos destination, RoadOverlayTransform transform) {
		return RoadOverlayManager.copy(sourceLevel, source, destinationLevel, destination, transform);
	}

	public static boolean move(ServerLevel sourceLevel, BlockPos source, ServerLevel destinationLevel, BlockPos destination, RoadOverlayTransform transform) {
		return RoadOverlayManager.move(sourceLevel, source, destinationLevel, destination, transform);
	}

	/**
	 * Unlike the single-position copy and move, the batch forms return nothing, so callers get no
	 * per-entry success result.
	 */
	public static void copyBatch(ServerLevel sourceLevel, ServerLevel destinationLevel, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
		RoadOverlayManager.copyBatch(sourceLevel, destinationLevel, sourceToDestination, transform);
	}

	public static void moveBatch(ServerLevel sourceLevel, ServerLevel destinationLevel, Map<BlockPos, BlockPos> sourceToDestination, RoadOverlayTransform transform) {
		RoadOverlayManager.moveBatch(sourceLevel, destinationLevel, sourceToDestination, transform);
	}

	/**
	 * Runs the transform on the data directly, without the manager and without touching any level.
	 */
	public static RoadOverlayData transform(RoadOverlayData data, RoadOverlayTransform transform) {
		return transform.apply(data);
	}
}
