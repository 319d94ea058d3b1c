/*
 * Opens the paint roller screen on the client, passing the chosen color, the hand holding the
 * roller and the roller's stack into a new PaintRollerScreen.
 */
package com.ralrator.ruhunasroad.client;

import com.ralrator.ruhunasroad.client.screen.PaintRollerScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class ClientPaintRollerScreens {
    private ClientPaintRollerScreens() {
    }

    public static void open(String color, InteractionHand hand, ItemStack rollerStack) {
        Minecraft.m_91087_().m_91152_(new PaintRollerScreen(color, hand, rollerStack));
    }
}
