// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import net.minecraft.core.BlockPos;

/** A growable byte buffer: writes append, reads consume from the front (big-endian, like netty). */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    public int readableBytes() {
        return writeIndex - readIndex;
    }

    private void put(long v, int n) {
        if (writeIndex + n > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writeIndex + n));
        }
        for (int i = n - 1; i >= 0; i--) {
            bytes[writeIndex++] = (byte) (v >>> (8 * i));
        }
    }

    private long take(int n) {
        if (readIndex + n > writeIndex) {
            throw new IndexOutOfBoundsException(n + " bytes asked for, only " + readableBytes() + " left in the buffer");
        }
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (bytes[readIndex++] & 0xFF);
        }
        return v;
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        put(v ? 1 : 0, 1);
        return this;
    }

    public boolean readBoolean() {
        return take(1) != 0;
    }

    public FriendlyByteBuf writeByte(int v) {
        put(v, 1);
        return this;
    }

    public byte readByte() {
        return (byte) take(1);
    }

    public FriendlyByteBuf writeInt(int v) {
        put(v, 4);
        return this;
    }

    public int readInt() {
        return (int) take(4);
    }

    public FriendlyByteBuf writeLong(long v) {
        put(v, 8);
        return this;
    }

    public long readLong() {
        return take(8);
    }

    /** writeUtf: length-prefixed UTF-8; fails for a string longer than maxLength. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("Text of " + text.length() + " characters is over the limit of " + maxLength);
        }
        byte[] utf = text.getBytes(StandardCharsets.UTF_8);
        // The length prefix here is a fixed four-byte int, unlike Minecraft, which writes it as a
        // VarInt, so bytes written by this stub do not match the real wire format.
        writeInt(utf.length);
        for (byte b : utf) {
            put(b, 1);
        }
        return this;
    }

    /** readUtf: fails for a string longer than maxLength. */
    public String m_130136_(int maxLength) {
        int length = readInt();
        if (length < 0 || length > maxLength * 3 || length > readableBytes()) {
            throw new IllegalStateException("Text length " + length + " does not fit the limit of " + maxLength + " characters");
        }
        String text = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        if (text.length() > maxLength) {
            throw new IllegalStateException("Text of " + text.length() + " characters is over the limit of " + maxLength);
        }
        return text;
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        // Three four-byte ints are written here, where Minecraft packs the position into a single
        // long.
        return writeInt(pos.m_123341_()).writeInt(pos.m_123342_()).writeInt(pos.m_123343_());
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return new BlockPos(readInt(), readInt(), readInt());
    }
}
