/*
 * Write-only byte buffer that grows on demand: every put first makes room past the write position,
 * and array() together with position() gives the written bytes, which getLongHash hashes.
 */
package com.valravia.hubble.sdk.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AutoExtendByteBuffer {
    private ByteBuffer mBuffer;

    /// 构建函数
    /// @param size 初始化大小
    public AutoExtendByteBuffer(int size) {
        if (size <= 16)
            size = 16;

        mBuffer = ByteBuffer.allocate(size);
    }

    /**
     * Doubles capacity until the write fits: at capacity 16 and position 14, putInt needs 18, so a
     * 32-byte buffer receives the 14 bytes; flip limits the copy to written bytes.
     */
    private void ensureSize(int avail) {
        int newSize = mBuffer.position() + avail;
        int capacity = mBuffer.capacity();
        if (newSize <= capacity) {
            return;
        }

        while (newSize > capacity)
            capacity <<= 1;

        ByteBuffer tmp = ByteBuffer.allocate(capacity);
        ((Buffer) mBuffer).flip();
        tmp.put(mBuffer);
        mBuffer = tmp;
    }

    public void putInt(int val) {
        ensureSize(4);
        mBuffer.putInt(val);
    }

    public void putFloat(float val) {
        ensureSize(4);
        mBuffer.putFloat(val);
    }

    public void putString(String str) {
        if (str == null || str.isEmpty())
            return;
        // Uses the platform default charset and writes no length, so empty or null strings add
        // nothing.
        byte[] content = str.getBytes();
        ensureSize(content.length);
        mBuffer.put(content);
    }

    /// 返回数据地址
    public final byte[] array() {
        return mBuffer.array();
    }

    /// 返回最新写地址
    public final int position() {
        return mBuffer.position();
    }

    public long getLongHash() {
        return MHash.hash64(mBuffer.array(), mBuffer.position());
    }
}
