/*
 * Holds up to three optional overlay pieces, one per layer: paint, sign and line. with returns a
 * copy with one layer replaced and leaves unknown categories unchanged. The cell is saved as NBT
 * with save/load and sent over the network with encode/decode. Both formats handle the layers in
 * paint, sign, line order and mark an absent piece by leaving it out (NBT) or with a false flag
 * (network).
 */
package com.ralrator.ruhunasroad.overlay;

import com.ralrator.ruhunasroad.paint.OverlayPiece;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record RoadOverlayCell(OverlayPiece paint, OverlayPiece sign, OverlayPiece line) {
    private static final String PAINT_TAG = "Paint";
    private static final String SIGN_TAG = "Sign";
    private static final String LINE_TAG = "Line";
    private static final String TEXTURE_TAG = "Texture";
    private static final String SOURCE_CELL_TAG = "SourceCell";
    private static final String ROTATION_TAG = "Rotation";

    public static final RoadOverlayCell EMPTY = new RoadOverlayCell(null, null, null);

    public boolean isEmpty() {
        return paint == null && sign == null && line == null;
    }

    public RoadOverlayCell with(String category, OverlayPiece piece) {
        return switch (category) {
            case "paint" -> new RoadOverlayCell(piece, sign, line);
            case "sign" -> new RoadOverlayCell(paint, piece, line);
            case "line" -> new RoadOverlayCell(paint, sign, piece);
            default -> this;
        };
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        putPiece(tag, PAINT_TAG, paint);
        putPiece(tag, SIGN_TAG, sign);
        putPiece(tag, LINE_TAG, line);
        return tag;
    }

    public static RoadOverlayCell load(CompoundTag tag, int cell) {
        return new RoadOverlayCell(
                readPiece(tag, PAINT_TAG, cell),
                readPiece(tag, SIGN_TAG, cell),
                readPiece(tag, LINE_TAG, cell)
        );
    }

    public void encode(FriendlyByteBuf buffer) {
        writePiece(buffer, paint);
        writePiece(buffer, sign);
        writePiece(buffer, line);
    }

    public static RoadOverlayCell decode(FriendlyByteBuf buffer) {
        return new RoadOverlayCell(
                readPiece(buffer),
                readPiece(buffer),
                readPiece(buffer)
        );
    }

    private static void putPiece(CompoundTag root, String name, OverlayPiece piece) {
        if (piece == null) return;

        CompoundTag tag = new CompoundTag();
        tag.m_128359_(TEXTURE_TAG, piece.texture().toString());
        tag.m_128344_(SOURCE_CELL_TAG, (byte) piece.sourceCell());
        // Rotation 0 is not written, and readPiece treats a missing Rotation as 0, so both give
        // the same piece.
        if (piece.rotation() != 0) {
            tag.m_128376_(ROTATION_TAG, (short) piece.rotation());
        }
        root.m_128365_(name, tag);
    }

    private static OverlayPiece readPiece(CompoundTag root, String name, int targetCell) {
        // Tag type 8 is an NBT string holding a bare texture id, which is turned into a piece by
        // OverlayPiece.fromCellId using the cell being loaded.
        if (root.m_128425_(name, 8)) {
            return OverlayPiece.fromCellId(ResourceLocation.m_135820_(root.m_128461_(name)), targetCell);
        }

        // Anything that is neither a string nor a compound, including a missing key, loads as an
        // empty layer.
        if (!root.m_128425_(name, 10)) return null;

        CompoundTag tag = root.m_128469_(name);
        ResourceLocation texture = ResourceLocation.m_135820_(tag.m_128461_(TEXTURE_TAG));
        // A missing SourceCell falls back to the cell being loaded. For example, loading cell 2
        // without one gives source cell 2.
        int sourceCell = tag.m_128441_(SOURCE_CELL_TAG) ? tag.m_128445_(SOURCE_CELL_TAG) : targetCell;
        int rotation = tag.m_128441_(ROTATION_TAG) ? tag.m_128448_(ROTATION_TAG) : 0;
        return OverlayPiece.of(texture, sourceCell, rotation);
    }

    private static void writePiece(FriendlyByteBuf buffer, OverlayPiece piece) {
        buffer.writeBoolean(piece != null);
        if (piece == null) return;

        buffer.m_130085_(piece.texture());
        // The source cell travels as a single byte and is read back unsigned, so values 0 to 255
        // arrive unchanged.
        buffer.writeByte(piece.sourceCell());
        buffer.m_130130_(piece.rotation());
    }

    private static OverlayPiece readPiece(FriendlyByteBuf buffer) {
        if (!buffer.readBoolean()) return null;
        // Reads must stay in writePiece's order: presence flag, texture, source cell, rotation.
        ResourceLocation texture = buffer.m_130281_();
        int sourceCell = buffer.readUnsignedByte();
        int rotation = buffer.m_130242_();
        return OverlayPiece.of(texture, sourceCell, rotation);
    }
}
