/*
 * Performs RC4-style stream encryption in which every output byte is also XORed with 42. Because
 * both XORs undo themselves, running crypt twice with the same key restores the input, so encrypt
 * and decrypt do the same thing. Both public methods return null for null data or a null or empty
 * key. Otherwise they call crypt, which builds a fresh key state on each call.
 */
package com.kuaishou.game.security.util;

public class Rc4Cipher {
    /**
     * 初始化密钥对象
     *
     * @param key  加密的key
     * @return S盒
     */
    private static byte[] initKeyState(byte[] key) {
        byte[] keyState = new byte[256];
        for (int i = 0; i < 256; i++) {
            keyState[i] = (byte) i;
        }
        int keyLength = 0; // 密钥长度
        if (key != null) {
            keyLength = key.length;
        }
        // An empty key yields null, and crypt then returns its zero-filled result unchanged.
        if (keyLength == 0) {
            return null;
        }
        int temp = 0;
        int j = 0;
        int k = 0;
        for (int i = 0; i < 256; i++) {
            // j adds S[i] and the current key byte, mod 256. The key index k cycles, so a 3-byte
            // key is read at 0, 1, 2, 0, 1, and so on.
            j = (keyState[i] & 0xff) + (key[k] & 0xff) + j & 0xff;
            temp = keyState[i];
            keyState[i] = keyState[j];
            keyState[j] = (byte) temp;
            k++;
            k = k % keyLength;
        }
        return keyState;
    }

    /**
     * 加密
     *
     * @param data 待加密数据
     * @param key  加密的key
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        return crypt(data, key);
    }


    /**
     * 解密
     *
     * @param data 待解密数据
     * @param key  解密的key
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        if (data == null || key == null || key.length == 0) {
            return null;
        }
        return crypt(data, key);
    }

    /**
     * 加解密
     *
     * @param data 待加解密数据
     * @param key  加解密的key
     * @return 加解密后的数据
     */
    private static byte[] crypt(byte[] data, byte[] key) {
        byte[] keyState = initKeyState(key); // S盒
        byte[] result = new byte[data.length]; // 加密结果
        int temp = 0; // 交换用的临时值
        int a = 0; // S盒中的索引
        int b = 0; // S盒中的索引
        for (int i = 0; i < data.length; i++) {
            if (keyState == null) {
                break;
            }
            // a is incremented before use, so the first output byte draws on S[1], not S[0].
            a = a + 1;
            a = a & 0xff;
            b = (keyState[a] & 0xff) + b & 0xff;
            temp = keyState[a];
            keyState[a] = keyState[b];
            keyState[b] = (byte) temp;
            // Example: input 0x00 with keystream byte 0x10 gives 0x10, then 0x3A after the XOR
            // with 42. Decrypting 0x3A applies both XORs again and gives back 0x00.
            result[i] = (byte) (data[i] ^ keyState[((keyState[a] & 0xff) + (keyState[b] & 0xff)) & 0xff]);
            result[i] = (byte) (result[i] ^ 42);
        }
        return result;
    }
}
