/*
 * Static helpers for file and string work: an MD5 hex digest of a file's contents, deletion,
 * reading a file's first line (with a cached click id read from a fixed external-storage path),
 * and a gzip-plus-Base64 round trip. Failures are swallowed, and the helpers return null or ""
 * instead of throwing.
 */
package com.valravia.hubble.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileUtil {
    private static final String TAG = "FileUtil";


    public static String getMd5(String filePath) {
        File file = new File(filePath);
        return getMd5(file);
    }
    /**
     * The whole file is memory-mapped and hashed in one update. Any error, including a missing
     * file, returns null.
     */
    public static String getMd5(File file) {
        String value = null;
        try(FileInputStream inputStream = new FileInputStream(file)) {
            MappedByteBuffer byteBuffer = inputStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1,md5.digest());
            // BigInteger drops leading zeros, so the hex string is padded to 32 chars.
            value = String.format("%032x", bi);
        } catch (Exception e) {
        }
        return value;
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            // The result of delete is ignored, so a failed deletion goes unnoticed.
            file.delete();
        }
    }

    /**
     * Only a non-empty value is cached, so while the file is missing or blank, each call checks
     * the disk again.
     */
    private static String clickId = "";
    public static String getClickId(){
        if(!TextUtils.isEmpty(clickId)){
            return clickId;
        }
        String clickIdFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/storm/clickid.txt";
        File clickIdFile = new File(clickIdFilePath);
        if(!clickIdFile.exists()){
            return "";
        }
        try (FileReader fileReader = new FileReader(clickIdFile);
             BufferedReader bufferedReader = new BufferedReader(fileReader);) {
            String firstLine = bufferedReader.readLine();
            if (!TextUtils.isEmpty(firstLine)) {
                // The trimmed first line is kept for the life of the process; later changes to the
                // file are not seen.
                clickId = firstLine.trim();
                return clickId;
            }
            return "";
        } catch (Exception e) {

        }
        return "";
    }


    //返回指定文件第一行字符串
    public static String firstLine(String filePath) {
        // Returns "" for a missing file, an empty first line or any read error. The reader is
        // closed in finally whether or not reading succeeded.
        String beforeString = "";
        File file = new File(filePath);
        if (!file.exists()) {
            return beforeString;
        }
        //读取文件
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)),8192);
            String line = null;
            line = reader.readLine();
            if (line != null && line.length() > 0) {
                beforeString = line.trim();
            }
        } catch (Throwable e) {

        }finally {
            IOUtil.close(reader);
        }


        return beforeString;
    }


    /**
     * 用gzip压缩，并用Base64编码
     *
     * @param str
     *            要压缩的字符串
     * @return
     */
    public static String GzipCompress(String str) {
        // 判断字段是否为空
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Closing gzipOut before toByteArray is needed so the gzip trailer is written; reading the
        // bytes earlier would give a truncated stream. Bytes use the platform default charset, and
        // Base64.DEFAULT breaks long output into lines.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(byteOut);
            gzipOut.write(str.getBytes());
            gzipOut.close();
            byte[] out = byteOut.toByteArray();
            byteOut.flush();
            byteOut.close();
            return Base64.encodeToString(out, Base64.DEFAULT);
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Base64 解码，用gzip解压，即把base64char解码再用gzip解压，生成字符串
     *
     * @param base64Char
     *            base64编码字符串
     * @return
     */
    public static String Gzipdecompress(String base64Char) {
        // Inverse of GzipCompress: decodes Base64, inflates in 1 KB chunks and builds the string
        // with the default charset. Returns null for empty input, bad Base64 or corrupt gzip data.
        try {
            // 判断字段是否为空
            if (TextUtils.isEmpty(base64Char)) {
                return null;
            }

            byte[] decode = Base64.decode(base64Char, Base64.DEFAULT);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(decode);
            GZIPInputStream gzipIn = new GZIPInputStream(in);
            byte[] buf = new byte[1024];
            int len;
            while ((len = gzipIn.read(buf, 0, 1024)) > 0)
                out.write(buf, 0, len);
            gzipIn.close();
            in.close();
            out.close();
            return out.toString();
        } catch (Throwable e) {

        }
        return null;
    }
}
