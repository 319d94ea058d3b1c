/*
 * Exercises PavingRakeItem on the HostTestBase host. assertConverts places each source block at
 * its own z and rakes it. It then checks the road block it became, its full LAYERS and dry
 * WATERLOGGED state, and the rake's spent count. Other tests check that blocks outside the source
 * tags pass untouched and that source tags are matched in a fixed order. They also check that an
 * existing road is lowered one layer per use or raised to full height with m_20260_ set, with
 * waterlogging and fluid ticks following the new height. Tag bindings made in a test are undone
 * with host.reloadData.
 */
package com.ralrator.ruhunasroad.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import org.junit.jupiter.api.Test;

class PavingRakeItemTest extends HostTestBase {
    /**
     * Each test rakes in its own column (X, X + 1, X + 2), so no test meets blocks left by
     * another.
     */
    private static final int X = 1000;

    /** Rakes each source at its own z in column x; checks the road it became and the rake's spent durability. */
    private static void assertConverts(ServerPlayer player, int x, Map<Block, Block> sourceToRoad) {
        // A fresh rake per call makes the final count equal to the number of conversions.
        ItemStack rake = new ItemStack(RuhunasRoad.PAVING_RAKE.get());
        int z = 0;
        for (Map.Entry<Block, Block> entry : sourceToRoad.entrySet()) {
            // z++ gives each source its own block, so the unordered iteration of Map.of does not
            // matter.
            BlockPos pos = new BlockPos(x, 64, z++);
            set(pos, entry.getKey().m_49966_());
            assertEquals(InteractionResult.CONSUME, useOn(player, rake, pos));
            BlockState state = level.m_8055_(pos);
            assertSame(entry.getValue(), state.m_60734_(), "source " + entry.getKey());
            // A conversion always yields a full road of 8 layers that is not waterlogged.
            assertEquals(8, state.m_61143_(RoadLayerBlock.LAYERS));
            assertEquals(false, state.m_61143_(RoadLayerBlock.WATERLOGGED));
        }
        // Each conversion costs exactly 1.
        assertEquals(sourceToRoad.size(), rake.m_41773_());
    }

    /**
     * Builds the block tag ruhunasroad:paving_rake/<name>, the same tags the rake reads.
     */
    private static TagKey<Block> sourceTag(String name) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("ruhunasroad", "paving_rake/" + name));
    }

    @Test
    void convertsEachTaggedSourceAndPassesOthers() {
        ServerPlayer player = login("RakeConvert");
        assertConverts(player, X, Map.of(
                Blocks.f_50498_, RuhunasRoad.CONCRETE_ROAD.get(),
                Blocks.f_50493_, RuhunasRoad.DIRT_ROAD.get(),
                Blocks.f_50440_, RuhunasRoad.DIRT_ROAD.get(),
                Blocks.f_152481_, RuhunasRoad.DIRT_ROAD.get(),
                Blocks.f_49994_, RuhunasRoad.GRAVEL_ROAD.get()));

        ItemStack rake = new ItemStack(RuhunasRoad.PAVING_RAKE.get());
        // A block in none of the source tags returns PASS, stays as it was, and costs nothing.
        BlockPos other = new BlockPos(X, 64, 10);
        set(other, Blocks.f_152476_.m_49966_());
        assertEquals(InteractionResult.PASS, useOn(player, rake, other));
        assertSame(Blocks.f_152476_, level.m_8055_(other).m_60734_());
        assertEquals(0, rake.m_41773_());
    }

    @Test
    void firstMatchingSourceTagWins() {
        ServerPlayer player = login("RakeOrder");
        try {
            // f_50498_ is in both the asphalt and concrete tags and becomes asphalt, and f_49994_
            // is in concrete and gravel and becomes concrete. f_50493_ stays a dirt source from
            // the loaded data and becomes dirt road despite the gravel binding. So asphalt is
            // checked before concrete, concrete before dirt, and dirt before gravel.
            TagKey.bind(sourceTag("asphalt_sources"), Set.of(Blocks.f_50498_));
            TagKey.bind(sourceTag("concrete_sources"), Set.of(Blocks.f_50498_, Blocks.f_50440_, Blocks.f_49994_));
            TagKey.bind(sourceTag("gravel_sources"), Set.of(Blocks.f_49994_, Blocks.f_50493_));
            assertConverts(player, X + 1, Map.of(
                    Blocks.f_50498_, RuhunasRoad.ASPHALT_ROAD.get(),
                    Blocks.f_50440_, RuhunasRoad.CONCRETE_ROAD.get(),
                    Blocks.f_49994_, RuhunasRoad.CONCRETE_ROAD.get(),
                    Blocks.f_50493_, RuhunasRoad.DIRT_ROAD.get()));
        } finally {
            // Restores the data tags so later tests see the shipped sources again.
            host.reloadData();
        }
    }

    @Test
    void lowersAndRaisesRoadWithinBoundsRecheckingWater() {
        ServerPlayer player = login("RakeHeight");
        ItemStack rake = new ItemStack(RuhunasRoad.PAVING_RAKE.get());
        BlockPos pos = new BlockPos(X + 2, 64, 0);
        BlockState road = RuhunasRoad.ASPHALT_ROAD.get().m_49966_();
        set(pos, road);

        // With m_20260_ set, a use on a road already at 8 layers passes, since it cannot go
        // higher.
        player.m_20260_(true);
        assertEquals(InteractionResult.PASS, useOn(player, rake, pos));
        player.m_20260_(false);
        // Each plain use lowers one layer, from 8 down to 1, and costs 1 each time: 7 in all.
        for (int layers = 7; layers >= 1; layers--) {
            assertEquals(InteractionResult.CONSUME, useOn(player, rake, pos));
            assertEquals(layers, level.m_8055_(pos).m_61143_(RoadLayerBlock.LAYERS));
        }
        // At one layer the rake passes and nothing is spent, so the count stays 7.
        assertEquals(InteractionResult.PASS, useOn(player, rake, pos));
        assertEquals(1, level.m_8055_(pos).m_61143_(RoadLayerBlock.LAYERS));
        assertEquals(7, rake.m_41773_());

        // Water stays in a lowered road and leaves a road raised to full height.
        BlockState wet = road.m_61124_(RoadLayerBlock.LAYERS, 7).m_61124_(RoadLayerBlock.WATERLOGGED, true);
        set(pos, wet);
        // Clearing the recorded ticks first means the list below holds only what this use
        // scheduled.
        level.fluidTicks.clear();
        useOn(player, rake, pos);
        // Lowering from 7 to 6 keeps the water, and a water fluid tick with delay 5 is scheduled
        // at pos.
        assertEquals(wet.m_61124_(RoadLayerBlock.LAYERS, 6), level.m_8055_(pos));
        assertEquals(List.of(new Level.FluidTick(pos, Fluids.f_76193_, 5)), level.fluidTicks);
        set(pos, wet);
        level.fluidTicks.clear();
        player.m_20260_(true);
        useOn(player, rake, pos);
        player.m_20260_(false);
        // Raising the wet 7-layer road gives back the plain default state, dry at 8 layers, and
        // schedules no fluid tick.
        assertEquals(road, level.m_8055_(pos));
        assertEquals(List.of(), level.fluidTicks);
        // 7 from the lowering loop plus these two uses gives 9.
        assertEquals(9, rake.m_41773_());
    }
}
