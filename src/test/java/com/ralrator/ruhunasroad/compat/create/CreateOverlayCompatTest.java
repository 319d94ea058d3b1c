/*
 * Checks that Create contraptions carry road paint. Assembling removes the overlay from the world.
 * While carried, the contraption draws the paint at the carried block. After disassembly, the
 * paint comes back on a later tick in the moved block, turned with the contraption. If the
 * destination is not a road, the restore is retried each tick: it still succeeds after two failed
 * tries but is dropped after three.
 */
package com.ralrator.ruhunasroad.compat.create;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.client.PieceRenderCache;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.simibubi.create.content.contraptions.Contraption;
import com.simibubi.create.content.contraptions.piston.PistonContraption;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CreateOverlayCompatTest extends HostTestBase {
    /** Which top cells (NW, NE, SW, SE) hold paint; single_white painted facing north fills the west ones. */
    private static final String WEST = "1010", NORTH = "1100", EAST = "0101", SOUTH = "0011";

    @Test
    void contraptionCarriesOverlayDrawsItAndRestoresItTurned() {
        login("CompatCreate"); // a connected client has the patterns to draw with
        BlockPos anchor = new BlockPos(8000, 64, 0), source = anchor.m_7918_(1, 0, 0);
        // The anchor is a bare road and its east neighbour holds the paint, so only the source has
        // an overlay to carry.
        road(anchor, null);
        road(source, "single_white");
        Contraption contraption = new Contraption(anchor);
        contraption.assemble(level, List.of(anchor, source));
        // A tick applies the assembly; the source's overlay must then be gone from the world.
        host.tickLevel(level);
        assertNull(RoadOverlayManager.get(level, source));

        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        contraption.render(Minecraft.m_91087_().f_91073_, new PoseStack(), buffers);
        List<BufferBuilder.Vertex> vertices = buffers.vertices(PieceRenderCache.overlayRenderType());
        assertFalse(vertices.isEmpty());
        // Every vertex lies within half a block of the centre of the carried block at (8001, 64,
        // 0), in world coordinates.
        assertTrue(vertices.stream().allMatch(v -> Math.abs(v.x() - 8001.5) < 0.51 && Math.abs(v.y() - 64.5) < 0.51 && Math.abs(v.z() - 0.5) < 0.51), "drawn at the carried block");

        BlockPos destination = new BlockPos(8010, 64, 10);
        // One quarter turn moves the source, one block east of the anchor, to one block south of
        // the destination. The west-filled paint comes out filled to the north.
        contraption.disassemble(level, destination, 1);
        host.tickLevel(level);
        assertEquals(NORTH, cells(destination.m_7918_(0, 0, 1)));
        // The anchor held no paint, so nothing is restored at the destination itself.
        assertNull(RoadOverlayManager.get(level, destination));
    }

    @Test
    void restoreRetriesTwiceWhileDestinationIsNotARoad() {
        // The destination is a non-road block for 2 ticks, then for 3, before it becomes a road.
        // The restore survives 2 failed tries but not 3.
        for (int waits = 2; waits <= 3; waits++) {
            BlockPos source = new BlockPos(8000 + 10 * waits, 64, 30), destination = source.m_7918_(0, 0, 10);
            road(source, "full_white");
            Contraption contraption = new Contraption(source);
            contraption.assemble(level, List.of(source));
            contraption.disassemble(level, destination, 0);
            set(destination, Blocks.f_50493_.m_49966_());
            for (int tick = 0; tick < waits; tick++) {
                host.tickLevel(level);
            }
            road(destination, null);
            host.tickLevel(level);
            assertEquals(waits == 2, RoadOverlayManager.get(level, destination) != null, "after " + waits + " failed tries");
        }
    }

    @Test
    void rotationIsChosenByWhereEastTurnsAndLandsInTheTurnedBlock() {
        String[] expected = {WEST, NORTH, EAST, SOUTH};
        Direction east = Direction.EAST;
        // east moves one quarter turn per loop, giving the side where the source, placed east of
        // the anchor, lands after that many turns.
        for (int turns = 0; turns < 4; turns++, east = east.m_122427_()) {
            BlockPos anchor = new BlockPos(8100 + 10 * turns, 64, 60), source = road(anchor.m_7918_(1, 0, 0), "single_white");
            Contraption contraption = new PistonContraption(anchor);
            contraption.assemble(level, List.of(source));
            BlockPos destination = anchor.m_7918_(0, 0, 20);
            // The number of turns drives both where the painted block lands and which cells it
            // fills. Starting from WEST, they run NORTH, EAST, SOUTH.
            contraption.disassemble(level, destination, turns);
            host.tickLevel(level);
            assertEquals(expected[turns], cells(destination.m_121945_(east)), turns + " quarter turns");
        }
    }
}
