// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem (GL state calls; no-ops without a window).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import org.joml.Vector3f;

/**
 * Every method here does nothing; Minecraft's RenderSystem changes OpenGL state.
 */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void enableDepthTest() {
    }

    public static void enableBlend() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void setShaderLights(Vector3f first, Vector3f second) {
    }
}
