// Stand-in for Minecraft's net.minecraft.client.renderer.LevelRenderer (light lookup, chunk rebuilds).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LevelRenderer {
    /** Stand-in has no light engine: every position is fully lit (block 15, sky 15). */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return 15 << 20 | 15 << 4;
    }

    /** Rebuilds all chunk meshes; the stand-in keeps none. */
    public void m_109818_() {
    }
}
