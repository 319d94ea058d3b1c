// Stand-in for Minecraft's net.minecraft.client.renderer.texture.MissingTextureAtlasSprite (the missing texture's name).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public final class MissingTextureAtlasSprite {
    private static final ResourceLocation LOCATION = ResourceLocation.fromNamespaceAndPath("minecraft", "missingno");

    private MissingTextureAtlasSprite() {
    }

    public static ResourceLocation m_118071_() {
        return LOCATION;
    }
}
