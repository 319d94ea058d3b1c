// Stand-in for Minecraft's net.minecraft.world.level.Level (block states and block entities kept in memory maps, game time, drops, scheduled fluid ticks).
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements BlockAndTintGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    public final boolean f_46443_;
    /** Plain stand-in of the ItemEntity objects the host would spawn: every stack popped out in this level. */
    public final List<Drop> drops = new ArrayList<>();
    /** The fluid ticks scheduled here; the stand-in records them and simulates no flow. */
    public final List<FluidTick> fluidTicks = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final Long2ObjectMap<BlockState> states = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Long2ObjectMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Host tick: advances the game time by one. */
    public void tickTime() {
        gameTime++;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = states.get(pos.m_121878_());
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos.m_121878_());
    }

    /**
     * Sets the state (flag 64 = moved by a piston). On the server the old block's m_6810_ and the new block's m_6807_
     * run; the block entity follows the new block: kept when the block stays, created through EntityBlock.m_142194_
     * when a new entity block arrives, removed otherwise.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos p = pos.m_7949_();
        long key = p.m_121878_();
        BlockState old = m_8055_(p);
        if (old == state) return false;
        if (state.m_60795_()) states.remove(key); else states.put(key, state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60734_().m_6810_(old, this, p, state, moving);
        BlockEntity be = blockEntities.get(key);
        if (!state.m_155947_()) {
            if (be != null) m_46747_(p);
        } else if (be == null || be.m_58900_().m_60734_() != state.m_60734_()) {
            BlockEntity created = ((EntityBlock) state.m_60734_()).m_142194_(p, state);
            if (created != null) m_151523_(created); else if (be != null) m_46747_(p);
        } else {
            be.m_155250_(state);
        }
        if (!f_46443_) state.m_60734_().m_6807_(state, this, p, old, moving);
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0));
    }

    /** Breaks the block (no loot tables here, so nothing drops besides what hooks pop out). */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public void m_151523_(BlockEntity blockEntity) {
        blockEntity.m_142339_(this);
        blockEntities.put(blockEntity.m_58899_().m_121878_(), blockEntity);
    }

    public void m_46747_(BlockPos pos) {
        blockEntities.remove(pos.m_121878_());
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public LevelChunk m_6325_(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.add(new FluidTick(pos.m_7949_(), fluid, delay));
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override
    public float m_7717_(Direction direction, boolean shade) {
        if (!shade) return 1.0F;
        return switch (direction) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            default -> 0.6F;
        };
    }

    public record Drop(BlockPos pos, ItemStack stack) {
    }

    public record FluidTick(BlockPos pos, Fluid fluid, int delay) {
    }
}
