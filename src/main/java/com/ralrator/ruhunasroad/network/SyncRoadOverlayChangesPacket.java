/*
 * Carries a batch of per-block overlay edits to clients, each either an update with new overlay
 * data or a removal. The factories turn a position-to-overlay map into the change list, encode and
 * decode move it over the wire, and on the client asNullableMap rebuilds a map in which null marks
 * a removal before ClientRoadOverlayStorage.applyChanges consumes it.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncRoadOverlayChangesPacket(List<Change> changes) {
    public static SyncRoadOverlayChangesPacket updates(Map<BlockPos, RoadOverlayData> changes) {
        return changes(changes);
    }

    public static SyncRoadOverlayChangesPacket changes(Map<BlockPos, RoadOverlayData> changes) {
        List<Change> entries = new ArrayList<>();
        // A null or empty overlay is sent as a removal, so the receiver never gets an empty
        // update.
        changes.forEach((pos, overlay) -> entries.add(
                overlay == null || overlay.isEmpty() ? Change.remove(pos) : Change.update(pos, overlay)
        ));
        return new SyncRoadOverlayChangesPacket(entries);
    }

    public static SyncRoadOverlayChangesPacket remove(BlockPos pos) {
        return new SyncRoadOverlayChangesPacket(List.of(Change.remove(pos)));
    }

    public static void encode(SyncRoadOverlayChangesPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236828_(packet.changes, SyncRoadOverlayChangesPacket::writeChange);
    }

    public static SyncRoadOverlayChangesPacket decode(FriendlyByteBuf buffer) {
        return new SyncRoadOverlayChangesPacket(buffer.m_236845_(SyncRoadOverlayChangesPacket::readChange));
    }

    public static void handle(SyncRoadOverlayChangesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientRoadOverlayStorage.applyChanges(packet.asNullableMap())
        ));
        context.setPacketHandled(true);
    }

    /**
     * Overlay bytes follow only when the remove flag is false; readChange uses the same flag to
     * decide whether RoadOverlayData.decode runs.
     */
    private static void writeChange(FriendlyByteBuf buffer, Change change) {
        buffer.m_130064_(change.pos);
        buffer.writeBoolean(change.remove);
        if (!change.remove) {
            change.overlay.encode(buffer);
        }
    }

    private static Change readChange(FriendlyByteBuf buffer) {
        BlockPos pos = buffer.m_130135_();
        boolean remove = buffer.readBoolean();
        return remove ? Change.remove(pos) : Change.update(pos, RoadOverlayData.decode(buffer));
    }

    /**
     * Removals map to null values; order follows the change list, and if one position appears
     * twice the later change wins.
     */
    public Map<BlockPos, RoadOverlayData> asNullableMap() {
        Map<BlockPos, RoadOverlayData> map = new LinkedHashMap<>();
        for (Change change : changes) {
            map.put(change.pos, change.remove ? null : change.overlay);
        }
        return map;
    }

    /**
     * The factories keep remove and overlay consistent: a removal has a null overlay, and changes
     * only builds updates whose overlay is non-null and non-empty.
     */
    public record Change(BlockPos pos, boolean remove, RoadOverlayData overlay) {
        public static Change update(BlockPos pos, RoadOverlayData overlay) {
            return new Change(pos.m_7949_(), false, overlay);
        }

        public static Change remove(BlockPos pos) {
            return new Change(pos.m_7949_(), true, null);
        }
    }
}
