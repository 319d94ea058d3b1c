/*
 * A colored paint roller that spends paint from its stack to put the pattern stored in its tag
 * onto paintable road blocks through RoadOverlayManager. It is washed back to an empty roller by
 * using it on an f_152476_ block, or on an f_49990_ block found by a source-only fluid ray trace.
 * Paint left is the gap between m_41776_ and m_41773_: consumePaint raises m_41773_, fillWith
 * resets it to 0, and replaceWithEmptyRoller swaps the hand item once nothing is left. The pattern
 * id is written by setSelectedPatternId, read back by selectedPatternId and resolved through
 * PatternRegistry. World changes happen only where f_46443_ is false.
 */
package com.ralrator.ruhunasroad.item;

import com.ralrator.ruhunasroad.RuhunasRoad;
import com.ralrator.ruhunasroad.block.RoadLayerBlock;
import com.ralrator.ruhunasroad.overlay.Placement;
import com.ralrator.ruhunasroad.overlay.RoadOverlayManager;
import com.ralrator.ruhunasroad.paint.PaintIds;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

public class PaintRollerItem extends Item
{
    public static final int MAX_PAINT = 128;
    /**
     * Tag key whose string value is the selected pattern id; selectedPatternId and
     * setSelectedPatternId both go through it.
     */
    private static final String SELECTED_PATTERN_TAG = "SelectedPaintPattern";

    /**
     * Compared with a pattern's color before painting and with the requested color when filling,
     * and passed to the client screen.
     */
    private final String color;

    public PaintRollerItem(String color, Properties properties)
    {
        super(properties);
        this.color = color;
    }

    public String getColor()
    {
        return this.color;
    }

    @Override
    public boolean m_142522_(ItemStack stack)
    {
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack)
    {
        // Scales remaining paint to the range 0 to 13, e.g. 64 paint left with an m_41776_ of 128
        // gives 13 * 64 / 128 = 6.5, which rounds to 7.
        return Math.round(13.0F * remainingPaint(stack) / stack.m_41776_());
    }

    @Override
    public int m_142159_(ItemStack stack)
    {
        // Clamped at zero so the value never goes negative; the fraction is then divided by three,
        // so a full roller passes 0.333 as the first argument.
        float progress = Math.max(0.0F, remainingPaint(stack) / (float) stack.m_41776_());
        return Mth.m_14169_(progress / 3.0F, 1.0F, 1.0F);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag)
    {
        lines.add(Component.m_237115_("tooltip.ruhunasroad.paint_roller.flavor").m_130940_(ChatFormatting.GRAY));
        // The three usage lines appear only while Screen.m_96638_ is true; otherwise a single
        // hold-shift hint takes their place.
        if (Screen.m_96638_())
        {
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paint_roller.usage.apply").m_130940_(ChatFormatting.AQUA));
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paint_roller.usage.select").m_130940_(ChatFormatting.AQUA));
            lines.add(Component.m_237115_("tooltip.ruhunasroad.paint_roller.usage.remove").m_130940_(ChatFormatting.AQUA));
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
        BlockPos pos = context.m_8083_();
        BlockState state = level.m_8055_(pos);
        Player player = context.m_43723_();
        // Painting needs a player for facing, sneak state and the hand to update, so a use without
        // one is passed on.
        if (player == null)
        {
            return InteractionResult.PASS;
        }

        // Washing is checked before the paintable test, so an f_152476_ block empties the roller
        // even though it is not a road layer.
        if (state.m_60713_(Blocks.f_152476_))
        {
            return washRoller(level, player, context.m_43724_(), pos);
        }
        if (!RoadLayerBlock.isPaintable(state))
        {
            return InteractionResult.PASS;
        }

        PaintPattern selected = selectedPattern(context.m_43722_());
        // A pattern with an empty color can be applied by a roller of any color; a colored pattern
        // needs a roller of exactly that color.
        if (selected == null || !(selected.color().isEmpty() || selected.color().equals(this.color)))
        {
            return InteractionResult.PASS;
        }

        PaintPattern pattern = selected;
        ItemStack stack = context.m_43722_();
        // Sneaking turns a paint pattern into its category's removal pattern, keeping the selected
        // pattern's footprint so the same area is cleared.
        if (player.m_6144_() && !pattern.isRemoval())
        {
            PaintPattern removal = PatternRegistry.serverRemovalPattern(pattern.category()).orElse(null);
            if (removal == null)
            {
                return InteractionResult.PASS;
            }
            pattern = removal.withFootprint(selected);
        }

        int paintCost = paintCost(pattern);
        // Removal costs 0, so it still works on a roller with no paint left; a paid use on a dry
        // roller only swaps in an empty roller and paints nothing.
        if (paintCost > 0 && remainingPaint(stack) <= 0)
        {
            if (!level.f_46443_)
            {
                replaceWithEmptyRoller(player, context.m_43724_());
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }

        // The placement is built on both sides, but only the server applies it.
        Placement placement = Placement.fromHit(player.m_6350_(), pos, context.m_43720_());
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel)
        {
            // Paint is used only when apply reports a change, so a use that changes nothing costs
            // nothing.
            if (RoadOverlayManager.apply(serverLevel, pos, state, pattern, placement))
            {
                level.m_5594_(null, pos, pattern.isRemoval() ? SoundEvents.f_12639_ : SoundEvents.f_12392_, SoundSource.BLOCKS, 0.7F, 1.2F);
                consumePaint(player, context.m_43724_(), stack, paintCost);
            }
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.m_21120_(hand);
        if (!player.m_6144_())
        {
            // Without sneaking, a hit on an f_49990_ block reached through a source-only fluid
            // trace washes the roller.
            BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
            if (hit.m_6662_() == HitResult.Type.BLOCK && level.m_8055_(hit.m_82425_()).m_60713_(Blocks.f_49990_))
            {
                InteractionResult result = washRoller(level, player, hand, hit.m_82425_());
                // The hand is read again after washRoller, so the holder returns whatever
                // washRoller left in that hand rather than the old roller.
                return new InteractionResultHolder<>(result, player.m_21120_(hand));
            }

            return InteractionResultHolder.m_19098_(stack);
        }

        if (level.f_46443_)
        {
            // Sneaking opens the pattern screen on the client only, and passes a copy of the stack
            // rather than the live one.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> openClientScreen(this.color, hand, stack.m_41777_()));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private static void openClientScreen(String color, InteractionHand hand, ItemStack stack)
    {
        try
        {
            // The screen class is looked up by name only when this runs, which DistExecutor limits
            // to the CLIENT dist; any reflection failure becomes an IllegalStateException.
            Class.forName("com.ralrator.ruhunasroad.client.ClientPaintRollerScreens")
                    .getMethod("open", String.class, InteractionHand.class, ItemStack.class)
                    .invoke(null, color, hand, stack);
        }
        catch (ReflectiveOperationException exception)
        {
            throw new IllegalStateException("Failed to open paint roller screen", exception);
        }
    }

    @Nullable
    private static PaintPattern selectedPattern(ItemStack stack)
    {
        ResourceLocation id = selectedPatternId(stack);
        // Gives null both when no id is stored and when the registry has no pattern for it, so
        // m_6225_ just passes in either case.
        return id == null ? null : PatternRegistry.serverPattern(id).orElse(null);
    }

    @Nullable
    public static ResourceLocation selectedPatternId(ItemStack stack)
    {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(SELECTED_PATTERN_TAG))
        {
            return null;
        }

        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_(SELECTED_PATTERN_TAG));
        // An id that PaintIds.isNone accepts reads as no selection, matching setSelectedPatternId,
        // which deletes the key for such ids.
        return id == null || PaintIds.isNone(id) ? null : id;
    }

    public static void setSelectedPatternId(ItemStack stack, @Nullable ResourceLocation patternId)
    {
        if (patternId == null || PaintIds.isNone(patternId))
        {
            // Clearing never creates a tag: it only removes the key when a tag already exists.
            CompoundTag tag = stack.m_41783_();
            if (tag != null)
            {
                tag.m_128473_(SELECTED_PATTERN_TAG);
            }
        }
        else
        {
            stack.m_41784_().m_128359_(SELECTED_PATTERN_TAG, patternId.toString());
        }
    }

    private static int paintCost(PaintPattern pattern)
    {
        if (pattern.isRemoval())
        {
            return 0;
        }

        // Removal is free, a "paint" category pattern costs 3 and any other category costs 1.
        return pattern.category().equals("paint") ? 3 : 1;
    }

    private static int remainingPaint(ItemStack stack)
    {
        return stack.m_41776_() - stack.m_41773_();
    }

    private static void consumePaint(Player player, InteractionHand hand, ItemStack stack, int amount)
    {
        // Nothing is taken for a zero cost or when the player's m_150110_().f_35937_ flag is set.
        if (amount <= 0 || player.m_150110_().f_35937_)
        {
            return;
        }

        // Capped at m_41776_ so paint never goes below zero, e.g. m_41773_ 126, m_41776_ 128 and
        // cost 3 give min(128, 129) = 128, leaving 0 paint, so the roller is replaced.
        int nextDamage = Math.min(stack.m_41776_(), stack.m_41773_() + amount);
        stack.m_41721_(nextDamage);
        if (remainingPaint(stack) <= 0)
        {
            replaceWithEmptyRoller(player, hand);
        }
    }

    private static void replaceWithEmptyRoller(Player player, InteractionHand hand)
    {
        player.m_21008_(hand, new ItemStack(RuhunasRoad.EMPTY_PAINT_ROLLER.get()));
    }

    public static boolean canFillWith(ItemStack stack, String color)
    {
        // An empty roller accepts any color. A filled one accepts only its own color, and only
        // once some of its paint is spent.
        if (stack.m_150930_(RuhunasRoad.EMPTY_PAINT_ROLLER.get()))
        {
            return true;
        }
        return stack.m_41720_() instanceof PaintRollerItem roller && roller.getColor().equals(color) && stack.m_41768_();
    }

    public static void fillWith(Player player, InteractionHand hand, String color)
    {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_150930_(RuhunasRoad.EMPTY_PAINT_ROLLER.get()))
        {
            // Looks up the filled roller by the key color + "_paint_roller", so a color of x needs
            // an entry x_paint_roller in PAINT_ROLLER_ITEMS.
            ItemStack filled = new ItemStack(RuhunasRoad.PAINT_ROLLER_ITEMS.get(color + "_paint_roller").get());
            // Setting 0 makes remaining paint equal m_41776_, i.e. a full roller.
            filled.m_41721_(0);
            player.m_21008_(hand, filled);
        }
        else if (stack.m_41720_() instanceof PaintRollerItem roller && roller.getColor().equals(color))
        {
            // A roller of another color is left as it is; canFillWith is the check that also
            // requires some paint to be spent.
            stack.m_41721_(0);
        }
    }

    private static InteractionResult washRoller(Level level, Player player, InteractionHand hand, BlockPos pos)
    {
        // Both sides return the same result from m_19078_, but only the server swaps the item and
        // plays the sound.
        if (!level.f_46443_)
        {
            replaceWithEmptyRoller(player, hand);
            level.m_5594_(null, pos, SoundEvents.f_12392_, SoundSource.BLOCKS, 0.7F, 1.2F);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
