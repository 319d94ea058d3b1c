/*
 * Exercises PaintRollerItem on the HostTestBase server host. Each test places road blocks with
 * road(), builds a coloured roller with a selected pattern through roller(), and uses it on a
 * block with useOn. It then reads back the overlay kept by RoadOverlayManager, the client copy in
 * ClientRoadOverlayStorage, the stack's spent count from m_41773_, and whether the main hand now
 * holds the empty roller. The tests cover painting and spending until dry, refusing another colour
 * or a road that takes no paint, multi-block sign structures with their removal, orange textures
 * reaching PieceRenderCache, and washing.
 */
package com.ralrator.ruhunasroad.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;
import com.ralrator.ruhunasroad.client.PieceRenderCache;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class PaintRollerItemTest extends HostTestBase {
    @Test
    void paintsAsphaltSyncsAndSpendsPaintUntilDryButNotDirtOrAnotherColour() {
        ServerPlayer player = login("PaintPainter");
        BlockPos pos = road(3000, 0, RuhunasRoad.ASPHALT_ROAD.get());
        // The player must watch the chunk before painting, or the change is never sent and the
        // client storage compared below stays empty.
        host.watchChunk(player, new ChunkPos(pos));
        ItemStack roller = roller("white", "full_white");
        assertTrue(useOn(player, roller, pos).m_19077_());
        RoadOverlayData overlay = RoadOverlayManager.get(level, pos);
        // The stored piece texture is ruhunasroad:full, not the pattern id full_white, so the
        // check is on the texture the pattern resolves to.
        assertEquals(new ResourceLocation("ruhunasroad:full"), overlay.cell(RoadOverlayData.SE).paint().texture());
        assertTrue(overlay.contentEquals(ClientRoadOverlayStorage.get(new ChunkPos(pos)).get(pos)));
        // The full fill raised the count from 0 to 3; the single line below adds only 1, bringing
        // it to 4.
        assertEquals(3, roller.m_41773_());
        PaintRollerItem.setSelectedPatternId(roller, id("single_white"));
        useOn(player, roller, pos);
        assertNotNull(RoadOverlayManager.get(level, pos).cell(RoadOverlayData.SE).line());
        assertEquals(4, roller.m_41773_());
        // With the f_35937_ ability flag set, a third use leaves the count at 4. The flag is
        // cleared right after so later uses spend again.
        player.m_150110_().f_35937_ = true;
        useOn(player, roller, pos);
        player.m_150110_().f_35937_ = false;
        assertEquals(4, roller.m_41773_());

        // The last paint is spent and the roller dries; a dry roller paints nothing.
        roller.m_41721_(127);
        BlockPos next = road(3001, 0, RuhunasRoad.ASPHALT_ROAD.get());
        useOn(player, roller, next);
        assertTrue(RoadOverlayManager.get(level, next) != null && holdsEmptyRoller(player));
        ItemStack dry = roller("white", "full_white");
        // A stack already at 128 writes nothing at other, yet it is still swapped for the empty
        // roller.
        dry.m_41721_(128);
        BlockPos other = road(3002, 0, RuhunasRoad.ASPHALT_ROAD.get());
        useOn(player, dry, other);
        assertTrue(RoadOverlayManager.get(level, other) == null && holdsEmptyRoller(player));

        ItemStack orange = roller("orange", "full_white");
        // An orange roller refuses a white pattern and returns PASS.
        assertEquals(InteractionResult.PASS, useOn(player, orange, other));
        ItemStack white = roller("white", "full_white");
        BlockPos dirt = road(3003, 0, RuhunasRoad.DIRT_ROAD.get());
        // A dirt road takes no paint, so even a matching white roller passes.
        assertEquals(InteractionResult.PASS, useOn(player, white, dirt));
        assertTrue(RoadOverlayManager.get(level, other) == null && RoadOverlayManager.get(level, dirt) == null);
        // Neither refused use spent anything, so both counts stay 0.
        assertEquals(0, white.m_41773_() + orange.m_41773_());
    }

    @Test
    void structurePaintsItsFootprintAndSneakUseRemovesOnlyThatCategoryForFree() {
        ServerPlayer player = login("PaintSigner");
        // Facing south, the arrow's second block lies one block ahead of the clicked one.
        BlockPos origin = road(3010, 10, RuhunasRoad.ASPHALT_ROAD.get());
        BlockPos ahead = road(3010, 11, RuhunasRoad.ASPHALT_ROAD.get());
        useOn(player, roller("white", "full_white"), origin);
        ItemStack sign = roller("white", "sign_arrow_straight");
        useOn(player, sign, origin);
        // The two-block sign costs only 1 in total.
        assertEquals(1, sign.m_41773_());
        for (BlockPos pos : new BlockPos[] {origin, ahead}) {
            assertEquals(new ResourceLocation("ruhunasroad:arrow"), RoadOverlayManager.get(level, pos).cell(RoadOverlayData.NW).sign().texture());
        }

        // With m_20260_ set, using the same sign pattern removes signs instead of placing one. The
        // count stays at 1, ahead is emptied entirely, and origin keeps its paint.
        player.m_20260_(true);
        useOn(player, sign, origin);
        player.m_20260_(false);
        assertEquals(1, sign.m_41773_());
        assertNull(RoadOverlayManager.get(level, ahead));
        RoadOverlayData left = RoadOverlayManager.get(level, origin);
        assertTrue(left.cell(RoadOverlayData.NW).sign() == null && left.cell(RoadOverlayData.NW).paint() != null);
    }

    @Test
    void orangePatternsStoreOrangePiecesThatTheBlockAtlasHolds() {
        ServerPlayer player = login("PaintOrange");
        BlockPos full = road(3030, 0, RuhunasRoad.ASPHALT_ROAD.get());
        BlockPos line = road(3031, 0, RuhunasRoad.ASPHALT_ROAD.get());
        useOn(player, roller("orange", "full_orange"), full);
        useOn(player, roller("orange", "single_orange"), line);
        for (int cell = 0; cell < 4; cell++) {
            OverlayPiece paint = RoadOverlayManager.get(level, full).cell(cell).paint();
            assertEquals(id("full_orange"), paint.texture());
            assertNotNull(PieceRenderCache.get(paint));
            OverlayPiece stripe = RoadOverlayManager.get(level, line).cell(cell).line();
            // The single line pattern may leave some cells without a line piece, so only the
            // stripes that exist are checked.
            if (stripe != null) {
                assertEquals(id("line_orange"), stripe.texture());
                assertNotNull(PieceRenderCache.get(stripe));
            }
        }
    }

    @Test
    void washingInAWaterCauldronOrInViewedWaterEmptiesTheRoller() {
        ServerPlayer player = login("PaintWasher");
        // Using a full roller on the block placed here empties it with no pattern or road
        // involved.
        useOn(player, roller("white", "full_white"), road(3020, 20, Blocks.f_152476_));
        assertTrue(holdsEmptyRoller(player));

        set(new BlockPos(3020, 66, 30), Blocks.f_49990_.m_49966_());
        player.m_6034_(3020.5, 70.0, 30.5);
        // A roller with no selected pattern can still be washed.
        player.m_21008_(InteractionHand.MAIN_HAND, roller("white", null));
        // At this first angle the use leaves the roller in hand. Only after the second angle does
        // the use turn it into the empty roller.
        player.m_146926_(-90.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() instanceof PaintRollerItem);
        player.m_146926_(90.0F);
        player.useItem(InteractionHand.MAIN_HAND);
        assertTrue(holdsEmptyRoller(player));
    }

    /**
     * Checks only the main hand, which is where useOn and the washing uses leave the result.
     */
    private static boolean holdsEmptyRoller(ServerPlayer player) {
        return player.m_21120_(InteractionHand.MAIN_HAND).m_150930_(RuhunasRoad.EMPTY_PAINT_ROLLER.get());
    }

    /**
     * Every road block sits at y 64 in its block's default state.
     */
    private static BlockPos road(int x, int z, Block block) {
        BlockPos pos = new BlockPos(x, 64, z);
        set(pos, block.m_49966_());
        return pos;
    }

    /**
     * Rollers are looked up by the key "<colour>_paint_roller"; a null pattern is passed through
     * as a null id.
     */
    private static ItemStack roller(String color, String pattern) {
        ItemStack stack = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get());
        PaintRollerItem.setSelectedPatternId(stack, pattern == null ? null : id(pattern));
        return stack;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, path);
    }
}
