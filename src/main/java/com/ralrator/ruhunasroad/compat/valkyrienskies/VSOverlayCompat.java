/*
 * Carries road overlay data along when Valkyrien Skies copies blocks during assembly. Before the
 * copy, capture saves the position and data of each copied block that has an overlay into the
 * event's temp data under one key. After the paste, restore reads those entries back and shifts
 * each position by the rounded distance between the source and destination centres. It then
 * applies all removals and updates in one batch. The two listeners share state only through that
 * temp data entry, and register also loads a client renderer hook through reflection on the client
 * side.
 */
package com.ralrator.ruhunasroad.compat.valkyrienskies;

import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.overlay.movement.RoadOverlayMutation;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;

import org.joml.Vector3dc;
import org.slf4j.Logger;
import org.valkyrienskies.core.api.event.RegisteredListener;
import org.valkyrienskies.mod.common.assembly.VSAssemblyEvents;

public final class VSOverlayCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * capture writes and restore reads this key, so both must use the same string.
     */
    private static final String TEMP_DATA_KEY = "ruhunasroad:overlays";
    private static final String ENTRIES_TAG = "Entries";
    private static final String POS_TAG = "Pos";
    private static final String DATA_TAG = "Data";

    private VSOverlayCompat() {
    }

    public static void register(IEventBus modEventBus) {
        VSAssemblyEvents.INSTANCE.getBeforeCopy().on((VSAssemblyEvents.BeforeCopy event, RegisteredListener listener) -> capture(event));
        VSAssemblyEvents.INSTANCE.getOnPasteAfterBlocksAreLoaded().on((VSAssemblyEvents.OnPasteAfterBlocksAreLoaded event, RegisteredListener listener) -> restore(event));
        // Runs only on the client, so a dedicated server never tries to load the client renderer
        // class.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> VSOverlayCompat::registerClient);
    }

    private static void capture(VSAssemblyEvents.BeforeCopy event) {
        ListTag entries = new ListTag();

        // Positions with no overlay add nothing, so only overlaid blocks go into the payload.
        for (BlockPos pos : event.getBlockPositions()) {
            RoadOverlayData data = RoadOverlayManager.get(event.getLevel(), pos);
            if (data == null) {
                continue;
            }

            CompoundTag entry = new CompoundTag();
            entry.m_128365_(POS_TAG, NbtUtils.m_129224_(pos));
            entry.m_128365_(DATA_TAG, data.save());
            entries.add(entry);
        }

        // When no position has an overlay, nothing is stored, and restore then finds no payload
        // and returns at once.
        if (!entries.isEmpty()) {
            CompoundTag payload = new CompoundTag();
            payload.m_128365_(ENTRIES_TAG, entries);
            event.getTempData().put(TEMP_DATA_KEY, payload);
        }
    }

    private static void restore(VSAssemblyEvents.OnPasteAfterBlocksAreLoaded event) {
        CompoundTag payload = (CompoundTag) event.getTempData().get(TEMP_DATA_KEY);
        if (payload == null) {
            return;
        }

        Vector3dc sourceCenter = event.getCenterPosition().getFirst();
        Vector3dc destinationCenter = event.getCenterPosition().getSecond();
        // Each axis is rounded on its own: a source centre x of 100.5 and a destination x of
        // 2000.3 give 1899.8, which rounds to an offset of 1900.
        int offsetX = (int) Math.round(destinationCenter.x() - sourceCenter.x());
        int offsetY = (int) Math.round(destinationCenter.y() - sourceCenter.y());
        int offsetZ = (int) Math.round(destinationCenter.z() - sourceCenter.z());
        ServerLevel level = event.getLevel();
        // LinkedHashMap keeps entry order, and a later entry at the same key replaces an earlier
        // one.
        Map<BlockPos, RoadOverlayMutation> mutations = new LinkedHashMap<>();
        Map<BlockPos, RoadOverlayMutation> updates = new LinkedHashMap<>();
        // 10 is the NBT type id of compound tags
        ListTag entries = payload.m_128437_(ENTRIES_TAG, 10);

        for (int index = 0; index < entries.size(); index++) {
            CompoundTag entry = entries.m_128728_(index);
            BlockPos source = NbtUtils.m_129239_(entry.m_128469_(POS_TAG));
            BlockPos destination = source.m_7918_(offsetX, offsetY, offsetZ);
            RoadOverlayData data = RoadOverlayData.load(entry.m_128469_(DATA_TAG));
            // The source overlay is removed only when the block actually moved and the source
            // block can no longer carry paint.
            if (!source.equals(destination) && !RoadLayerBlock.isPaintable(level.m_8055_(source))) {
                mutations.put(source, new RoadOverlayMutation.Remove());
            }
            // Overlay data whose destination block is not paintable is dropped without notice.
            if (RoadLayerBlock.isPaintable(level.m_8055_(destination))) {
                updates.put(destination, new RoadOverlayMutation.Update(data));
            }
        }

        // Updates are applied after removals so a destination overrides a removal at the same position
        mutations.putAll(updates);
        // One batch call applies all removals and updates for this paste.
        RoadOverlayManager.applyBatch(level, mutations);
    }

    /**
     * Reflection keeps this class free of direct links to the client-only renderer class. Any
     * failure is logged rather than thrown, and the InvocationTargetException branch logs the
     * underlying cause of a failure inside register.
     */
    private static void registerClient() {
        try {
            Class.forName("com.ralrator.ruhunasroad.compat.valkyrienskies.client.VSOverlayRendererCompat")
                    .getMethod("register")
                    .invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException exception) {
            LOGGER.error("Failed to initialize client-side Valkyrien Skies compatibility", exception);
        } catch (InvocationTargetException exception) {
            LOGGER.error("Failed to initialize client-side Valkyrien Skies compatibility", exception.getCause());
        }
    }
}
