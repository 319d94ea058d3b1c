/*
 * Checks that piston moves carry road overlays along with the road blocks, using
 * PistonStandIn.move on the test level. painted() places asphalt with a single-piece overlay and
 * returns the data for comparison, and assertOverlay compares that data with what the API holds at
 * a position. The Blocker handler cancels PistonEvent.Pre only at BLOCKED_PISTON, so the cancelled
 * test can show that a refused push moves nothing. It also shows that the refused push leaves no
 * pending move to keep a broken road's overlay past the tick.
 */
package com.ralrator.ruhunasroad.overlay.movement;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.api.RoadOverlayApi;
import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonStandIn;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.PistonEvent;
import net.minecraftforge.event.level.PistonEvent.PistonMoveType;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.Test;

class PistonRoadOverlayHandlerTest extends HostTestBase {
    /**
     * A position of its own, away from the piston in the other test, so Blocker cancels only the
     * push that test expects.
     */
    private static final BlockPos BLOCKED_PISTON = new BlockPos(5450, 64, 10);

    /** Cancels the pushes of the blocked piston only. */
    public static final class Blocker {
        @SubscribeEvent
        public static void onPre(PistonEvent.Pre event) {
            // Matches on the event's position, so every other piston in the tests moves normally.
            if (event.getPos().equals(BLOCKED_PISTON)) event.setCanceled(true);
        }
    }

    private static RoadOverlayData painted(BlockPos pos, String texture) {
        set(pos, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        RoadOverlayData data = new RoadOverlayData();
        // Only cell NW is set, with the texture in the first slot at cell 0 and rotation 0.
        data.setCell(RoadOverlayData.NW, new RoadOverlayCell(OverlayPiece.of(new ResourceLocation("ruhunasroad", texture), 0, 0), null, null));
        assertTrue(RoadOverlayApi.set(level, pos, data));
        return data;
    }

    private static void assertOverlay(RoadOverlayData expected, BlockPos pos) {
        assertTrue(expected.contentEquals(RoadOverlayApi.get(level, pos)), "overlay at " + pos);
    }

    @Test
    void pistonPushesAndPullsOverlaysWithTheRoads() {
        // The piston is at x 5400, first at 5401 and second at 5402.
        BlockPos piston = new BlockPos(5400, 64, 10);
        BlockPos first = piston.m_121945_(Direction.EAST), second = first.m_121945_(Direction.EAST);
        RoadOverlayData a = painted(first, "full"), b = painted(second, "line");
        // Extending pushes both roads one block east: first is left empty, a moves to 5402 and b
        // to 5403.
        assertTrue(PistonStandIn.move(level, piston, Direction.EAST, PistonMoveType.EXTEND));
        assertNull(RoadOverlayApi.get(level, first));
        assertOverlay(a, second);
        assertOverlay(b, second.m_121945_(Direction.EAST));

        // Retracting pulls back only the block next to the piston, so a returns to first and b
        // stays at 5403.
        assertTrue(PistonStandIn.move(level, piston, Direction.EAST, PistonMoveType.RETRACT));
        assertOverlay(a, first);
        assertNull(RoadOverlayApi.get(level, second));
        assertOverlay(b, second.m_121945_(Direction.EAST));
        // Ticking the level changes nothing, since both overlays sit on roads again.
        host.tickLevel(level);
        assertOverlay(a, first);
        assertOverlay(b, second.m_121945_(Direction.EAST));
    }

    @Test
    void cancelledPushMovesNothingAndLeavesNoMoveBehind() {
        // Registered by class, since onPre is static.
        MinecraftForge.EVENT_BUS.register(Blocker.class);
        BlockPos road = BLOCKED_PISTON.m_121945_(Direction.SOUTH);
        RoadOverlayData data = painted(road, "full");
        // The cancelled push returns false and leaves the overlay where it was.
        assertFalse(PistonStandIn.move(level, BLOCKED_PISTON, Direction.SOUTH, PistonMoveType.EXTEND));
        assertOverlay(data, road);
        // With no move pending, a road broken in the same tick loses its overlay at the tick's end.
        set(road, Blocks.f_50016_.m_49966_());
        host.tickLevel(level);
        assertNull(RoadOverlayApi.get(level, road));
    }
}
