// Stand-in for Minecraft's net.minecraft.tags.ItemTags (vanilla item tag keys used by the mod).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> f_271207_ = TagKey.m_203882_(Registries.f_256913_, ResourceLocation.fromNamespaceAndPath("minecraft", "axes"));

    private ItemTags() {
    }
}
