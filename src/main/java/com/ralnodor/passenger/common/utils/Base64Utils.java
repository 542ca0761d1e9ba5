/*
 * Turns text, a bitmap or the bytes of a file into single-line Base64 strings with the Android
 * codec; the methods are independent and keep no state.
 */
package com.ralnodor.passenger.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Base64 编码工具（不换行）。
 */
public class Base64Utils {

    /**
     * 字符串按 UTF-8 编码后转 Base64。
     */
    public static String base64Encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * 图片转 Base64（JPEG）。
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, so the string is as large as JPEG makes it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 图片文件的内容转 Base64；文件读不出时返回空串。
     */
    public static String imagePathToBase64(String path) {
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                // The whole file is read into one array sized from its length, so it must fit in
                // memory.
                byte[] bytes = new byte[(int) file.length()];
                file.readFully(bytes);
                return Base64.encodeToString(bytes, Base64.NO_WRAP);
            } finally {
                // Closing in finally releases the file whether readFully succeeds or throws.
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
