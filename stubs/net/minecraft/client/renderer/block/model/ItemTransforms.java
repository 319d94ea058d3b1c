// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.ItemTransforms (display transforms; none here).
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms f_111786_ = new ItemTransforms();
}
