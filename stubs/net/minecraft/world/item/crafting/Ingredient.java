// Stand-in for Minecraft's net.minecraft.world.item.crafting.Ingredient (a set of items, listed or from an item tag).
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Supplier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class Ingredient {
    private final Supplier<ItemStack[]> items;

    private Ingredient(Supplier<ItemStack[]> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        ItemStack[] stacks = Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new);
        return new Ingredient(() -> stacks);
    }

    /** The tag is read each time, so the ingredient follows tag reloads. */
    public static Ingredient m_204132_(TagKey<Item> tag) {
        return new Ingredient(() -> ForgeRegistries.ITEMS.getValues().stream().filter(tag::contains).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] m_43908_() {
        return items.get();
    }
}
