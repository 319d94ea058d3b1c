package com.ralrator.ruhunasroad.config;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

/**
 * Recipe condition that passes only when the asphalt fallback option in RuhunasRoadConfig is on.
 * It has no fields, so its serializer writes nothing and builds a fresh instance from any JSON.
 * The condition and its serializer report the same ID, which recipe JSON uses to name this
 * condition.
 */
public final class AsphaltFallbackRecipeCondition implements ICondition {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "ruhunasroad",
            "asphalt_fallback_enabled"
    );

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        // The config value is read on every test, so the result follows whatever value is loaded
        // when recipes are checked.
        return RuhunasRoadConfig.ENABLE_ASPHALT_FALLBACK_RECIPE.get();
    }

    public static final class Serializer implements IConditionSerializer<AsphaltFallbackRecipeCondition> {
        public static final Serializer INSTANCE = new Serializer();

        private Serializer() {
        }

        /**
         * There is no state to store; read ignores the JSON for the same reason.
         */
        @Override
        public void write(JsonObject json, AsphaltFallbackRecipeCondition value) {
        }

        @Override
        public AsphaltFallbackRecipeCondition read(JsonObject json) {
            return new AsphaltFallbackRecipeCondition();
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    }
}
