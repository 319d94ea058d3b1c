// Stand-in for Minecraft's net.minecraft.world.level.material.Fluid (a fluid type; one plain state each).
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public FluidState m_76145_() {
        return defaultState;
    }

    /** The source state (the host's FlowingFluid member; the falling flag is not modelled). */
    public FluidState m_76068_(boolean falling) {
        return defaultState;
    }
}
