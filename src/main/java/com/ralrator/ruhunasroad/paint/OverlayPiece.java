/*
 * Describes one overlay texture placed in one quarter of a block face (cell 0 to 3 for nw, ne, sw,
 * se) with a rotation in quarter turns. The compact constructor clamps cell and rotation, so every
 * instance holds valid values. Both factories return null for a null id or the none id.
 */
package com.ralrator.ruhunasroad.paint;

import net.minecraft.resources.ResourceLocation;

public record OverlayPiece(ResourceLocation texture, int sourceCell, int rotation) {
	private static final String[] CELL_SUFFIXES = {"_nw", "_ne", "_sw", "_se"};

	public OverlayPiece {
		sourceCell = normalizeCell(sourceCell);
		rotation = normalizeRotation(rotation);
	}

	public static OverlayPiece of(ResourceLocation texture, int sourceCell, int rotation) {
		if (texture == null || PaintIds.isNone(texture)) {
			return null;
		}
		return new OverlayPiece(texture, sourceCell, rotation);
	}

	public static OverlayPiece fromCellId(ResourceLocation cellId, int defaultSourceCell) {
		if (cellId == null || PaintIds.isNone(cellId)) {
			return null;
		}

		// Looks for a trailing cell suffix, so "stripe_ne" yields texture "stripe", cell 1,
		// rotation 0; the length check keeps a bare "_ne" from becoming an empty path.
		String path = cellId.m_135815_();
		for (int cell = 0; cell < CELL_SUFFIXES.length; cell++) {
			String suffix = CELL_SUFFIXES[cell];
			if (path.endsWith(suffix) && path.length() > suffix.length()) {
				return of(ResourceLocation.fromNamespaceAndPath(cellId.m_135827_(), path.substring(0, path.length() - suffix.length())), cell, 0);
			}
		}
		// With no suffix the whole id is the texture, and an out-of-range default cell becomes 0.
		return of(cellId, defaultSourceCell, 0);
	}

	public OverlayPiece withRotation(int rotation) {
		return new OverlayPiece(texture, sourceCell, rotation);
	}

	private static int normalizeCell(int sourceCell) {
		if (sourceCell < 0 || sourceCell >= CELL_SUFFIXES.length) {
			return 0;
		}
		return sourceCell;
	}

	private static int normalizeRotation(int rotation) {
		// floorMod maps -90 to 270, which is kept; 45 is not a quarter turn and becomes 0.
		int normalized = Math.floorMod(rotation, 360);
		return normalized % 90 == 0 ? normalized : 0;
	}
}
