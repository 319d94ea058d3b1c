// Stand-in for Forge's net.minecraftforge.event.level.PistonEvent (posted before and after a piston moves blocks).
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Extends Event directly and keeps no block state, unlike Forge's PistonEvent, a BlockEvent with
 * getState, getFaceOffsetPos and getStructureHelper.
 */
public abstract class PistonEvent extends Event {
    public enum PistonMoveType {
        EXTEND, RETRACT
    }

    private final Level level;
    private final BlockPos pos;
    private final Direction direction;
    private final PistonMoveType moveType;

    public PistonEvent(Level level, BlockPos pistonPos, Direction direction, PistonMoveType moveType) {
        this.level = level;
        this.pos = pistonPos;
        this.direction = direction;
        this.moveType = moveType;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getDirection() {
        return direction;
    }

    public PistonMoveType getPistonMoveType() {
        return moveType;
    }

    @Cancelable
    public static class Pre extends PistonEvent {
        public Pre(Level level, BlockPos pistonPos, Direction direction, PistonMoveType moveType) {
            super(level, pistonPos, direction, moveType);
        }
    }

    public static class Post extends PistonEvent {
        public Post(Level level, BlockPos pistonPos, Direction direction, PistonMoveType moveType) {
            super(level, pistonPos, direction, moveType);
        }
    }
}
