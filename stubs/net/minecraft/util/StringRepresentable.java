// Stand-in for Minecraft's net.minecraft.util.StringRepresentable (value with a serialized name).
package net.minecraft.util;

public interface StringRepresentable {
    String m_7912_();
}
