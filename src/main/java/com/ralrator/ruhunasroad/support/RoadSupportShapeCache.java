/*
 * Builds and memoises the altered shapes for collision, outline, interaction, visual and
 * render-support queries on a resolved block. Shift mode moves the original shape by the
 * resolution's offset. Extend mode adds a box under each support area, running from the offset up
 * to y 0. A kind whose flag is off gets the original shape unchanged, and hit and miss counters
 * feed stats and reset together with the cache.
 */
package com.ralrator.ruhunasroad.support;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.LongAdder;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Caches derived shapes per state, road surface height, mode, definition id and kind. Areas and flags are
 * not part of the key, so the cache must be cleared whenever definitions change.
 */
public final class RoadSupportShapeCache {
	/**
	 * This tolerance is used when treating a coordinate as zero or a size as positive.
	 */
	private static final double EPSILON = 0.0000001D;
	private static final ConcurrentMap<CacheKey, ShapeResult> CACHE = new ConcurrentHashMap<>();
	private static final LongAdder HITS = new LongAdder();
	private static final LongAdder MISSES = new LongAdder();

	private RoadSupportShapeCache() {
	}

	public static List<RoadSupportArea> supportsForRender(BlockState state, RoadSupportResolution resolution,
			Supplier<VoxelShape> originalSupplier) {
		return collisionForRender(state, resolution, originalSupplier).supports();
	}

	static ShapeResult collisionForRender(BlockState state, RoadSupportResolution resolution,
			Supplier<VoxelShape> originalSupplier) {
		return get(ShapeKind.RENDER_SUPPORT, state, resolution, originalSupplier);
	}

	static ShapeResult get(ShapeKind kind, BlockState state, RoadSupportResolution resolution,
			Supplier<VoxelShape> originalSupplier) {
		CacheKey key = new CacheKey(state, resolution.roadSurfaceHeight(), resolution.mode(), resolution.definition().id(),
				kind);
		// The supplier runs only on a miss, so the original shape is computed about once per key.
		ShapeResult cached = CACHE.get(key);
		if (cached != null) {
			HITS.increment();
			return cached;
		}
		ShapeResult created = create(kind, resolution, originalSupplier.get());
		// When two threads miss together, putIfAbsent keeps the first result and the other thread
		// returns that stored one, though both count as misses.
		ShapeResult raced = CACHE.putIfAbsent(key, created);
		MISSES.increment();
		return raced == null ? created : raced;
	}

	public static void clear() {
		CACHE.clear();
		HITS.reset();
		MISSES.reset();
	}

	public static CacheStats stats() {
		return new CacheStats(CACHE.size(), HITS.sum(), MISSES.sum());
	}

	static List<RoadSupportArea> extractAutomaticSupports(VoxelShape original) {
		List<RoadSupportArea> supports = new ArrayList<>();
		for (AABB box : original.m_83299_()) {
			// Only boxes resting on the block floor with positive X and Z size become areas. A box
			// over x 0.25 to 0.75 starting at y 0 gives that footprint, while one starting at y
			// 0.1 is ignored.
			if (Math.abs(box.f_82289_) <= EPSILON && box.f_82291_ - box.f_82288_ > EPSILON && box.f_82293_ - box.f_82290_ > EPSILON)
				supports.add(new RoadSupportArea(box.f_82288_, box.f_82290_, box.f_82291_, box.f_82293_));
		}
		return List.copyOf(supports);
	}

	static VoxelShape extendShape(VoxelShape original, List<RoadSupportArea> supports, double bottomY) {
		// Nothing is added unless the offset is below zero and areas exist. For example, a surface
		// height of 0.25 gives bottomY -0.75, so each area becomes a column from -0.75 to 0.
		if (bottomY >= -EPSILON || supports.isEmpty())
			return original;
		VoxelShape extension = Shapes.m_83040_();
		for (RoadSupportArea support : supports) {
			extension = Shapes.m_83110_(extension, Shapes.m_83048_(
					support.minX(), bottomY, support.minZ(), support.maxX(), 0.0D, support.maxZ()));
		}
		return Shapes.m_83110_(original, extension).m_83296_();
	}

	static VoxelShape shiftShape(VoxelShape original, double offsetY) {
		// An offset within tolerance keeps the original shape as it is.
		return Math.abs(offsetY) <= EPSILON ? original : original.m_83216_(0.0D, offsetY, 0.0D);
	}

	private static ShapeResult create(ShapeKind kind, RoadSupportResolution resolution, VoxelShape original) {
		// RENDER_SUPPORT is always enabled, so render callers still receive computed areas.
		if (!kind.isEnabled(resolution.definition()))
			return new ShapeResult(original, List.of());
		// Shift results carry no areas, so supportsForRender is empty in shift mode.
		if (resolution.mode() == RoadSupportMode.SHIFT)
			return new ShapeResult(shiftShape(original, resolution.offsetY()), List.of());

		// Explicit areas win; otherwise they are taken from the floor boxes of the original shape.
		List<RoadSupportArea> supports = resolution.definition().supports().isEmpty()
				? extractAutomaticSupports(original)
				: resolution.definition().supports();
		return new ShapeResult(extendShape(original, supports, resolution.offsetY()), supports);
	}

	enum ShapeKind {
		COLLISION {
			@Override
			boolean isEnabled(RoadSupportDefinition definition) {
				return definition.collision();
			}
		},
		OUTLINE {
			@Override
			boolean isEnabled(RoadSupportDefinition definition) {
				return definition.outline();
			}
		},
		INTERACTION {
			@Override
			boolean isEnabled(RoadSupportDefinition definition) {
				return definition.interaction();
			}
		},
		VISUAL {
			@Override
			boolean isEnabled(RoadSupportDefinition definition) {
				return definition.visual();
			}
		},
		RENDER_SUPPORT {
			@Override
			boolean isEnabled(RoadSupportDefinition definition) {
				return true;
			}
		};

		abstract boolean isEnabled(RoadSupportDefinition definition);
	}

	public record CacheStats(int entries, long hits, long misses) {
	}

	record ShapeResult(VoxelShape shape, List<RoadSupportArea> supports) {
	}

	private record CacheKey(BlockState state, double roadSurfaceHeight, RoadSupportMode mode, ResourceLocation definitionId,
			ShapeKind kind) {
	}
}
