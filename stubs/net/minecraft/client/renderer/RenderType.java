// Stand-in for Minecraft's net.minecraft.client.renderer.RenderType (named render types, compared by identity).
package net.minecraft.client.renderer;

/**
 * Each stub type carries only its name, unlike Minecraft's, which also carries a vertex format and
 * render state.
 */
public class RenderType {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads");
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110451_() {
        return SOLID;
    }

    public static RenderType m_110463_() {
        return CUTOUT;
    }

    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    public static RenderType m_269166_() {
        return DEBUG_QUADS;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
