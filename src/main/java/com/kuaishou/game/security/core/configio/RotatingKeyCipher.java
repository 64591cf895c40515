/*
 * Masks data by XOR with a key stream taken from a 64-bit seed that rotates right one bit after
 * each 8-byte block; since XOR undoes itself, encrypt and decrypt are the same operation.
 */
package com.kuaishou.game.security.core.configio;

/**
 * 简单的异或加密密钥会更新的对称加密算法
 */
public class RotatingKeyCipher implements ByteCipher {

    private Long seed = 2541567898401236215L;

    /**
     * Returns the current seed, then rotates it right by one bit: the bit shifted out at the
     * bottom is put back in at the top.
     */
    private Long nextKey() {

        Long k = seed;
        Long topBit = 0x8000000000000000L;

        // 判断最后一位是否是1
        if ((seed & 0x1L) == 1) {
            // 首位填1
            seed = (seed >>> 1) | topBit;
        } else {
            // 首位填0
            seed = (seed >>> 1);
        }

        return k;
    }

    private byte[] xor(byte[] src) {

        if (src.length == 0) {
            return new byte[0];
        }


        byte[] tmp = new byte[src.length];
        Long key = 0L;
        // The j bound only caps the iterations; the loop really ends at the break once i reaches
        // src.length.
        for (int i = 0, j = 0; j < Integer.MAX_VALUE; j++) {
            // 每8个字节取一次新密钥
            if (i % 8 == 0) {
                // Byte i uses byte (i % 8) of the current key, lowest first: bytes 0 to 7 take the
                // seed's bytes from low to high, and byte 8 starts on the seed rotated once.
                key = nextKey();
            }
            tmp[i] = (byte) (((byte) (key & 0xFF) ^ src[i]) & 0xFF);
            key = key >>> 8;
            if (++i >= src.length) {
                break;
            }
        }
        // Resetting the seed makes every call start the same key stream, which is what lets
        // decrypt reverse an earlier encrypt.
        seed = 2541567898401236215L;

        return tmp;
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return xor(src);
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return xor(src);
    }
}
