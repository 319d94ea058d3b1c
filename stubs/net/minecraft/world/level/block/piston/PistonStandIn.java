// Stand-in for the host's piston move (piston base block's event and block move), as a driver the host and tests call.
package net.minecraft.world.level.block.piston;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.PistonEvent;

public final class PistonStandIn {
    private PistonStandIn() {
    }

    /**
     * Posts PistonEvent.Pre (cancelled: nothing moves), moves the blocks, posts PistonEvent.Post while each destination
     * still holds its PistonMovingBlockEntity, then finishes the move. EXTEND pushes the line of blocks in front of the
     * piston (at most 12); RETRACT pulls the block two in front of the piston back by one (sticky piston, head gone).
     * Blocks with a block entity don't move. Returns whether the move happened.
     */
    public static boolean move(Level level, BlockPos pistonPos, Direction facing, PistonEvent.PistonMoveType type) {
        if (MinecraftForge.EVENT_BUS.post(new PistonEvent.Pre(level, pistonPos, facing, type))) return false;
        boolean extend = type == PistonEvent.PistonMoveType.EXTEND;
        Direction direction = extend ? facing : facing.m_122424_();
        List<BlockPos> sources = new ArrayList<>();
        BlockPos p = pistonPos.m_121945_(facing);
        if (!extend) p = p.m_121945_(facing);
        while (!level.m_8055_(p).m_60795_() && (extend || sources.isEmpty())) {
            if (sources.size() == 12 || level.m_7702_(p) != null) return false;
            sources.add(p);
            p = p.m_121945_(facing);
        }
        List<BlockState> moved = sources.stream().map(level::m_8055_).toList();
        BlockState moving = Blocks.f_50110_.m_49966_();
        // Sources leave first, so their removal hook sees the moving piston (flag 64: moved).
        sources.forEach(source -> level.m_7731_(source, moving, 82));
        Set<BlockPos> destinations = new HashSet<>();
        List<PistonMovingBlockEntity> entities = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            BlockPos destination = sources.get(i).m_121945_(direction);
            destinations.add(destination);
            level.m_7731_(destination, moving, 68);
            PistonMovingBlockEntity entity = new PistonMovingBlockEntity(destination, moving, moved.get(i));
            level.m_151523_(entity);
            entities.add(entity);
        }
        sources.stream().filter(source -> !destinations.contains(source)).forEach(source -> level.m_7731_(source, Blocks.f_50016_.m_49966_(), 82));
        MinecraftForge.EVENT_BUS.post(new PistonEvent.Post(level, pistonPos, facing, type));
        entities.forEach(PistonMovingBlockEntity::m_60401_);
        return true;
    }
}
