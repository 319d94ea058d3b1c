/*
 * Holds the road overlays of one 16x16x16 block section in a flat array of 4096 cells, with empty
 * cells stored as null. put keeps a set of filled indices and a count in step with the array. That
 * set drives iteration, NBT save/load and network encode/decode, so entries are written in the
 * order their cells were first filled. The static localX, localY and localZ methods turn a cell
 * index back into section-local coordinates.
 */
package com.ralrator.ruhunasroad.overlay;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Stores surface overlays for one width-16 section using a dense 16x16x16 cell grid.
 */
public class SectionOverlayStorage {
    /**
     * 16 * 16 * 16 cells, so every valid index lies in 0..4095; load and decode drop indices
     * outside this range.
     */
    private static final int CELL_COUNT = 4096;
    private static final String ENTRIES_TAG = "Entries";
    private static final String INDEX_TAG = "Index";
    private static final String DATA_TAG = "Data";

    /**
     * A null slot means the cell has no overlay; put never stores an empty overlay here.
     */
    private final RoadOverlayData[] overlays = new RoadOverlayData[CELL_COUNT];
    /**
     * Holds the indices of filled cells in first-fill order, which fixes the entry order of save,
     * encode and forEachNonEmpty.
     */
    private final Set<Integer> nonEmptyIndices = new LinkedHashSet<>();
    /**
     * Changes only together with nonEmptyIndices, so isEmpty can avoid scanning the array.
     */
    private int nonEmptyCount;

    public RoadOverlayData get(BlockPos pos) {
        return this.overlays[index(pos)];
    }

    public void put(BlockPos pos, RoadOverlayData data) {
        int index = index(pos);
        RoadOverlayData previous = this.overlays[index];
        // Null and empty input are both stored as null, so clearing a cell works either way.
        RoadOverlayData replacement = data == null || data.isEmpty() ? null : data;

        // Only empty-to-filled and filled-to-empty changes touch the count and set; replacing one
        // overlay with another keeps the cell's place in the order.
        boolean wasEmpty = previous == null || previous.isEmpty();
        boolean isEmpty = replacement == null;
        if (wasEmpty && !isEmpty) {
            this.nonEmptyCount++;
            this.nonEmptyIndices.add(index);
        } else if (!wasEmpty && isEmpty) {
            this.nonEmptyCount--;
            this.nonEmptyIndices.remove(index);
        }

        this.overlays[index] = replacement;
    }

    public boolean isEmpty() {
        return this.nonEmptyCount <= 0;
    }

    public void forEachNonEmpty(BiConsumer<Integer, RoadOverlayData> consumer) {
        for (int index : this.nonEmptyIndices) {
            RoadOverlayData data = this.overlays[index];
            // Rechecks each stored overlay, so the consumer sees only cells whose data is non-null
            // and not empty at iteration time.
            if (data != null && !data.isEmpty()) {
                consumer.accept(index, data);
            }
        }
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag entries = new ListTag();
        for (int index : this.nonEmptyIndices) {
            RoadOverlayData data = this.overlays[index];
            // Entries that report empty are left out, so a save followed by a load keeps only
            // non-empty cells.
            if (data == null || data.isEmpty()) {
                continue;
            }

            CompoundTag entry = new CompoundTag();
            entry.m_128405_(INDEX_TAG, index);
            entry.m_128365_(DATA_TAG, data.save());
            entries.add(entry);
        }
        tag.m_128365_(ENTRIES_TAG, entries);
        return tag;
    }

    public static SectionOverlayStorage load(CompoundTag tag) {
        SectionOverlayStorage storage = new SectionOverlayStorage();
        // 10 is the compound tag type id
        ListTag entries = tag.m_128437_(ENTRIES_TAG, 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            int index = entry.m_128451_(INDEX_TAG);
            // Out-of-range indices in a stored tag are skipped instead of indexing past the array.
            if (index < 0 || index >= CELL_COUNT) {
                continue;
            }

            RoadOverlayData data = RoadOverlayData.load(entry.m_128469_(DATA_TAG));
            // Empty data is not stored, which keeps the count, the set and the array in agreement
            // after loading.
            if (!data.isEmpty()) {
                storage.overlays[index] = data;
                storage.nonEmptyCount++;
                storage.nonEmptyIndices.add(index);
            }
        }
        return storage;
    }

    public void encode(FriendlyByteBuf buffer) {
        // The first pass uses the same filter as the second, so the count written first equals the
        // number of index/data pairs that follow, which decode reads back.
        int count = 0;
        for (int index : this.nonEmptyIndices) {
            RoadOverlayData data = this.overlays[index];
            if (data != null && !data.isEmpty()) {
                count++;
            }
        }
        buffer.m_130130_(count);
        for (int index : this.nonEmptyIndices) {
            RoadOverlayData data = this.overlays[index];
            if (data == null || data.isEmpty()) {
                continue;
            }
            buffer.m_130130_(index);
            data.encode(buffer);
        }
    }

    public static SectionOverlayStorage decode(FriendlyByteBuf buffer) {
        SectionOverlayStorage storage = new SectionOverlayStorage();
        int count = buffer.m_130242_();
        for (int i = 0; i < count; i++) {
            int index = buffer.m_130242_();
            // The data is decoded before the index is checked, so a rejected entry still consumes
            // its bytes and the next index read stays aligned.
            RoadOverlayData data = RoadOverlayData.decode(buffer);
            if (index < 0 || index >= CELL_COUNT || data.isEmpty()) {
                continue;
            }

            storage.overlays[index] = data;
            storage.nonEmptyCount++;
            storage.nonEmptyIndices.add(index);
        }
        return storage;
    }

    private static int index(BlockPos pos) {
        // Masking each coordinate with 0xF gives its position inside the section even for negative
        // values; for example -1 & 0xF is 15.
        return index(pos.m_123341_() & 0xF, pos.m_123342_() & 0xF, pos.m_123343_() & 0xF);
    }

    private static int index(int localX, int localY, int localZ) {
        // x takes bits 0-3, z bits 4-7 and y bits 8-11; local x=3, y=5, z=2 gives 3 | 32 | 1280 =
        // 1315.
        return localX | (localZ << 4) | (localY << 8);
    }

    /**
     * Reverses index: 1315 & 0xF is 3.
     */
    public static int localX(int index) {
        return index & 0xF;
    }

    public static int localZ(int index) {
        // (1315 >> 4) & 0xF is 82 & 15, which is 2.
        return (index >> 4) & 0xF;
    }

    public static int localY(int index) {
        // 1315 >> 8 is 5.
        return (index >> 8) & 0xF;
    }
}
