/*
 * Writes SelectPaintPatternPacket and SyncPaintPatternsPacket back to back into one
 * FriendlyByteBuf and reads them back, checking that each decode takes exactly its own bytes. A
 * second test drives ModNetwork.selectPaintPattern against the host player's held items. It checks
 * that a roller stores only a pattern it can use, that an unknown id changes nothing, that null
 * clears the selection, and that a non-roller item gets no tag.
 */
package com.ralrator.ruhunasroad.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class PaintPacketsTest extends HostTestBase {
    @Test
    void packetsRoundTripThroughOneBuffer() {
        // The shipped patterns carry null corners, rotations, edge faces and a structure with a negative offset.
        List<PaintPattern> patterns = PatternRegistry.serverPatterns();
        SelectPaintPatternPacket select = new SelectPaintPatternPacket(InteractionHand.OFF_HAND, id("full_white"));
        // Because all three packets share this buffer, a decode that reads too few or too many
        // bytes would shift the next one; the final readableBytes check of 0 catches leftovers.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        SelectPaintPatternPacket.encode(select, buffer);
        SelectPaintPatternPacket.encode(new SelectPaintPatternPacket(InteractionHand.MAIN_HAND, id("none")), buffer);
        SyncPaintPatternsPacket.encode(new SyncPaintPatternsPacket(patterns), buffer);
        assertEquals(select, SelectPaintPatternPacket.decode(buffer));
        // The id none is written like any other, but it decodes as a packet with a null pattern.
        assertEquals(new SelectPaintPatternPacket(InteractionHand.MAIN_HAND, null), SelectPaintPatternPacket.decode(buffer));
        assertEquals(patterns, SyncPaintPatternsPacket.decode(buffer).patterns());
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void serverStoresOnlyAPatternTheRollerCanUse() {
        login("PaintSelector");
        ItemStack roller = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get("orange_paint_roller").get());
        // select() acts on the host player's held stacks, so the roller must be put in the hand
        // the packet names.
        host.player.m_21008_(InteractionHand.OFF_HAND, roller);
        // An orange roller refuses the white pattern and keeps no selection.
        select(InteractionHand.OFF_HAND, "full_white");
        assertNull(PaintRollerItem.selectedPatternId(roller));
        select(InteractionHand.OFF_HAND, "full_orange");
        assertEquals(id("full_orange"), PaintRollerItem.selectedPatternId(roller));
        // An id with no matching pattern leaves the previous selection in place.
        select(InteractionHand.OFF_HAND, "unknown");
        assertEquals(id("full_orange"), PaintRollerItem.selectedPatternId(roller));
        // A removal pattern is accepted by a coloured roller.
        select(InteractionHand.OFF_HAND, "remove_line");
        assertEquals(id("remove_line"), PaintRollerItem.selectedPatternId(roller));
        select(InteractionHand.OFF_HAND, null);
        assertNull(PaintRollerItem.selectedPatternId(roller));

        ItemStack other = new ItemStack(Items.f_42518_);
        host.player.m_21008_(InteractionHand.MAIN_HAND, other);
        select(InteractionHand.MAIN_HAND, "full_orange");
        // A stack that is not a roller is left without any tag at all.
        assertNull(other.m_41783_());
    }

    private static void select(InteractionHand hand, String pattern) {
        ModNetwork.selectPaintPattern(new SelectPaintPatternPacket(hand, pattern == null ? null : id(pattern)));
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(RuhunasRoad.MODID, path);
    }
}
