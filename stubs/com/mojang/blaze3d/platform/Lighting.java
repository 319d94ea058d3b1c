// Stand-in for Minecraft's com.mojang.blaze3d.platform.Lighting (shader light presets; no-op without a window).
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {
    }

    public static void m_84931_() {
    }
}
