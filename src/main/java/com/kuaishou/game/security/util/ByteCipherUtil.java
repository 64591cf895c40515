/*
 * Wraps Rc4Cipher.encrypt with input checks; it returns null when the key or data is null or
 * empty, or when the cipher throws anything.
 */
package com.kuaishou.game.security.util;

public class ByteCipherUtil {

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            if (key != null && key.length > 0
                    && data != null && data.length > 0
                    ) {
                return Rc4Cipher.encrypt(data, key);
            }
        } catch (Throwable e) {
        }
        return null;
    }

}
