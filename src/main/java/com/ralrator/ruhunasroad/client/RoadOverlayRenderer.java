/*
 * Draws road paint overlays and the paint-roller preview in the client world. Once per frame,
 * render walks every client-stored chunk inside the view radius, then each section and each
 * non-empty cell. It drops cells that are too far away, handled elsewhere, or no longer paintable,
 * and sends the rest to renderOverlayFaces. That method splits the top face and four side faces
 * into four half-block cells and stacks up to three pieces (paint, sign, line) per cell at rising
 * heights. When a held roller has a usable pattern and the crosshair is on a paintable block, a
 * pulsing preview (or red removal quads) is drawn, and renderHighlight adds a white boundary
 * outline. Every vertex is computed in world coordinates minus a render origin.
 */
package com.ralrator.ruhunasroad.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.item.PaintRollerItem;
import com.ralrator.ruhunasroad.overlay.Placement;
import com.ralrator.ruhunasroad.overlay.RoadOverlayCell;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.ralrator.ruhunasroad.overlay.SectionOverlayStorage;
import com.ralrator.ruhunasroad.paint.OverlayPiece;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderHighlightEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The two instance methods are event handlers. The public static methods take an explicit render
 * origin or packed light, so other renderers can draw the same overlays and previews in their own
 * coordinate space.
 */
public class RoadOverlayRenderer {
    /**
     * Compared against a squared block distance so no square root is needed; this is 128 blocks.
     */
    private static final double MAX_RENDER_DISTANCE_SQ = 128.0D * 128.0D;
    /**
     * Vertical lifts above the surface, ordered paint < sign < line < preview < outline, so each
     * later layer sits just above the earlier one instead of sharing its plane.
     */
    private static final float PAINT_OFFSET = 0.001f;
    private static final float SIGN_OFFSET = 0.0018f;
    private static final float LINE_OFFSET = 0.0026f;
    private static final float PREVIEW_OFFSET = 0.004f;
    private static final float PREVIEW_OUTLINE_OFFSET = 0.0074f;
    /**
     * Outward push for side-face quads so they sit slightly off the block side.
     */
    private static final float SIDE_OFFSET = 0.001f;
    private static final float SHADOW_STRENGTH = 0.35f;

    @SubscribeEvent
    public void render(RenderLevelStageEvent event) {
        // Handlers receive every stage; drawing here once keeps the overlay from being emitted
        // several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;
        // No world is loaded, so there is nothing to draw.
        if (level == null) {
            return;
        }

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        PoseStack poseStack = event.getPoseStack();
        double camX = event.getCamera().m_90583_().f_82479_;
        double camY = event.getCamera().m_90583_().f_82480_;
        double camZ = event.getCamera().m_90583_().f_82481_;
        ChunkPos cameraChunk = new ChunkPos(BlockPos.m_274561_(camX, camY, camZ));
        // One chunk of margin beyond the option value, so chunks at the rim are still visited.
        int chunkRadius = minecraft.f_91066_.m_231984_().m_231551_() + 1;

        poseStack.m_85836_();
        poseStack.m_85837_(-camX, -camY, -camZ);
        ClientRoadOverlayStorage.forEachChunk((chunkPos, storage) -> {
            // The window is square, not round. With the camera in chunk (10, 4) and a radius of
            // 13, chunks with x from -3 to 23 and z from -9 to 17 pass.
            if (Math.abs(chunkPos.f_45578_ - cameraChunk.f_45578_) > chunkRadius
                    || Math.abs(chunkPos.f_45579_ - cameraChunk.f_45579_) > chunkRadius) {
                return;
            }
            int chunkBaseX = chunkPos.m_45604_();
            int chunkBaseZ = chunkPos.m_45605_();
            storage.forEachSection((sectionY, section) -> {
                // Sections are 16 blocks tall, so shifting left by 4 gives the lowest block Y; for
                // example, section -2 starts at Y -32.
                int baseY = sectionY << 4;
                section.forEachNonEmpty((localIndex, data) -> {
                    BlockPos pos = new BlockPos(
                            chunkBaseX + SectionOverlayStorage.localX(localIndex),
                            baseY + SectionOverlayStorage.localY(localIndex),
                            chunkBaseZ + SectionOverlayStorage.localZ(localIndex)
                    );
                    // Positions claimed by the hooks are drawn by other code; skipping them avoids
                    // drawing twice.
                    if (RoadOverlayRenderHooks.isExternallyRendered(level, pos)) {
                        return;
                    }
                    // The chunk window is coarse, so this per-block check trims cells beyond 128
                    // blocks.
                    if (pos.m_203198_(camX, camY, camZ) > MAX_RENDER_DISTANCE_SQ) {
                        return;
                    }
                    BlockState state = level.m_8055_(pos);
                    // Stored overlay data can remain after the block changes; it is drawn only
                    // while the current state can carry paint.
                    if (!RoadLayerBlock.isPaintable(state)) {
                        return;
                    }
                    renderOverlayAt(level, poseStack, buffers, pos, state, data);
                });
            });
        });

        // The preview is drawn from the current crosshair hit, and only when it is a block not
        // handled by the hooks.
        HitResult hitResult = minecraft.f_91077_;
        if (hitResult instanceof BlockHitResult blockHitResult
                && hitResult.m_6662_() == HitResult.Type.BLOCK
                && !RoadOverlayRenderHooks.isExternallyRendered(level, blockHitResult.m_82425_())) {
            // A zero origin is passed because the camera offset was already applied to the pose
            // stack above.
            renderPreview(minecraft, level, poseStack, buffers, blockHitResult, event.getPartialTick(), Vec3.f_82478_);
        }
        poseStack.m_85849_();

        // All three custom render types are handed back to the buffer source after queuing, so
        // geometry from this stage does not stay pending.
        buffers.m_109912_(PieceRenderCache.overlayRenderType());
        buffers.m_109912_(PieceRenderCache.previewRenderType());
        buffers.m_109912_(PieceRenderCache.removalPreviewRenderType());
    }

    /**
     * Full opacity and a null render type, so each piece uses its own cached type. Light is
     * sampled from the world per face, and the origin is zero.
     */
    public static void renderOverlayAt(BlockAndTintGetter level, PoseStack poseStack, MultiBufferSource buffers, BlockPos pos, BlockState state, RoadOverlayData data) {
        renderOverlayFaces(level, poseStack, buffers, pos, state, data, 255, null, 0.0f, false, 0, Vec3.f_82478_);
    }

    /**
     * Same as the first overload, but vertex positions are taken relative to renderOrigin.
     */
    public static void renderOverlayAt(BlockAndTintGetter level, PoseStack poseStack, MultiBufferSource buffers, BlockPos pos, BlockState state, RoadOverlayData data, Vec3 renderOrigin) {
        renderOverlayFaces(level, poseStack, buffers, pos, state, data, 255, null, 0.0f, false, 0, renderOrigin);
    }

    /**
     * Uses the caller's packed light instead of sampling the world, and forces the overlay render
     * type for every piece.
     */
    public static void renderOverlayAt(BlockAndTintGetter level, PoseStack poseStack, MultiBufferSource buffers, BlockPos pos, BlockState state, RoadOverlayData data, int packedLight) {
        renderOverlayFaces(level, poseStack, buffers, pos, state, data, 255, PieceRenderCache.overlayRenderType(), 0.0f, true, packedLight, Vec3.f_82478_);
    }

    @SubscribeEvent
    public void renderHighlight(RenderHighlightEvent.Block event) {
        Minecraft minecraft = Minecraft.m_91087_();
        Level level = minecraft.f_91073_;
        Player player = minecraft.f_91074_;
        if (level == null || player == null) {
            return;
        }

        BlockHitResult hitResult = event.getTarget();
        if (RoadOverlayRenderHooks.isExternallyRendered(level, hitResult.m_82425_())) {
            return;
        }
        Vec3 cameraPos = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        poseStack.m_85836_();
        poseStack.m_85837_(-cameraPos.f_82479_, -cameraPos.f_82480_, -cameraPos.f_82481_);
        renderPreviewOutline(level, player, hitResult, poseStack, event.getMultiBufferSource(), Vec3.f_82478_);
        poseStack.m_85849_();
    }

    /**
     * Collects the half-block cells the selected pattern would cover, including edge neighbours,
     * then draws only their outer boundary.
     */
    public static void renderPreviewOutline(Level level, Player player, BlockHitResult hitResult, PoseStack poseStack, MultiBufferSource buffers, Vec3 renderOrigin) {
        PaintPattern pattern = selectedPattern(player);
        if (pattern == null) {
            return;
        }

        BlockPos origin = hitResult.m_82425_();
        BlockState originState = level.m_8055_(origin);
        if (!RoadLayerBlock.isPaintable(originState)) {
            return;
        }
        // Placement combines the player's facing, the hit block and the exact hit point. It is
        // used below to move pattern offsets to world positions and to pick which quarter cells
        // are covered.
        Placement placement = Placement.fromHit(player.m_6350_(), origin, hitResult.m_82450_());
        // Up to four cells on the block itself and four on an edge neighbour gives the capacity of
        // eight per pattern block.
        List<PreviewOutlineCell> outlineCells = new ArrayList<>(pattern.blocks().size() * 8);
        for (PaintPattern.StructureBlock block : pattern.blocks()) {
            BlockPos pos = placement.offset(origin, block.offsetX(), block.offsetZ());
            addPreviewOutlineCells(outlineCells, pos, level.m_8055_(pos), placement);
            // Edge placements straddle two blocks, so the neighbour in edgeDirection also receives
            // cells, using the opposite-edge placement.
            if (placement.edge()) {
                BlockPos neighbor = pos.m_121945_(placement.edgeDirection());
                addPreviewOutlineCells(outlineCells, neighbor, level.m_8055_(neighbor), placement.oppositeEdge());
            }
        }
        renderPreviewOutline(poseStack, buffers, outlineCells, renderOrigin);
    }

    public static void renderPreview(Minecraft minecraft, Level level, PoseStack poseStack, MultiBufferSource buffers, BlockHitResult hitResult, float partialTick, Vec3 renderOrigin) {
        Player player = minecraft.f_91074_;
        if (player == null) {
            return;
        }
        PaintPattern pattern = selectedPattern(player);
        if (pattern == null) {
            return;
        }
        BlockPos origin = hitResult.m_82425_();
        BlockState originState = level.m_8055_(origin);
        if (!RoadLayerBlock.isPaintable(originState)) {
            return;
        }
        Placement placement = Placement.fromHit(player.m_6350_(), origin, hitResult.m_82450_());
        // The alpha pulses with world time; see previewAlpha for its range.
        int alpha = previewAlpha(level, partialTick);

        // If either condition is true, the whole pattern is shown as red removal quads instead of
        // painted pieces.
        boolean removalPreview = player.m_6144_() || pattern.isRemoval();
        for (PaintPattern.StructureBlock block : pattern.blocks()) {
            BlockPos pos = placement.offset(origin, block.offsetX(), block.offsetZ());
            // For the block at offset (0,0) the state already read for the origin is reused. This
            // assumes that offset maps back to the origin.
            BlockState state = block.offsetX() == 0 && block.offsetZ() == 0 ? originState : level.m_8055_(pos);
            if (removalPreview) {
                renderRemovalPreviewAt(level, poseStack, buffers, pos, state, pattern, placement, alpha, renderOrigin);
            } else {
                renderPreviewAt(level, poseStack, buffers, pos, state, pattern, block.pattern(), placement, alpha, renderOrigin);
            }
            // As in the outline, edge placements also preview the neighbouring block with the
            // opposite edge.
            if (placement.edge()) {
                BlockPos other = pos.m_121945_(placement.edgeDirection());
                BlockState otherState = level.m_8055_(other);
                if (removalPreview) {
                    renderRemovalPreviewAt(level, poseStack, buffers, other, otherState, pattern, placement.oppositeEdge(), alpha, renderOrigin);
                } else {
                    renderPreviewAt(level, poseStack, buffers, other, otherState, pattern, block.pattern(), placement.oppositeEdge(), alpha, renderOrigin);
                }
            }
        }
    }

    private static void renderPreviewAt(
            Level level,
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            BlockState state,
            PaintPattern pattern,
            PaintPattern.BlockPattern blockPattern,
            Placement placement,
            int alpha,
            Vec3 renderOrigin
    ) {
        if (!RoadLayerBlock.isPaintable(state)) {
            return;
        }
        // A throwaway data object is filled with the pattern, so the preview reuses the same face
        // and cell path as stored overlays. The preview render type overrides each piece's own
        // type, and PREVIEW_OFFSET lifts the top face.
        RoadOverlayData preview = new RoadOverlayData();
        preview.apply(pattern, blockPattern, placement);
        renderOverlayFaces(level, poseStack, buffers, pos, state, preview, alpha, PieceRenderCache.previewRenderType(), PREVIEW_OFFSET, false, 0, renderOrigin);
    }

    private static void renderRemovalPreviewAt(
            Level level,
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            BlockState state,
            PaintPattern pattern,
            Placement placement,
            int alpha,
            Vec3 renderOrigin
    ) {
        if (!RoadLayerBlock.isPaintable(state)) {
            return;
        }

        // The red quad is placed just above the layer the pattern would remove. With surface
        // height h, a line pattern draws at pos.y + h + 0.0026 + 0.004.
        float y = pos.m_123342_() + RoadLayerBlock.surfaceHeight(state) + layerOffset(pattern.category()) + PREVIEW_OFFSET;
        VertexConsumer consumer = buffers.m_6299_(PieceRenderCache.removalPreviewRenderType());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Only local cells the placement includes are drawn, each converted to its world quadrant
        // through the placement's rotation.
        for (int local = 0; local <= 3; local++) {
            if (placement.includesLocalCell(local)) {
                renderRemovalTopCell(consumer, pose, pos, y, placement.worldCellForLocalCell(local), alpha, renderOrigin);
            }
        }

        // Only the four sides are checked, not the bottom; each side draws only where
        // renderRemovalSide finds an exposed band.
        renderRemovalSide(poseStack, buffers, level, pos, state, placement, Direction.NORTH, alpha, renderOrigin);
        renderRemovalSide(poseStack, buffers, level, pos, state, placement, Direction.SOUTH, alpha, renderOrigin);
        renderRemovalSide(poseStack, buffers, level, pos, state, placement, Direction.WEST, alpha, renderOrigin);
        renderRemovalSide(poseStack, buffers, level, pos, state, placement, Direction.EAST, alpha, renderOrigin);
    }

    /**
     * The cell index picks a quadrant: 0 is low x and low z, 1 is high x, 2 is high z, 3 is both.
     * With a zero origin, index 3 at block (10, y, 4) spans x 10.5–11 and z 4.5–5.
     */
    private static void renderRemovalTopCell(VertexConsumer consumer, PoseStack.Pose pose, BlockPos pos, float y, int index, int alpha, Vec3 renderOrigin) {
        float x0 = (float) (pos.m_123341_() - renderOrigin.f_82479_) + (index == 1 || index == 3 ? 0.5f : 0.0f);
        float x1 = x0 + 0.5f;
        float yRel = (float) (y - renderOrigin.f_82480_);
        float z0 = (float) (pos.m_123343_() - renderOrigin.f_82481_) + (index == 2 || index == 3 ? 0.5f : 0.0f);
        float z1 = z0 + 0.5f;
        colorVertex(consumer, pose, x0, yRel, z0, 255, 32, 32, alpha);
        colorVertex(consumer, pose, x0, yRel, z1, 255, 32, 32, alpha);
        colorVertex(consumer, pose, x1, yRel, z1, 255, 32, 32, alpha);
        colorVertex(consumer, pose, x1, yRel, z0, 255, 32, 32, alpha);
    }

    private static void renderRemovalSide(
            PoseStack poseStack,
            MultiBufferSource buffers,
            Level level,
            BlockPos pos,
            BlockState state,
            Placement placement,
            Direction direction,
            int alpha,
            Vec3 renderOrigin
    ) {
        // The band runs from the exposed bottom up to this block's surface. If a neighbouring
        // layer is at least as high, the band is empty and nothing is drawn.
        float y0 = exposedSideBottom(level, pos, state, direction);
        float y1 = pos.m_123342_() + RoadLayerBlock.surfaceHeight(state);
        if (y0 >= y1) {
            return;
        }

        VertexConsumer consumer = buffers.m_6299_(PieceRenderCache.removalPreviewRenderType());
        PoseStack.Pose pose = poseStack.m_85850_();
        // Sides are named in the placement's local terms, so the side cells that are included
        // follow the pattern's rotation.
        String localFace = placement.localFaceFor(direction);
        for (int local = 0; local <= 3; local++) {
            if (placement.includesSideCell(localFace, local)) {
                renderRemovalSideCell(consumer, pose, pos, y0, y1, direction, local, alpha, renderOrigin);
            }
        }
    }

    private static void renderRemovalSideCell(VertexConsumer consumer, PoseStack.Pose pose, BlockPos pos, float y0, float y1, Direction direction, int index, int alpha, Vec3 renderOrigin) {
        float x0 = (float) (pos.m_123341_() - renderOrigin.f_82479_);
        float x1 = x0 + 1.0f;
        float z0 = (float) (pos.m_123343_() - renderOrigin.f_82481_);
        float z1 = z0 + 1.0f;
        float blockY = pos.m_123342_();
        // Side cells 0 and 1 cover the upper half of the block, 2 and 3 the lower half.
        float cellY0 = (index == 2 || index == 3) ? blockY : blockY + 0.5f;
        float cellY1 = cellY0 + 0.5f;
        // Each half-height cell is clipped to the exposed band. At block Y 64 with a band of
        // 64.0–64.25, cell 0 (64.5–65) is skipped and cell 2 becomes 64.0–64.25.
        float clippedY0 = Math.max(y0, cellY0);
        float clippedY1 = Math.min(y1, cellY1);
        if (clippedY0 >= clippedY1) {
            return;
        }
        float relY0 = (float) (clippedY0 - renderOrigin.f_82480_);
        float relY1 = (float) (clippedY1 - renderOrigin.f_82480_);

        // The "left" half is a different world half on each face: high x on north, low x on south,
        // low z on west and high z on east. The vertex order is mirrored between opposite faces so
        // each quad winds the same way seen from outside.
        switch (direction) {
            case NORTH -> {
                float a = localLeft(index) ? x1 - 0.5f : x0;
                float b = a + 0.5f;
                // Pushed out by both offsets so the red quad lies in front of any overlay side
                // quad on the same face.
                float z = z0 - SIDE_OFFSET - PREVIEW_OFFSET;
                colorVertex(consumer, pose, b, relY0, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, a, relY0, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, a, relY1, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, b, relY1, z, 255, 32, 32, alpha);
            }
            case SOUTH -> {
                float a = localLeft(index) ? x0 : x0 + 0.5f;
                float b = a + 0.5f;
                float z = z1 + SIDE_OFFSET + PREVIEW_OFFSET;
                colorVertex(consumer, pose, a, relY0, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, b, relY0, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, b, relY1, z, 255, 32, 32, alpha);
                colorVertex(consumer, pose, a, relY1, z, 255, 32, 32, alpha);
            }
            case WEST -> {
                float a = localLeft(index) ? z0 : z0 + 0.5f;
                float b = a + 0.5f;
                float x = x0 - SIDE_OFFSET - PREVIEW_OFFSET;
                colorVertex(consumer, pose, x, relY0, a, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY0, b, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY1, b, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY1, a, 255, 32, 32, alpha);
            }
            case EAST -> {
                float a = localLeft(index) ? z1 - 0.5f : z0;
                float b = a + 0.5f;
                float x = x1 + SIDE_OFFSET + PREVIEW_OFFSET;
                colorVertex(consumer, pose, x, relY0, b, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY0, a, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY1, a, 255, 32, 32, alpha);
                colorVertex(consumer, pose, x, relY1, b, 255, 32, 32, alpha);
            }
            default -> {
            }
        }
    }

    /**
     * gridX and gridZ count half-blocks (block coordinate times two plus 0 or 1); y is the
     * absolute height of the outline plane.
     */
    private record PreviewOutlineCell(int gridX, int gridZ, float y) {
    }

    private static void addPreviewOutlineCells(List<PreviewOutlineCell> outlineCells, BlockPos pos, BlockState state, Placement placement) {
        if (!RoadLayerBlock.isPaintable(state)) {
            return;
        }

        // All cells on one block share this exact y, which lets the edge test below match
        // neighbours with an exact float comparison.
        float y = pos.m_123342_() + RoadLayerBlock.surfaceHeight(state) + PREVIEW_OUTLINE_OFFSET;
        for (int local = 0; local <= 3; local++) {
            if (!placement.includesLocalCell(local)) {
                continue;
            }
            int cell = placement.worldCellForLocalCell(local);
            // For example, block x = -3 with cell 1 gives gridX = -6 + 1 = -5, which covers x -2.5
            // to -2.0.
            int gridX = pos.m_123341_() * 2 + ((cell == 1 || cell == 3) ? 1 : 0);
            int gridZ = pos.m_123343_() * 2 + ((cell == 2 || cell == 3) ? 1 : 0);
            outlineCells.add(new PreviewOutlineCell(gridX, gridZ, y));
        }
    }

    /**
     * An edge is drawn only where the adjacent grid cell at the same height is missing from the
     * list. Shared edges between covered cells vanish and only the outer boundary remains. Cells
     * at different heights do not merge, so each outlines its own edges.
     */
    private static void renderPreviewOutline(PoseStack poseStack, MultiBufferSource buffers, List<PreviewOutlineCell> outlineCells, Vec3 renderOrigin) {
        if (outlineCells.isEmpty()) {
            return;
        }

        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());
        PoseStack.Pose pose = poseStack.m_85850_();
        for (PreviewOutlineCell cell : outlineCells) {
            float x0 = (float) ((cell.gridX() * 0.5d) - renderOrigin.f_82479_);
            float x1 = x0 + 0.5f;
            float z0 = (float) ((cell.gridZ() * 0.5d) - renderOrigin.f_82481_);
            float z1 = z0 + 0.5f;
            float y = (float) (cell.y() - renderOrigin.f_82480_);

            if (!hasPreviewOutlineCell(outlineCells, cell.gridX(), cell.gridZ() - 1, cell.y())) {
                renderPreviewOutlineLine(consumer, pose, x0, y, z0, x1, z0, 1.0f, 0.0f);
            }
            if (!hasPreviewOutlineCell(outlineCells, cell.gridX(), cell.gridZ() + 1, cell.y())) {
                renderPreviewOutlineLine(consumer, pose, x0, y, z1, x1, z1, 1.0f, 0.0f);
            }
            if (!hasPreviewOutlineCell(outlineCells, cell.gridX() - 1, cell.gridZ(), cell.y())) {
                renderPreviewOutlineLine(consumer, pose, x0, y, z0, x0, z1, 0.0f, 1.0f);
            }
            if (!hasPreviewOutlineCell(outlineCells, cell.gridX() + 1, cell.gridZ(), cell.y())) {
                renderPreviewOutlineLine(consumer, pose, x1, y, z0, x1, z1, 0.0f, 1.0f);
            }
        }
    }

    /**
     * Linear scan for every edge, so cost grows with the square of the cell count. Heights must be
     * exactly equal to count as a neighbour.
     */
    private static boolean hasPreviewOutlineCell(List<PreviewOutlineCell> outlineCells, int gridX, int gridZ, float y) {
        for (PreviewOutlineCell cell : outlineCells) {
            if (cell.gridX() == gridX && cell.gridZ() == gridZ && Float.compare(cell.y(), y) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two vertices per segment; the normal points along the segment, (1,0) for runs along x and
     * (0,1) for runs along z.
     */
    private static void renderPreviewOutlineLine(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float x0,
            float y,
            float z0,
            float x1,
            float z1,
            float normalX,
            float normalZ
    ) {
        previewOutlineVertex(consumer, pose, x0, y, z0, normalX, normalZ);
        previewOutlineVertex(consumer, pose, x1, y, z1, normalX, normalZ);
    }

    /**
     * Opaque white with a horizontal normal taken from the segment direction.
     */
    private static void previewOutlineVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, float normalX, float normalZ) {
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(255, 255, 255, 255)
                .m_252939_(pose.m_252943_(), normalX, 0.0f, normalZ)
                .m_5752_();
    }

    /**
     * The main hand wins; the off hand is used only when the main hand gives no pattern.
     */
    private static PaintPattern selectedPattern(Player player) {
        PaintPattern main = selectedPattern(player.m_21120_(InteractionHand.MAIN_HAND));
        return main != null ? main : selectedPattern(player.m_21120_(InteractionHand.OFF_HAND));
    }

    /**
     * Returns a pattern only if the stack is a roller with a selected id that the client registry
     * knows. The pattern's colour must also be empty, which accepts any roller, or equal to the
     * roller's colour; otherwise the result is null.
     */
    private static PaintPattern selectedPattern(ItemStack stack) {
        if (stack.m_41720_() instanceof PaintRollerItem roller) {
            ResourceLocation id = PaintRollerItem.selectedPatternId(stack);
            if (id == null) {
                return null;
            }
            PaintPattern pattern = PatternRegistry.clientPattern(id).orElse(null);
            if (pattern != null && (pattern.color().isEmpty() || pattern.color().equals(roller.getColor()))) {
                return pattern;
            }
        }
        return null;
    }

    /**
     * Unknown categories fall back to the preview lift.
     */
    private static float layerOffset(String category) {
        return switch (category) {
            case "paint" -> PAINT_OFFSET;
            case "sign" -> SIGN_OFFSET;
            case "line" -> LINE_OFFSET;
            default -> PREVIEW_OFFSET;
        };
    }

    /**
     * The helper's result is shifted by one and halved, so a result in -1..1 maps pulse into 0..1.
     * The alpha is then 72 + pulse × 96, ranging from 72 to 168; for example, pulse 0.5 gives 120.
     */
    private static int previewAlpha(Level level, float partialTick) {
        float pulse = (Mth.m_14031_((level.m_46467_() + partialTick) * 0.35f) + 1.0f) * 0.5f;
        return Mth.m_14045_((int) (72.0f + pulse * 96.0f), 0, 255);
    }

    /**
     * Top and four sides only; the bottom face is not drawn.
     */
    private static void renderOverlayFaces(
            BlockAndTintGetter level,
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            BlockState state,
            RoadOverlayData data,
            int alpha,
            RenderType renderType,
            float topOffset,
            boolean hasFixedPackedLight,
            int fixedPackedLight,
            Vec3 renderOrigin
    ) {
        renderFace(level, poseStack, buffers, pos, state, data, Direction.UP, alpha, renderType, topOffset, hasFixedPackedLight, fixedPackedLight, renderOrigin);
        renderFace(level, poseStack, buffers, pos, state, data, Direction.NORTH, alpha, renderType, topOffset, hasFixedPackedLight, fixedPackedLight, renderOrigin);
        renderFace(level, poseStack, buffers, pos, state, data, Direction.SOUTH, alpha, renderType, topOffset, hasFixedPackedLight, fixedPackedLight, renderOrigin);
        renderFace(level, poseStack, buffers, pos, state, data, Direction.WEST, alpha, renderType, topOffset, hasFixedPackedLight, fixedPackedLight, renderOrigin);
        renderFace(level, poseStack, buffers, pos, state, data, Direction.EAST, alpha, renderType, topOffset, hasFixedPackedLight, fixedPackedLight, renderOrigin);
    }

    private static void renderFace(
            BlockAndTintGetter level,
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            BlockState state,
            RoadOverlayData data,
            Direction face,
            int alpha,
            RenderType renderType,
            float topOffset,
            boolean hasFixedPackedLight,
            int fixedPackedLight,
            Vec3 renderOrigin
    ) {
        // surfaceY is the top of the layer. The top face lifts it by topOffset and takes light
        // from the block above. Each side spans from its exposed bottom up to surfaceY and takes
        // light from the neighbour on that side.
        float surfaceY = pos.m_123342_() + RoadLayerBlock.surfaceHeight(state);
        float y0;
        float y1;
        BlockPos lightPos;
        if (face == Direction.UP) {
            y0 = surfaceY + topOffset;
            y1 = y0;
            lightPos = pos.m_7494_();
        } else {
            y0 = exposedSideBottom(level, pos, state, face);
            y1 = surfaceY;
            // A neighbouring layer at least as high hides this side completely.
            if (y0 >= y1) {
                return;
            }
            lightPos = pos.m_121945_(face);
        }

        // Fixed light comes from the caller; otherwise it is sampled at the position chosen above.
        int packedLight = hasFixedPackedLight ? fixedPackedLight : LevelRenderer.m_109541_(level, lightPos);
        // A single grey level built from light and directional face shade is shared by all four
        // cells of this face.
        int color = shadowColor(packedLight, level.m_7717_(face, true));

        renderFaceCell(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, 0, data, renderOrigin);
        renderFaceCell(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, 1, data, renderOrigin);
        renderFaceCell(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, 2, data, renderOrigin);
        renderFaceCell(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, 3, data, renderOrigin);
    }

    private static void renderFaceCell(
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            Direction face,
            float y0,
            float y1,
            int packedLight,
            int color,
            int alpha,
            RenderType renderType,
            int index,
            RoadOverlayData data,
            Vec3 renderOrigin
    ) {
        // The three layers are drawn in order paint, sign, line, each at its own offset, so line
        // sits highest on the top face.
        RoadOverlayCell cell = data.cell(face, index);
        renderFacePiece(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, index, cell.paint(), PAINT_OFFSET, renderOrigin);
        renderFacePiece(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, index, cell.sign(), SIGN_OFFSET, renderOrigin);
        renderFacePiece(poseStack, buffers, pos, face, y0, y1, packedLight, color, alpha, renderType, index, cell.line(), LINE_OFFSET, renderOrigin);
    }

    private static void renderFacePiece(
            PoseStack poseStack,
            MultiBufferSource buffers,
            BlockPos pos,
            Direction face,
            float y0,
            float y1,
            int packedLight,
            int color,
            int alpha,
            RenderType renderType,
            int index,
            OverlayPiece piece,
            float layerOffset,
            Vec3 renderOrigin
    ) {
        // An empty layer in this cell.
        if (piece == null) {
            return;
        }

        // Pieces without cached render data are skipped rather than drawn untextured.
        PieceRenderData renderData = PieceRenderCache.get(piece);
        if (renderData == null) {
            return;
        }

        PieceRenderData.CornerUv[] corners;
        PieceRenderData.SliceUv uv = renderData.slice(piece.sourceCell());
        if (face == Direction.UP) {
            // On top, y1 already includes topOffset and the layer offset is added to it. A stored
            // line then sits at surface + 0.0026, and a previewed one at surface + 0.004 + 0.0026.
            y0 = y1 + layerOffset;
            y1 = y0;
            corners = uv.corners(piece.rotation());
        } else {
            float sliceY0 = pos.m_123342_();
            // Side cells 0 and 1 cover the upper half of the block, 2 and 3 the lower half.
            float cellY0 = index == 2 || index == 3 ? sliceY0 : sliceY0 + 0.5f;
            float cellY1 = cellY0 + 0.5f;
            y0 = Math.max(y0, cellY0);
            y1 = Math.min(y1, cellY1);
            if (y0 >= y1) {
                return;
            }
            // Full cells use the whole texture slice. Partly exposed cells take a matching
            // vertical part, so the texture is cut rather than squashed. For example, cell 64–64.5
            // visible at 64–64.25 gives v0 = 0 and v1 = 0.5.
            if (y0 <= cellY0 && y1 >= cellY1) {
                corners = uv.corners(piece.rotation());
            } else {
                double v0 = (y0 - cellY0) / (cellY1 - cellY0);
                double v1 = (y1 - cellY0) / (cellY1 - cellY0);
                corners = uv.verticalSlice(v0, v1, piece.rotation());
            }
        }

        // A forced render type wins over the piece's own cached type.
        VertexConsumer consumer = buffers.m_6299_(renderType != null ? renderType : renderData.renderType());
        emitFaceQuad(consumer, poseStack.m_85850_(), pos, face, index, y0, y1, corners, packedLight, color, alpha, renderOrigin);
    }

    /**
     * If the neighbour is a road layer, the exposed side starts at the lower of the two surfaces,
     * both measured from this block's Y. With own height 0.5 and neighbour 0.25 at Y 64, the band
     * is 64.25–64.5. Any other neighbour exposes the side from the block's base.
     */
    private static float exposedSideBottom(BlockAndTintGetter level, BlockPos pos, BlockState state, Direction direction) {
        BlockState neighbor = level.m_8055_(pos.m_121945_(direction));
        float top = pos.m_123342_() + RoadLayerBlock.surfaceHeight(state);
        if (neighbor.m_60734_() instanceof RoadLayerBlock) {
            float neighborTop = pos.m_123342_() + RoadLayerBlock.surfaceHeight(neighbor);
            return Math.min(neighborTop, top);
        }
        return pos.m_123342_();
    }

    /**
     * Builds corners a–d for the face and cell, then pairs them in order with the four corner UVs.
     * On the sides, a and d are at the top and b and c at the bottom; the top face uses the same
     * quadrant layout as the removal cells.
     */
    private static void emitFaceQuad(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            BlockPos pos,
            Direction face,
            int index,
            float y0,
            float y1,
            PieceRenderData.CornerUv[] corners,
            int packedLight,
            int color,
            int alpha,
            Vec3 renderOrigin
    ) {
        float x0 = (float) (pos.m_123341_() - renderOrigin.f_82479_);
        float x1 = x0 + 1.0f;
        float yOut0 = (float) (y0 - renderOrigin.f_82480_);
        float yOut1 = (float) (y1 - renderOrigin.f_82480_);
        float z0 = (float) (pos.m_123343_() - renderOrigin.f_82481_);
        float z1 = z0 + 1.0f;

        float ax;
        float bx;
        float cx;
        float dx;
        float az;
        float bz;
        float cz;
        float dz;
        float ay;
        float by;
        float cy;
        float dy;
        float nx;
        float ny;
        float nz;

        switch (face) {
            case NORTH -> {
                float cellX0 = localLeft(index) ? x1 - 0.5f : x0;
                ax = cellX0 + 0.5f;
                bx = ax;
                cx = cellX0;
                dx = cellX0;
                az = z0 - SIDE_OFFSET;
                bz = az;
                cz = az;
                dz = az;
                ay = yOut1;
                by = yOut0;
                cy = yOut0;
                dy = yOut1;
                nx = 0.0f;
                ny = 0.0f;
                nz = -1.0f;
            }
            case SOUTH -> {
                float cellX0 = localLeft(index) ? x0 : x0 + 0.5f;
                ax = cellX0;
                bx = cellX0;
                cx = cellX0 + 0.5f;
                dx = cx;
                az = z1 + SIDE_OFFSET;
                bz = az;
                cz = az;
                dz = az;
                ay = yOut1;
                by = yOut0;
                cy = yOut0;
                dy = yOut1;
                nx = 0.0f;
                ny = 0.0f;
                nz = 1.0f;
            }
            case WEST -> {
                float cellZ0 = localLeft(index) ? z0 : z0 + 0.5f;
                ax = x0 - SIDE_OFFSET;
                bx = ax;
                cx = ax;
                dx = ax;
                az = cellZ0;
                bz = cellZ0;
                cz = cellZ0 + 0.5f;
                dz = cz;
                ay = yOut1;
                by = yOut0;
                cy = yOut0;
                dy = yOut1;
                nx = -1.0f;
                ny = 0.0f;
                nz = 0.0f;
            }
            case EAST -> {
                float cellZ0 = localLeft(index) ? z1 - 0.5f : z0;
                ax = x1 + SIDE_OFFSET;
                bx = ax;
                cx = ax;
                dx = ax;
                az = cellZ0 + 0.5f;
                bz = az;
                cz = cellZ0;
                dz = cellZ0;
                ay = yOut1;
                by = yOut0;
                cy = yOut0;
                dy = yOut1;
                nx = 1.0f;
                ny = 0.0f;
                nz = 0.0f;
            }
            case UP -> {
                float cellX0 = x0 + ((index == 1 || index == 3) ? 0.5f : 0.0f);
                ax = cellX0;
                bx = cellX0;
                cx = cellX0 + 0.5f;
                dx = cx;
                float cellZ0 = z0 + ((index == 2 || index == 3) ? 0.5f : 0.0f);
                az = cellZ0;
                bz = cellZ0 + 0.5f;
                cz = bz;
                dz = cellZ0;
                ay = yOut1;
                by = yOut1;
                cy = yOut1;
                dy = yOut1;
                nx = 0.0f;
                ny = 1.0f;
                nz = 0.0f;
            }
            // The downward face has no quad.
            default -> {
                return;
            }
        }

        vertex(consumer, pose, ax, ay, az, corners[0].u(), corners[0].v(), packedLight, color, alpha, nx, ny, nz);
        vertex(consumer, pose, bx, by, bz, corners[1].u(), corners[1].v(), packedLight, color, alpha, nx, ny, nz);
        vertex(consumer, pose, cx, cy, cz, corners[2].u(), corners[2].v(), packedLight, color, alpha, nx, ny, nz);
        vertex(consumer, pose, dx, dy, dz, corners[3].u(), corners[3].v(), packedLight, color, alpha, nx, ny, nz);
    }

    /**
     * On side faces, cells 0 and 2 are the left half and 1 and 3 the right.
     */
    private static boolean localLeft(int index) {
        return index == 0 || index == 2;
    }

    /**
     * Emits position and colour only, with no UV, light or normal; used for the untextured red
     * removal quads.
     */
    private static void colorVertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z, int r, int g, int b, int alpha) {
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(r, g, b, alpha)
                .m_5752_();
    }

    /**
     * The grey level is applied equally to red, green and blue, so the texture is darkened without
     * a tint.
     */
    private static void vertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            float u,
            float v,
            int packedLight,
            int color,
            int alpha,
            float nx,
            float ny,
            float nz
    ) {
        consumer.m_252986_(pose.m_252922_(), x, y, z)
                .m_6122_(color, color, color, alpha)
                .m_7421_(u, v)
                .m_85969_(packedLight)
                .m_252939_(pose.m_252943_(), nx, ny, nz)
                .m_5752_();
    }

    /**
     * Takes the brighter of the two light components (0–15), which maps lightShade from 0.65 to
     * 1.0, then multiplies by the face shade. For example, light 15 with shade 0.8 gives 204, and
     * light 0 with shade 1.0 gives 165.
     */
    private static int shadowColor(int packedLight, float faceShade) {
        int blockBrightness = Math.max(LightTexture.m_109883_(packedLight), LightTexture.m_109894_(packedLight));
        float lightShade = 0.65f + (blockBrightness / 15.0f) * 0.35f;
        return Mth.m_14045_((int) (255.0f * lightShade * faceShade), 0, 255);
    }
}
