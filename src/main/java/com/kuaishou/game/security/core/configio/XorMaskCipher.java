/*
 * XOR with one fixed byte applied twice restores the input, so one mask pass serves as both
 * encrypt and decrypt; an empty array yields an empty copy.
 */
package com.kuaishou.game.security.core.configio;

/**
 * 逐字节异或0x20的掩码
 */
public class XorMaskCipher implements ByteCipher {

    private byte[] mask(final byte[] in) {
        final byte[] out = in.clone();
        for (int i = 0, len = in.length; i < len; ++i) {
            out[i] = (byte) (in[i] ^ 0x20);
        }
        return out;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        return mask(data);
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return mask(data);
    }
}
