// Stand-in for Minecraft's com.mojang.blaze3d.vertex.BufferBuilder (here: keeps every vertex it is given).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Minecraft's BufferBuilder packs vertices into a byte buffer by format; this stub keeps each
 * finished vertex as a record in a list.
 */
public class BufferBuilder implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();
    private float x, y, z, u, v, nx, ny, nz;
    private int r = 255, g = 255, b = 255, a = 255, light;

    public record Vertex(float x, float y, float z, int r, int g, int b, int a, float u, float v, int light, float nx, float ny, float nz) {
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        r = red;
        g = green;
        b = blue;
        a = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        light = u | v << 16;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        nx = x;
        ny = y;
        nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, r, g, b, a, u, v, light, nx, ny, nz));
        r = g = b = a = 255;
        u = v = nx = ny = nz = 0;
        light = 0;
    }
}
