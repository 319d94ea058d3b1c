/*
 * Checks road overlays on Valkyrien Skies ships. Assembling roads into a ship moves their overlay
 * data to the matching shipyard blocks and clears the old positions. The world render pass leaves
 * shipyard overlays out, while the ship render event draws them only for the overlay render type.
 * A paste offset is rounded to whole blocks before overlays are carried. The tests emit Valkyrien
 * Skies events directly and read the results through RoadOverlayManager and Minecraft's buffers.
 */
package com.ralrator.ruhunasroad.compat.valkyrienskies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.client.PieceRenderCache;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.Test;
import org.valkyrienskies.core.api.ships.ClientShip;
import org.valkyrienskies.mod.common.assembly.ShipAssembler;
import org.valkyrienskies.mod.common.assembly.VSAssemblyEvents;
import org.valkyrienskies.mod.common.hooks.VSGameEvents;

class VSOverlayCompatTest extends HostTestBase {
    @Test
    void shipTakesOverlaysAndDrawsThemInItsOwnPassOnly() {
        ServerPlayer player = login("CompatShip");
        // Three adjacent roads along x, two painted and c bare, so the ship carries both painted
        // kinds plus an unpainted road.
        BlockPos a = new BlockPos(8000, 64, 100), b = a.m_7918_(1, 0, 0), c = a.m_7918_(2, 0, 0);
        RoadOverlayData dataA = painted(a, "single_white"), dataB = painted(b, "full_white");
        road(c, null);
        ClientShip ship = ShipAssembler.assemble(level, List.of(a, b, c));
        // Maps a's corner into ship space with the ship's world-to-ship transform; turning that
        // point into a BlockPos gives the block a now occupies in the shipyard.
        Vector3d shipped = ship.getRenderTransform().getWorldToShip().transformPosition(new Vector3d(a.m_123341_(), a.m_123342_(), a.m_123343_()));
        BlockPos shipA = BlockPos.m_274561_(shipped.x, shipped.y, shipped.z);
        assertTrue(dataA.contentEquals(RoadOverlayManager.get(level, shipA)));
        // b was one block east of a, and that offset is expected to hold in ship space.
        assertTrue(dataB.contentEquals(RoadOverlayManager.get(level, shipA.m_7918_(1, 0, 0))));
        assertNull(RoadOverlayManager.get(level, a), "the old roads, left as air, lose them at once");
        assertNull(RoadOverlayManager.get(level, b));

        // Sends the shipyard chunk to the player so the client render stages have the ship's
        // overlays to draw.
        host.watchChunk(player, new ChunkPos(shipA));
        Minecraft minecraft = Minecraft.m_91087_();
        RenderType overlay = PieceRenderCache.overlayRenderType();
        assertEquals(0, minecraft.standInRenderStage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, Vec3.m_82512_(shipA)).vertices(overlay).size(), "the world pass skips the shipyard");
        // Both renderShip calls write into this one reset buffer source, so the second count also
        // covers anything the first call drew.
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().standInReset();
        renderShip(RenderType.m_110451_(), a, ship);
        assertEquals(0, buffers.vertexCount(), "other render types draw nothing");
        renderShip(overlay, a, ship);
        List<BufferBuilder.Vertex> vertices = buffers.vertices(overlay);
        assertFalse(vertices.isEmpty());
        // The camera stands at a's world position, so the ship's overlays are drawn right around it.
        assertTrue(vertices.stream().allMatch(v -> Math.abs(v.x()) < 2 && Math.abs(v.y()) < 2 && Math.abs(v.z()) < 1));
    }

    @Test
    void pasteOffsetIsRoundedToWholeBlocksAndRoadsLeftBehindKeepTheirs() {
        // The destination is 5 east and 3 north (z - 3) of the source, and it starts as a bare
        // road.
        BlockPos source = new BlockPos(8000, 64, 150), destination = source.m_7918_(5, 0, -3);
        road(source, "full_white");
        road(destination, null);
        Map<String, Object> tempData = new HashMap<>();
        // The same tempData map goes to both events, so whatever the copy step records there
        // reaches the paste step.
        VSAssemblyEvents.INSTANCE.getBeforeCopy().emit(new VSAssemblyEvents.BeforeCopy(level, Set.of(source), tempData));
        // Centre of the source block, whose base is at y 64.
        Vector3d from = new Vector3d(source.m_123341_() + 0.5, 64.5, source.m_123343_() + 0.5);
        // 4.6 rounds to 5, -0.4 to 0 and -2.6 to -3.
        Vector3d to = new Vector3d(from).add(4.6, -0.4, -2.6);
        // The from-to move rounds to (5, 0, -3), which lands the source's overlay on destination.
        VSAssemblyEvents.INSTANCE.getOnPasteAfterBlocksAreLoaded().emit(new VSAssemblyEvents.OnPasteAfterBlocksAreLoaded(level, new Pair<>(from, to), tempData));
        assertNotNull(RoadOverlayManager.get(level, destination));
        // The source is still a road after the copy, so it keeps its overlay too.
        assertNotNull(RoadOverlayManager.get(level, source));
    }

    private static void renderShip(RenderType type, BlockPos camera, ClientShip ship) {
        // Centres the camera on the block's x and z and sets it 1.5 above the block's base.
        VSGameEvents.INSTANCE.getRenderShip().emit(new VSGameEvents.ShipRenderEvent(type, new PoseStack(),
                camera.m_123341_() + 0.5, camera.m_123342_() + 1.5, camera.m_123343_() + 0.5, ship));
    }

    /** The overlay of a road placed by road(pos, pattern). */
    private static RoadOverlayData painted(BlockPos pos, String pattern) {
        // road returns the position it placed, so the overlay is read straight back from the
        // level.
        return RoadOverlayManager.get(level, road(pos, pattern));
    }
}
