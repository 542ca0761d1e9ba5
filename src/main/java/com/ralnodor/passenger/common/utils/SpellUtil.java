/*
 * Orders strings by a key built from each character's initial: spell maps the string char by char
 * through letterOf, and compare sorts by that key, then by the plain strings, so different strings
 * never compare equal.
 */
package com.ralnodor.passenger.common.utils;

import java.nio.charset.Charset;
import java.util.Comparator;

/**
 * 按拼音排序（车牌、司机姓名列表）。汉字的拼音首字母由 GB2312 区位码查表得出：一级汉字按拼音排列，
 * SECTION 是各字母第一个字的区位码（I、U、V 没有汉字开头），5590 是一级汉字的末尾；
 * 二级汉字（按部首排列）与 GB2312 以外的字没有首字母。
 */
public class SpellUtil implements Comparator<String> {
    private static final int[] SECTION = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
            3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();
    private static final Charset GB2312 = Charset.forName("GB2312");

    /**
     * 先按各字的拼音首字母（字母不分大小写，其他字符照原样）比，相同时按原文比，
     * 如 "安" < "北京" < "bus"，依次为 A、BJ、BUS。
     */
    @Override
    public int compare(String left, String right) {
        int result = spell(left).compareTo(spell(right));
        return result != 0 ? result : left.compareTo(right);
    }

    private static String spell(String text) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(letterOf(text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * ASCII 字符转大写，一级汉字转拼音首字母，其余字符不变。
     */
    private static char letterOf(char c) {
        // ASCII is handled directly, so "b" and "B" give the same key.
        if (c < 0x80) {
            return Character.toUpperCase(c);
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character GB2312 cannot encode comes back shorter than two bytes, so it is kept as it
        // is.
        if (bytes.length < 2) {
            return c;
        }
        // Area times 100 plus position: bytes 0xB0 0xA1 give 16 * 100 + 1 = 1601, the first
        // SECTION value, so that character maps to A.
        int code = ((bytes[0] & 0xff) - 0xA0) * 100 + (bytes[1] & 0xff) - 0xA0;
        for (int i = 0; i < LETTERS.length; i++) {
            // Each letter owns the half-open range from its SECTION entry to the next; codes below
            // 1601 or at 5590 and above match no letter.
            if (code >= SECTION[i] && code < SECTION[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
