/*
 * Describes one entry in the item-application recipe view: a source stack, the held item applied
 * to it, the result, and flags that add tooltips for tool wear and for using the source's fill.
 * The factories fix these flags per kind. Paving wears the paving rake, the paint roller uses the
 * bucket's fill without wear, and road-condition recipes let the caller choose wear.
 */
package com.ralrator.ruhunasroad.compat.jei;

import com.ralrator.ruhunasroad.RuhunasRoad;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

record PavingRecipe(ItemStack source,
                    Ingredient heldItem,
                    ItemStack result,
                    boolean damagesHeldItem,
                    boolean consumesSourceFill) {
    static PavingRecipe paving(final Block source, final Block result) {
        return new PavingRecipe(
                new ItemStack(source),
                Ingredient.m_43929_(RuhunasRoad.PAVING_RAKE.get()),
                new ItemStack(result),
                true,
                false);
    }

    static PavingRecipe paintRoller(final ItemStack paintBucket, final ItemStack paintRoller) {
        return new PavingRecipe(
                paintBucket,
                Ingredient.m_43929_(RuhunasRoad.EMPTY_PAINT_ROLLER.get()),
                paintRoller,
                false,
                true);
    }

    static PavingRecipe roadCondition(final Block source,
                                      final Ingredient heldItem,
                                      final Block result,
                                      final boolean damagesHeldItem) {
        return new PavingRecipe(new ItemStack(source), heldItem, new ItemStack(result), damagesHeldItem, false);
    }
}
