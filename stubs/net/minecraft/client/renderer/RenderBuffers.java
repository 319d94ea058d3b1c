// Stand-in for Minecraft's net.minecraft.client.renderer.RenderBuffers (holder of the main buffer source).
package net.minecraft.client.renderer;

public class RenderBuffers {
    private MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    /** Stand-in: starts a fresh buffer source (one per rendered stage) and returns it. */
    public MultiBufferSource.BufferSource standInReset() {
        return bufferSource = new MultiBufferSource.BufferSource();
    }
}
