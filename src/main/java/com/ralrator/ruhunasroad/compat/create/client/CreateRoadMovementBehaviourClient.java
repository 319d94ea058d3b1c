/*
 * Client-side variant that draws a carried road overlay while its block rides inside a Create
 * contraption. renderInContraption reads the captured overlay from the movement data and hands it
 * to the shared overlay renderer. It passes the contraption's model-view-projection matrix and the
 * block's local position.
 */
package com.ralrator.ruhunasroad.compat.create.client;

import com.ralrator.ruhunasroad.client.RoadOverlayRenderer;
import com.ralrator.ruhunasroad.compat.create.CreateRoadMovementBehaviour;
import com.ralrator.ruhunasroad.overlay.RoadOverlayData;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;

public final class CreateRoadMovementBehaviourClient extends CreateRoadMovementBehaviour {
    @Override
    public void renderInContraption(final MovementContext context,
                                    final VirtualRenderWorld renderWorld,
                                    final ContraptionMatrices matrices,
                                    final MultiBufferSource buffers) {
        final RoadOverlayData data = overlay(context);
        if (data == null) {
            return;
        }

        // Until the context has a world position, light is sampled from the render world at
        // localPos. After that it comes from the real world at the position floored to a block.
        final int packedLight = context.position == null
                ? LevelRenderer.m_109541_(renderWorld, context.localPos)
                : LevelRenderer.m_109541_(context.world, BlockPos.m_274446_(context.position));

        RoadOverlayRenderer.renderOverlayAt(renderWorld,
                matrices.getModelViewProjection(),
                buffers,
                context.localPos,
                context.state,
                data,
                packedLight);
    }
}
