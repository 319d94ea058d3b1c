// Stand-in for Minecraft's net.minecraft.client.gui.Font (text measuring with a fixed 6-pixel glyph).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int m_92852_(Component text) {
        return text.getString().length() * 6;
    }
}
