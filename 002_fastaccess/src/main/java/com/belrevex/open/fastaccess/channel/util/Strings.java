/*
 * True for null and for the empty string; a string of spaces counts as non-empty.
 */
package com.belrevex.open.fastaccess.channel.util;

public class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
