/*
 * Computes a 64-bit non-cryptographic hash with a fixed seed, multiplier and shift. Whole 8-byte
 * blocks are mixed into the state one at a time, the 0 to 7 leftover bytes are folded in, and a
 * final mixing step spreads the bits.
 */
package com.valravia.hubble.sdk.utils;

public class MHash {

    private static final long m = 0xc6a4a7935bd1e995L;
    private static final int r = 47;

    private static final long seed = 0xe17a1465L;

    public static long hash64(String key) {
        // Null and empty input both return 0 without hashing.
        if (key == null || key.length() == 0) {
            return 0;
        }

        // getBytes() uses the platform default charset, so a non-ASCII string hashes to whatever
        // bytes that charset produces.
        byte[] data = key.getBytes();
        return hash64(data, data.length);
    }

    /**
     * Only the first length bytes are read; length must not exceed data.length, or block indexing
     * runs past the array and throws.
     */
    public static long hash64(byte[] data, int length) {
        if (data == null || data.length == 0 || length == 0) {
            return 0;
        }

        long h = (seed) ^ (length * m);
        int tailLength = length & 7;
        // Splits the input into whole 8-byte blocks plus a 0..7 byte tail. For example, length 13
        // gives blockLength = 8 and tailLength = 5.
        int blockLength = length - tailLength;

        for (int i = 0; i < blockLength; i += 8) {

            // Each block is read little-endian: data[i] becomes the lowest byte of k and data[i +
            // 7] the highest.
            long k = data[i + 7] & 0xFF;

            k = k << 8;
            k += data[i + 6] & 0xFF;

            k = k << 8;
            k += data[i + 5] & 0xFF;

            k = k << 8;
            k += data[i + 4] & 0xFF;

            k = k << 8;
            k += data[i + 3] & 0xFF;

            k = k << 8;
            k += data[i + 2] & 0xFF;

            k = k << 8;
            k += data[i + 1] & 0xFF;

            k = k << 8;
            k += data[i + 0] & 0xFF;

            k *= m;
            k ^= (k >>> r);
            k *= m;
            h ^= k;
            h *= m;

        }

        // The cases fall through, so a 5-byte tail XORs in bytes 4 down to 0 and then multiplies
        // by m once.
        switch (tailLength) {
            case 7:
                h ^= (long) (data[blockLength + 6] & 0xFF) << 48;
            case 6:
                h ^= (long) (data[blockLength + 5] & 0xFF) << 40;
            case 5:
                h ^= (long) (data[blockLength + 4] & 0xFF) << 32;
            case 4:
                h ^= (long) (data[blockLength + 3] & 0xFF) << 24;
            case 3:
                h ^= (long) ((data[blockLength + 2] & 0xFF) << 16);
            case 2:
                h ^= (long) ((data[blockLength + 1] & 0xFF) << 8);
            case 1:
                h ^= (long) (data[blockLength + 0] & 0xFF);
                h *= m;
        }

        h ^= (h >>> r);
        h *= m;
        h ^= (h >>> r);

        return h;
    }

}
