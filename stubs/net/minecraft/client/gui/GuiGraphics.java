// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics (records what is drawn instead of drawing it).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** Everything drawn, in order. */
    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    /** kind: fill, text, item, tooltip or blit; subject: the text, stack or texture; args: positions, sizes, colour as passed. */
    public record Drawn(String kind, Object subject, int... args) {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** Flushes the batched buffers; nothing to draw to here. */
    public void m_280262_() {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        drawn.add(new Drawn("fill", null, x1, y1, x2, y2, color));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn("text", text, x, y, color));
        return x + font.m_92852_(text);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        drawn.add(new Drawn("item", stack, x, y));
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        drawn.add(new Drawn("tooltip", text, x, y));
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        drawn.add(new Drawn("blit", texture, x, y, width, height, (int) u, (int) v, uWidth, vHeight, textureWidth, textureHeight));
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }
}
