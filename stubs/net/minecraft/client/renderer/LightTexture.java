// Stand-in for Minecraft's net.minecraft.client.renderer.LightTexture (packed light coordinates).
package net.minecraft.client.renderer;

public class LightTexture {
    public static int m_109883_(int packedLight) {
        return packedLight >>> 4 & 0xF;
    }

    public static int m_109894_(int packedLight) {
        return packedLight >>> 20 & 0xF;
    }
}
