/*
 * Wires the client-side road features to mod and game events. On the mod bus, setup hooks the
 * piece cache to pattern replacement and registers the overlay renderer. A block atlas stitch
 * refreshes the piece cache and clears the support render cache, and model baking lets support
 * models be wrapped. On the game bus, logging out drops overlay data, pattern-derived render data
 * and client support entries, and a tag update reruns the support cache rebuild.
 */
package com.ralrator.ruhunasroad.client;

import com.ralrator.ruhunasroad.client.support.RoadSupportClientHooks;
import com.ralrator.ruhunasroad.client.support.RoadSupportRenderCache;
import com.ralrator.ruhunasroad.paint.PatternRegistry;
import com.ralrator.ruhunasroad.support.RoadSupportRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public final class RuhunasRoadClientEvents {
    private RuhunasRoadClientEvents() {
    }

    @Mod.EventBusSubscriber(modid = "ruhunasroad", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ModBus {
        private ModBus() {
        }

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Each pattern replacement marks patterns ready, which rebuilds the piece cache once
            // the atlas has also been stitched.
            PatternRegistry.addClientReplaceListener(PieceRenderCache::markPatternsReady);
            MinecraftForge.EVENT_BUS.register(new RoadOverlayRenderer());
        }

        @SubscribeEvent
        public static void onTextureStitchPost(TextureStitchEvent.Post event) {
            // Only the atlas named by InventoryMenu.f_39692_ is handled, the same atlas
            // PieceRenderCache resolves sprites from; stitches of other atlases are ignored.
            if (event.getAtlas().m_118330_().equals(InventoryMenu.f_39692_)) {
                PieceRenderCache.markAtlasReady();
                RoadSupportRenderCache.clear();
            }
        }

        @SubscribeEvent
        public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
            RoadSupportClientHooks.wrapBlockModels(event);
        }
    }

    @Mod.EventBusSubscriber(modid = "ruhunasroad", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static final class ForgeBus {
        private ForgeBus() {
        }

        @SubscribeEvent
        public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientRoadOverlayStorage.clear();
            // Marking patterns invalid keeps the piece cache empty until patterns are replaced
            // again.
            PieceRenderCache.markPatternsInvalid();
            RoadSupportRegistry.clearClient();
            RoadSupportClientHooks.invalidateCachesAndRebuild();
        }

        @SubscribeEvent
        public static void onTagsUpdated(TagsUpdatedEvent event) {
            // The rebuild is passed to the client's execute method, which queues it as a client
            // task instead of running it directly in the event handler.
            Minecraft.m_91087_().execute(RoadSupportClientHooks::invalidateCachesAndRebuild);
        }
    }
}
