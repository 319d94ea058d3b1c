/*
 * Checks the config option that gates the asphalt road fallback recipe: a data reload with the
 * option on adds the recipe and with it off leaves it out, and the registered condition reads the
 * option each time it is tested. Both tests put the option's earlier value back in finally, so
 * later tests see it unchanged.
 */
package com.ralrator.ruhunasroad.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.ralrator.ruhunasroad.HostTestBase;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;

import org.junit.jupiter.api.Test;

class AsphaltFallbackRecipeConditionTest extends HostTestBase {
    private static final ResourceLocation RECIPE = ResourceLocation.fromNamespaceAndPath("ruhunasroad", "asphalt_road");

    @Test
    void fallbackRecipeLoadsOnlyWhileTheOptionIsOn() {
        boolean before = RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.get();
        assertFalse(before, "the option is off by default");
        try {
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(true);
            host.reloadData();
            // The option takes effect only through a data reload, so reloadData follows each
            // change before the recipe list is read.
            assertTrue(host.recipes().contains(RECIPE));
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(false);
            host.reloadData();
            assertFalse(host.recipes().contains(RECIPE));
        } finally {
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(before);
            // Reloads again so the recipe list matches the restored option.
            host.reloadData();
        }
    }

    @Test
    void conditionReadsTheOptionEachTimeItIsTested() {
        // Parses the condition from the JSON form a recipe file would use, found by its type id.
        ICondition condition = CraftingHelper.getCondition(
                JsonParser.parseString("{\"type\":\"ruhunasroad:asphalt_fallback_enabled\"}").getAsJsonObject());
        boolean before = RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.get();
        try {
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(false);
            // The same condition object answers differently once the option changes, so its value
            // is not fixed when it is parsed.
            assertFalse(condition.test(ICondition.IContext.EMPTY));
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(true);
            assertTrue(condition.test(ICondition.IContext.EMPTY));
        } finally {
            RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.set(before);
        }
    }
}
