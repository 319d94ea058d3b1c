/*
 * Checks how road overlays are packed and pruned in SectionOverlayStorage and ChunkOverlayStorage,
 * and how RoadOverlayData, whole chunks and change packets survive NBT and the wire. data() builds
 * one RoadOverlayData with a piece on the top face and one on the west face, and is reused as the
 * sample in every check. sections() lists a chunk's section keys in the order forEachSection
 * visits them.
 */
package com.ralrator.ruhunasroad.overlay;

import static org.junit.jupiter.api.Assertions.*;

import com.ralrator.ruhunasroad.HostTestBase;
import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.api.RoadOverlayApi;
import com.ralrator.ruhunasroad.network.SyncRoadOverlayChangesPacket;
import com.ralrator.ruhunasroad.paint.OverlayPiece;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

class OverlayStorageTest extends HostTestBase {
    private static final ResourceLocation LINE = new ResourceLocation("ruhunasroad", "line");

    /** A turned sign on top cell SE and a line on the west face's cell SW. */
    private static RoadOverlayData data() {
        RoadOverlayData data = new RoadOverlayData();
        data.setCell(RoadOverlayData.SE, new RoadOverlayCell(null, OverlayPiece.of(LINE, 2, 270), null));
        data.setCell(Direction.WEST, RoadOverlayData.SW, new RoadOverlayCell(null, null, OverlayPiece.of(LINE, 1, 0)));
        return data;
    }

    private static List<Integer> sections(ChunkOverlayStorage chunk) {
        List<Integer> keys = new ArrayList<>();
        chunk.forEachSection((y, section) -> keys.add(y));
        return keys;
    }

    @Test
    void positionsPackIntoSectionsThatArePrunedWhenEmpty() {
        SectionOverlayStorage section = new SectionOverlayStorage();
        // A position packs into its section as y << 8 | z << 4 | x of the low four bits. (5603,
        // 69, 2) gives 3, 5 and 2, so 5 * 256 + 2 * 16 + 3 = 1315. (-1, -1, -17) gives 15 in each
        // place, so 4095.
        section.put(new BlockPos(5603, 69, 2), data());
        section.put(new BlockPos(-1, -1, -17), data());
        List<Integer> indices = new ArrayList<>();
        section.forEachNonEmpty((index, data) -> indices.add(index));
        assertEquals(List.of(1315, 4095), indices);
        assertEquals(List.of(3, 5, 2), List.of(SectionOverlayStorage.localX(1315), SectionOverlayStorage.localY(1315), SectionOverlayStorage.localZ(1315)));

        // Section keys are y >> 4: y 70 gives 4 and y -1 gives -1. Putting null at y -17 creates
        // no section.
        ChunkOverlayStorage chunk = new ChunkOverlayStorage();
        chunk.put(new BlockPos(5600, 70, 0), data());
        chunk.put(new BlockPos(5600, -1, 0), data());
        chunk.put(new BlockPos(5600, -17, 0), null);
        assertEquals(List.of(4, -1), sections(chunk));
        // Putting null, or an empty RoadOverlayData, removes the entry, and a section or chunk
        // left with nothing is pruned.
        chunk.put(new BlockPos(5600, -1, 0), null);
        chunk.put(new BlockPos(5600, 70, 0), new RoadOverlayData());
        assertTrue(chunk.isEmpty() && sections(chunk).isEmpty());

        BlockPos road = new BlockPos(5600, 64, 0);
        set(road, RuhunasRoad.ASPHALT_ROAD.get().m_49966_());
        RoadOverlayApi.set(level, road, data());
        RoadOverlayApi.remove(level, road);
        assertNull(RoadOverlaySavedData.get(level).get(new ChunkPos(road)), "an emptied chunk is dropped");
    }

    @Test
    void overlaysRoundTripThroughNbtAndTheWire() {
        RoadOverlayData data = data();
        assertTrue(data.contentEquals(RoadOverlayData.load(data.save())));
        // Empty data saves as an empty tag.
        assertTrue(new RoadOverlayData().save().m_128456_());
        // A bare Line id with no cell or rotation: the suffix _se is stripped from the texture and
        // turns into cell 3 with rotation 0.
        CompoundTag bare = new CompoundTag(), cell = new CompoundTag();
        cell.m_128359_("Line", "ruhunasroad:line_se");
        bare.m_128365_("NW", cell);
        assertEquals(new OverlayPiece(LINE, 3, 0), RoadOverlayData.load(bare).cell(RoadOverlayData.NW).line(), "a bare id keeps its cell suffix");

        // One buffer carries the data, then a chunk, then a change packet, each read back in the
        // order written.
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        data.encode(buffer);
        assertTrue(data.contentEquals(RoadOverlayData.decode(buffer)));

        BlockPos high = new BlockPos(5610, 80, 5), low = new BlockPos(5611, -3, 6);
        ChunkOverlayStorage chunk = new ChunkOverlayStorage();
        chunk.put(high, data);
        chunk.put(low, data);
        chunk.encode(buffer);
        // Both the wire copy and the NBT copy keep the two sections: 80 >> 4 is 5 and -3 >> 4 is
        // -1.
        for (ChunkOverlayStorage copy : List.of(ChunkOverlayStorage.decode(buffer), ChunkOverlayStorage.load(chunk.save()))) {
            assertTrue(data.contentEquals(copy.get(high)) && data.contentEquals(copy.get(low)));
            assertEquals(List.of(5, -1), sections(copy));
        }

        // A LinkedHashMap keeps insertion order, so the received key order can be compared with
        // the sent one.
        Map<BlockPos, RoadOverlayData> changes = new LinkedHashMap<>();
        changes.put(high, data);
        changes.put(low, null);
        changes.put(high.m_7494_(), new RoadOverlayData());
        SyncRoadOverlayChangesPacket.encode(SyncRoadOverlayChangesPacket.changes(changes), buffer);
        Map<BlockPos, RoadOverlayData> received = SyncRoadOverlayChangesPacket.decode(buffer).asNullableMap();
        assertEquals(List.copyOf(changes.keySet()), List.copyOf(received.keySet()));
        assertTrue(data.contentEquals(received.get(high)));
        assertTrue(received.get(low) == null && received.get(high.m_7494_()) == null, "empty data travels as a removal");
        assertEquals(0, buffer.readableBytes());
    }
}
