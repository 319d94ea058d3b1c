// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource (vertex consumer per render type).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one recording BufferBuilder per render type; the vertices stay readable after a batch ends. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Ends the type's batch; with no screen to draw to there is nothing more to do. */
        public void m_109912_(RenderType type) {
        }

        public List<BufferBuilder.Vertex> vertices(RenderType type) {
            BufferBuilder builder = builders.get(type);
            return builder == null ? List.of() : builder.vertices;
        }

        public int vertexCount() {
            return builders.values().stream().mapToInt(b -> b.vertices.size()).sum();
        }
    }
}
