/*
 * Builds and memoises the extra quads that road supports add to block models. extensionQuads makes
 * side faces, and optionally a bottom face, that fill each support area from the offset Y up to 0,
 * while shiftQuads moves existing quads vertically. Both follow one pattern: look up a concurrent
 * map, build on a miss, keep whichever value putIfAbsent stores first, and count hits and misses.
 * clear, called by the client hooks on rebake and invalidation, drops all entries and counters.
 */
package com.ralrator.ruhunasroad.client.support;

import com.ralrator.ruhunasroad.support.RoadSupportArea;
import com.ralrator.ruhunasroad.support.RoadSupportMode;
import com.ralrator.ruhunasroad.support.RoadSupportResolution;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.LongAdder;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.client.model.pipeline.QuadBakingVertexConsumer;

public final class RoadSupportRenderCache {
    /**
     * Offsets within this distance of zero count as no offset.
     */
    private static final double EPSILON = 1.0E-7D;
    /**
     * Extension lists keyed by ExtensionKey record equality; the stored lists are immutable and
     * handed out shared.
     */
    private static final ConcurrentMap<ExtensionKey, List<BakedQuad>> EXTENSIONS = new ConcurrentHashMap<>();
    /**
     * One shifted copy per original quad and exact offset bit pattern.
     */
    private static final ConcurrentMap<ShiftKey, BakedQuad> SHIFTED_QUADS = new ConcurrentHashMap<>();
    /**
     * Used only for stats; a miss is counted even when another thread's value wins the
     * putIfAbsent.
     */
    private static final LongAdder HITS = new LongAdder();
    private static final LongAdder MISSES = new LongAdder();

    private RoadSupportRenderCache() {
    }

    /**
     * Empty unless the mode is EXTEND, the definition renders, at least one area exists and
     * offsetY is below -EPSILON; for offsetY = -0.5 the faces span y from -0.5 up to 0.
     */
    static List<BakedQuad> extensionQuads(BlockState state, RoadSupportModelData supportData, TextureAtlasSprite sprite, Direction side) {
        RoadSupportResolution resolution = supportData.resolution();
        if (resolution.mode() != RoadSupportMode.EXTEND || !resolution.definition().render() || resolution.offsetY() >= -EPSILON || supportData.supports().isEmpty()) {
            return List.of();
        } else {
            ExtensionKey key = new ExtensionKey(state, resolution.roadSurfaceHeight(), resolution.definition().id(), sprite, side, supportData.supports(), resolution.definition().renderBottom());
            List<BakedQuad> cached = EXTENSIONS.get(key);
            if (cached != null) {
                HITS.increment();
                return cached;
            } else {
                List<BakedQuad> created = createExtensionQuads(key, resolution.offsetY());
                // When two threads build the same key, both return whichever list was stored
                // first.
                List<BakedQuad> raced = EXTENSIONS.putIfAbsent(key, created);
                MISSES.increment();
                return raced == null ? created : raced;
            }
        }
    }

    static List<BakedQuad> shiftQuads(List<BakedQuad> original, double offsetY) {
        // An offset within EPSILON of zero, or an empty list, returns the input list itself
        // without creating cache entries.
        if (Math.abs(offsetY) <= EPSILON || original.isEmpty()) {
            return original;
        } else {
            List<BakedQuad> shifted = new ArrayList<>(original.size());
            for (BakedQuad quad : original) {
                // The offset is keyed by its raw long bits, so only bit-identical offsets share a
                // shifted quad.
                ShiftKey key = new ShiftKey(quad, Double.doubleToLongBits(offsetY));
                BakedQuad cached = SHIFTED_QUADS.get(key);
                if (cached != null) {
                    HITS.increment();
                    shifted.add(cached);
                } else {
                    BakedQuad created = shiftQuad(quad, (float) offsetY);
                    BakedQuad raced = SHIFTED_QUADS.putIfAbsent(key, created);
                    MISSES.increment();
                    shifted.add(raced == null ? created : raced);
                }
            }

            return List.copyOf(shifted);
        }
    }

    /**
     * Resets the counters too, so stats only cover the time since the last clear.
     */
    public static void clear() {
        EXTENSIONS.clear();
        SHIFTED_QUADS.clear();
        HITS.reset();
        MISSES.reset();
    }

    /**
     * Each figure is read separately, so under concurrent use the four values need not match one
     * moment.
     */
    public static CacheStats stats() {
        return new CacheStats(EXTENSIONS.size(), SHIFTED_QUADS.size(), HITS.sum(), MISSES.sum());
    }

    /**
     * UP never gets a face, DOWN gets one only when renderBottom is set, and each horizontal side
     * gets one quad per support area.
     */
    private static List<BakedQuad> createExtensionQuads(ExtensionKey key, double bottomY) {
        if (key.side() == Direction.UP || key.side() == Direction.DOWN && !key.renderBottom()) {
            return List.of();
        } else {
            List<BakedQuad> quads = new ArrayList<>(key.supports().size());
            for (RoadSupportArea area : key.supports()) {
                BakedQuad quad = createFace(area, bottomY, key.side(), key.sprite());
                if (quad != null) {
                    quads.add(quad);
                }
            }

            return List.copyOf(quads);
        }
    }

    /**
     * Builds one face of the box spanning the area's x/z rectangle from bottomY to 0. u is the
     * coordinate along the face times 16, and v runs from minV at the lower edge to 16 at y = 0;
     * for bottomY = -0.25, minV = (1 - 0.25) * 16 = 12, so the face samples rows 12 to 16. Corners
     * are listed counter-clockwise as seen from outside each face.
     */
    private static BakedQuad createFace(RoadSupportArea area, double bottomY, Direction side, TextureAtlasSprite sprite) {
        double minX = area.minX();
        double minZ = area.minZ();
        double maxX = area.maxX();
        double maxZ = area.maxZ();
        float minV = (float) ((1.0D + bottomY) * 16.0D);
        float maxV = 16.0F;

        return switch (side) {
            case NORTH -> quad(side, sprite,
                    new Vertex(minX, bottomY, minZ, (float) (minX * 16.0D), minV),
                    new Vertex(minX, 0.0D, minZ, (float) (minX * 16.0D), maxV),
                    new Vertex(maxX, 0.0D, minZ, (float) (maxX * 16.0D), maxV),
                    new Vertex(maxX, bottomY, minZ, (float) (maxX * 16.0D), minV));
            case SOUTH -> quad(side, sprite,
                    new Vertex(minX, bottomY, maxZ, (float) (minX * 16.0D), minV),
                    new Vertex(maxX, bottomY, maxZ, (float) (maxX * 16.0D), minV),
                    new Vertex(maxX, 0.0D, maxZ, (float) (maxX * 16.0D), maxV),
                    new Vertex(minX, 0.0D, maxZ, (float) (minX * 16.0D), maxV));
            case WEST -> quad(side, sprite,
                    new Vertex(minX, bottomY, minZ, (float) (minZ * 16.0D), minV),
                    new Vertex(minX, bottomY, maxZ, (float) (maxZ * 16.0D), minV),
                    new Vertex(minX, 0.0D, maxZ, (float) (maxZ * 16.0D), maxV),
                    new Vertex(minX, 0.0D, minZ, (float) (minZ * 16.0D), maxV));
            case EAST -> quad(side, sprite,
                    new Vertex(maxX, bottomY, minZ, (float) (minZ * 16.0D), minV),
                    new Vertex(maxX, 0.0D, minZ, (float) (minZ * 16.0D), maxV),
                    new Vertex(maxX, 0.0D, maxZ, (float) (maxZ * 16.0D), maxV),
                    new Vertex(maxX, bottomY, maxZ, (float) (maxZ * 16.0D), minV));
            case DOWN -> quad(side, sprite,
                    new Vertex(minX, bottomY, minZ, (float) (minX * 16.0D), (float) (minZ * 16.0D)),
                    new Vertex(maxX, bottomY, minZ, (float) (maxX * 16.0D), (float) (minZ * 16.0D)),
                    new Vertex(maxX, bottomY, maxZ, (float) (maxX * 16.0D), (float) (maxZ * 16.0D)),
                    new Vertex(minX, bottomY, maxZ, (float) (minX * 16.0D), (float) (maxZ * 16.0D)));
            default -> null;
        };
    }

    /**
     * Tint index -1 leaves the face untinted, while shading and ambient occlusion stay on as for
     * an ordinary model face.
     */
    private static BakedQuad quad(Direction side, TextureAtlasSprite sprite, Vertex first, Vertex second, Vertex third, Vertex fourth) {
        QuadBakingVertexConsumer.Buffered consumer = new QuadBakingVertexConsumer.Buffered();
        consumer.setTintIndex(-1);
        consumer.setDirection(side);
        consumer.setSprite(sprite);
        consumer.setShade(true);
        consumer.setHasAmbientOcclusion(true);
        emitVertex(consumer, sprite, side, first);
        emitVertex(consumer, sprite, side, second);
        emitVertex(consumer, sprite, side, third);
        emitVertex(consumer, sprite, side, fourth);
        return consumer.getQuad();
    }

    /**
     * Writes a white, fully opaque vertex whose u and v are mapped through the sprite and whose
     * normal comes from the side's direction components.
     */
    private static void emitVertex(QuadBakingVertexConsumer consumer, TextureAtlasSprite sprite, Direction side, Vertex vertex) {
        consumer.m_5483_(vertex.x(), vertex.y(), vertex.z())
                .m_6122_(255, 255, 255, 255)
                .m_7421_(sprite.m_118367_(vertex.u()), sprite.m_118393_(vertex.v()))
                .m_7120_(0, 0)
                .m_5601_(side.m_122429_(), side.m_122430_(), side.m_122431_())
                .m_5752_();
    }

    /**
     * Works on a copy of the vertex data, so the cached original quad keeps its position, and the
     * other quad properties are passed through.
     */
    private static BakedQuad shiftQuad(BakedQuad original, float offsetY) {
        // Moves the packed Y coordinate of each of the quad's four vertices
        int[] vertices = Arrays.copyOf(original.m_111303_(), original.m_111303_().length);
        for (int vertex = 0; vertex < 4; vertex++) {
            // Each vertex takes STRIDE ints and POSITION marks its x, so +1 selects y; for vertex
            // 2 the index is 2 * STRIDE + POSITION + 1.
            int yIndex = vertex * IQuadTransformer.STRIDE + IQuadTransformer.POSITION + 1;
            float y = Float.intBitsToFloat(vertices[yIndex]);
            // Positions are floats stored as raw int bits, so they are decoded, offset and
            // re-encoded rather than added as integers.
            vertices[yIndex] = Float.floatToRawIntBits(y + offsetY);
        }

        return new BakedQuad(vertices, original.m_111305_(), original.m_111306_(), original.m_173410_(), original.m_111307_(), original.hasAmbientOcclusion());
    }

    /**
     * Record equality over all components lets equal inputs from different positions share one
     * cached list.
     */
    private record ExtensionKey(BlockState state, double roadSurfaceHeight, ResourceLocation definitionId,
                                TextureAtlasSprite sprite, Direction side, List<RoadSupportArea> supports,
                                boolean renderBottom) {
    }

    private record ShiftKey(BakedQuad original, long offsetBits) {
    }

    private record Vertex(double x, double y, double z, float u, float v) {
    }

    /**
     * Entry counts of both maps, with hits and misses since the last clear.
     */
    public record CacheStats(int extensionEntries, int shiftedQuads, long hits, long misses) {
    }
}
