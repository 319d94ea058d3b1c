/*
 * Models a paint pattern as quarter-cell overlays per face (FacePieces), grouped in a BlockPattern
 * whose named faces override a default, and optionally spread over several blocks by
 * StructureBlock offsets. An empty structure means a single block at (0, 0). withFootprint reuses
 * another pattern's offsets with this pattern's pieces.
 */
package com.ralrator.ruhunasroad.paint;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record PaintPattern(
	ResourceLocation id,
	String category,
	String color,
	boolean directional,
	FacePieces defaultPieces,
	Map<String, FacePieces> pieces,
	List<StructureBlock> structure
) {
	public boolean isRemoval() {
		// A removal needs an empty color and empty pieces everywhere; since BlockPattern.isEmpty
		// is false when defaultPieces is null, such a pattern never counts as a removal.
		return color.isEmpty() && blockPattern().isEmpty() && structure.stream().allMatch(block -> block.pattern().isEmpty());
	}

	public boolean followsRollerDirection() {
		return directional;
	}

	public BlockPattern blockPattern() {
		return new BlockPattern(defaultPieces, pieces);
	}

	public List<StructureBlock> blocks() {
		return structure.isEmpty() ? List.of(new StructureBlock(0, 0, blockPattern())) : structure;
	}

	public PaintPattern withStructure(List<StructureBlock> structure) {
		return new PaintPattern(id, category, color, directional, defaultPieces, pieces, List.copyOf(structure));
	}

	/**
	 * A footprint with no structure leaves this pattern unchanged, including its own structure.
	 */
	public PaintPattern withFootprint(PaintPattern footprint) {
		if (footprint.structure.isEmpty()) {
			return this;
		}

		BlockPattern replacement = blockPattern();
		List<StructureBlock> replacementStructure = footprint.structure.stream()
			.map(block -> new StructureBlock(block.offsetX(), block.offsetZ(), replacement))
			.toList();
		return withStructure(replacementStructure);
	}

	public record BlockPattern(FacePieces defaultPieces, Map<String, FacePieces> pieces) {
		public FacePieces previewPieces() {
			return pieces("top");
		}

		public FacePieces pieces(String face) {
			FacePieces resolved = pieces.get(face);
			if (resolved != null) {
				return resolved;
			}
			return defaultPieces;
		}

		/**
		 * For an internal edge on face "north", "edge_north" is tried first, then "north", then
		 * the default pieces.
		 */
		public FacePieces sidePieces(String face, boolean internalEdge) {
			if (internalEdge) {
				FacePieces resolved = pieces.get("edge_" + face);
				if (resolved != null) {
					return resolved;
				}
			}
			return pieces(face);
		}

		public boolean hasPieces(String face) {
			return pieces.containsKey(face);
		}

		/**
		 * A null defaultPieces makes this false even when every named face is empty.
		 */
		public boolean isEmpty() {
			return defaultPieces != null && defaultPieces.isEmpty()
				&& pieces.values().stream().allMatch(FacePieces::isEmpty);
		}
	}

	public record StructureBlock(int offsetX, int offsetZ, BlockPattern pattern) {
	}

	public record FacePieces(OverlayPiece nw, OverlayPiece ne, OverlayPiece sw, OverlayPiece se) {
		private static final FacePieces EMPTY = new FacePieces(null, null, null, null);

		public static FacePieces empty() {
			return EMPTY;
		}

		/**
		 * Indices follow the OverlayPiece cell order; any index outside 0 to 3 gives null.
		 */
		public OverlayPiece piece(int cell) {
			return switch (cell) {
				case 0 -> nw;
				case 1 -> ne;
				case 2 -> sw;
				case 3 -> se;
				default -> null;
			};
		}

		public boolean isEmpty() {
			return nw == null && ne == null && sw == null && se == null;
		}
	}
}
