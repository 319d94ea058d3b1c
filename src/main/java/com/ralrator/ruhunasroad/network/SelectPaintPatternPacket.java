/*
 * Carries a client's request to pick a paint pattern for the roller in one hand, or to clear the
 * choice, and applies it on the server only after checking the held item and the pattern.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.paint.PaintIds;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record SelectPaintPatternPacket(InteractionHand hand, ResourceLocation patternId) {
    /**
     * Any id PaintIds.isNone accepts becomes null, so a none choice and an explicit null both
     * encode as a false flag and both clear the selection.
     */
    public SelectPaintPatternPacket {
        if (PaintIds.isNone(patternId)) patternId = null;
    }

    public static void encode(SelectPaintPatternPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.hand);
        buffer.writeBoolean(packet.patternId != null);
        if (packet.patternId != null) buffer.m_130085_(packet.patternId);
    }

    public static SelectPaintPatternPacket decode(FriendlyByteBuf buffer) {
        InteractionHand hand = buffer.m_130066_(InteractionHand.class);
        ResourceLocation patternId = buffer.readBoolean() ? buffer.m_130281_() : null;
        return new SelectPaintPatternPacket(hand, patternId);
    }

    public static void handle(SelectPaintPatternPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        // The finally marks the packet handled on every path, including each early return below.
        try {
            ServerPlayer player = contextSupplier.get().getSender();
            if (player == null) return;
            ItemStack stack = player.m_21120_(packet.hand);
            // If the named hand holds anything but a roller, nothing changes.
            if (!(stack.m_41720_() instanceof PaintRollerItem roller)) return;
            if (packet.patternId == null) {
                PaintRollerItem.setSelectedPatternId(stack, null);
                return;
            }
            // An id the server does not know is dropped silently, and a pattern with a non-empty
            // color fits only a roller of exactly that color, while an empty color fits any
            // roller.
            PaintPattern pattern = PatternRegistry.serverPattern(packet.patternId).orElse(null);
            if (pattern == null) return;
            if (!pattern.color().isEmpty() && !pattern.color().equals(roller.getColor())) return;
            PaintRollerItem.setSelectedPatternId(stack, packet.patternId);
        } finally {
            contextSupplier.get().setPacketHandled(true);
        }
    }
}
