// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureAtlas (sprites for textures found on the classpath).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    private static final int SIZE = 1024;
    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new HashMap<>();
    private final TextureAtlasSprite missing;

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
        this.missing = new TextureAtlasSprite(new SpriteContents(MissingTextureAtlasSprite.m_118071_()), 0, 0, SIZE);
    }

    public ResourceLocation m_118330_() {
        return location;
    }

    /** A slot per texture present at assets/<ns>/textures/<path>.png, the missing sprite otherwise. */
    public synchronized TextureAtlasSprite m_118316_(ResourceLocation name) {
        TextureAtlasSprite sprite = sprites.get(name);
        if (sprite == null) {
            String file = "assets/" + name.m_135827_() + "/textures/" + name.m_135815_() + ".png";
            if (TextureAtlas.class.getClassLoader().getResource(file) == null) {
                return missing;
            }
            // Minecraft stitches all sprites when resources load; this stub assigns 16-pixel slots
            // on first lookup, from slot 1 because the missing sprite holds slot 0.
            int slot = sprites.size() + 1;
            sprite = new TextureAtlasSprite(new SpriteContents(name), slot % (SIZE / 16) * 16, slot / (SIZE / 16) * 16, SIZE);
            sprites.put(name, sprite);
        }
        return sprite;
    }
}
