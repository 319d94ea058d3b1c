// Stand-in for Forge's net.minecraftforge.client.model.pipeline.QuadBakingVertexConsumer (bakes every 4 vertices into a BakedQuad).
package net.minecraftforge.client.model.pipeline;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraftforge.client.model.IQuadTransformer;

public class QuadBakingVertexConsumer implements VertexConsumer {
    private final Consumer<BakedQuad> quadConsumer;
    private int[] data = new int[4 * IQuadTransformer.STRIDE];
    private int vertex;
    private int tintIndex = -1;
    private Direction direction = Direction.DOWN;
    private TextureAtlasSprite sprite;
    private boolean shade;
    private boolean hasAmbientOcclusion;

    public QuadBakingVertexConsumer(Consumer<BakedQuad> quadConsumer) {
        this.quadConsumer = quadConsumer;
    }

    private void put(int offset, int value) {
        data[vertex * IQuadTransformer.STRIDE + offset] = value;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        put(IQuadTransformer.POSITION, Float.floatToRawIntBits((float) x));
        put(IQuadTransformer.POSITION + 1, Float.floatToRawIntBits((float) y));
        put(IQuadTransformer.POSITION + 2, Float.floatToRawIntBits((float) z));
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        put(IQuadTransformer.COLOR, (alpha & 0xFF) << 24 | (blue & 0xFF) << 16 | (green & 0xFF) << 8 | red & 0xFF);
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        put(IQuadTransformer.UV0, Float.floatToRawIntBits(u));
        put(IQuadTransformer.UV0 + 1, Float.floatToRawIntBits(v));
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        put(IQuadTransformer.UV2, (u & 0xFFFF) | (v & 0xFFFF) << 16);
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        put(IQuadTransformer.NORMAL, ((int) (x * 127) & 0xFF) | ((int) (y * 127) & 0xFF) << 8 | ((int) (z * 127) & 0xFF) << 16);
        return this;
    }

    @Override
    public void m_5752_() {
        if (++vertex == 4) {
            quadConsumer.accept(new BakedQuad(data, tintIndex, direction, sprite, shade, hasAmbientOcclusion));
            data = new int[4 * IQuadTransformer.STRIDE];
            vertex = 0;
        }
    }

    public void setTintIndex(int tintIndex) {
        this.tintIndex = tintIndex;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public void setShade(boolean shade) {
        this.shade = shade;
    }

    public void setHasAmbientOcclusion(boolean hasAmbientOcclusion) {
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    /** Keeps the last quad baked. */
    public static class Buffered extends QuadBakingVertexConsumer {
        private final BakedQuad[] output;

        public Buffered() {
            this(new BakedQuad[1]);
        }

        private Buffered(BakedQuad[] output) {
            super(quad -> output[0] = quad);
            this.output = output;
        }

        public BakedQuad getQuad() {
            // Returns null when no quad has been baked yet and keeps the quad for later calls,
            // unlike Forge, whose getQuad throws when no quad was emitted and clears the slot so
            // each quad is read once.
            return output[0];
        }
    }
}
