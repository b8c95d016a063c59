/*
 * Compares dotted version strings as integers part by part, so "1.10" ranks above "1.9".
 */
package com.valravia.kousuan.module_common.utils;

public class CompareAppVersion {
    /**
     * 比较两个版本号
     * version1 > version 2 返回一个正数
     * version1 = version2 返回0
     * version1 < version2 返回一个负数
     */
    public static int compareVersion(String version1, String version2) {

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int v1Size = versionArr1.length;
        int v2Size = versionArr2.length;

        int minValue = Math.min(v1Size, v2Size);
        for (int i = 0; i < minValue; i++) {
            // Empty parts, as in "1..2", count as 0; any other non-numeric part throws
            // NumberFormatException.
            int v1 = "".equals(versionArr1[i])?0:Integer.parseInt(versionArr1[i]);
            int v2 = "".equals(versionArr2[i])?0:Integer.parseInt(versionArr2[i]);
            if (v1 != v2) {
                // Example: "1.3" against "1.10" returns 3 - 10 = -7.
                return v1 - v2;
            }
        }
        // If all shared parts match, more parts wins: "1.2.0" against "1.2" returns 1.
        return v1Size-v2Size;
    }
}
