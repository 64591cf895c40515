package com.kuaishou.game.security.util;

public class ByteCipherUtil {

    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            if (key != null && key.length > 0
                    && data != null && data.length > 0
                    ) {
                byte[] result = Rc4Cipher.encrypt(data, key);
                if (result != null) {
                    int dLen = result.length;
                }
                return result;
            }
        } catch (Throwable e) {
        }
        return null;
    }

}
