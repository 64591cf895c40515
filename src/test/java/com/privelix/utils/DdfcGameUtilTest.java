package com.privelix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DdfcGameUtilTest {
    @Test
    public void encryptedTextDecryptsToTheMessage() {
        String encrypted = DdfcGameUtil.wydEncrypt("race 42", "key");
        // Two extra bytes, in hex.
        assertEquals(18, encrypted.length());
        assertNotEquals(DdfcGameUtil.bytesToHexString("race 42".getBytes()) + "0000", encrypted);
        assertEquals("race 42", DdfcGameUtil.wydDecrypt(encrypted, "key"));
        assertEquals("race 42", DdfcGameUtil.wydDecrypt(encrypted.toUpperCase(), "key"));
    }
}
