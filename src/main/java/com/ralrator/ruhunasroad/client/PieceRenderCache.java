/*
 * Caches, per overlay piece texture, the UVs of its four 8x8 quadrants in the block atlas, so
 * rendering does not have to resolve sprites each time. The cache is filled only once both flags
 * are set: patterns through markPatternsReady and the atlas through markAtlasReady. Either call
 * triggers a rebuild, and markPatternsInvalid empties the cache until patterns arrive again. The
 * public methods that touch the shared map and flags are synchronized on the class. Pieces whose
 * sprite is missing or fails to resolve are logged once and left out, so get returns null for
 * them.
 */
package com.ralrator.ruhunasroad.client;

import com.mojang.logging.LogUtils;
import com.ralrator.ruhunasroad.paint.OverlayPiece;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.MissingTextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.slf4j.Logger;

public final class PieceRenderCache {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Keyed by piece texture id. It is only cleared or replaced wholesale by rebuild and the mark
     * methods.
     */
    private static final Map<ResourceLocation, PieceRenderData> CACHE = new LinkedHashMap<>();
    /**
     * Pieces already warned about. Because put skips them, a missing sprite is neither retried nor
     * logged again until markPatternsInvalid or markAtlasReady clears this set.
     */
    private static final Set<ResourceLocation> WARNED_MISSING_PIECES = new HashSet<>();
    private static final RenderType OVERLAY_RENDER_TYPE = RenderType.m_110463_();
    private static final RenderType PREVIEW_RENDER_TYPE = RenderType.m_110466_();
    private static final RenderType REMOVAL_PREVIEW_RENDER_TYPE = RenderType.m_269166_();

    private static boolean patternsReady;
    private static boolean atlasReady;

    private PieceRenderCache() {
    }

    /**
     * Returns null for a null piece and for any piece not in the cache, such as one whose sprite
     * was missing.
     */
    public static synchronized PieceRenderData get(OverlayPiece piece) {
        return piece == null ? null : CACHE.get(piece.texture());
    }

    public static RenderType overlayRenderType() {
        return OVERLAY_RENDER_TYPE;
    }

    public static RenderType previewRenderType() {
        return PREVIEW_RENDER_TYPE;
    }

    public static RenderType removalPreviewRenderType() {
        return REMOVAL_PREVIEW_RENDER_TYPE;
    }

    public static synchronized void markPatternsReady() {
        patternsReady = true;
        rebuildIfReady();
    }

    public static synchronized void markPatternsInvalid() {
        patternsReady = false;
        CACHE.clear();
        WARNED_MISSING_PIECES.clear();
    }

    public static synchronized void markAtlasReady() {
        // A newly stitched atlas makes the old UVs stale, so the cache and the warning set are
        // cleared even when patterns are not ready yet and no rebuild follows.
        CACHE.clear();
        WARNED_MISSING_PIECES.clear();
        atlasReady = true;
        rebuildIfReady();
    }

    private static void rebuild() {
        if (!patternsReady || !atlasReady) {
            CACHE.clear();
            return;
        }

        // Builds into a fresh map and swaps it in at the end. A texture shared by many patterns is
        // resolved only once.
        Map<ResourceLocation, PieceRenderData> next = new LinkedHashMap<>();
        for (PaintPattern pattern : PatternRegistry.clientPatterns()) {
            // A pattern with no structure list contributes its own default and per-face pieces. A
            // structured pattern contributes the pieces of each block's sub-pattern instead, and
            // its own pieces are not read.
            if (pattern.structure().isEmpty()) {
                put(next, pattern.defaultPieces());
                pattern.pieces().values().forEach(facePieces -> put(next, facePieces));
                continue;
            }
            for (PaintPattern.StructureBlock block : pattern.structure()) {
                put(next, block.pattern().defaultPieces());
                block.pattern().pieces().values().forEach(facePieces -> put(next, facePieces));
            }
        }
        CACHE.clear();
        CACHE.putAll(next);
    }

    private static void rebuildIfReady() {
        if (patternsReady && atlasReady) {
            rebuild();
        }
    }

    private static void put(Map<ResourceLocation, PieceRenderData> target, PaintPattern.FacePieces facePieces) {
        if (facePieces == null) {
            return;
        }
        // Takes the four corner pieces; a null corner is skipped by the piece overload.
        put(target, facePieces.nw());
        put(target, facePieces.ne());
        put(target, facePieces.sw());
        put(target, facePieces.se());
    }

    private static void put(Map<ResourceLocation, PieceRenderData> target, OverlayPiece piece) {
        if (piece == null) {
            return;
        }
        ResourceLocation pieceId = piece.texture();
        // Textures that are already resolved or already warned about are skipped, so each texture
        // id is attempted at most once per rebuild.
        if (target.containsKey(pieceId) || WARNED_MISSING_PIECES.contains(pieceId)) {
            return;
        }
        PieceRenderData created = create(pieceId);
        if (created != null) {
            target.put(pieceId, created);
        }
    }

    private static PieceRenderData create(ResourceLocation pieceId) {
        try {
            ResourceLocation atlasLocation = atlasLocation(pieceId);
            TextureAtlasSprite sprite = Minecraft.m_91087_()
                    .m_91258_(InventoryMenu.f_39692_)
                    .apply(atlasLocation);
            // If the resolved sprite's id equals the one from MissingTextureAtlasSprite, the piece
            // counts as missing. It is logged and left out rather than cached with placeholder
            // UVs.
            if (sprite.m_245424_().m_246162_().equals(MissingTextureAtlasSprite.m_118071_())) {
                warnMissing(pieceId, atlasLocation, null);
                return null;
            }

            // One slice per 8x8 quadrant: NW, NE, SW, SE
            return new PieceRenderData(
                    OVERLAY_RENDER_TYPE,
                    new PieceRenderData.SliceUv[]{
                            slice(sprite, 0.0D, 8.0D, 0.0D, 8.0D),
                            slice(sprite, 8.0D, 16.0D, 0.0D, 8.0D),
                            slice(sprite, 0.0D, 8.0D, 8.0D, 16.0D),
                            slice(sprite, 8.0D, 16.0D, 8.0D, 16.0D)
                    }
            );
        } catch (RuntimeException exception) {
            // Any runtime failure while resolving is logged with its exception and the piece is
            // skipped. The rebuild then goes on with the remaining pieces.
            warnMissing(pieceId, atlasLocation(pieceId), exception);
            return null;
        }
    }

    private static void warnMissing(ResourceLocation pieceId, ResourceLocation atlasLocation, RuntimeException exception) {
        // Set.add returns false for a repeat, so each piece is warned about at most once until the
        // set is cleared.
        if (!WARNED_MISSING_PIECES.add(pieceId)) {
            return;
        }
        if (exception == null) {
            LOGGER.warn("Skipping road overlay piece {} because atlas sprite {} resolved to missing texture", pieceId, atlasLocation);
            return;
        }
        LOGGER.warn("Skipping road overlay piece {} because atlas sprite {} could not be resolved", pieceId, atlasLocation, exception);
    }

    /**
     * Takes sprite-local coordinates in the 0 to 16 range. The u bounds go through one sprite
     * method and the v bounds through the other.
     */
    private static PieceRenderData.SliceUv slice(TextureAtlasSprite sprite, double u0, double u1, double v0, double v1) {
        return new PieceRenderData.SliceUv(
                sprite.m_118367_(u0),
                sprite.m_118367_(u1),
                sprite.m_118393_(v0),
                sprite.m_118393_(v1)
        );
    }

    private static ResourceLocation atlasLocation(ResourceLocation pieceId) {
        // For example, the piece id ruhunasroad:center_line gives the atlas location
        // ruhunasroad:block/paint/center_line.
        return ResourceLocation.fromNamespaceAndPath(pieceId.m_135827_(), "block/paint/" + pieceId.m_135815_());
    }
}
