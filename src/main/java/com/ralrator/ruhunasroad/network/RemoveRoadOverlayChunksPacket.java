/*
 * Tells the client to forget the overlays of a list of chunks; each chunk goes over the wire as a
 * single long, and decode rebuilds the ChunkPos values from those longs in the same order.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RemoveRoadOverlayChunksPacket(List<ChunkPos> chunks) {
    public static void encode(RemoveRoadOverlayChunksPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236828_(packet.chunks, (entryBuffer, chunkPos) -> entryBuffer.writeLong(chunkPos.m_45588_()));
    }

    public static RemoveRoadOverlayChunksPacket decode(FriendlyByteBuf buffer) {
        return new RemoveRoadOverlayChunksPacket(buffer.m_236845_(entryBuffer -> new ChunkPos(entryBuffer.readLong())));
    }

    public static void handle(RemoveRoadOverlayChunksPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Removal runs as queued main-thread work and only on the client dist, one chunk at a time
        // in list order; an empty list leaves client storage untouched.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> packet.chunks.forEach(ClientRoadOverlayStorage::remove)
        ));
        context.setPacketHandled(true);
    }
}
