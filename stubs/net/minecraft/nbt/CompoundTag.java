// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (typed string-keyed NBT map; getters give defaults when absent).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps numbers and strings as boxed Java values and nested tags as Tag objects, and derives each
 * type id from the Java class.
 */
public class CompoundTag implements Tag {
    // Values are Byte, Short, Integer, Long, String or Tag (type ids 1, 2, 3, 4, 8, own id).
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.m_6426_() : v));
        return copy;
    }

    private int type(String key) {
        Object v = values.get(key);
        return v instanceof Tag t ? t.m_7060_() : v instanceof Byte ? 1 : v instanceof Short ? 2
                : v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof String ? 8 : 0;
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public boolean m_128425_(String key, int type) {
        int t = type(key);
        return t == type || type == 99 && t >= 1 && t <= 6;
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        // Returns null when the replaced value was a number or string, where Minecraft returns the
        // replaced tag.
        Object old = values.put(key, tag);
        return old instanceof Tag t ? t : null;
    }

    public void m_128344_(String key, byte value) {
        values.put(key, value);
    }

    public void m_128376_(String key, short value) {
        values.put(key, value);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public short m_128448_(String key) {
        return number(key).shortValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (!(values.get(key) instanceof ListTag list)) return new ListTag();
        return list.isEmpty() || list.get(0).m_7060_() == elementType ? list : new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints Java map form, such as {a=1}, not Minecraft's SNBT text.
        return values.toString();
    }
}
