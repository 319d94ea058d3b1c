/*
 * Immutable per-position support data that RoadSupportBakedModel passes from getModelData to
 * getQuads.
 */
package com.ralrator.ruhunasroad.client.support;

import com.ralrator.ruhunasroad.support.RoadSupportArea;
import com.ralrator.ruhunasroad.support.RoadSupportResolution;

import java.util.List;

import net.minecraft.client.renderer.RenderType;

import org.jetbrains.annotations.Nullable;

record RoadSupportModelData(RoadSupportResolution resolution, List<RoadSupportArea> supports, @Nullable RenderType primaryRenderType) {
    RoadSupportModelData {
        // Copied because the list becomes part of an extension cache key; List.copyOf throws on a
        // null list or element.
        supports = List.copyOf(supports);
    }

    @Nullable
    public RenderType primaryRenderType() {
        return this.primaryRenderType;
    }
}
