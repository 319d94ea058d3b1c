/*
 * Follows painted road overlays through the server lifecycle. It checks saving and reloading,
 * sending to the client only for chunks it watches, and dropping on unwatch or dimension change.
 * It also checks cleanup at the end of a level tick when the road under an overlay is broken or
 * becomes a road that takes no paint. paint() places asphalt and applies the shipped full_white
 * pattern through RoadOverlayManager.apply. client() reads ClientRoadOverlayStorage, which follows
 * the viewer: another player watching a chunk does not fill it.
 */
package com.ralrator.ruhunasroad.overlay;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.api.RoadOverlayApi;
import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RoadOverlayLifecycleTest extends HostTestBase {
    private static void paint(BlockPos pos) {
        set(pos, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        // The placement comes from a hit on the north face at Vec3.m_82512_(pos); apply must
        // report success, or the test fails here.
        assertTrue(RoadOverlayManager.apply(level, pos, level.m_8055_(pos),
                PatternRegistry.serverPattern(new ResourceLocation("ruhunasroad", "full_white")).orElseThrow(),
                Placement.fromHit(Direction.NORTH, pos, Vec3.m_82512_(pos))));
    }

    /**
     * Returns null both when the client holds no chunk and when the chunk holds nothing at pos.
     */
    private static RoadOverlayData client(BlockPos pos) {
        ChunkOverlayStorage chunk = ClientRoadOverlayStorage.get(new ChunkPos(pos));
        return chunk == null ? null : chunk.get(pos);
    }

    @Test
    void overlaysOutliveSaveAndLoad() {
        BlockPos kept = new BlockPos(5100, 64, 10), removed = new BlockPos(5101, 64, 10);
        paint(kept);
        paint(removed);
        RoadOverlayData before = RoadOverlayApi.get(level, kept);
        RoadOverlayApi.remove(level, removed);
        host.saveAndReload();
        assertTrue(before.contentEquals(RoadOverlayApi.get(level, kept)));
        assertNull(RoadOverlayApi.get(level, removed));
    }

    @Test
    void overlaysReachOnlyPlayersWatchingTheirChunk() {
        // a and b lie in different chunks: 5200 >> 4 is 325 and 5232 >> 4 is 327.
        BlockPos a = new BlockPos(5200, 64, 10), b = new BlockPos(5232, 64, 10);
        ChunkPos chunkA = new ChunkPos(a), chunkB = new ChunkPos(b);
        ServerPlayer other = login("OverlayOther");
        ServerPlayer viewer = login("OverlayViewer");
        // Only the other player watches chunkA when it is painted, so the viewer's storage gets
        // nothing.
        host.watchChunk(other, chunkA);
        paint(a);
        assertNull(client(a), "a change in an unwatched chunk");
        host.watchChunk(viewer, chunkA);
        assertTrue(RoadOverlayApi.get(level, a).contentEquals(client(a)), "watching sends the chunk");
        host.watchChunk(viewer, chunkB);
        paint(b);
        assertNotNull(client(b), "a change in a watched chunk");
        RoadOverlayApi.remove(level, b);
        assertNull(ClientRoadOverlayStorage.get(chunkB), "a removal empties the client's chunk");
        host.unwatchChunk(viewer, chunkA);
        assertNull(ClientRoadOverlayStorage.get(chunkA), "unwatching drops the chunk");
        paint(a);
        assertNull(client(a), "other still watches, the viewer no more");

        // merge puts the chunk into the client storage directly, so the dimension change below has
        // something to clear.
        ChunkOverlayStorage unwatched = new ChunkOverlayStorage();
        unwatched.put(a, RoadOverlayApi.get(level, a));
        ClientRoadOverlayStorage.merge(Map.of(chunkA, unwatched));
        host.changeDimension(viewer, host.nether);
        assertNull(ClientRoadOverlayStorage.get(chunkA), "a dimension change clears every chunk");
        // Moving back restores the viewer to the overworld level for later tests.
        host.changeDimension(viewer, level);
    }

    @Test
    void brokenRoadLosesItsOverlayAtTheEndOfTheTick() {
        BlockPos broken = new BlockPos(5300, 64, 10), replaced = new BlockPos(5302, 64, 10),
                dirt = new BlockPos(5306, 64, 10);
        // All three are painted as asphalt before their blocks change; the changes are checked
        // only once the level ticks.
        for (BlockPos pos : new BlockPos[] {broken, replaced, dirt}) paint(pos);
        set(broken, Blocks.f_50016_.m_49966_());
        set(replaced, RuhunasRoad.CONCRETE_ROAD.get().m_49966_());
        set(dirt, RuhunasRoad.DIRT_ROAD.get().m_49966_());
        assertNotNull(RoadOverlayApi.get(level, broken), "kept until the end of the tick");
        host.tickLevel(host.nether);
        assertNotNull(RoadOverlayApi.get(level, broken), "another level's tick runs none of these");
        host.tickLevel(level);
        assertNull(RoadOverlayApi.get(level, broken));
        assertNull(RoadOverlayApi.get(level, dirt), "a road that takes no paint");
        // Concrete road still takes paint, so the overlay on the replaced block survives the tick.
        assertNotNull(RoadOverlayApi.get(level, replaced));
    }
}
