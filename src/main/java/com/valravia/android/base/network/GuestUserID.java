/*
 * Maps a device id to a numeric guest id by subtracting its CRC32 from 0xFFFFFFFFF, which gives
 * values from 0xF00000000 to 0xFFFFFFFFF.
 */
package com.valravia.android.base.network;

import java.util.zip.CRC32;

public class GuestUserID {

    private static CRC32 crc32 = new CRC32();

    /*
    * 游客ID生成规则：came from did
    * */
    public static long generateGuestID(String did) {
        final long MAX = 0x0000000FFFFFFFFFL;
        byte[] didBytes = did.getBytes();
        crc32.reset();
        crc32.update(didBytes);

        return MAX - crc32.getValue();
    }
}
