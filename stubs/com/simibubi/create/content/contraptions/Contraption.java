// Stand-in for Create's Contraption (blocks carried together; host side: assembly, disassembly and drawing).
package com.simibubi.create.content.contraptions;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import com.simibubi.create.content.contraptions.render.ContraptionMatrices;
import com.simibubi.create.foundation.virtualWorld.VirtualRenderWorld;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class Contraption {
    public BlockPos anchor;
    public AbstractContraptionEntity entity;
    /** The carried blocks by local position (relative to the anchor). */
    public final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    /** The carried blocks that have a movement behaviour, with it. */
    public final Map<MovementContext, MovementBehaviour> actors = new LinkedHashMap<>();

    public Contraption(BlockPos anchor) {
        this.anchor = anchor;
    }

    public BlockPos toLocalPos(BlockPos globalPos) {
        return globalPos.m_121996_(anchor);
    }

    /** Takes the blocks at positions: removes them from the world (removal hooks run), then starts each block's behaviour. */
    public void assemble(Level level, Collection<BlockPos> positions) {
        entity = new AbstractContraptionEntity(this, new Vec3(anchor.m_123341_(), anchor.m_123342_(), anchor.m_123343_()));
        positions.forEach(pos -> blocks.put(toLocalPos(pos), level.m_8055_(pos)));
        // 2 | 64: update clients, moved by piston.
        positions.forEach(pos -> level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 66));
        blocks.forEach((localPos, state) -> {
            MovementBehaviour behaviour = MovementBehaviour.REGISTRY.get(state.m_60734_());
            if (behaviour != null) {
                MovementContext context = new MovementContext(level, localPos, state, this);
                context.position = entity.toGlobalVector(Vec3.m_82512_(localPos), 1.0F);
                actors.put(context, behaviour);
                behaviour.startMoving(context);
            }
        });
    }

    /** Moves the anchor to destination turned by quarterTurns (clockwise from above), stops each behaviour, then places the blocks. */
    public void disassemble(Level level, BlockPos destination, int quarterTurns) {
        entity.anchorVec = new Vec3(destination.m_123341_(), destination.m_123342_(), destination.m_123343_());
        entity.quarterTurns = quarterTurns;
        actors.forEach((context, behaviour) -> {
            context.position = entity.toGlobalVector(Vec3.m_82512_(context.localPos), 1.0F);
            context.rotation = entity::applyRotation;
            behaviour.stopMoving(context);
        });
        blocks.forEach((localPos, state) -> level.m_7731_(BlockPos.m_274446_(entity.toGlobalVector(Vec3.m_82512_(localPos), 1.0F)), state, 3));
    }

    /**
     * Client: draws each behaviour inside the contraption at its current place. The client's contexts share the
     * server's data (stand-in for Create syncing the contraption).
     */
    public void render(Level clientLevel, PoseStack poseStack, MultiBufferSource buffers) {
        VirtualRenderWorld renderWorld = new VirtualRenderWorld(clientLevel);
        blocks.forEach((localPos, state) -> renderWorld.m_7731_(localPos, state, 0));
        poseStack.m_85836_();
        poseStack.m_85837_(entity.anchorVec.f_82479_ + 0.5, entity.anchorVec.f_82480_ + 0.5, entity.anchorVec.f_82481_ + 0.5);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0F * entity.quarterTurns));
        poseStack.m_252880_(-0.5F, -0.5F, -0.5F);
        ContraptionMatrices matrices = new ContraptionMatrices(poseStack);
        actors.forEach((serverContext, behaviour) -> {
            MovementContext context = new MovementContext(clientLevel, serverContext.localPos, serverContext.state, this);
            context.position = serverContext.position;
            context.rotation = serverContext.rotation;
            context.data = serverContext.data;
            behaviour.renderInContraption(context, renderWorld, matrices, buffers);
        });
        poseStack.m_85849_();
    }
}
