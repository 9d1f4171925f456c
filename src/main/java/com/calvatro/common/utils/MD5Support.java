/*
 * Hashes text with MD5 and spells the 16-byte digest out as hex digits.
 */
package com.calvatro.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Support {

    /**
     * The MD5 digest of the UTF-8 text, as 32 lower-case hex characters.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte yields two hex digits, high nibble first. Masking with 0xF after the
                // shift drops the sign bits a negative byte carries, so the byte 0xAB gives "ab"
                // rather than a negative digit.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
