/*
 * Exercises RoadOverlayApi on concrete roads placed at y 64, z 10, with x from 5500 up. Each test
 * also keeps one unplaced position that the API must refuse. The tests cover single-position
 * calls, batches and move plans, and the four quarter-turn transforms. Overlays are built fresh by
 * data() and compared with contentEquals through at(), and the tests check sources as well as
 * targets after each copy or move. The batch test depends on move batches being all or nothing,
 * and on a plan being applied only to the level it was made from.
 */
package com.ralrator.ruhunasroad.api;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayTransform;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class RoadOverlayApiTest extends HostTestBase {
    /**
     * Shorthand for calls that should not rotate anything.
     */
    private static final RoadOverlayTransform ID = RoadOverlayTransform.IDENTITY;

    /** Paint on top cell NW (rotation 0) and line on the north face's cell 0. */
    private static RoadOverlayData data(String texture) {
        // A new object per call, so a test that changes one result cannot alter another
        // expectation.
        RoadOverlayData data = new RoadOverlayData();
        data.setCell(RoadOverlayData.NW, new RoadOverlayCell(piece(texture, 0), null, null));
        data.setCell(Direction.NORTH, 0, new RoadOverlayCell(null, null, piece("line", 0)));
        return data;
    }

    private static OverlayPiece piece(String texture, int rotation) {
        // Every piece is in the ruhunasroad namespace with 0 as the second argument; only the
        // texture path and the rotation vary.
        return OverlayPiece.of(new ResourceLocation("ruhunasroad", texture), 0, rotation);
    }

    private static BlockPos road(int x, int z) {
        // Each road is the concrete road's default state, set with flag value 3 through the base
        // class.
        BlockPos pos = new BlockPos(x, 64, z);
        set(pos, RuhunasRoad.CONCRETE_ROAD.get().m_49966_());
        return pos;
    }

    private static boolean at(BlockPos pos, RoadOverlayData expected) {
        // Compares contents, so the copy that get returns can match an expectation built
        // separately.
        return expected.contentEquals(RoadOverlayApi.get(level, pos));
    }

    @Test
    void singlePositionCalls() {
        // stone is never set, so set and copy onto it must return false.
        BlockPos a = road(5500, 10), b = road(5501, 10), c = road(5502, 10), stone = new BlockPos(5503, 64, 10);
        RoadOverlayData full = data("full");
        assertTrue(RoadOverlayApi.set(level, a, full));
        assertFalse(RoadOverlayApi.set(level, stone, full), "unpaintable position");
        // The mutation targets only the returned object. The next assert shows that the stored
        // overlay at a still equals full.
        RoadOverlayApi.get(level, a).setCell(RoadOverlayData.NW, null);
        assertTrue(at(a, full), "get hands out a copy");
        // The snapshot keys only positions that hold an overlay; b has none yet, so the result is
        // just a.
        assertEquals(List.of(a), List.copyOf(RoadOverlayApi.snapshot(level, List.of(a, b)).entries().keySet()));

        // Copying leaves the source in place, and b receives full turned by 90 degrees.
        assertTrue(RoadOverlayApi.copy(level, a, level, b, RoadOverlayTransform.ROTATE_Y_90));
        assertTrue(at(a, full));
        assertTrue(at(b, RoadOverlayApi.transform(full, RoadOverlayTransform.ROTATE_Y_90)));
        // c has no overlay yet, so there is nothing to copy and the call returns false.
        assertFalse(RoadOverlayApi.copy(level, c, level, a, ID), "no overlay at the source");
        assertFalse(RoadOverlayApi.copy(level, a, level, stone, ID), "unpaintable destination");
        assertTrue(RoadOverlayApi.move(level, a, level, c, ID));
        assertNull(RoadOverlayApi.get(level, a));
        assertTrue(at(c, full));
        // Moving a position onto itself succeeds and leaves the overlay where it was.
        assertTrue(RoadOverlayApi.move(level, c, level, c, ID));
        assertTrue(at(c, full));

        assertTrue(RoadOverlayApi.remove(level, c));
        // The second remove returns false because the first one already cleared c.
        assertFalse(RoadOverlayApi.remove(level, c), "nothing left to remove");
        // Setting null counts as success and clears any overlay at b.
        assertTrue(RoadOverlayApi.set(level, b, null));
        assertNull(RoadOverlayApi.get(level, b));
    }

    @Test
    void plansAndBatches() {
        BlockPos a = road(5510, 10), b = road(5511, 10), c = road(5512, 10), d = road(5513, 10);
        BlockPos stone = new BlockPos(5514, 64, 10);
        RoadOverlayData x = data("full"), y = data("arrow");
        RoadOverlayApi.set(level, a, x);
        RoadOverlayApi.set(level, b, y);
        // b maps to an unpaintable position, so the whole batch is dropped. a and b keep their
        // data, and d gets nothing.
        RoadOverlayApi.moveBatch(level, level, Map.of(a, d, b, stone), ID);
        assertTrue(at(a, x) && at(b, y) && RoadOverlayApi.get(level, d) == null, "all or nothing");

        // The plan is made while a holds x and b holds y. a is then overwritten with y, but
        // applying the plan still uses the planned data, so b ends with x and c with y.
        var chain = RoadOverlayApi.planMove(level, Map.of(a, b, b, c), ID);
        RoadOverlayApi.set(level, a, y);
        // The plan was made for the overworld level, so applying it with host.nether as the source
        // changes nothing.
        RoadOverlayApi.applyMovePlan(host.nether, level, chain);
        assertNull(RoadOverlayApi.get(level, c), "a plan of another dimension is ignored");
        RoadOverlayApi.applyMovePlan(level, level, chain);
        assertNull(RoadOverlayApi.get(level, a));
        assertTrue(at(b, x) && at(c, y), "A to B to C with the planned data");

        // Unlike the move batch above, this copy batch still lands its valid entry. a gets x
        // turned 180 degrees, and stone stays empty.
        RoadOverlayApi.copyBatch(level, level, Map.of(b, a, c, stone), RoadOverlayTransform.ROTATE_Y_180);
        assertTrue(at(a, RoadOverlayApi.transform(x, RoadOverlayTransform.ROTATE_Y_180)) && at(b, x) && at(c, y));
        assertNull(RoadOverlayApi.get(level, stone));
        RoadOverlayApi.moveBatch(level, level, Map.of(b, d), ID);
        assertTrue(RoadOverlayApi.get(level, b) == null && at(d, x));
    }

    @Test
    void eachQuarterTurnMovesCellsFacesAndPieceRotation() {
        RoadOverlayData source = data("full");
        // Top cells listed clockwise from NW, so turn t moves the NW piece to topCell[t] with
        // rotation t*90. For example, turn 2 puts it at SE with rotation 180.
        int[] topCell = {RoadOverlayData.NW, RoadOverlayData.NE, RoadOverlayData.SE, RoadOverlayData.SW};
        Direction[] face = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        RoadOverlayTransform[] turns = {ID, RoadOverlayTransform.ROTATE_Y_90, RoadOverlayTransform.ROTATE_Y_180, RoadOverlayTransform.ROTATE_Y_270};
        for (int turn = 0; turn < 4; turn++) {
            RoadOverlayData expected = new RoadOverlayData();
            expected.setCell(topCell[turn], new RoadOverlayCell(piece("full", turn * 90), null, null));
            // The north face cell moves to face[t], but its line piece keeps rotation 0 at every
            // turn.
            expected.setCell(face[turn], 0, new RoadOverlayCell(null, null, piece("line", 0)));
            RoadOverlayData turned = RoadOverlayApi.transform(source, turns[turn]);
            assertTrue(expected.contentEquals(turned), "turn " + turn);
            // transform returns a new object even for the identity turn.
            assertNotSame(source, turned);
        }
        // 90 plus 270 makes 360, which must wrap back to rotation 0 for the contents to match the
        // source.
        RoadOverlayData around = RoadOverlayTransform.rotateY270(RoadOverlayTransform.rotateY90(source));
        assertTrue(source.contentEquals(around), "270 + 90 wraps the piece rotation to 0");
    }
}
