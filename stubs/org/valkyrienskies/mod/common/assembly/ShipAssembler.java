// Stand-in for Valkyrien Skies' ship assembly (host side): moves blocks into a new ship in the shipyard.
package org.valkyrienskies.mod.common.assembly;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import kotlin.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4d;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.ClientShip;
import org.valkyrienskies.mod.common.VSGameUtilsKt;

public final class ShipAssembler {
    /** Each ship gets its own 4096-block wide stretch of the shipyard. */
    private static int nextSlot;

    private ShipAssembler() {
    }

    /**
     * Fires BeforeCopy, copies the blocks to the ship's shipyard positions, clears the originals,
     * then fires OnPasteAfterBlocksAreLoaded. The ship shows where the blocks were.
     */
    public static ClientShip assemble(ServerLevel level, Collection<BlockPos> positions) {
        Map<BlockPos, BlockState> states = new LinkedHashMap<>();
        int[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        int[] max = {Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE};
        for (BlockPos pos : positions) {
            states.put(pos, level.m_8055_(pos));
            int[] xyz = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
            for (int axis = 0; axis < 3; axis++) {
                min[axis] = Math.min(min[axis], xyz[axis]);
                max[axis] = Math.max(max[axis], xyz[axis]);
            }
        }
        int dx = VSGameUtilsKt.SHIPYARD_START + 4096 * nextSlot++ - min[0];
        int dz = VSGameUtilsKt.SHIPYARD_START - min[2];
        Vector3dc sourceCentre = new Vector3d((min[0] + max[0] + 1) / 2.0, (min[1] + max[1] + 1) / 2.0, (min[2] + max[2] + 1) / 2.0);
        Vector3dc shipCentre = new Vector3d(sourceCentre).add(dx, 0, dz);
        Map<String, Object> tempData = new HashMap<>();

        VSAssemblyEvents.INSTANCE.getBeforeCopy().emit(new VSAssemblyEvents.BeforeCopy(level, new LinkedHashSet<>(states.keySet()), tempData));
        // The returned ship is only a client view with a fixed translation; no server ship or
        // physics body is created, unlike VS assembly.
        ClientShip ship = new ClientShip(new Matrix4d().translation(-dx, 0, -dz));
        states.forEach((pos, state) -> {
            // Only block states are copied, so block entity data is not carried over, unlike VS
            // assembly, which moves block entities with their blocks.
            level.m_7731_(pos.m_7918_(dx, 0, dz), state, 3);
            ship.getActiveChunksSet().add((pos.m_123341_() + dx) >> 4, (pos.m_123343_() + dz) >> 4);
        });
        states.keySet().forEach(pos -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3));
        VSAssemblyEvents.INSTANCE.getOnPasteAfterBlocksAreLoaded().emit(
                new VSAssemblyEvents.OnPasteAfterBlocksAreLoaded(level, new Pair<>(sourceCentre, shipCentre), tempData));
        return ship;
    }
}
