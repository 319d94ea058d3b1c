// Stand-in for Forge's net.minecraftforge.common.crafting.conditions.IConditionSerializer (condition JSON codec).
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/**
 * Forge's getJson default is absent here.
 */
public interface IConditionSerializer<T extends ICondition> {
    void write(JsonObject json, T value);

    T read(JsonObject json);

    ResourceLocation getID();
}
