package com.valravia.kousuan.module_common.utils;

import java.util.zip.CRC32;

public class GuestUserID {

    /**
     * A single shared CRC32, so calls from several threads at once would mix their state.
     */
    private static CRC32 crc32 = new CRC32();

    public static long generateGuestID(String deviceDid) {
        byte[] bytes = deviceDid.getBytes();
        // start from a fresh checksum so the same did always yields the same id
        crc32.reset();
        crc32.update(bytes);
        // CRC32 values fit in 32 bits, so the result is always positive. For example, a CRC of 0
        // gives 0x0fffffffff.
        return 0x0fffffffffL - crc32.getValue();
    }
}
