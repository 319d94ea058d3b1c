/*
 * Carries no payload and, on the receiving client, empties the whole client-side road overlay
 * store; ModNetwork sends it to one player at a time.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record ClearRoadOverlaysPacket() {
    public static void encode(ClearRoadOverlaysPacket packet, FriendlyByteBuf buffer) {
    }

    public static ClearRoadOverlaysPacket decode(FriendlyByteBuf buffer) {
        return new ClearRoadOverlaysPacket();
    }

    public static void handle(ClearRoadOverlaysPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The clear runs as queued main-thread work and only on the client dist, so the client
        // storage class is touched only on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> ClientRoadOverlayStorage::clear
        ));
        context.setPacketHandled(true);
    }
}
