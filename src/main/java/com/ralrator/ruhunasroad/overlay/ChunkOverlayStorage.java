/*
 * Holds per-block road overlay data for one chunk, grouped by 16-block-tall section into
 * SectionOverlayStorage objects keyed by section Y. get looks up the section first and then the
 * block. put either adds data or clears it, dropping a section once it becomes empty. The contents
 * can be written as NBT through save/load or to a network buffer through encode/decode, and all
 * four paths leave out empty sections.
 */
package com.ralrator.ruhunasroad.overlay;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;

public class ChunkOverlayStorage {
    private static final String SECTIONS_TAG = "Sections";
    private static final String SECTION_Y_TAG = "SectionY";
    private static final String STORAGE_TAG = "Storage";

    /**
     * Keys are block Y shifted right by 4, so they can be negative. Insertion order is kept, and
     * it fixes the order of saved and encoded sections.
     */
    private final Map<Integer, SectionOverlayStorage> sections = new LinkedHashMap<>();

    public void forEachSection(BiConsumer<Integer, SectionOverlayStorage> consumer) {
        sections.forEach(consumer);
    }

    public RoadOverlayData get(BlockPos pos) {
        SectionOverlayStorage section = sections.get(sectionY(pos));
        return section == null ? null : section.get(pos);
    }

    public void put(BlockPos pos, RoadOverlayData data) {
        int sectionY = sectionY(pos);
        // Null or empty data means removal. No section is created for it, and the affected section
        // is dropped if nothing remains in it.
        if (data == null || data.isEmpty()) {
            SectionOverlayStorage section = sections.get(sectionY);
            if (section != null) {
                section.put(pos, null);
                pruneSection(sectionY, section);
            }
            return;
        }

        sections.computeIfAbsent(sectionY, ignored -> new SectionOverlayStorage()).put(pos, data);
    }

    public boolean isEmpty() {
        // Checks each section's contents rather than whether the map is empty, so a chunk that
        // holds only emptied sections still counts as empty.
        for (SectionOverlayStorage section : sections.values()) {
            if (!section.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag entries = new ListTag();
        for (Map.Entry<Integer, SectionOverlayStorage> section : sections.entrySet()) {
            if (section.getValue().isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128405_(SECTION_Y_TAG, section.getKey());
            entry.m_128365_(STORAGE_TAG, section.getValue().save());
            entries.add(entry);
        }
        tag.m_128365_(SECTIONS_TAG, entries);
        return tag;
    }

    public static ChunkOverlayStorage load(CompoundTag tag) {
        ChunkOverlayStorage storage = new ChunkOverlayStorage();
        // Type 10 selects NBT compound entries. Each pairs a SectionY int with a Storage compound,
        // and sections that load empty are left out.
        ListTag entries = tag.m_128437_(SECTIONS_TAG, 10);
        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.m_128728_(index);
            SectionOverlayStorage section = SectionOverlayStorage.load(entry.m_128469_(STORAGE_TAG));
            if (!section.isEmpty()) {
                storage.sections.put(entry.m_128451_(SECTION_Y_TAG), section);
            }
        }
        return storage;
    }

    public void encode(FriendlyByteBuf buffer) {
        // Non-empty sections are counted first because the count is written ahead of the entries
        // and must equal the number the second loop writes.
        int nonEmpty = 0;
        for (SectionOverlayStorage section : sections.values()) {
            if (!section.isEmpty()) nonEmpty++;
        }
        buffer.m_130130_(nonEmpty);
        for (Map.Entry<Integer, SectionOverlayStorage> section : sections.entrySet()) {
            if (section.getValue().isEmpty()) continue;
            buffer.m_130130_(section.getKey());
            section.getValue().encode(buffer);
        }
    }

    public static ChunkOverlayStorage decode(FriendlyByteBuf buffer) {
        ChunkOverlayStorage storage = new ChunkOverlayStorage();
        int count = buffer.m_130242_();
        for (int index = 0; index < count; index++) {
            int sectionY = buffer.m_130242_();
            SectionOverlayStorage section = SectionOverlayStorage.decode(buffer);
            if (!section.isEmpty()) {
                storage.sections.put(sectionY, section);
            }
        }
        return storage;
    }

    private static int sectionY(BlockPos pos) {
        // The arithmetic shift rounds toward negative infinity: y = 70 gives section 4, and y = -1
        // gives -1 rather than 0.
        return pos.m_123342_() >> 4;
    }

    private void pruneSection(int sectionY, SectionOverlayStorage section) {
        if (section.isEmpty()) {
            sections.remove(sectionY);
        }
    }
}
