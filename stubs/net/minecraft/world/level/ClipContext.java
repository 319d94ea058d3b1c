// Stand-in for Minecraft's net.minecraft.world.level.ClipContext (ray settings; only the fluid mode is used here).
package net.minecraft.world.level;

public class ClipContext {
    public enum Fluid { NONE, SOURCE_ONLY }
}
