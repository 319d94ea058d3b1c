// Stand-in for Create's MovementContext (one carried block's state while its contraption moves).
package com.simibubi.create.content.contraptions.behaviour;

import com.simibubi.create.content.contraptions.Contraption;
import java.util.function.UnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MovementContext {
    public Level world;
    public BlockPos localPos;
    /** The block centre in the world, kept up to date while moving. */
    public Vec3 position;
    /** Turns a direction from contraption space into world space. */
    public UnaryOperator<Vec3> rotation = vector -> vector;
    public BlockState state;
    public CompoundTag data = new CompoundTag();
    public Contraption contraption;

    public MovementContext(Level world, BlockPos localPos, BlockState state, Contraption contraption) {
        this.world = world;
        this.localPos = localPos;
        this.state = state;
        this.contraption = contraption;
    }
}
