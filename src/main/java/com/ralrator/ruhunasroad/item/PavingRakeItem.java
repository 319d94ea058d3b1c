/*
 * A rake that turns blocks in four ruhunasroad block tags into matching road blocks, and changes
 * the LAYERS height of existing RoadLayerBlock blocks by one step. m_6225_ picks the path by
 * whether the clicked block is a RoadLayerBlock. Both paths change the world only where f_46443_
 * is false, and then call finishUse for the sound and one point of m_41622_ on the stack.
 */
package com.ralrator.ruhunasroad.item;

import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PavingRakeItem extends Item
{
    private static final TagKey<Block> ASPHALT_SOURCES = sourceTag("asphalt_sources");
    private static final TagKey<Block> CONCRETE_SOURCES = sourceTag("concrete_sources");
    private static final TagKey<Block> DIRT_SOURCES = sourceTag("dirt_sources");
    private static final TagKey<Block> GRAVEL_SOURCES = sourceTag("gravel_sources");

    public PavingRakeItem(Properties properties)
    {
        super(properties);
    }

    private static TagKey<Block> sourceTag(String path)
    {
        // Builds the block tag ruhunasroad:paving_rake/<path>, e.g. "dirt_sources" gives
        // paving_rake/dirt_sources.
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("ruhunasroad", "paving_rake/" + path));
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag)
    {
        lines.add(Component.m_237115_("tooltip.ruhunasroad.paving_rake.flavor").m_130940_(ChatFormatting.GRAY));
        if (Screen.m_96638_())
        {
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paving_rake.usage.convert").m_130940_(ChatFormatting.AQUA));
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paving_rake.usage.lower").m_130940_(ChatFormatting.AQUA));
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paving_rake.usage.raise").m_130940_(ChatFormatting.AQUA));
        }
        else
        {
            lines.add(Component.m_237115_("tooltip.ruhunasroad.hold_shift").m_130940_(ChatFormatting.AQUA));
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context)
    {
        Level level = context.m_43725_();
        BlockState state = level.m_8055_(context.m_8083_());
        if (!(state.m_60734_() instanceof RoadLayerBlock))
        {
            return convertToRoad(context, state);
        }

        return changeRoadHeight(context, state);
    }

    private static InteractionResult convertToRoad(UseOnContext context, BlockState state)
    {
        Optional<Block> target = conversionTarget(state);
        if (target.isEmpty())
        {
            return InteractionResult.PASS;
        }

        Level level = context.m_43725_();
        if (!level.f_46443_)
        {
            // The road starts from its default state with WATERLOGGED forced false, and is set
            // with flag 3.
            BlockState targetState = target.get().m_49966_().m_61124_(RoadLayerBlock.WATERLOGGED, false);
            level.m_7731_(context.m_8083_(), targetState, 3);
            finishUse(context);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private static Optional<Block> conversionTarget(BlockState state)
    {
        // Tags are tested in a fixed order and the first match wins, so a block in both the
        // asphalt and gravel tags becomes asphalt road.
        if (state.m_204336_(ASPHALT_SOURCES))
        {
            return Optional.of(RuhunasRoad.ASPHALT_ROAD.get());
        }
        if (state.m_204336_(CONCRETE_SOURCES))
        {
            return Optional.of(RuhunasRoad.CONCRETE_ROAD.get());
        }
        if (state.m_204336_(DIRT_SOURCES))
        {
            return Optional.of(RuhunasRoad.DIRT_ROAD.get());
        }
        if (state.m_204336_(GRAVEL_SOURCES))
        {
            return Optional.of(RuhunasRoad.GRAVEL_ROAD.get());
        }
        return Optional.empty();
    }

    private static InteractionResult changeRoadHeight(UseOnContext context, BlockState state)
    {
        Level level = context.m_43725_();
        int currentLayers = state.m_61143_(RoadLayerBlock.LAYERS);
        // Sneaking raises by one up to 8, otherwise it lowers by one down to 1; with no player the
        // lowering branch runs.
        int nextLayers = context.m_43723_() != null && context.m_43723_().m_6144_()
                ? Math.min(8, currentLayers + 1)
                : Math.max(1, currentLayers - 1);
        // At a limit the value does not change, e.g. 8 layers while sneaking gives min(8, 9) = 8,
        // so the use passes and the rake takes no damage.
        if (nextLayers == currentLayers)
        {
            return InteractionResult.PASS;
        }

        if (!level.f_46443_)
        {
            BlockState nextState = state.m_61124_(RoadLayerBlock.LAYERS, nextLayers);
            if (nextLayers == 8)
            {
                // Reaching 8 layers clears WATERLOGGED.
                nextState = nextState.m_61124_(RoadLayerBlock.WATERLOGGED, false);
            }
            level.m_7731_(context.m_8083_(), nextState, 3);
            // Runs after the new state is set, so the update sees the new layer count.
            RoadLayerBlock.scheduleWaterLevelUpdate(level, context.m_8083_());
            finishUse(context);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private static void finishUse(UseOnContext context)
    {
        context.m_43725_().m_5594_(null, context.m_8083_(), SoundEvents.f_11995_, SoundSource.BLOCKS, 0.8F, 1.0F);
        Player player = context.m_43723_();
        if (player != null)
        {
            // Damage is applied only when a player is present; the callback runs m_21190_ with the
            // hand that was used.
            context.m_43722_().m_41622_(1, player, user -> user.m_21190_(context.m_43724_()));
        }
    }
}
