// Stand-in for Valkyrien Skies' VSGameUtilsKt (game helpers; the shipyard is the far region where ship blocks live).
package org.valkyrienskies.mod.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class VSGameUtilsKt {
    /** Ship blocks live at x and z from here on. */
    public static final int SHIPYARD_START = 1 << 24;

    private VSGameUtilsKt() {
    }

    public static boolean isBlockInShipyard(Level level, BlockPos pos) {
        return pos.m_123341_() >= SHIPYARD_START && pos.m_123343_() >= SHIPYARD_START;
    }
}
