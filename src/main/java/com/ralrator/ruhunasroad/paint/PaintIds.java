/*
 * Holds the reserved "ruhunasroad:none" id; isNone tests for it, and a null argument yields false.
 */
package com.ralrator.ruhunasroad.paint;

import net.minecraft.resources.ResourceLocation;

public final class PaintIds {
	private static final ResourceLocation NONE = ResourceLocation.fromNamespaceAndPath("ruhunasroad", "none");

	private PaintIds() {
	}

	public static boolean isNone(ResourceLocation id) {
		return NONE.equals(id);
	}
}
