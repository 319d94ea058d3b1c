// Stand-in for Minecraft's net.minecraft.world.item.Items (the vanilla items the mod and its data name, registered under their vanilla ids).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    /**
     * A plain item here, whereas Minecraft's empty bucket scoops up a fluid source when used.
     */
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42518_ = register("slime_ball", new Item(new Item.Properties()));
    public static final Item f_42127_ = register("barrier", new Item(new Item.Properties()));
    public static final Item f_42423_ = register("wooden_axe", tool("axe", 59));
    public static final Item f_42428_ = register("stone_axe", tool("axe", 131));
    public static final Item f_42386_ = register("iron_axe", tool("axe", 250));
    public static final Item f_42433_ = register("golden_axe", tool("axe", 32));
    public static final Item f_42391_ = register("diamond_axe", tool("axe", 1561));
    public static final Item f_42396_ = register("netherite_axe", tool("axe", 2031));
    public static final Item f_42385_ = register("iron_pickaxe", tool("pickaxe", 250));

    static {
        // Block items of the vanilla blocks the JEI plugin and the paving tags name, under the blocks' ids.
        for (Block block : new Block[] {Blocks.f_50498_, Blocks.f_50493_, Blocks.f_50440_, Blocks.f_152481_, Blocks.f_49994_}) {
            ForgeRegistries.ITEMS.register(ForgeRegistries.BLOCKS.getKey(block), new BlockItem(block, new Item.Properties()));
        }
    }

    /**
     * Tier is left out, so each tool counts as correct for every block in its mineable tag;
     * Minecraft also checks the tier against the block's required level.
     */
    private static Item tool(String kind, int durability) {
        TagKey<Block> mineable = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "mineable/" + kind));
        return new DiggerItem(mineable, new Item.Properties().m_41503_(durability));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("minecraft", id), item);
        return item;
    }
}
