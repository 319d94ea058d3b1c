/*
 * Shows this mod's block conversions in JEI under one custom paving category. registerRecipes
 * builds every recipe into one mutable list, which the private helpers append to. That list holds
 * fixed conversions from vanilla blocks into road blocks, conversions from tfmg blocks when that
 * mod is loaded, road wear and repair steps, and paint bucket to paint roller pairs. JEI then
 * receives an immutable copy of the list under the category's RECIPE_TYPE.
 */
package com.ralrator.ruhunasroad.compat.jei;

import com.ralrator.ruhunasroad.RuhunasRoad;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@JeiPlugin
public final class RuhunasRoadJeiPlugin implements IModPlugin {
    /**
     * Identifies this plugin to JEI through getPluginUid, built in the ruhunasroad namespace by
     * id.
     */
    private static final ResourceLocation PLUGIN_ID = id("jei_plugin");
    /**
     * These two ids are resolved only when tfmg is loaded, and addOptionalRecipe drops any that do
     * not resolve to a usable block.
     */
    private static final ResourceLocation TFMG_ASPHALT_ID = ResourceLocation.fromNamespaceAndPath("tfmg", "asphalt");
    private static final ResourceLocation TFMG_CONCRETE_ID = ResourceLocation.fromNamespaceAndPath("tfmg", "concrete");
    /**
     * Both suffixes must match the key names in PAINT_BUCKET_ITEMS and PAINT_ROLLER_ITEMS, because
     * addPaintRollerRecipes swaps one suffix for the other to pair a bucket with its roller.
     */
    private static final String PAINT_BUCKET_SUFFIX = "_paint_bucket";
    private static final String PAINT_ROLLER_SUFFIX = "_paint_roller";

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_ID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The category gets JEI's GUI helper here, and its RECIPE_TYPE is the key under which
        // registerRecipes files every recipe.
        registration.addRecipeCategories(new PavingRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        List<PavingRecipe> recipes = new ArrayList<>();
        // Several source blocks may share one result, as the three dirt road lines show; each pair
        // becomes its own recipe entry.
        addPavingRecipe(recipes, Blocks.f_50498_, RuhunasRoad.CONCRETE_ROAD.get());
        addPavingRecipe(recipes, Blocks.f_50493_, RuhunasRoad.DIRT_ROAD.get());
        addPavingRecipe(recipes, Blocks.f_50440_, RuhunasRoad.DIRT_ROAD.get());
        addPavingRecipe(recipes, Blocks.f_152481_, RuhunasRoad.DIRT_ROAD.get());
        addPavingRecipe(recipes, Blocks.f_49994_, RuhunasRoad.GRAVEL_ROAD.get());

        // Checking the mod list first keeps registry lookups for tfmg ids from running when that
        // mod is absent.
        if (ModList.get().isLoaded("tfmg")) {
            addOptionalRecipe(recipes, TFMG_ASPHALT_ID, RuhunasRoad.ASPHALT_ROAD.get());
            addOptionalRecipe(recipes, TFMG_CONCRETE_ID, RuhunasRoad.CONCRETE_ROAD.get());
        }

        // Recipes reach JEI in the order they are appended here.
        addRoadConditionRecipes(recipes);
        addPaintRollerRecipes(recipes);
        // List.copyOf hands JEI an unmodifiable snapshot and throws if any element is null.
        registration.addRecipes(PavingRecipeCategory.RECIPE_TYPE, List.copyOf(recipes));
    }

    private static void addPavingRecipe(List<PavingRecipe> recipes, Block source, Block result) {
        recipes.add(PavingRecipe.paving(source, result));
    }

    /**
     * Resolves the source block by id at registration time, so a block from another mod can be
     * offered without a compile-time reference.
     */
    private static void addOptionalRecipe(List<PavingRecipe> recipes, ResourceLocation sourceId, Block result) {
        Block source = ForgeRegistries.BLOCKS.getValue(sourceId);
        // Skip blocks that are missing or have no item form
        if (source != null && source.m_5456_() != Items.f_41852_) {
            addPavingRecipe(recipes, source, result);
        }
    }

    private static void addPaintRollerRecipes(List<PavingRecipe> recipes) {
        RuhunasRoad.PAINT_BUCKET_ITEMS.forEach((bucketName, paintBucket) -> {
            // Assumes each bucket key ends with the bucket suffix: "blue_paint_bucket" has 17
            // characters, minus 13 for the suffix leaves "blue", and the roller is then looked up
            // as "blue_paint_roller".
            String color = bucketName.substring(0, bucketName.length() - PAINT_BUCKET_SUFFIX.length());
            // A bucket with no matching roller stops registration with a message naming the
            // colour, rather than silently leaving out a recipe.
            RegistryObject<Item> paintRoller = Objects.requireNonNull(
                    RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + PAINT_ROLLER_SUFFIX),
                    "Missing paint roller for color " + color);

            // Both sides use each item's default stack.
            recipes.add(PavingRecipe.paintRoller(paintBucket.get().m_7968_(), paintRoller.get().m_7968_()));
        });
    }

    /**
     * The axes ingredient moves a road one step down, new to old to damaged, with damagesHeldItem
     * true. The slime ball moves it one step back, damaged to old to new, with the flag false.
     * Asphalt and concrete follow the same two-step chain.
     */
    private static void addRoadConditionRecipes(List<PavingRecipe> recipes) {
        Ingredient axes = Ingredient.m_204132_(ItemTags.f_271207_);
        Ingredient slimeBall = Ingredient.m_43929_(Items.f_42518_);

        addRoadConditionRecipe(recipes, RuhunasRoad.ASPHALT_ROAD.get(), axes, RuhunasRoad.OLD_ASPHALT_ROAD.get(), true);
        addRoadConditionRecipe(recipes, RuhunasRoad.OLD_ASPHALT_ROAD.get(), axes, RuhunasRoad.DAMAGED_ASPHALT_ROAD.get(), true);
        addRoadConditionRecipe(recipes, RuhunasRoad.CONCRETE_ROAD.get(), axes, RuhunasRoad.OLD_CONCRETE_ROAD.get(), true);
        addRoadConditionRecipe(recipes, RuhunasRoad.OLD_CONCRETE_ROAD.get(), axes, RuhunasRoad.DAMAGED_CONCRETE_ROAD.get(), true);

        addRoadConditionRecipe(recipes, RuhunasRoad.DAMAGED_ASPHALT_ROAD.get(), slimeBall, RuhunasRoad.OLD_ASPHALT_ROAD.get(), false);
        addRoadConditionRecipe(recipes, RuhunasRoad.OLD_ASPHALT_ROAD.get(), slimeBall, RuhunasRoad.ASPHALT_ROAD.get(), false);
        addRoadConditionRecipe(recipes, RuhunasRoad.DAMAGED_CONCRETE_ROAD.get(), slimeBall, RuhunasRoad.OLD_CONCRETE_ROAD.get(), false);
        addRoadConditionRecipe(recipes, RuhunasRoad.OLD_CONCRETE_ROAD.get(), slimeBall, RuhunasRoad.CONCRETE_ROAD.get(), false);
    }

    /**
     * Passes damagesHeldItem to PavingRecipe.roadCondition unchanged; the recipe decides what that
     * flag means.
     */
    private static void addRoadConditionRecipe(
            List<PavingRecipe> recipes,
            Block source,
            Ingredient heldItem,
            Block result,
            boolean damagesHeldItem
    ) {
        recipes.add(PavingRecipe.roadCondition(source, heldItem, result, damagesHeldItem));
    }

    /**
     * Builds every id this plugin owns in the ruhunasroad namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("ruhunasroad", path);
    }
}
