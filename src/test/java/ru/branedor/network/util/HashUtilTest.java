/*
 * Checks HashUtil.getMD5 and getSHA256 against fixed digests written in lowercase hex.
 */
package ru.branedor.network.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The password digests that log-in and password change send. */
public class HashUtilTest {

    @Test
    public void md5KeepsLeadingZeroAndHashesUtf8() throws Exception {
        // This digest starts with a zero, so the result must keep that digit and stay 32
        // characters long.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HashUtil.getMD5("a"));
        // A Cyrillic input checks that the text is hashed as UTF-8 bytes.
        assertEquals("9650f2ca8d5a46ac4dd8774d7e14d188", HashUtil.getMD5("пароль123"));
    }

    @Test
    public void sha256IsLowercaseHex() throws Exception {
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", HashUtil.getSHA256("abc"));
    }
}
