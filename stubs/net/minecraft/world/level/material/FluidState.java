// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (the fluid a block state holds).
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public Fluid m_76152_() {
        return fluid;
    }
}
