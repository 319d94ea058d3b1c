// Stand-in for Minecraft's net.minecraft.world.level.material.Fluids (the vanilla fluids the code names).
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid(0);
    public static final Fluid f_76193_ = new Fluid(5);
}
