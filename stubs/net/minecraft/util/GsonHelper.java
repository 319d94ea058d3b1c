// Stand-in for Minecraft's net.minecraft.util.GsonHelper (typed JSON member access with defaults).
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/**
 * Reads typed members from Gson objects: an absent member gives the fallback or a Missing
 * JsonSyntaxException, and a wrong kind gives a JsonSyntaxException.
 */
public final class GsonHelper {
    private GsonHelper() {
    }

    private static JsonSyntaxException wrongType(String name, String expected, JsonElement element) {
        // The message ends with the element's own JSON text, where Minecraft's names only its
        // kind, such as an array.
        return new JsonSyntaxException("Expected " + name + " to be a " + expected + ", was " + element);
    }

    private static JsonElement member(JsonObject json, String name, String expected) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find a " + expected);
        return json.get(name);
    }

    public static String m_13805_(JsonElement element, String name) {
        if (element.isJsonPrimitive()) return element.getAsString();
        throw wrongType(name, "string", element);
    }

    public static String m_13906_(JsonObject json, String name) {
        return m_13805_(member(json, name, "string"), name);
    }

    public static String m_13851_(JsonObject json, String name, String fallback) {
        return json.has(name) ? m_13805_(json.get(name), name) : fallback;
    }

    public static boolean m_13855_(JsonObject json, String name, boolean fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (element.isJsonPrimitive()) return element.getAsBoolean();
        throw wrongType(name, "Boolean", element);
    }

    public static int m_13824_(JsonObject json, String name, int fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsInt();
        throw wrongType(name, "Int", element);
    }

    public static double m_144784_(JsonObject json, String name) {
        JsonElement element = member(json, name, "Double");
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsDouble();
        throw wrongType(name, "Double", element);
    }

    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element.isJsonObject()) return element.getAsJsonObject();
        throw wrongType(name, "JsonObject", element);
    }

    public static JsonObject m_13841_(JsonObject json, String name, JsonObject fallback) {
        return json.has(name) ? m_13918_(json.get(name), name) : fallback;
    }
}
