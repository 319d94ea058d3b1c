/*
 * Drives the paint roller screen through its mouse handlers at pixel offsets from the panel's
 * top-left corner. Tabs sit 78 pixels apart from x 12; tab 0 is paint, tab 1 line patterns and tab
 * 2 signs. A grid of 24-pixel slots from (26, 64) lists the patterns of the selected tab for the
 * roller's colour. Clicking a slot selects its pattern, and clicking the selected one clears the
 * selection. The second test loads 40 extra patterns to check that the grid scrolls one row per
 * wheel step within its bounds.
 */
package com.ralrator.ruhunasroad.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.network.ModNetwork;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;
import com.ralrator.ruhunasroad.paint.PatternReloadListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class PaintRollerScreenTest extends HostTestBase {
    // The 248x174 panel is centred in the 427x240 screen: left 89, top 33.
    private static final int LEFT = 89;
    private static final int TOP = 33;

    @Test
    void sneakUseOpensTheScreenWhoseTabsListTheRollersPatternsAndClicksSelect() {
        login("PaintScreener");
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        ItemStack roller = roller("white");
        player.m_21008_(InteractionHand.MAIN_HAND, roller);
        // Closes any open screen first, so the null check below reflects only the unsneaked use.
        minecraft.m_91152_(null);
        player.useItem(InteractionHand.MAIN_HAND);
        assertNull(minecraft.f_91080_);
        // Sneaking is what makes the next use open the screen.
        player.m_20260_(true);
        player.useItem(InteractionHand.MAIN_HAND);
        PaintRollerScreen screen = assertInstanceOf(PaintRollerScreen.class, minecraft.f_91080_);

        // The paint tab: the removal pattern, then full_white; the orange pattern is not listed.
        clickSlot(screen, 0);
        assertEquals(id("remove_paint"), PaintRollerItem.selectedPatternId(roller));
        clickSlot(screen, 1);
        assertEquals(id("full_white"), PaintRollerItem.selectedPatternId(roller));
        // The paint tab holds only two patterns here, so slot 2 is empty and the selection stays.
        clickSlot(screen, 2);
        assertEquals(id("full_white"), PaintRollerItem.selectedPatternId(roller));
        // Clicking the pattern that is already selected clears the roller's selection.
        clickSlot(screen, 1);
        assertNull(PaintRollerItem.selectedPatternId(roller));

        // Tab x is LEFT + 12 + tab * 78 + 5: tab 2 is at 89 + 12 + 156 + 5 = 262, y 33 + 33 = 66.
        screen.m_6375_(LEFT + 12 + 2 * 78 + 5, TOP + 33, 0);
        clickSlot(screen, 1);
        assertEquals(id("sign_arrow_straight"), PaintRollerItem.selectedPatternId(roller));
        screen.m_6375_(LEFT + 12 + 78 + 5, TOP + 33, 0);
        clickSlot(screen, 1);
        assertEquals(id("single_white"), PaintRollerItem.selectedPatternId(roller));

        // An orange roller holding a line pattern opens on the line tab; its paint tab lists full_orange.
        ItemStack orange = roller("orange");
        PaintRollerItem.setSelectedPatternId(orange, id("single_orange"));
        player.m_21008_(InteractionHand.MAIN_HAND, orange);
        // Sneaking is still on from above. The screen opens on the line tab because the held
        // pattern is a line pattern, and slot 1 there is the selected single_orange, so clicking
        // clears it.
        player.useItem(InteractionHand.MAIN_HAND);
        PaintRollerScreen orangeScreen = assertInstanceOf(PaintRollerScreen.class, minecraft.f_91080_);
        clickSlot(orangeScreen, 1);
        assertNull(PaintRollerItem.selectedPatternId(orange));
        orangeScreen.m_6375_(LEFT + 12 + 5, TOP + 33, 0);
        clickSlot(orangeScreen, 1);
        assertEquals(id("full_orange"), PaintRollerItem.selectedPatternId(orange));
        // Resets sneaking and closes the screen so later tests start from a normal client.
        player.m_20260_(false);
        minecraft.m_91152_(null);
    }

    @Test
    void scrollingMovesTheGridOneRowWithinItsBounds() {
        ServerPlayer server = login("PaintScroller");
        // Forty paint patterns for white are added to the normal set.
        Map<ResourceLocation, JsonElement> files = new LinkedHashMap<>();
        for (int i = 0; i < 40; i++) {
            files.put(id("patterns/extra_" + i), JsonParser.parseString("{\"category\": \"paint\", \"color\": \"white\"}"));
        }
        try {
            // The reload fills the registry and the sync sends it to the client, whose list the
            // screen reads.
            new PatternReloadListener().reload(files);
            ModNetwork.syncPaintPatterns(server);
            // 41 patterns with the removal one: 6 rows of 8, 4 visible, so the grid scrolls at most 2 rows.
            List<PaintPattern> patterns = PatternRegistry.clientPatternsByCategoryAndColor("paint", "white");
            assertEquals(41, patterns.size());
            Minecraft minecraft = Minecraft.m_91087_();
            ItemStack roller = roller("white");
            minecraft.f_91074_.m_21008_(InteractionHand.MAIN_HAND, roller);
            minecraft.f_91074_.m_20260_(true);
            minecraft.f_91074_.useItem(InteractionHand.MAIN_HAND);
            PaintRollerScreen screen = assertInstanceOf(PaintRollerScreen.class, minecraft.f_91080_);
            // Three downward steps (negative delta), but the grid can scroll only 2 rows, so the
            // third is held at the bound. Slot 0 then shows index 2 * 8 = 16.
            for (int i = 0; i < 3; i++) {
                screen.m_6050_(LEFT + 100, TOP + 100, -1);
            }
            clickSlot(screen, 0);
            assertEquals(patterns.get(16).id(), PaintRollerItem.selectedPatternId(roller));
            // One step up leaves 1 row scrolled, so slot 0 shows index 8.
            screen.m_6050_(LEFT + 100, TOP + 100, 1);
            clickSlot(screen, 0);
            assertEquals(patterns.get(8).id(), PaintRollerItem.selectedPatternId(roller));
            minecraft.f_91074_.m_20260_(false);
            minecraft.m_91152_(null);
        } finally {
            // Reloads the data so that later tests see the normal pattern set again, even if an
            // assertion fails.
            host.reloadData();
        }
    }

    private static void clickSlot(PaintRollerScreen screen, int index) {
        // Clicks 5 pixels inside a slot of the first visible row: slot 1 is at x 89 + 26 + 24 + 5
        // = 144, y 33 + 64 + 5 = 102.
        screen.m_6375_(LEFT + 26 + index * 24 + 5, TOP + 64 + 5, 0);
    }

    private static ItemStack roller(String color) {
        return new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get());
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, path);
    }
}
