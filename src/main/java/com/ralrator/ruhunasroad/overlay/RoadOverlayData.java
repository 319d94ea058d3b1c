/*
 * Holds the paint on one block as a grid of RoadOverlayCell values: five faces, which are the top
 * and four horizontal sides, each split into the quarters NW, NE, SW and SE. apply adds paint by
 * laying a pattern's top pieces on the top face and its side pieces on the world face that each
 * local side maps to. New paint is merged into the existing cells through with. The grid can be
 * saved to and loaded from NBT (save/load) and a network buffer (encode/decode), and both formats
 * write only non-empty cells.
 */
package com.ralrator.ruhunasroad.overlay;

import com.ralrator.ruhunasroad.paint.OverlayPiece;
import com.ralrator.ruhunasroad.paint.PaintPattern;

import java.util.Arrays;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public class RoadOverlayData {
    /**
     * Quarter indices, used as the second index of faces and written as the cell byte by encode.
     */
    public static final int NW = 0;
    public static final int NE = 1;
    public static final int SW = 2;
    public static final int SE = 3;

    /**
     * Indexed by the quarter constants, so the order here must stay NW, NE, SW, SE to match them.
     */
    private static final String[] CELL_TAGS = {"NW", "NE", "SW", "SE"};
    /**
     * Face indices into faces; FACE_TAGS is indexed by them, and encode writes them on the wire,
     * so their values and order must stay in step with FACE_TAGS and with whatever decodes the
     * buffer.
     */
    private static final int FACE_TOP = 0;
    private static final int FACE_NORTH = 1;
    private static final int FACE_SOUTH = 2;

    private static final int FACE_WEST = 3;
    private static final int FACE_EAST = 4;
    private static final String[] FACE_TAGS = {"Top", "North", "South", "West", "East"};

    /**
     * Local side names, relative to the placement; placement.worldFace turns each into a world
     * Direction, and blockPattern looks up its pieces by them.
     */
    private static final String[] SIDE_FACES = {"north", "south", "west", "east"};

    /**
     * Indexed faces[face][quarter]; the constructor fills every slot with EMPTY, so reads and
     * isEmpty never meet null from a fresh instance.
     */
    private final RoadOverlayCell[][] faces = new RoadOverlayCell[FACE_TAGS.length][CELL_TAGS.length];

    public RoadOverlayData() {
        for (int face = 0; face < faces.length; face++) {
            for (int cell = 0; cell < faces[face].length; cell++) faces[face][cell] = RoadOverlayCell.EMPTY;
        }
    }

    /**
     * Reads the top face. quarter must be 0..3, or the array access throws.
     */
    public RoadOverlayCell cell(int quarter) {
        return faces[FACE_TOP][quarter];
    }

    /**
     * Any direction other than the four horizontals, including UP and DOWN, resolves to the top
     * face through faceIndex.
     */
    public RoadOverlayCell cell(Direction face, int quarter) {
        return faces[faceIndex(face)][quarter];
    }

    /**
     * null or empty cells are stored as EMPTY through normalizedCell.
     */
    public void setCell(int quarter, RoadOverlayCell cell) {
        faces[FACE_TOP][quarter] = normalizedCell(cell);
    }

    public void setCell(Direction face, int quarter, RoadOverlayCell cell) {
        faces[faceIndex(face)][quarter] = normalizedCell(cell);
    }

    /**
     * The new arrays hold the same cell objects as this instance; only the arrays themselves are
     * new.
     */
    public RoadOverlayData copy() {
        RoadOverlayData copy = new RoadOverlayData();
        for (int face = 0; face < faces.length; face++) {
            System.arraycopy(faces[face], 0, copy.faces[face], 0, faces[face].length);
        }
        return copy;
    }

    /**
     * deepEquals walks face by face and quarter by quarter, comparing cells with their equals.
     */
    public boolean contentEquals(RoadOverlayData other) {
        return other != null && Arrays.deepEquals(faces, other.faces);
    }

    /**
     * The top face is painted first, then each side in SIDE_FACES order; every step merges into
     * what the target cells already hold rather than replacing them.
     */
    public void apply(PaintPattern pattern, PaintPattern.BlockPattern blockPattern, Placement placement) {
        applyTop(pattern, blockPattern, placement);
        for (String localFace : SIDE_FACES) applySide(pattern, blockPattern, placement, localFace);
    }

    public boolean isEmpty() {
        for (RoadOverlayCell[] face : faces) {
            for (RoadOverlayCell cell : face) if (!cell.isEmpty()) return false;
        }
        return true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        saveCells(tag, FACE_TOP);
        // Top cells go straight into the root tag, while each side face gets its own child tag
        // under its FACE_TAGS name, and a side face with no paint is left out entirely.
        for (int face = FACE_NORTH; face <= FACE_EAST; face++) {
            if (faceEmpty(face)) continue;
            CompoundTag faceTag = new CompoundTag();
            saveCells(faceTag, face);
            tag.m_128365_(FACE_TAGS[face], faceTag);
        }
        return tag;
    }

    /**
     * Mirror of save: top cells come from the root tag, and a side face is read only when the
     * check on its tag name passes; otherwise it keeps the EMPTY cells from the constructor.
     */
    public static RoadOverlayData load(CompoundTag tag) {
        RoadOverlayData data = new RoadOverlayData();
        loadFace(data, tag, FACE_TOP);
        for (int face = FACE_NORTH; face <= FACE_EAST; face++) {
            if (tag.m_128441_(FACE_TAGS[face])) loadFace(data, tag.m_128469_(FACE_TAGS[face]), face);
        }
        return data;
    }

    /**
     * Format is the count of non-empty cells, then for each one a face byte, a cell byte and the
     * cell's own encoding; the count has to be written first, hence the separate counting pass.
     */
    public void encode(FriendlyByteBuf buffer) {
        int count = 0;
        for (RoadOverlayCell[] face : faces) {
            for (RoadOverlayCell cell : face) if (!cell.isEmpty()) count++;
        }
        buffer.m_130130_(count);
        for (int face = 0; face < faces.length; face++) {
            for (int cell = 0; cell < faces[face].length; cell++) {
                RoadOverlayCell overlayCell = faces[face][cell];
                if (overlayCell.isEmpty()) continue;
                buffer.writeByte(face);
                buffer.writeByte(cell);
                overlayCell.encode(buffer);
            }
        }
    }

    public static RoadOverlayData decode(FriendlyByteBuf buffer) {
        RoadOverlayData data = new RoadOverlayData();
        int count = buffer.m_130242_();
        for (int i = 0; i < count; i++) {
            int face = buffer.readUnsignedByte();
            int cell = buffer.readUnsignedByte();
            // The cell is always decoded before the range check, so an out-of-range or empty entry
            // is consumed and dropped without misaligning the rest of the buffer.
            RoadOverlayCell overlayCell = RoadOverlayCell.decode(buffer);
            if (face >= 0 && face < data.faces.length && cell >= 0 && cell < CELL_TAGS.length && !overlayCell.isEmpty())
                data.faces[face][cell] = overlayCell;
        }
        return data;
    }

    private void applyTop(PaintPattern pattern, PaintPattern.BlockPattern blockPattern, Placement placement) {
        PaintPattern.FacePieces pieces = blockPattern.pieces("top");
        boolean followsRollerDirection = pattern.followsRollerDirection();
        putTopLocal(NW, pattern.category(), pieces, placement, followsRollerDirection);
        putTopLocal(NE, pattern.category(), pieces, placement, followsRollerDirection);
        putTopLocal(SW, pattern.category(), pieces, placement, followsRollerDirection);
        putTopLocal(SE, pattern.category(), pieces, placement, followsRollerDirection);
    }

    /**
     * Example: for local side "north" on an internal edge face, with a pattern that follows the
     * roller and a block pattern that has no "edge_north" pieces, mirrorPieces is true, so local
     * NW takes the NE piece.
     */
    private void applySide(PaintPattern pattern, PaintPattern.BlockPattern blockPattern, Placement placement, String localFace) {
        boolean internalEdge = placement.isInternalEdgeFace(localFace);
        boolean hasDedicatedEdgePieces = internalEdge && blockPattern.hasPieces("edge_" + localFace);
        PaintPattern.FacePieces pieces = blockPattern.sidePieces(localFace, internalEdge);
        int face = faceIndex(placement.worldFace(localFace));
        boolean followsRollerDirection = pattern.followsRollerDirection();
        // Mirroring is skipped when dedicated edge pieces exist, since those are used as drawn.
        boolean mirrorPieces = followsRollerDirection && placement.edge() && !hasDedicatedEdgePieces;
        putSideLocal(face, localFace, NW, pattern.category(), pieces, placement, mirrorPieces);
        putSideLocal(face, localFace, NE, pattern.category(), pieces, placement, mirrorPieces);
        putSideLocal(face, localFace, SW, pattern.category(), pieces, placement, mirrorPieces);
        putSideLocal(face, localFace, SE, pattern.category(), pieces, placement, mirrorPieces);
    }

    private void putTopLocal(int localCell, String category, PaintPattern.FacePieces pieces, Placement placement, boolean followsRollerDirection) {
        if (!placement.includesLocalCell(localCell)) return;
        int worldCell = placement.worldCellForLocalCell(localCell);
        OverlayPiece piece = topPieceForPlacement(pieces, localCell, worldCell, placement, followsRollerDirection);
        // The piece is chosen from the local cell but written to the world cell, so a rotated
        // placement lands each quarter at its turned position.
        faces[FACE_TOP][worldCell] = faces[FACE_TOP][worldCell].with(category, piece);
    }

    private void putSideLocal(int face, String localFace, int localCell, String category, PaintPattern.FacePieces pieces, Placement placement, boolean mirrorPieces) {
        if (!placement.includesSideCell(localFace, localCell)) return;
        OverlayPiece piece = sidePieceForPlacement(pieces, localCell, mirrorPieces);
        // Side cells are stored under the local cell index without remapping, on the world face
        // chosen in applySide.
        faces[face][localCell] = faces[face][localCell].with(category, piece);
    }

    /**
     * Without roller following, the piece is picked by the world cell and keeps its own rotation,
     * so the pattern stays fixed to the world grid. With it, the piece is picked by the local
     * cell, mirrored on edges, and placement.rotationDegrees is added: a piece at 90 under a 180
     * placement is passed 270. A null piece is returned unchanged.
     */
    private static OverlayPiece topPieceForPlacement(PaintPattern.FacePieces pieces, int localCell, int fixedCell, Placement placement, boolean followsRollerDirection) {
        int pieceCell = fixedCell;
        if (followsRollerDirection) pieceCell = placement.edge() ? mirroredCell(localCell) : localCell;
        OverlayPiece piece = pieces.piece(pieceCell);
        if (piece == null || !followsRollerDirection) return piece;
        return piece.withRotation(piece.rotation() + placement.rotationDegrees());
    }

    private static OverlayPiece sidePieceForPlacement(PaintPattern.FacePieces pieces, int localCell, boolean mirrorPieces) {
        int pieceCell = mirrorPieces ? mirroredCell(localCell) : localCell;
        return pieces.piece(pieceCell);
    }

    /**
     * Swaps the west and east halves (NW↔NE, SW↔SE); any other value comes back as is.
     */
    private static int mirroredCell(int cell) {
        return switch (cell) {
            case NW -> NE;
            case NE -> NW;
            case SW -> SE;
            case SE -> SW;
            default -> cell;
        };
    }

    private boolean faceEmpty(int face) {
        return Arrays.stream(faces[face]).allMatch(RoadOverlayCell::isEmpty);
    }

    private void saveCells(CompoundTag tag, int face) {
        for (int i = 0; i < CELL_TAGS.length; i++) {
            if (!faces[face][i].isEmpty()) tag.m_128365_(CELL_TAGS[i], faces[face][i].save());
        }
    }

    private static void loadFace(RoadOverlayData data, CompoundTag tag, int face) {
        for (int i = 0; i < CELL_TAGS.length; i++) {
            data.faces[face][i] = tag.m_128441_(CELL_TAGS[i]) ? RoadOverlayCell.load(tag.m_128469_(CELL_TAGS[i]), i) : RoadOverlayCell.EMPTY;
        }
    }

    /**
     * UP, DOWN and any other non-horizontal direction fall through to the top face.
     */
    private static int faceIndex(Direction direction) {
        return switch (direction) {
            case NORTH -> FACE_NORTH;
            case SOUTH -> FACE_SOUTH;
            case WEST -> FACE_WEST;
            case EAST -> FACE_EAST;
            default -> FACE_TOP;
        };
    }

    /**
     * Collapses null and empty cells to the shared EMPTY instance.
     */
    private static RoadOverlayCell normalizedCell(RoadOverlayCell cell) {
        return cell == null || cell.isEmpty() ? RoadOverlayCell.EMPTY : cell;
    }
}
