/*
 * Tests road supports end to end in the test host: a block standing on a partial road layer gets
 * its shapes shifted or extended down to the road surface, as chosen by data definitions. onRoad
 * places a road with a given layer count at its own column and the tested state above it, and
 * boxes turns shapes into strings so they can be compared. withData adds an extra data folder,
 * reloads, runs the body, then removes the folder and reloads again so the shipped definitions
 * return. Shapes are read through RoadSupportShapeHooks, while RoadSupportDebug.inspect reports
 * which definition, mode and offset a block resolved to.
 */
package com.ralrator.ruhunasroad.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fml.loading.StandInHost;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

public class RoadSupportTest extends HostTestBase {
    /** east_bucket (state filter), fence_off (DISABLED), lantern_pad (supports, texture, no outline), broken. */
    private static final Path DATA = Path.of("src/test/resources/support");
    /**
     * An empty collision context, used wherever a shape is asked for with no entity involved.
     */
    private static final CollisionContext EMPTY = CollisionContext.m_82749_();

    /**
     * The finally block removes the folder and reloads even if the body throws, so a failed test
     * does not leave the extra definitions loaded.
     */
    public static void withData(Runnable body) {
        StandInHost.addDataFolder(DATA);
        host.reloadData();
        try {
            body.run();
        } finally {
            StandInHost.removeDataFolder(DATA);
            host.reloadData();
        }
    }

    public static BlockState block(String id) {
        return ForgeRegistries.BLOCKS.getValue(ResourceLocation.m_135820_(id)).m_49966_();
    }

    static BlockState bucket(String color, Direction facing) {
        return block("ruhunasroad:" + color + "_paint_bucket").m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
    }

    /**
     * The road sits at x 6000 + dx, y 64, z 10; each test passes its own dx so the placed blocks
     * never overlap. Returns the position above the road, where the state was set.
     */
    public static BlockPos onRoad(int dx, int layers, BlockState state) {
        BlockPos road = new BlockPos(6000 + dx, 64, 10);
        set(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_().m_61124_(RoadLayerBlock.LAYERS, layers));
        set(road.m_7494_(), state);
        return road.m_7494_();
    }

    /**
     * A null shape stays null, so a hook that declines can be told apart from one returning an
     * empty shape, which prints as "[]".
     */
    static String boxes(VoxelShape shape) {
        return shape == null ? null : shape.m_83299_().toString();
    }

    /**
     * The expected EXTEND result on a two-layer road: the original shape joined with a box from y
     * -0.75 to 0 over the given floor area, for example extended(full block, 0, 0, 1, 1) adds a
     * box covering the whole footprint underneath.
     */
    static String extended(VoxelShape original, double minX, double minZ, double maxX, double maxZ) {
        return boxes(Shapes.m_83110_(original, Shapes.m_83048_(minX, -0.75, minZ, maxX, 0, maxZ)));
    }

    private static String outline(BlockState state, BlockPos pos) {
        return boxes(RoadSupportShapeHooks.outline(state, level, pos, EMPTY));
    }

    @Test
    void definitionsLoadFromDataSkipBadFilesAndReachClient() {
        // Logging in gives a client level, which inspect uses below to show the definitions were
        // synced.
        login("SupportLoad");
        BlockPos pos = onRoad(0, 2, bucket("red", Direction.EAST));
        withData(() -> {
            // The three test files load alongside the shipped paint_bucket definition; broken is
            // skipped without stopping the rest.
            List<String> ids = RoadSupportRegistry.serverDefinitions().stream().map(d -> d.id().toString()).toList();
            assertEquals(List.of("ruhunasroad:east_bucket", "ruhunasroad:fence_off", "ruhunasroad:lantern_pad",
                    "ruhunasroad:paint_bucket"), ids);
            assertEquals("ruhunasroad:east_bucket", RoadSupportDebug.inspect(level.m_8055_(pos), host.clientLevel, pos).definitionId());
        });
        // Once withData has removed the folder and reloaded, the same block resolves to the
        // shipped definition again.
        assertEquals("ruhunasroad:paint_bucket", RoadSupportDebug.inspect(level.m_8055_(pos), host.clientLevel, pos).definitionId());
    }

    @Test
    void blocksOnRoadGetShiftedOrExtendedShapes() {
        BlockState bucket = bucket("white", Direction.NORTH);
        BlockPos shifted = onRoad(10, 2, bucket);
        // SHIFT on a two-layer road moves the block's own shape down by 0.75, and the outline,
        // collision and visual shapes must all match it.
        String moved = boxes(bucket.m_60651_(level, shifted, EMPTY).m_83216_(0, -0.75, 0));
        assertEquals(moved, outline(bucket, shifted));
        assertEquals(moved, boxes(RoadSupportShapeHooks.collision(bucket, level, shifted, EMPTY)));
        assertEquals(moved, boxes(RoadSupportShapeHooks.visual(bucket, level, shifted, EMPTY)));
        // A shifted block gets an empty interaction shape.
        assertEquals("[]", boxes(RoadSupportShapeHooks.interaction(bucket, level, shifted)));

        BlockState fence = block("minecraft:oak_fence");
        BlockPos extended = onRoad(11, 2, fence);
        // The oak fence has no data file here yet resolves, to EXTEND with the whole 0 to 1
        // footprint as its floor area.
        assertEquals(extended(Shapes.m_83144_(), 0, 0, 1, 1), outline(fence, extended));
        // A full road (offset 0) leaves the shape as it is, though the block resolves.
        BlockPos full = onRoad(12, 8, fence);
        assertEquals(boxes(Shapes.m_83144_()), outline(fence, full));

        BlockState dirt = Blocks.f_50493_.m_49966_();
        BlockPos plain = onRoad(13, 2, dirt);
        // Null for dirt means no definition applies, so the block keeps its own shapes.
        assertNull(RoadSupportShapeHooks.outline(dirt, level, plain, EMPTY));
        assertNull(RoadSupportShapeHooks.collision(dirt, level, plain, EMPTY));
        // The bucket stands on plain dirt rather than a road, so even a block with a definition
        // gets null.
        BlockPos offRoad = new BlockPos(6014, 65, 10);
        set(offRoad.m_7495_(), dirt);
        set(offRoad, bucket);
        assertNull(RoadSupportShapeHooks.outline(bucket, level, offRoad, EMPTY));
    }

    @Test
    void cachedShapeFollowsRoadHeightNotLayers() {
        BlockState lantern = block("minecraft:lantern");
        BlockPos asphalt = onRoad(15, 8, lantern);
        BlockPos dirt = onRoad(16, 8, lantern);
        set(dirt.m_7495_(), RuhunasRoad.DIRT_ROAD.get().m_49966_());
        String sunk = boxes(Shapes.m_83144_().m_83216_(0, -0.0625, 0));
        // Both orders run with the cache cleared first; asphalt at eight layers gives offset 0 and
        // the dirt road gives -0.0625, so a cache keyed by layer count alone would hand the second
        // lookup the first road's shape.
        for (boolean dirtFirst : new boolean[] {false, true}) {
            RoadSupportShapeCache.clear();
            if (dirtFirst) assertEquals(sunk, outline(lantern, dirt));
            assertEquals(boxes(Shapes.m_83144_()), outline(lantern, asphalt));
            assertEquals(sunk, outline(lantern, dirt));
        }
    }

    @Test
    void disabledStateFilterSupportsAndShapeFlagsFromData() {
        BlockPos fence = onRoad(20, 2, block("minecraft:oak_fence"));
        BlockState east = bucket("red", Direction.EAST);
        BlockPos eastPos = onRoad(21, 2, east);
        BlockState north = bucket("red", Direction.NORTH);
        BlockPos northPos = onRoad(22, 2, north);
        BlockState lantern = block("minecraft:lantern");
        BlockPos lanternPos = onRoad(23, 2, lantern);
        withData(() -> {
            // DISABLED suppresses the oak fence's tag fallback.
            assertNull(outline(level.m_8055_(fence), fence));
            // The state filter picks east_bucket for facing east only (floor area taken from the shape);
            // facing north falls to the shipped SHIFT definition.
            VoxelShape eastShape = east.m_60651_(level, eastPos, EMPTY);
            // Extended over the floor area taken from the bucket's shape, 2/16 to 13/16 in x and
            // 2/16 to 14/16 in z.
            assertEquals(extended(eastShape, 2 / 16.0, 2 / 16.0, 13 / 16.0, 14 / 16.0), outline(east, eastPos));
            assertEquals(boxes(north.m_60651_(level, northPos, EMPTY).m_83216_(0, -0.75, 0)), outline(north, northPos));
            // Explicit supports; outline off keeps the block's own outline.
            assertEquals(extended(Shapes.m_83144_(), 0.25, 0.25, 0.75, 0.75),
                    boxes(RoadSupportShapeHooks.collision(lantern, level, lanternPos, EMPTY)));
            assertEquals(boxes(Shapes.m_83144_()), outline(lantern, lanternPos));
        });
    }

    @Test
    void automaticSupportsComeOnlyFromFloorBoxes() {
        // A slab from y 0.5 to 1 on a leg from 0.25 to 0.5 that reaches y 0; only the leg touches
        // the floor, so its footprint is the only support.
        VoxelShape floating = Shapes.m_83110_(Shapes.m_83048_(0, 0.5, 0, 1, 1, 1), Shapes.m_83048_(0.25, 0, 0.25, 0.5, 0.5, 0.5));
        assertEquals(List.of(new RoadSupportArea(0.25, 0.25, 0.5, 0.5)), RoadSupportShapeCache.extractAutomaticSupports(floating));
        VoxelShape high = Shapes.m_83048_(0, 0.5, 0, 1, 1, 1);
        // A shape with nothing at y 0 yields no supports, so extending it by -0.75 returns it
        // unchanged.
        assertEquals(boxes(high), boxes(RoadSupportShapeCache.extendShape(high, RoadSupportShapeCache.extractAutomaticSupports(high), -0.75)));
    }

    @Test
    void inspectReportsResolution() {
        BlockState bucket = bucket("white", Direction.NORTH);
        BlockPos shifted = onRoad(30, 2, bucket);
        // Two layers give SHIFT with offset -0.75, resolved through the shipped paint_bucket
        // definition.
        assertEquals(new RoadSupportDebug.ResolutionInfo(true, RoadSupportMode.SHIFT, 2, -0.75, "ruhunasroad:paint_bucket"),
                RoadSupportDebug.inspect(bucket, level, shifted));
        // Dirt on a road has no definition, so nothing is applied.
        assertFalse(RoadSupportDebug.inspect(Blocks.f_50493_.m_49966_(), level, onRoad(33, 2, Blocks.f_50493_.m_49966_())).applied());
    }
}
