// Stand-in for Forge's net.minecraftforge.common.crafting.CraftingHelper (recipe condition serializers).
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

public final class CraftingHelper {
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new ConcurrentHashMap<>();

    private CraftingHelper() {
    }

    public static <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        // A duplicate ID replaces the earlier serializer here, but Forge's register throws
        // instead.
        CONDITIONS.put(serializer.getID(), serializer);
        return serializer;
    }

    /** Reads one condition object through the serializer its "type" names. */
    public static ICondition getCondition(JsonObject json) {
        // A missing type also gives the unknown-type error here, but Forge reports the missing
        // member.
        ResourceLocation type = json.has("type") ? ResourceLocation.m_135820_(json.get("type").getAsString()) : null;
        IConditionSerializer<?> serializer = type == null ? null : CONDITIONS.get(type);
        if (serializer == null) {
            throw new JsonSyntaxException("Unknown condition type: " + json.get("type"));
        }
        return serializer.read(json);
    }

    /** True when the member is absent or every condition in its array passes. */
    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context) {
        if (!json.has(memberName)) {
            return true;
        }
        for (JsonElement condition : json.getAsJsonArray(memberName)) {
            if (!getCondition(condition.getAsJsonObject()).test(context)) {
                return false;
            }
        }
        return true;
    }
}
