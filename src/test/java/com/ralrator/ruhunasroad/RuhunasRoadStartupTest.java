/*
 * Checks on the shared host that start-up registered the mod's content under its own ids. That
 * content is the eight road blocks with their block items, a roller, a bucket block and a bucket
 * item for each of nine colours, the rake, the empty roller and the bucket block entity type. The
 * first test also places each bucket to prove it gets its block entity, and compares the creative
 * tab entry by entry. The second test checks that Create has movement behaviour for roads only.
 */
package com.ralrator.ruhunasroad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ralrator.ruhunasroad.block.PaintBucketBlock;
import com.ralrator.ruhunasroad.block.PaintBucketBlockEntity;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.item.PaintBucketItem;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.item.PavingRakeItem;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class RuhunasRoadStartupTest extends HostTestBase {
    /**
     * Road paths in expected tab order. Each must be a RoadLayerBlock whose block item places that
     * same block.
     */
    private static final List<String> ROADS = List.of("asphalt_road", "old_asphalt_road", "damaged_asphalt_road",
            "concrete_road", "old_concrete_road", "damaged_concrete_road", "dirt_road", "gravel_road");
    /**
     * Colour prefixes, in tab order, for the _paint_roller and _paint_bucket ids.
     */
    private static final List<String> COLORS = List.of("white", "brown", "red", "orange", "yellow", "green", "cyan",
            "light_blue", "blue");

    @Test
    void startUpRegistersContentReachableById() {
        for (String road : ROADS) {
            Block block = ForgeRegistries.BLOCKS.getValue(id(road));
            assertInstanceOf(RoadLayerBlock.class, block, road);
            // assertSame rather than assertEquals, because the item's m_40614_ block must be the
            // very instance registered under the same id.
            assertSame(block, ((BlockItem) ForgeRegistries.ITEMS.getValue(id(road))).m_40614_(), road);
        }
        // Buckets go at x 2000 to 2008, y 64, one column per colour, so no placement overwrites
        // another.
        int x = 2000;
        for (String color : COLORS) {
            // Each roller reports through getColor the same colour string that forms its id
            // prefix.
            assertEquals(color, ((PaintRollerItem) ForgeRegistries.ITEMS.getValue(id(color + "_paint_roller"))).getColor());
            Block bucket = ForgeRegistries.BLOCKS.getValue(id(color + "_paint_bucket"));
            assertInstanceOf(PaintBucketBlock.class, bucket, color);
            assertSame(bucket, ((PaintBucketItem) ForgeRegistries.ITEMS.getValue(id(color + "_paint_bucket"))).m_40614_());
            // Each bucket block gets its block entity of the registered type when placed.
            BlockPos pos = new BlockPos(x++, 64, 0);
            set(pos, bucket.m_49966_());
            // A position without a block entity yields null here, which fails the instance check.
            assertInstanceOf(PaintBucketBlockEntity.class, level.m_7702_(pos), color);
        }
        assertInstanceOf(PavingRakeItem.class, ForgeRegistries.ITEMS.getValue(id("paving_rake")));
        assertSame(RuhunasRoad.EMPTY_PAINT_ROLLER.get(), ForgeRegistries.ITEMS.getValue(id("empty_paint_roller")));
        // Checks by identity that the field in RuhunasRoad and the registry entry are the same
        // type object.
        assertSame(RuhunasRoad.PAINT_BUCKET_BLOCK_ENTITY.get(), ForgeRegistries.BLOCK_ENTITY_TYPES.getValue(id("paint_bucket")));

        // The tab: rake, empty roller, rollers, buckets at 15 fills, roads.
        List<ResourceLocation> expected = new ArrayList<>(List.of(id("paving_rake"), id("empty_paint_roller")));
        // Rollers are added first and buckets second, both in COLORS order, so any reordering
        // within the tab fails the comparison.
        COLORS.forEach(color -> expected.add(id(color + "_paint_roller")));
        COLORS.forEach(color -> expected.add(id(color + "_paint_bucket")));
        ROADS.forEach(road -> expected.add(id(road)));
        List<ItemStack> entries = host.creativeTab(id("ruhunas_road")).displayItems();
        // Compares the whole id list in order, so an extra, missing or moved entry fails.
        assertEquals(expected, entries.stream().map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toList());
        // Every bucket entry must carry 15 under FILLS_TAG. If an entry's m_41783_ value is null,
        // the call on it throws and the test fails.
        entries.stream().filter(stack -> stack.m_41720_() instanceof PaintBucketItem)
                .forEach(stack -> assertEquals(15, stack.m_41783_().m_128451_(PaintBucketItem.FILLS_TAG)));
    }

    @Test
    void createCompatRegistersRoadMovement() {
        // Create is present: road blocks get the movement behaviour, other blocks none.
        assertNotNull(MovementBehaviour.REGISTRY.get(RuhunasRoad.GRAVEL_ROAD.get()));
        // The vanilla block f_50493_ is the negative case and must have no registered behaviour.
        assertNull(MovementBehaviour.REGISTRY.get(Blocks.f_50493_));
    }

    private static ResourceLocation id(String path) {
        // Every id these tests look up is in the RuhunasRoad.MODID namespace.
        return ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, path);
    }
}
