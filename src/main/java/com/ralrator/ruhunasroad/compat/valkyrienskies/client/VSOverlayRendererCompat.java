/*
 * Draws road overlays on Valkyrien Skies ships, whose blocks live in shipyard chunks rather than
 * at their visible world position. register installs two hooks: a predicate that flags shipyard
 * positions to the shared overlay hooks, and a listener on the per-ship render event. For each
 * ship, render moves the camera into ship space, then walks the ship's active chunks and draws
 * every stored overlay through RoadOverlayRenderer. After the overlay batch is flushed, it draws
 * the placement preview and outline when the crosshair's original target lies in that ship.
 */
package com.ralrator.ruhunasroad.compat.valkyrienskies.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.client.ClientRoadOverlayStorage;
import com.ralrator.ruhunasroad.client.PieceRenderCache;
import com.ralrator.ruhunasroad.client.RoadOverlayRenderHooks;
import com.ralrator.ruhunasroad.client.RoadOverlayRenderer;
import com.ralrator.ruhunasroad.overlay.ChunkOverlayStorage;
import com.ralrator.ruhunasroad.overlay.SectionOverlayStorage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.hooks.VSGameEvents;
import org.valkyrienskies.mod.mixinducks.client.MinecraftDuck;

/**
 * Valkyrien Skies client bridge that renders road overlays inside ship chunks.
 */
public final class VSOverlayRendererCompat {
    private VSOverlayRendererCompat() {}

    public static void register() {
        // The predicate and the render listener are installed together; the predicate marks every
        // shipyard block position for the shared overlay hooks.
        RoadOverlayRenderHooks.registerExternallyRenderedPredicate(VSGameUtilsKt::isBlockInShipyard);
        VSGameEvents.INSTANCE.getRenderShip().on((event, listener) -> render(event));
    }

    private static void render(VSGameEvents.ShipRenderEvent event) {
        // The ship render event fires once per render type, so drawing is limited to the overlay
        // type; otherwise every overlay would be drawn once for each layer.
        if (event.getRenderType() != PieceRenderCache.overlayRenderType()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        PoseStack poseStack = event.getPoseStack();
        // Overlay positions are in shipyard coordinates, so the camera is mapped with the
        // world-to-ship transform to put both in the same space; the world camera would put the
        // offsets off by the ship's distance from the shipyard.
        Vector3d transformedCamera = event.getShip().getRenderTransform()
            .getWorldToShip()
            .transformPosition(new Vector3d(event.getCamX(), event.getCamY(), event.getCamZ()));
        Vec3 renderOrigin = new Vec3(transformedCamera.x(), transformedCamera.y(), transformedCamera.z());
        event.getShip().getActiveChunksSet().forEach((x, z) -> {
            ChunkPos chunkPos = new ChunkPos(x, z);
            ChunkOverlayStorage storage = ClientRoadOverlayStorage.get(chunkPos);
            if (storage != null) {
                renderChunk(level, poseStack, buffers, chunkPos, storage, renderOrigin);
            }
        });
        // Ending the overlay batch here submits the ship's overlays before any preview geometry is
        // added to the shared buffer source.
        buffers.m_109912_(PieceRenderCache.overlayRenderType());
        // The original crosshair target gives the hit in shipyard coordinates, and checking its
        // chunk against this ship's active chunks keeps the preview on the ship actually being
        // rendered.
        HitResult original = ((MinecraftDuck) minecraft).vs$getOriginalCrosshairTarget();
        if (original instanceof BlockHitResult blockHitResult && blockHitResult.m_6662_() == HitResult.Type.BLOCK) {
            ChunkPos chunkPos = new ChunkPos(blockHitResult.m_82425_());
            if (event.getShip().getActiveChunksSet().contains(chunkPos.f_45578_, chunkPos.f_45579_)) {
                RoadOverlayRenderer.renderPreview(minecraft, level, poseStack, buffers,
                    blockHitResult, minecraft.m_91296_(), renderOrigin);
                Player player = minecraft.f_91074_;
                if (player != null) {
                    RoadOverlayRenderer.renderPreviewOutline(level, player, blockHitResult, poseStack, buffers, renderOrigin);
                }
                // Flushes the batches the preview and outline calls may have filled, while the
                // ship's pose stack is still in effect.
                buffers.m_109912_(PieceRenderCache.previewRenderType());
                buffers.m_109912_(PieceRenderCache.removalPreviewRenderType());
                buffers.m_109912_(RenderType.m_110504_());
            }
        }
    }

    private static void renderChunk(ClientLevel level,
                                    PoseStack poseStack,
                                    MultiBufferSource buffers,
                                    ChunkPos chunkPos,
                                    ChunkOverlayStorage storage,
                                    Vec3 renderOrigin) {
        // Minimum block X and Z of the chunk; local indices from the section are added to these.
        int originX = chunkPos.m_45604_();
        int originZ = chunkPos.m_45605_();
        storage.forEachSection((sectionY, section) -> {
            // Section index to block Y, e.g. section 3 starts at 48 and section -1 at -16.
            int originY = sectionY << 4;
            section.forEachNonEmpty((localIndex, value) -> {
                BlockPos pos = new BlockPos(
                    originX + SectionOverlayStorage.localX(localIndex),
                    originY + SectionOverlayStorage.localY(localIndex),
                    originZ + SectionOverlayStorage.localZ(localIndex)
                );
                BlockState state = level.m_8055_(pos);
                // Stored overlay data is skipped when the block now at that position is not
                // paintable, such as after the block was replaced.
                if (!RoadLayerBlock.isPaintable(state)) {
                    return;
                }

                RoadOverlayRenderer.renderOverlayAt(level, poseStack, buffers, pos, state, value, renderOrigin);
            });
        });
    }
}
