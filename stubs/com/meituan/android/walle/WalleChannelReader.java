/* Stand-in for Walle (com.meituan.android.walle:library, not served): only the members this project calls. */
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel a packaging step wrote into the APK Signing Block of the installed APK, as a
 * JSON object under the pair id 0x71777777. An APK without such a pair (or without a signing
 * block, or one that cannot be read) has no channel: null.
 */
public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String CHANNEL_KEY = "channel";
    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    private static final long SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        ApplicationInfo info = context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return null;
        }
        try {
            String json = readChannelBlock(apk);
            if (json == null) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            return object.has(CHANNEL_KEY) ? object.getString(CHANNEL_KEY) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(File apk) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            if (length < EOCD_MIN_SIZE) {
                return null;
            }
            // The End of Central Directory record sits at the end, after a comment of up to 64 KiB.
            int tailSize = (int) Math.min(length, EOCD_MIN_SIZE + 0xffff);
            ByteBuffer tail = read(file, length - tailSize, tailSize);
            int eocd = -1;
            for (int i = tailSize - EOCD_MIN_SIZE; i >= 0; i--) {
                if (tail.getInt(i) == EOCD_MAGIC
                        && (tail.getShort(i + 20) & 0xffff) == tailSize - EOCD_MIN_SIZE - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) {
                return null;
            }
            long centralDirOffset = tail.getInt(eocd + 16) & 0xffffffffL;
            // The signing block ends right before the central directory with its size and magic.
            if (centralDirOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(file, centralDirOffset - 24, 24);
            if (footer.getLong(8) != SIG_BLOCK_MAGIC_LO || footer.getLong(16) != SIG_BLOCK_MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            // Pairs lie between the leading size field and the footer: uint64 length, uint32 id, value.
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long pairLength = pairs.getLong();
                if (pairLength < 4 || pairLength > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                int valueLength = (int) (pairLength - 4);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[valueLength];
                    pairs.get(value);
                    return new String(value, StandardCharsets.UTF_8);
                }
                pairs.position(pairs.position() + valueLength);
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
