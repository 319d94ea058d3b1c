/*
 * Tests the placed paint bucket block and its block entity at y 65, z 20, with x from 4100 up.
 * placed() sets both the LEVEL property, through PaintLevel.fromFills, and the entity's fill
 * count, so the two agree when each test starts. The tests cover refilling rollers, the last fill
 * removing the block, pick-up, breaking, pick block, saving and loading with clamping, and the
 * fill bands. Drops are read from level.drops and filtered by position, because every test shares
 * that list.
 */
package com.ralrator.ruhunasroad.block;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.PaintBucketBlock.PaintLevel;
import com.ralrator.ruhunasroad.item.PaintBucketItem;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class PaintBucketBlockTest extends HostTestBase {
    /**
     * Looks up the bucket item by the id path colour + _paint_bucket.
     */
    private static Item bucketItem(String color) {
        return RuhunasRoad.PAINT_BUCKET_ITEMS.get(color + "_paint_bucket").get();
    }

    /** A placed bucket of this colour at (x, 65, 20) holding these fills (LEVEL as placement sets it). */
    private static BlockPos placed(int x, String color, int fills) {
        BlockPos pos = new BlockPos(x, 65, 20);
        // The block is reached through the item's m_40614_, so the item and the placed block
        // always match.
        Block block = ((net.minecraft.world.item.BlockItem) bucketItem(color)).m_40614_();
        set(pos, block.m_49966_().m_61124_(PaintBucketBlock.LEVEL, PaintLevel.fromFills(fills)));
        // Must follow set, because the entity is read from the level at pos and only exists once
        // the block is placed.
        entity(pos).setFills(fills);
        return pos;
    }

    private static PaintBucketBlockEntity entity(BlockPos pos) {
        return (PaintBucketBlockEntity) level.m_7702_(pos);
    }

    /**
     * Filters by position so that drops left by other tests on the shared level are ignored.
     */
    private static List<ItemStack> dropsAt(BlockPos pos) {
        return level.drops.stream().filter(d -> d.pos().equals(pos)).map(Level.Drop::stack).toList();
    }

    /**
     * Reads the FILLS_TAG integer from the stack's m_41783_ tag.
     */
    private static int fills(ItemStack stack) {
        return stack.m_41783_().m_128451_(PaintBucketItem.FILLS_TAG);
    }

    private static ItemStack usedRoller(String color) {
        ItemStack roller = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get());
        // The 60 set here is the value later read back through m_41773_: it stays 60 when no
        // refill happens and becomes 0 after one.
        roller.m_41721_(60);
        return roller;
    }

    @Test
    void rollerOnThePlacedBucketIsRefilledAndTakesAFill() {
        BlockPos pos = placed(4100, "red", 11);
        ServerPlayer player = login("BucketBlockRefill");

        // A blue roller on a red bucket changes nothing: the roller keeps 60 and the bucket keeps
        // 11.
        ItemStack other = usedRoller("blue");
        useOn(player, other, pos);
        assertEquals(60, other.m_41773_());
        assertEquals(11, entity(pos).fills());

        // A fresh red roller, never given the 60, also leaves the bucket at 11.
        useOn(player, new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get("red_paint_roller").get()), pos);
        assertEquals(11, entity(pos).fills());

        ItemStack roller = usedRoller("red");
        // The used red roller drops from 60 to 0 and costs one fill. 11 becomes 10, which falls in
        // the 6 to 10 band, the second PaintLevel value, LEVEL2.
        assertTrue(useOn(player, roller, pos).m_19077_());
        assertEquals(0, roller.m_41773_());
        assertEquals(10, entity(pos).fills());
        assertEquals(PaintLevel.LEVEL2, level.m_8055_(pos).m_61143_(PaintBucketBlock.LEVEL));

        // The empty roller is replaced in the main hand by a red roller, and the bucket goes from
        // 10 to 9.
        useOn(player, new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get()), pos);
        assertSame(RuhunasRoad.PAINT_ROLLER_ITEMS.get("red_paint_roller").get(), player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        assertEquals(9, entity(pos).fills());
    }

    @Test
    void lastFillRemovesTheBlockAndDropsABucket() {
        // With one fill, a single refill empties the bucket.
        BlockPos pos = placed(4110, "orange", 1);
        useOn(login("BucketBlockLast"), usedRoller("orange"), pos);
        assertTrue(level.m_8055_(pos).m_60795_());
        List<ItemStack> drops = dropsAt(pos);
        assertEquals(1, drops.size());
        // The one drop left at the position is Items.f_42446_.
        assertSame(Items.f_42446_, drops.get(0).m_41720_());
    }

    @Test
    void sneakingWithAnEmptyHandPicksItUpWithItsFills() {
        BlockPos pos = placed(4120, "green", 7);
        ServerPlayer player = login("BucketBlockPickUp");
        // Without m_20260_(true), an empty-hand use changes nothing and the fills stay at 7.
        useOn(player, ItemStack.f_41583_, pos);
        assertEquals(7, entity(pos).fills());
        player.m_20260_(true);
        assertTrue(useOn(player, ItemStack.f_41583_, pos).m_19077_());
        assertTrue(level.m_8055_(pos).m_60795_());
        // The bucket goes into the player's inventory rather than the ground, with its 7 fills,
        // which is why no drop is found at the position.
        ItemStack got = player.f_36093_.f_35974_.stream().filter(s -> !s.m_41619_()).findFirst().orElseThrow();
        assertSame(bucketItem("green"), got.m_41720_());
        assertEquals(7, fills(got));
        assertTrue(dropsAt(pos).isEmpty());
    }

    @Test
    void breakingDropsABucketWithItsFillsOnlyWithTheRightToolOutsideCreative() {
        ServerPlayer player = login("BucketBlockBreak");
        BlockPos right = placed(4130, "cyan", 9);
        // Items.f_42385_ is the tool under which breaking yields a bucket carrying its 9 fills.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42385_));
        assertTrue(player.destroyBlock(right));
        List<ItemStack> drops = dropsAt(right);
        assertEquals(1, drops.size());
        assertSame(bucketItem("cyan"), drops.get(0).m_41720_());
        assertEquals(9, fills(drops.get(0)));

        BlockPos creative = placed(4131, "cyan", 9);
        player.m_150110_().f_35937_ = true;
        player.destroyBlock(creative);
        // Reset before the next break, so the wrong-tool case runs outside creative.
        player.m_150110_().f_35937_ = false;
        BlockPos wrong = placed(4132, "cyan", 9);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42446_));
        player.destroyBlock(wrong);
        // Both blocks are gone, yet neither the creative break nor the f_42446_ break leaves a
        // drop.
        assertTrue(level.m_8055_(creative).m_60795_() && level.m_8055_(wrong).m_60795_());
        assertTrue(dropsAt(creative).isEmpty() && dropsAt(wrong).isEmpty());
    }

    @Test
    void pickBlockKeepsTheFills() {
        BlockPos pos = placed(4140, "light_blue", 4);
        // Picking the block through m_7397_ copies the entity's 4 fills into the stack.
        ItemStack picked = level.m_8055_(pos).m_60734_().m_7397_(level, pos, level.m_8055_(pos));
        assertSame(bucketItem("light_blue"), picked.m_41720_());
        assertEquals(4, fills(picked));
    }

    @Test
    void fillsSurviveASaveAndLoadOfTheBlockEntity_clampedOnLoad() {
        BlockPos pos = placed(4150, "white", 6);
        // Saves through m_187482_ and loads into a new entity, so 6 fills must survive the round
        // trip.
        CompoundTag saved = entity(pos).m_187482_();
        PaintBucketBlockEntity loaded = new PaintBucketBlockEntity(pos, level.m_8055_(pos));
        loaded.m_142466_(saved);
        assertEquals(6, loaded.fills());

        // A stored 40 clamps to 15, and -3 clamps to 0.
        for (int[] stored : new int[][] {{40, 15}, {-3, 0}}) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("PaintFills", stored[0]);
            loaded.m_142466_(tag);
            assertEquals(stored[1], loaded.fills());
        }
        PaintBucketBlockEntity fresh = new PaintBucketBlockEntity(pos, level.m_8055_(pos));
        // A tag with no PaintFills key loads as a full bucket of 15.
        fresh.m_142466_(new CompoundTag());
        assertEquals(15, fresh.fills());
    }

    @Test
    void fillBandsAndTheLevelFallbackWithoutABlockEntity() {
        // Fills up to 5 map to the first level, 6 to 10 to the second, and 11 or more to the
        // third; out-of-range values such as -2 and 99 land in the end bands.
        int[][] bands = {{-2, 0}, {0, 0}, {1, 0}, {5, 0}, {6, 1}, {10, 1}, {11, 2}, {15, 2}, {99, 2}};
        for (int[] band : bands) {
            assertEquals(PaintLevel.values()[band[1]], PaintLevel.fromFills(band[0]), "fills " + band[0]);
        }

        // Without a block entity the count is the top of the LEVEL band: 10 for LEVEL2.
        BlockPos pos = placed(4160, "brown", 7);
        level.m_46747_(pos);
        // The picked stack reports 10, not the entity's 7. placed(7) set LEVEL to the 6 to 10
        // band, and without an entity only that band remains.
        assertEquals(10, fills(level.m_8055_(pos).m_60734_().m_7397_(level, pos, level.m_8055_(pos))));
    }
}
