/*
 * Keeps support rendering in step with model baking and definition changes, by wrapping baked
 * block models and by clearing the shape cache, quad cache and texture warnings before a renderer
 * rebuild.
 */
package com.ralrator.ruhunasroad.client.support;

import com.ralrator.ruhunasroad.support.RoadSupportDefinition;
import com.ralrator.ruhunasroad.support.RoadSupportRegistry;
import com.ralrator.ruhunasroad.support.RoadSupportShapeCache;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ModelEvent;

public final class RoadSupportClientHooks {
    private RoadSupportClientHooks() {
    }

    /**
     * Wraps each model keyed by a ModelResourceLocation whose m_119448_ is not "inventory"; models
     * that are already wrapped are skipped, so wrappers never nest. The caches are cleared first
     * because their quads and sprites come from the previous bake.
     */
    public static void wrapBlockModels(ModelEvent.ModifyBakingResult event) {
        RoadSupportRenderCache.clear();
        RoadSupportBakedModel.clearMissingTextureWarnings();
        for (Map.Entry<ResourceLocation, BakedModel> entry : event.getModels().entrySet()) {
            if (!(entry.getKey() instanceof ModelResourceLocation modelId)) {
                continue;
            }
            if (!modelId.m_119448_().equals("inventory") && !(entry.getValue() instanceof RoadSupportBakedModel)) {
                entry.setValue(new RoadSupportBakedModel(entry.getValue()));
            }
        }
    }

    /**
     * Caches are cleared before the rebuild call so the rebuild cannot reuse entries computed from
     * the old state.
     */
    public static void invalidateCachesAndRebuild() {
        RoadSupportShapeCache.clear();
        RoadSupportRenderCache.clear();
        RoadSupportBakedModel.clearMissingTextureWarnings();

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ != null) {
            minecraft.f_91060_.m_109818_();
        }
    }

    /**
     * Definitions are swapped in before invalidation, so recomputed data sees the new set.
     */
    public static void replaceDefinitions(List<RoadSupportDefinition> definitions) {
        RoadSupportRegistry.replaceClient(definitions);
        invalidateCachesAndRebuild();
    }
}
