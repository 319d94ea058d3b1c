// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (a fluid type with its tick delay; one plain state each).
package net.minecraft.world.level.material;

import net.minecraft.world.level.Level;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    private final int tickDelay;

    public Fluid(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    public FluidState m_76145_() {
        return defaultState;
    }

    /** The source state (the host's FlowingFluid member; the falling flag is not modelled). */
    public FluidState m_76068_(boolean falling) {
        return defaultState;
    }

    public int m_6718_(Level level) {
        return tickDelay;
    }
}
