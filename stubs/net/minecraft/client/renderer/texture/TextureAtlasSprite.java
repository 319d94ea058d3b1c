// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlasSprite (a 16x16 slot of an atlas).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;
    private final float u0, u1, v0, v1;

    /**
     * Every sprite is a 16-pixel square here, whatever its texture's real size.
     */
    public TextureAtlasSprite(SpriteContents contents, int x, int y, int atlasSize) {
        this.contents = contents;
        this.u0 = (float) x / atlasSize;
        this.u1 = (float) (x + 16) / atlasSize;
        this.v0 = (float) y / atlasSize;
        this.v1 = (float) (y + 16) / atlasSize;
    }

    public SpriteContents m_245424_() {
        return contents;
    }

    public float m_118367_(double u) {
        return u0 + (u1 - u0) * (float) u / 16.0F;
    }

    public float m_118393_(double v) {
        return v0 + (v1 - v0) * (float) v / 16.0F;
    }
}
