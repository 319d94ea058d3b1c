package com.ralrator.ruhunasroad.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Builds the mod's common Forge config spec with one boolean option, off by default, in the
 * "recipes" section.
 */
public final class RuhunasRoadConfig {
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_ASPHALT_FALLBACK_RECIPE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // The push and pop pair puts the option under the key recipes.enableAsphaltFallbackRecipe.
        builder.push("recipes");
        ENABLE_ASPHALT_FALLBACK_RECIPE = builder
                .comment("Enables the asphalt road fallback recipe when TFMG is not installed.")
                .define("enableAsphaltFallbackRecipe", false);
        builder.pop();

        // The spec is built only after every option is defined, since build fixes the set of
        // options.
        COMMON_SPEC = builder.build();
    }

    private RuhunasRoadConfig() {
    }
}
