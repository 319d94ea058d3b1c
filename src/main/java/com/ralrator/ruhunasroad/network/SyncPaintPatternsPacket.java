/*
 * Ships the server's full paint pattern list to clients as one deflate-compressed byte array and
 * hands it to the client registry on arrival. encode serializes the list into a scratch buffer
 * with the nested write helpers, compresses those bytes and writes them; decode reverses the steps
 * with a size cap on each side of the compression. Every write helper has a read twin that must
 * consume the same fields in the same order and width, or everything after the mismatch is
 * misread.
 */
package com.ralrator.ruhunasroad.network;

import com.ralrator.ruhunasroad.paint.OverlayPiece;
import com.ralrator.ruhunasroad.paint.PaintPattern;
import com.ralrator.ruhunasroad.paint.PatternRegistry;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncPaintPatternsPacket(List<PaintPattern> patterns) {
    /**
     * Cap on the compressed array, 1 MiB, checked when compressing on the sender and passed to the
     * array read on the receiver.
     */
    private static final int MAX_COMPRESSED_PATTERN_BYTES = 1024 * 1024;
    /**
     * Cap on the inflated bytes, 16 MiB; decompression stops with an error once the output would
     * pass it.
     */
    private static final int MAX_DECOMPRESSED_PATTERN_BYTES = 16 * 1024 * 1024;

    public static void encode(SyncPaintPatternsPacket packet, FriendlyByteBuf buffer) {
        // The scratch buffer is released in the finally, also when writing or compression throws.
        ByteBuf uncompressed = Unpooled.buffer();
        try {
            FriendlyByteBuf nestedBuffer = new FriendlyByteBuf(uncompressed);
            nestedBuffer.m_236828_(packet.patterns, SyncPaintPatternsPacket::writePattern);
            byte[] uncompressedData = new byte[nestedBuffer.readableBytes()];
            nestedBuffer.getBytes(nestedBuffer.readerIndex(), uncompressedData);
            buffer.m_130087_(compress(uncompressedData));
        } finally {
            uncompressed.release();
        }
    }

    public static SyncPaintPatternsPacket decode(FriendlyByteBuf buffer) {
        // The compressed cap is passed to the array read, and the inflated result is capped
        // separately in decompress.
        byte[] compressed = buffer.m_130101_(MAX_COMPRESSED_PATTERN_BYTES);
        byte[] uncompressed = decompress(compressed);
        // Wrapped rather than copied, so the nested buffer reads the decompressed array directly;
        // the finally releases the wrapper.
        ByteBuf uncompressedBuffer = Unpooled.wrappedBuffer(uncompressed);
        try {
            FriendlyByteBuf nestedBuffer = new FriendlyByteBuf(uncompressedBuffer);
            return new SyncPaintPatternsPacket(nestedBuffer.m_236845_(SyncPaintPatternsPacket::readPattern));
        } finally {
            uncompressedBuffer.release();
        }
    }

    public static void handle(SyncPaintPatternsPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> PatternRegistry.replaceClient(packet.patterns)
        ));
        context.setPacketHandled(true);
    }

    /**
     * Field order here (id, category, color, directional, default pieces, per-face pieces,
     * structure) is the order readPattern consumes.
     */
    private static void writePattern(FriendlyByteBuf buffer, PaintPattern pattern) {
        buffer.m_130085_(pattern.id());
        buffer.m_130070_(pattern.category());
        buffer.m_130070_(pattern.color());
        buffer.writeBoolean(pattern.directional());
        writeFacePieces(buffer, pattern.defaultPieces());
        writePieces(buffer, pattern.pieces());
        writeStructure(buffer, pattern.structure());
    }

    private static PaintPattern readPattern(FriendlyByteBuf buffer) {
        ResourceLocation id = buffer.m_130281_();
        String category = buffer.m_130277_();
        String color = buffer.m_130277_();
        boolean directional = buffer.readBoolean();
        PaintPattern.FacePieces defaultPieces = readFacePieces(buffer);
        Map<String, PaintPattern.FacePieces> pieces = readPieces(buffer);
        List<PaintPattern.StructureBlock> structure = readStructure(buffer);
        return new PaintPattern(id, category, color, directional, defaultPieces, pieces, structure);
    }

    private static void writeStructure(FriendlyByteBuf buffer, List<PaintPattern.StructureBlock> structure) {
        buffer.m_130130_(structure.size());
        for (PaintPattern.StructureBlock block : structure) {
            buffer.writeInt(block.offsetX());
            buffer.writeInt(block.offsetZ());
            writeBlockPattern(buffer, block.pattern());
        }
    }

    private static List<PaintPattern.StructureBlock> readStructure(FriendlyByteBuf buffer) {
        int blockCount = buffer.m_130242_();
        List<PaintPattern.StructureBlock> structure = new ArrayList<>(blockCount);
        for (int blockIndex = 0; blockIndex < blockCount; blockIndex++) {
            int offsetX = buffer.readInt();
            int offsetZ = buffer.readInt();
            structure.add(new PaintPattern.StructureBlock(offsetX, offsetZ, readBlockPattern(buffer)));
        }
        // The structure list given to PaintPattern is unmodifiable, while readPieces returns a
        // mutable LinkedHashMap.
        return List.copyOf(structure);
    }

    private static void writeBlockPattern(FriendlyByteBuf buffer, PaintPattern.BlockPattern pattern) {
        writeFacePieces(buffer, pattern.defaultPieces());
        writePieces(buffer, pattern.pieces());
    }

    private static PaintPattern.BlockPattern readBlockPattern(FriendlyByteBuf buffer) {
        return new PaintPattern.BlockPattern(readFacePieces(buffer), readPieces(buffer));
    }

    private static void writePieces(FriendlyByteBuf buffer, Map<String, PaintPattern.FacePieces> pieces) {
        buffer.m_130130_(pieces.size());
        for (Map.Entry<String, PaintPattern.FacePieces> faceEntry : pieces.entrySet()) {
            buffer.m_130070_(faceEntry.getKey());
            writeFacePieces(buffer, faceEntry.getValue());
        }
    }

    /**
     * LinkedHashMap keeps faces in the order they were written; a repeated face key keeps only its
     * last entry.
     */
    private static Map<String, PaintPattern.FacePieces> readPieces(FriendlyByteBuf buffer) {
        Map<String, PaintPattern.FacePieces> pieces = new LinkedHashMap<>();
        int faceCount = buffer.m_130242_();
        for (int faceIndex = 0; faceIndex < faceCount; faceIndex++) {
            pieces.put(buffer.m_130277_(), readFacePieces(buffer));
        }
        return pieces;
    }

    private static void writeFacePieces(FriendlyByteBuf buffer, PaintPattern.FacePieces pieces) {
        writePiece(buffer, pieces.nw());
        writePiece(buffer, pieces.ne());
        writePiece(buffer, pieces.sw());
        writePiece(buffer, pieces.se());
    }

    private static PaintPattern.FacePieces readFacePieces(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the four readPiece calls consume nw, ne, sw,
        // se in the order writeFacePieces wrote them.
        return new PaintPattern.FacePieces(readPiece(buffer), readPiece(buffer), readPiece(buffer), readPiece(buffer));
    }

    private static void writePiece(FriendlyByteBuf buffer, OverlayPiece piece) {
        // A leading presence flag lets a missing piece cost one byte; readPiece returns null for
        // it.
        buffer.writeBoolean(piece != null);
        if (piece != null) {
            buffer.m_130085_(piece.texture());
            // The source cell travels as one byte and is read back unsigned, so only values 0 to
            // 255 round-trip: 200 goes out as byte -56 and reads back as 200.
            buffer.writeByte(piece.sourceCell());
            buffer.m_130130_(piece.rotation());
        }
    }

    private static OverlayPiece readPiece(FriendlyByteBuf buffer) {
        if (!buffer.readBoolean()) return null;
        return OverlayPiece.of(buffer.m_130281_(), buffer.readUnsignedByte(), buffer.m_130242_());
    }

    private static byte[] compress(byte[] uncompressed) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Closing the deflater finishes the stream, so toByteArray below sees the complete
            // compressed data only after this block ends.
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(output)) {
                deflater.write(uncompressed);
            }
            byte[] compressed = output.toByteArray();
            // Checked on the sender so an oversized list fails here with an EncoderException
            // instead of being sent.
            if (compressed.length > MAX_COMPRESSED_PATTERN_BYTES) {
                throw new EncoderException("Compressed paint patterns exceed the packet limit");
            }
            return compressed;
        } catch (IOException exception) {
            throw new EncoderException("Failed to compress paint patterns", exception);
        }
    }

    private static byte[] decompress(byte[] compressed) {
        try (InflaterInputStream inflater = new InflaterInputStream(new ByteArrayInputStream(compressed))) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads 8 KiB at a time until the inflater reports end of stream with -1.
            while ((read = inflater.read(buffer)) >= 0) {
                // The cap is checked before each write: with 16 MiB minus 100 bytes already out, a
                // further 8192-byte read throws instead of being written.
                if (output.size() + read > MAX_DECOMPRESSED_PATTERN_BYTES) {
                    throw new DecoderException("Decompressed paint patterns exceed the packet limit");
                }
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        } catch (IOException exception) {
            // Corrupt deflate data surfaces as an IOException and is rethrown as a
            // DecoderException.
            throw new DecoderException("Failed to decompress paint patterns", exception);
        }
    }
}
