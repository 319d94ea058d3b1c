/*
 * Checks how client paint state follows logout and login. Painting a watched road fills the client
 * chunk overlay storage and the piece render cache, and logout empties both. The next login's
 * pattern sync rebuilds the cache from the still-ready block atlas. After a logout, a block atlas
 * restitch on its own does not refill the cache, because readiness also needs the patterns.
 */
package com.ralrator.ruhunasroad.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.client.event.TextureStitchEvent;

import org.junit.jupiter.api.Test;

class RuhunasRoadClientEventsTest extends HostTestBase {
    /**
     * The cache lookups below use this piece, the full paint sprite.
     */
    private static final OverlayPiece FULL = new OverlayPiece(ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, "full"), 0, 0);

    @Test
    void logoutEmptiesClientStateAndPatternSyncWithReadyAtlasRefillsCache() {
        ServerPlayer player = login("RenderLogout");
        BlockPos road = new BlockPos(7020, 64, 20);
        // The player watches the road's chunk so the painted overlay reaches the client storage
        // asserted below.
        host.watchChunk(player, new ChunkPos(road));
        set(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        ItemStack roller = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get("white_paint_roller").get());
        PaintRollerItem.setSelectedPatternId(roller, ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, "full_white"));
        useOn(player, roller, road);
        assertNotNull(ClientRoadOverlayStorage.get(new ChunkPos(road)));
        assertNotNull(PieceRenderCache.get(FULL));

        host.logout(player);
        // Counts the stored chunks by visiting each one; zero means the logout left no chunk
        // behind.
        AtomicInteger chunks = new AtomicInteger();
        ClientRoadOverlayStorage.forEachChunk((pos, storage) -> chunks.incrementAndGet());
        assertEquals(0, chunks.get());
        assertNull(PieceRenderCache.get(FULL));

        // The next login's pattern sync finds the atlas still ready: the cache holds the sprite's quarters.
        player = login("RenderBack");
        PieceRenderData data = PieceRenderCache.get(FULL);
        assertNotNull(data);
        TextureAtlasSprite sprite = Minecraft.m_91087_().m_91258_(InventoryMenu.f_39692_)
                .apply(ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, "block/paint/full"));
        // Slice 1 is the top-right quarter of the 16-pixel sprite (u 8..16, v 0..8) and slice 2
        // the bottom-left quarter (u 0..8, v 8..16).
        assertEquals(new PieceRenderData.SliceUv(sprite.m_118367_(8), sprite.m_118367_(16), sprite.m_118393_(0), sprite.m_118393_(8)), data.slice(1));
        assertEquals(new PieceRenderData.SliceUv(sprite.m_118367_(0), sprite.m_118367_(8), sprite.m_118393_(8), sprite.m_118393_(16)), data.slice(2));

        // Logging out drops pattern readiness: a restitch of the block atlas alone leaves the cache empty.
        host.logout(player);
        try {
            // Posts a stitch event for a new block atlas with no login, so only atlas readiness is
            // offered.
            host.modBus.post(new TextureStitchEvent.Post(new TextureAtlas(InventoryMenu.f_39692_)));
            assertNull(PieceRenderCache.get(FULL));
        } finally {
            // Logging back in restores a connected client with synced patterns for later tests,
            // even when the assertion fails.
            login("RenderBack");
        }
    }
}
