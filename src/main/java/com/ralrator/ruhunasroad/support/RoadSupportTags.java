/*
 * Defines the two block tag keys in the ruhunasroad namespace that mark blocks as lowerable or
 * extendable on a road.
 */
package com.ralrator.ruhunasroad.support;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class RoadSupportTags {
    public static final TagKey<Block> LOWERABLE_ON_ROAD = blockTag("lowerable_on_road");
    public static final TagKey<Block> EXTENDABLE_ON_ROAD = blockTag("extendable_on_road");

    private RoadSupportTags() {
    }

    /**
     * Builds a block tag key for the given path under the ruhunasroad namespace.
     */
    private static TagKey<Block> blockTag(String path) {
        return TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("ruhunasroad", path));
    }
}
