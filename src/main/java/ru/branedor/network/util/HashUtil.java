/*
 * Hashes strings with MD5 or SHA-256 and returns the digest as lowercase hex, two characters per
 * byte.
 */
package ru.branedor.network.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * The bytes are read as one positive number and zero-padded to twice the array length, so
     * leading zero bytes survive: {0x00, 0x0A} formats as 000A, then 000a.
     */
    private static String convertToHex(byte[] data) {
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data)).toLowerCase();
    }

    public static String getMD5(String utf8InputString) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest digest;
        digest = MessageDigest.getInstance("MD5");
        digest.update(utf8InputString.getBytes("UTF-8"));
        return convertToHex(digest.digest());
    }

    public static String getSHA256(String utf8InputString) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        // Encodes with the platform default charset, whereas getMD5 always uses UTF-8.
        return convertToHex(digest.digest(utf8InputString.getBytes()));
    }
}
