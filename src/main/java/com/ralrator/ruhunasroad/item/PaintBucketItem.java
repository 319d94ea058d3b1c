/*
 * Block item for a colored paint bucket that stores its remaining fills, from 0 to 15, in the
 * stack's tag and shows them as a bar. Using it while the other hand holds a paint roller that
 * accepts this color fills the roller and spends one fill, and spending the last fill turns the
 * stack into an empty vanilla bucket. Placing it on a block needs sneaking. The placed block's
 * level follows the fill count, and the count is copied into the block entity.
 */
package com.ralrator.ruhunasroad.item;

import com.ralrator.ruhunasroad.block.PaintBucketBlock;
import com.ralrator.ruhunasroad.block.PaintBucketBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class PaintBucketItem extends BlockItem {
    public static final int MAX_FILLS = 15;

    /**
     * A stack without this tag key is read as full.
     */
    public static final String FILLS_TAG = "PaintFills";
    private final String color;

    public PaintBucketItem(String color, Block block, Properties properties) {
        // Stacks are limited to one item, because the fill count lives on each stack's tag.
        super(block, properties.m_41487_(1));
        this.color = color;
    }

    @Override
    public ItemStack m_7968_() {
        // The default stack is full, with the tag written out explicitly.
        return withFills(this, MAX_FILLS);
    }

    @Override
    public boolean m_142522_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_142158_(ItemStack stack) {
        // The bar width runs from 0 to 13. Example: 7 fills gives round(13 * 7 / 15) = round(6.07)
        // = 6, and 15 fills gives 13.
        return Math.round(13.0F * fills(stack) / MAX_FILLS);
    }

    @Override
    public int m_142159_(ItemStack stack) {
        return 0x3FA7FF;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // Usage lines appear only while Shift is held; otherwise a single hint line is shown.
        if (Screen.m_96638_()) {
            tooltip.add(Component.m_237115_("tooltip.ruhunasroad.paint_bucket.usage.place")
                    .m_130940_(ChatFormatting.AQUA));
            tooltip.add(Component.m_237115_("tooltip.ruhunasroad.paint_bucket.usage.fill")
                    .m_130940_(ChatFormatting.AQUA));
        } else {
            tooltip.add(Component.m_237115_("tooltip.ruhunasroad.hold_shift")
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        // Placement happens only while sneaking; any other use on a block passes, so the bucket's
        // use-in-air handling can fill a roller instead.
        if (context.m_43723_() != null && context.m_43723_().m_6144_()) {
            return super.m_6225_(context);
        }
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The roller is looked for in the hand opposite the bucket.
        InteractionHand rollerHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND
                : InteractionHand.MAIN_HAND;
        ItemStack roller = player.m_21120_(rollerHand);
        if (!PaintRollerItem.canFillWith(roller, color)) {
            // Nothing happens when the roller is missing or cannot take this color.
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        // The roller and bucket change only on the server. The client gets a sided success with no
        // changes.
        if (!level.f_46443_) {
            PaintRollerItem.fillWith(player, rollerHand, color);
            consumeFill(level, player, hand);
        }
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }

    @Override
    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        // The placed state's level is derived from the stack's fills, so a partly used bucket
        // places as partly full.
        int fills = fills(context.m_43722_());
        return super.m_7429_(context, state.m_61124_(
                PaintBucketBlock.LEVEL,
                PaintBucketBlock.PaintLevel.fromFills(fills)
        ));
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        // On the server the block entity takes the stack's fill count, so picking the bucket up
        // later can keep it.
        if (!level.f_46443_) {
            if (level.m_7702_(pos) instanceof PaintBucketBlockEntity paintBucket) {
                paintBucket.setFills(fills(stack));
            }
            level.m_5594_(null, pos, SoundEvents.f_12065_, SoundSource.BLOCKS, 0.7F, 1.2F);
        }
        return super.m_7274_(pos, level, player, stack, state);
    }

    public static ItemStack withFills(Item item, int fills) {
        ItemStack stack = new ItemStack(item);
        setFills(stack, fills);
        return stack;
    }

    private static int fills(ItemStack stack) {
        if (!(stack.m_41720_() instanceof PaintBucketItem)) {
            return 0;
        }

        // A bucket without a stored count is treated as full.
        if (!stack.m_41782_() || !stack.m_41784_().m_128441_(FILLS_TAG)) {
            return MAX_FILLS;
        }
        // Stored values are clamped; for example 20 reads as 15 and -3 reads as 0.
        return Math.max(0, Math.min(MAX_FILLS, stack.m_41784_().m_128451_(FILLS_TAG)));
    }

    private static void setFills(ItemStack stack, int fills) {
        // The value is clamped before writing, so the tag never holds a count outside 0 to 15.
        stack.m_41784_().m_128405_(FILLS_TAG, Math.max(0, Math.min(MAX_FILLS, fills)));
    }

    private static void consumeFill(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Example: with 5 fills left the stack stores 4; with 1 left it reaches 0 and is replaced
        // below.
        int fills = fills(stack) - 1;

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12392_, SoundSource.PLAYERS, 0.7F, 1.2F);

        // This branch also catches a stack whose tag already says 0, which gives -1 here.
        if (fills <= 0) {
            player.m_21008_(hand, new ItemStack(Items.f_42446_));
        } else {
            setFills(stack, fills);
        }
    }
}
