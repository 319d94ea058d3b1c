// Stand-in for Minecraft's net.minecraft.world.item.Item (item type: stack size, durability, use hooks, bars, tooltips).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** BY_BLOCK: filled by BlockItem's constructor, read by Block.m_5456_. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    public int m_41462_() {
        return maxDamage;
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    public boolean m_8096_(BlockState state) {
        return false;
    }

    public boolean m_142522_(ItemStack stack) {
        return stack.m_41768_();
    }

    public int m_142158_(ItemStack stack) {
        return Math.round(13.0F - stack.m_41773_() * 13.0F / maxDamage);
    }

    public int m_142159_(ItemStack stack) {
        float left = Math.max(0.0F, (maxDamage - (float) stack.m_41773_()) / maxDamage);
        return Mth.m_14169_(left / 3.0F, 1.0F, 1.0F);
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
    }

    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Walks the look ray from the eye for 5 blocks; the first non-air block (water only if fluids count) is hit. */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        BlockPos last = BlockPos.m_274561_(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        // Samples the ray every 0.01 blocks and treats any non-air block as a full cube, whereas
        // Minecraft intersects the blocks' real shapes, so hits can differ near slabs, plants and
        // similar blocks.
        for (double t = 0.0D; t <= 5.0D; t += 0.01D) {
            Vec3 at = new Vec3(eye.f_82479_ + look.f_82479_ * t, eye.f_82480_ + look.f_82480_ * t, eye.f_82481_ + look.f_82481_ * t);
            BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
            if (t > 0.0D && pos.equals(last)) continue;
            BlockState state = level.m_8055_(pos);
            // Water is the only fluid here, and any water counts once fluids are asked for;
            // Minecraft tells source blocks from flowing fluid.
            boolean hit = state.m_60713_(Blocks.f_49990_) ? fluid != ClipContext.Fluid.NONE : !state.m_60713_(Blocks.f_50016_);
            if (hit) {
                Direction face = pos.m_123341_() != last.m_123341_() ? (pos.m_123341_() > last.m_123341_() ? Direction.WEST : Direction.EAST)
                        : pos.m_123342_() != last.m_123342_() ? (pos.m_123342_() > last.m_123342_() ? Direction.DOWN : Direction.UP)
                        : pos.m_123343_() > last.m_123343_() ? Direction.NORTH : Direction.SOUTH;
                return new BlockHitResult(at, face, pos, false);
            }
            last = pos;
        }
        Vec3 end = new Vec3(eye.f_82479_ + look.f_82479_ * 5.0D, eye.f_82480_ + look.f_82480_ * 5.0D, eye.f_82481_ + look.f_82481_ * 5.0D);
        // Always reports the up face on a miss, whereas Minecraft picks the face nearest the ray's
        // reverse direction.
        return BlockHitResult.m_82426_(end, Direction.UP, BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_));
    }

    @Override
    public String toString() {
        // Gives the full id with its namespace, whereas Minecraft's gives only the path.
        Object key = ForgeRegistries.ITEMS.getKey(this);
        return key == null ? getClass().getSimpleName() : key.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties m_41487_(int size) {
            // No check here, whereas Minecraft refuses a stack size once durability is set.
            maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            maxDamage = durability;
            maxStackSize = 1;
            return this;
        }
    }
}
