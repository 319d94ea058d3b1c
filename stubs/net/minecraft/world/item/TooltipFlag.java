// Stand-in for Minecraft's net.minecraft.world.item.TooltipFlag (the tooltip options the host passes; the mod reads none).
package net.minecraft.world.item;

public interface TooltipFlag {
}
