/*
 * Returns the SHA-256 digest of the string's UTF-8 bytes as 64 lowercase hex characters. Each byte
 * is padded to two digits, so 0x0a becomes "0a" rather than "a". Any failure, including a null
 * argument, is rethrown as a RuntimeException.
 */
package com.dalderel.endlessknight.audio;

import java.security.MessageDigest;

public class HashUtil {
    public static String hash(String obj) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hashbytes = digest.digest(obj.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder();
            for (byte hashbyte : hashbytes) {
                final String hex = Integer.toHexString(0xFF & hashbyte);
                if (hex.length() == 1)
                    sb.append('0');
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
