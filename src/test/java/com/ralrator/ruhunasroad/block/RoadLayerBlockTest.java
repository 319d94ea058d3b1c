/*
 * Tests for the layered road block. An axe moves a road one step along its chain (new, old,
 * damaged) and slime balls move it back, keeping the layer count and the water. Uses at a chain
 * end, or on a road with no chain, pass and leave both the block and the stack unchanged. Surface
 * height and shape height follow the layer count. Water is held only below full height, and
 * placing a road into water gives a full, dry road.
 */
package com.ralrator.ruhunasroad.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class RoadLayerBlockTest extends HostTestBase {
    /**
     * Base x column; each test adds its own offset and uses z as a case index, so no two tests
     * place blocks at the same position.
     */
    private static final int X = 1100;

    /**
     * Builds the exact state the tests expect (default state with layers and water set), so whole
     * states can be compared with equals.
     */
    private static BlockState road(Block block, int layers, boolean water) {
        return block.m_49966_().m_61124_(RoadLayerBlock.LAYERS, layers).m_61124_(RoadLayerBlock.WATERLOGGED, water);
    }

    @Test
    void axeAgesAndSlimeBallRepairsKeepingLayersAndWater() {
        ServerPlayer player = login("RakeCondition");
        Block[][] chains = {
                {RuhunasRoad.ASPHALT_ROAD.get(), RuhunasRoad.OLD_ASPHALT_ROAD.get(), RuhunasRoad.DAMAGED_ASPHALT_ROAD.get()},
                {RuhunasRoad.CONCRETE_ROAD.get(), RuhunasRoad.OLD_CONCRETE_ROAD.get(), RuhunasRoad.DAMAGED_CONCRETE_ROAD.get()}};
        for (int c = 0; c < chains.length; c++) {
            Block[] chain = chains[c];
            BlockPos pos = new BlockPos(X, 64, c);
            set(pos, road(chain[0], 3, true));
            ItemStack axe = new ItemStack(Items.f_42386_);
            for (int step = 1; step <= 2; step++) {
                // Step 1 must give the old road and step 2 the damaged one, each use returning
                // CONSUME.
                assertEquals(InteractionResult.CONSUME, useOn(player, axe, pos));
                assertEquals(road(chain[step], 3, true), level.m_8055_(pos));
            }
            // Two uses leave damage 2, one point per aging step.
            assertEquals(2, axe.m_41773_());
            ItemStack balls = new ItemStack(Items.f_42518_, 5);
            // Walks back from damaged: step 1 restores the old road, step 0 the new one.
            for (int step = 1; step >= 0; step--) {
                assertEquals(InteractionResult.CONSUME, useOn(player, balls, pos));
                assertEquals(road(chain[step], 3, true), level.m_8055_(pos));
            }
            // 5 balls minus 2 repairs leaves 3, one ball used per step.
            assertEquals(3, balls.m_41613_());
        }
    }

    @Test
    void chainEndsAndUnconditionedRoadsPass() {
        ServerPlayer player = login("RakeChainEnd");
        // Each block is paired with the item that would push it past its chain: slime on a new
        // road, an axe on a damaged one, and either item on dirt and gravel roads.
        Object[][] cases = {
                {RuhunasRoad.ASPHALT_ROAD.get(), Items.f_42518_},
                {RuhunasRoad.DAMAGED_ASPHALT_ROAD.get(), Items.f_42386_},
                {RuhunasRoad.CONCRETE_ROAD.get(), Items.f_42518_},
                {RuhunasRoad.DAMAGED_CONCRETE_ROAD.get(), Items.f_42386_},
                {RuhunasRoad.DIRT_ROAD.get(), Items.f_42386_},
                {RuhunasRoad.GRAVEL_ROAD.get(), Items.f_42518_}};
        for (int i = 0; i < cases.length; i++) {
            BlockPos pos = new BlockPos(X + 1, 64, i);
            BlockState state = ((Block) cases[i][0]).m_49966_();
            set(pos, state);
            ItemStack stack = new ItemStack((Item) cases[i][1]);
            assertEquals(InteractionResult.PASS, useOn(player, stack, pos), "case " + i);
            // assertSame checks that the same state object is still there, not merely an equal
            // one.
            assertSame(state, level.m_8055_(pos));
            assertEquals(1, stack.m_41613_());
            // The stack must be neither shrunk nor damaged when the use passes.
            assertEquals(0, stack.m_41773_());
        }
    }

    @Test
    void surfaceAndShapeFollowLayersForBothRoadHeights() {
        BlockPos pos = new BlockPos(X + 2, 64, 0);
        // With 2 layers every road is 0.25 high (2 of 8). At 8 layers asphalt reaches 1.0 but
        // gravel stops at 15/16, which covers both full heights.
        Object[][] cases = {
                {RuhunasRoad.ASPHALT_ROAD.get(), 2, 0.25F}, {RuhunasRoad.ASPHALT_ROAD.get(), 8, 1.0F},
                {RuhunasRoad.DIRT_ROAD.get(), 2, 0.25F}, {RuhunasRoad.GRAVEL_ROAD.get(), 8, 15.0F / 16}};
        for (Object[] c : cases) {
            BlockState state = road((Block) c[0], (int) c[1], false);
            assertEquals((float) c[2], RoadLayerBlock.surfaceHeight(state), 1e-6F);
            // The top of the block's shape must agree with surfaceHeight for the same state.
            assertEquals((float) c[2], state.m_60808_(level, pos).m_83215_().f_82292_, 1e-6F);
        }
    }

    @Test
    void waterHeldOnlyBelowFullHeightAndNotTakenWhenPlaced() {
        Block asphalt = RuhunasRoad.ASPHALT_ROAD.get();
        // 7 layers with the water flag holds water. The same state without the flag holds none,
        // and 8 layers holds none even with the flag set.
        assertSame(Fluids.f_76193_, road(asphalt, 7, true).m_60819_().m_76152_());
        assertSame(Fluids.f_76191_, road(asphalt, 7, false).m_60819_().m_76152_());
        assertSame(Fluids.f_76191_, road(asphalt, 8, true).m_60819_().m_76152_());
        BlockPos water = new BlockPos(X + 3, 64, 0);
        set(water, Blocks.f_49990_.m_49966_());
        assertEquals(InteractionResult.CONSUME, useOn(login("RoadInWater"), new ItemStack(asphalt.m_5456_()), water));
        assertEquals(road(asphalt, 8, false), level.m_8055_(water));
    }
}
