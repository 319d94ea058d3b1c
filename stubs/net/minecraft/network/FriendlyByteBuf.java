// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (packet buffer over a netty ByteBuf: varints, strings, ids, positions).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Wraps a netty ByteBuf and adds Minecraft's packet encodings: 7-bit varints, length-prefixed
 * UTF-8 strings and byte arrays, namespaced ids as strings, BlockPos as one long, enums as
 * ordinals, and counted collections and maps. Unlike Minecraft's class, which extends ByteBuf and
 * returns the buffer from its write methods, this one only delegates the listed ByteBuf calls, and
 * its writers return void, so writes cannot be chained.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
    }

    public int m_130242_() {
        int value = 0;
        for (int i = 0; ; i++) {
            if (i == 5) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << i * 7;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void m_130070_(String value) {
        m_130072_(value, MAX_STRING_LENGTH);
    }

    public void m_130072_(String value, int maxLength) {
        if (value.length() > maxLength)
            throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        m_130087_(value.getBytes(StandardCharsets.UTF_8));
    }

    public String m_130277_() {
        return m_130136_(MAX_STRING_LENGTH);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3)
            throw new DecoderException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + maxLength * 3 + ")");
        if (length < 0) throw new DecoderException("The received encoded string buffer length is less than zero! Weird string!");
        String value = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (value.length() > maxLength)
            throw new DecoderException("The received string length is longer than maximum allowed (" + value.length() + " > " + maxLength + ")");
        return value;
    }

    public void m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
    }

    public byte[] m_130101_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength) throw new DecoderException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    public void m_130085_(ResourceLocation id) {
        m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130277_());
    }

    public void m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
    }

    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    public void m_130068_(Enum<?> value) {
        m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public <T> void m_236828_(Collection<T> values, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(values.size());
        values.forEach(v -> writer.accept(this, v));
    }

    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int count = m_130242_();
        List<T> values = new ArrayList<>();
        for (int i = 0; i < count; i++) values.add(reader.apply(this));
        return values;
    }

    public <K, V> void m_236831_(Map<K, V> map, BiConsumer<FriendlyByteBuf, K> keyWriter, BiConsumer<FriendlyByteBuf, V> valueWriter) {
        m_130130_(map.size());
        map.forEach((k, v) -> {
            keyWriter.accept(this, k);
            valueWriter.accept(this, v);
        });
    }

    public <K, V, M extends Map<K, V>> M m_236841_(IntFunction<M> factory, Function<FriendlyByteBuf, K> keyReader, Function<FriendlyByteBuf, V> valueReader) {
        int count = m_130242_();
        M map = factory.apply(count);
        for (int i = 0; i < count; i++) map.put(keyReader.apply(this), valueReader.apply(this));
        return map;
    }

    // Plain netty ByteBuf members the mod calls, delegated to the wrapped buffer.
    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeByte(int value) {
        source.writeByte(value);
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    public void writeInt(int value) {
        source.writeInt(value);
    }

    public int readInt() {
        return source.readInt();
    }

    public void writeLong(long value) {
        source.writeLong(value);
    }

    public long readLong() {
        return source.readLong();
    }

    public void writeDouble(double value) {
        source.writeDouble(value);
    }

    public double readDouble() {
        return source.readDouble();
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public int readerIndex() {
        return source.readerIndex();
    }

    public void getBytes(int index, byte[] destination) {
        source.getBytes(index, destination);
    }
}
