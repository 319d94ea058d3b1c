/*
 * Checks using a paint bucket item. Used in the air with a roller in the other hand, it turns an
 * empty roller into one of its colour or refills a worn roller of the same colour, spending one
 * stored fill. Used on a block while sneaking, it places a bucket block that keeps its fills,
 * level and facing. Fill counts are read from FILLS_TAG on the stack, and each test logs in a
 * player under its own name.
 */
package com.ralrator.ruhunasroad.item;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.PaintBucketBlock;
import com.ralrator.ruhunasroad.block.PaintBucketBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class PaintBucketItemTest extends HostTestBase {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND, OFF = InteractionHand.OFF_HAND;

    private static ItemStack bucket(String color, int fills) {
        // withFills clamps the count to 0..15, as storedFillsAreClampedAndMissingMeansFull checks.
        return PaintBucketItem.withFills(RuhunasRoad.PAINT_BUCKET_ITEMS.get(color + "_paint_bucket").get(), fills);
    }

    private static Item roller(String color) {
        return RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get();
    }

    private static int fills(ItemStack stack) {
        // Reads the stored fill count from the stack's tag as the item wrote it.
        return stack.m_41783_().m_128451_(PaintBucketItem.FILLS_TAG);
    }

    /** Bucket in one hand, roller in the other; the player uses the bucket in the air. */
    private static ServerPlayer use(String name, InteractionHand bucketHand, ItemStack bucket, ItemStack roller) {
        ServerPlayer player = login(name);
        player.m_21008_(bucketHand, bucket);
        // The roller goes to whichever hand the bucket is not in, so the same helper covers both
        // hand layouts.
        player.m_21008_(bucketHand == MAIN ? OFF : MAIN, roller);
        player.useItem(bucketHand);
        return player;
    }

    @Test
    void emptyRollerTakesTheBucketColourAndOneFill() {
        ServerPlayer player = use("BucketEmptyRoller", MAIN, bucket("red", 15), new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get()));
        ItemStack roller = player.m_21120_(OFF);
        assertSame(roller("red"), roller.m_41720_());
        // Damage 0 means the new roller starts fully loaded, and the bucket goes from 15 to 14
        // fills.
        assertEquals(0, roller.m_41773_());
        assertEquals(14, fills(player.m_21120_(MAIN)));
    }

    @Test
    void usedRollerOfTheSameColourIsRefilled_fromEitherHand() {
        ItemStack used = new ItemStack(roller("blue"));
        // Damage 100 marks a worn roller; after the refill it is back at 0, and the bucket goes
        // from 9 to 8.
        used.m_41721_(100);
        // This time the bucket is in the off hand and the roller in the main hand.
        ServerPlayer player = use("BucketRefill", OFF, bucket("blue", 9), used);
        assertEquals(0, player.m_21120_(MAIN).m_41773_());
        assertEquals(8, fills(player.m_21120_(OFF)));
    }

    @Test
    void rollerOfAnotherColourOrAlreadyFullIsLeftAlone() {
        ItemStack used = new ItemStack(roller("green"));
        used.m_41721_(100);
        ServerPlayer player = use("BucketOtherColour", MAIN, bucket("red", 9), used);
        // A green roller with a red bucket: both the damage and the fills are unchanged.
        assertEquals(100, player.m_21120_(OFF).m_41773_());
        assertEquals(9, fills(player.m_21120_(MAIN)));

        // An undamaged red roller needs no refill, so the bucket keeps all 9 fills.
        assertEquals(9, fills(use("BucketFullRoller", MAIN, bucket("red", 9), new ItemStack(roller("red"))).m_21120_(MAIN)));
    }

    @Test
    void lastFillLeavesAPlainBucket() {
        // Spending the only fill replaces the bucket in that hand with a single Items.f_42446_.
        ServerPlayer player = use("BucketLastFill", MAIN, bucket("cyan", 1), new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get()));
        assertSame(roller("cyan"), player.m_21120_(OFF).m_41720_());
        assertSame(Items.f_42446_, player.m_21120_(MAIN).m_41720_());
        assertEquals(1, player.m_21120_(MAIN).m_41613_());
    }

    @Test
    void storedFillsAreClampedAndMissingMeansFull() {
        // withFills clamps: 20 becomes 15 and -4 becomes 0.
        assertEquals(15, fills(bucket("red", 20)));
        assertEquals(0, fills(bucket("red", -4)));

        ItemStack over = bucket("red", 1);
        // Writing 99 after creation bypasses withFills, so the use itself must clamp it: 99
        // becomes 15, and spending one fill leaves 14.
        over.m_41783_().m_128405_(PaintBucketItem.FILLS_TAG, 99);
        assertEquals(14, fills(use("BucketClampHigh", MAIN, over, new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get())).m_21120_(MAIN)));

        ItemStack plain = new ItemStack(RuhunasRoad.PAINT_BUCKET_ITEMS.get("red_paint_bucket").get());
        // A bucket with no fills tag counts as full: 15 minus one gives 14.
        assertEquals(14, fills(use("BucketNoTag", MAIN, plain, new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get())).m_21120_(MAIN)));
    }

    @Test
    void sneakUseOnABlockPlacesTheBucketWithItsFillsAndLevel() {
        BlockPos ground = new BlockPos(4010, 64, 10), above = ground.m_7494_();
        set(ground, Blocks.f_50493_.m_49966_());
        set(above, Blocks.f_50016_.m_49966_());
        ServerPlayer player = login("BucketPlacer");

        // Without sneaking the use goes to the roller refill, so nothing is placed.
        assertFalse(useOn(player, bucket("yellow", 7), ground).m_19077_());
        assertTrue(level.m_8055_(above).m_60795_());

        player.m_20260_(true);
        // The rotation set to 90 is what the EAST facing asserted below depends on.
        player.m_146922_(90.0F);
        ItemStack stack = bucket("yellow", 7);
        assertTrue(useOn(player, stack, ground).m_19077_());
        BlockState placed = level.m_8055_(above);
        assertSame(RuhunasRoad.PAINT_BUCKET_ITEMS.get("yellow_paint_bucket").get(), placed.m_60734_().m_5456_());
        // Seven fills gives LEVEL2 on the placed block.
        assertEquals(PaintBucketBlock.PaintLevel.LEVEL2, placed.m_61143_(PaintBucketBlock.LEVEL));
        assertEquals(Direction.EAST, placed.m_61143_(HorizontalDirectionalBlock.f_54117_));
        // The block entity takes over the item's 7 fills.
        assertEquals(7, ((PaintBucketBlockEntity) level.m_7702_(above)).fills());
        // Placing uses up the one-item stack.
        assertTrue(stack.m_41619_());
    }
}
