/*
 * Checks item tooltips and item bars for the paving rake, paint rollers and paint buckets. Tooltip
 * lines are compared as their getString output, which the assertions expect to be the translation
 * keys. Shift state comes from the static Screen.standInShiftDown flag, which is toggled and then
 * restored in finally.
 */
package com.ralrator.ruhunasroad.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

class ItemTooltipAndBarTest extends HostTestBase {
    /**
     * Common prefix of every tooltip key checked here.
     */
    private static final String KEY = "tooltip.ruhunasroad.";

    @Test
    void usageLinesShowOnlyWhileShiftIsHeld() {
        Item rake = RuhunasRoad.PAVING_RAKE.get();
        Item roller = RuhunasRoad.PAINT_ROLLER_ITEMS.get("red_paint_roller").get();
        Item bucket = RuhunasRoad.PAINT_BUCKET_ITEMS.get("red_paint_bucket").get();
        // Saved so the shared static flag is restored even if an assertion fails.
        boolean before = Screen.standInShiftDown;
        try {
            Screen.standInShiftDown = false;
            assertEquals(List.of(KEY + "paving_rake.flavor", KEY + "hold_shift"), tooltip(rake));
            assertEquals(List.of(KEY + "paint_roller.flavor", KEY + "hold_shift"), tooltip(roller));
            // The bucket has no flavor line, only the shift hint.
            assertEquals(List.of(KEY + "hold_shift"), tooltip(bucket));
            Screen.standInShiftDown = true;
            // With shift held, the hint gives way to the usage lines in this order, and the flavor
            // line stays first.
            assertEquals(List.of(KEY + "paving_rake.flavor", KEY + "paving_rake.usage.convert",
                    KEY + "paving_rake.usage.lower", KEY + "paving_rake.usage.raise"), tooltip(rake));
            assertEquals(List.of(KEY + "paint_roller.flavor", KEY + "paint_roller.usage.apply",
                    KEY + "paint_roller.usage.select", KEY + "paint_roller.usage.remove"), tooltip(roller));
            assertEquals(List.of(KEY + "paint_bucket.usage.place", KEY + "paint_bucket.usage.fill"), tooltip(bucket));
        } finally {
            Screen.standInShiftDown = before;
        }
    }

    @Test
    void barsFollowDurabilityPaintAndFills() {
        // The rake keeps the durability bar: hidden until damaged.
        ItemStack rake = new ItemStack(RuhunasRoad.PAVING_RAKE.get());
        assertFalse(rake.m_41720_().m_142522_(rake));
        rake.m_41721_(64);
        // Damage makes the bar appear; at 64 damage its width is 7.
        assertTrue(rake.m_41720_().m_142522_(rake));
        assertEquals(7, rake.m_41720_().m_142158_(rake));

        Item roller = RuhunasRoad.PAINT_ROLLER_ITEMS.get("blue_paint_roller").get();
        ItemStack stack = new ItemStack(roller);
        // Full is green, half yellow, dry red; the bar always shows.
        int[][] damageWidthColour = {{0, 13, 0x00FF00}, {64, 7, 0xFFFF00}, {128, 0, 0xFF0000}};
        for (int[] row : damageWidthColour) {
            stack.m_41721_(row[0]);
            assertTrue(roller.m_142522_(stack));
            assertEquals(row[1], roller.m_142158_(stack), "width at damage " + row[0]);
            assertEquals(row[2], roller.m_142159_(stack), "colour at damage " + row[0]);
        }

        Item bucket = RuhunasRoad.PAINT_BUCKET_ITEMS.get("blue_paint_bucket").get();
        // 7 of 15 fills gives width 6, which fits scaling fills 0..15 onto the 0..13 bar (13 * 7 /
        // 15 ≈ 6.07).
        assertEquals(6, bucket.m_142158_(PaintBucketItem.withFills(bucket, 7)));
        // A bucket without a stored count is full; stored counts are clamped to 0..15.
        assertEquals(13, bucket.m_142158_(new ItemStack(bucket)));
        ItemStack over = new ItemStack(bucket);
        over.m_41784_().m_128405_(PaintBucketItem.FILLS_TAG, 40);
        // 40 is clamped to 15, which gives the full width of 13.
        assertEquals(13, bucket.m_142158_(over));
        ItemStack under = new ItemStack(bucket);
        under.m_41784_().m_128405_(PaintBucketItem.FILLS_TAG, -5);
        // -5 is clamped to 0, which gives width 0, yet the bar still shows, with colour 0x3FA7FF.
        assertEquals(0, bucket.m_142158_(under));
        assertTrue(bucket.m_142522_(under));
        assertEquals(0x3FA7FF, bucket.m_142159_(under));
    }

    private static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        // Collects the lines the item adds, using the client level and a TooltipFlag that
        // overrides nothing.
        item.m_7373_(item.m_7968_(), host.clientLevel, lines, new TooltipFlag() { });
        return lines.stream().map(Component::getString).toList();
    }
}
