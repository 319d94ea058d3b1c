// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemOverrides (per-item model overrides; none here).
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides f_111734_ = new ItemOverrides();
}
