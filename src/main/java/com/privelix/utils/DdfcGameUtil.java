/*
 * Wraps two native routines from the A1Util library in string-level helpers. The encrypt side
 * turns the message's default-charset bytes into a native output buffer two bytes longer, then
 * hex-encodes it. The decrypt side hex-decodes, runs the native routine into a buffer of the same
 * size, zeroes the last byte and drops the final two bytes before building the string. The static
 * block loads the library when the class is first initialized, so it is present before any native
 * call. The native methods live on a lazily created single instance that the static wrappers use.
 */
package com.privelix.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

/**
 * 调用原有加密动态库
 */
public class DdfcGameUtil {

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError and
        // none of these methods can be used.
        System.loadLibrary("A1Util");
    }

    /**
     * Created on the first getInstance call.
     */
    private static DdfcGameUtil instance = null;

    public static DdfcGameUtil getInstance() {
        if (instance == null) {
            instance = new DdfcGameUtil();
        }
        return instance;
    }

    /**
     * Returns lowercase hex; a null message or key gives null.
     */
    public static String wydEncrypt(String message, String key) {
        return getInstance().WydEncrypt(message, key);
    }

    /**
     * Accepts hex in either case, because hexStringToBytes uppercases its input first.
     */
    public static String wydDecrypt(String encrypted, String key) {
        return getInstance().WydDecrypt(encrypted, key);
    }

    /*先定义了两个方法，不过这里的实现方法是在动态库里的*/
    private native void WydEncrypt(byte[] in, byte[] op, int byte_num, byte[] key, int length);

    private native void WydDecrypt(byte[] in, int byte_num, byte[] key, int length, byte[] op);

    private String WydEncrypt(String message, String key) {
        if (message == null || key == null) {
            return null;
        }

        byte[] in = message.getBytes(); //传入要加密的byte数组
        byte[] key_ptr = key.getBytes(); //传入的密钥key的byte数组

        // The native routine writes in.length + 2 bytes, so a 5-byte message yields 7 bytes, or 14
        // hex characters.
        byte[] op = new byte[in.length + 2]; //输出的加密结果的byte数组，多分配两个字节
        WydEncrypt(in, op, in.length, key_ptr, key_ptr.length);//操作
        return bytesToHexString(op); // bytes转成16进制输出
    }

    public String WydDecrypt(String encrypted, String key) {
        if (encrypted == null || key == null) {
            return null;
        }

        byte[] key_ptr = key.getBytes();//密钥的byte数组
        // hexStringToBytes returns null for an empty string, which is why null is checked right
        // after.
        byte[] in = hexStringToBytes(encrypted);//加密后的16进制字符串转成的byte数组
        if (in == null)
            return null;

        byte[] op = new byte[in.length];//待会儿的解密数据
        WydDecrypt(in, in.length, key_ptr, key_ptr.length, op);//操作

        Log.d("WydDecrypt bytes", String.valueOf(op[in.length - 1]));
        // Zeroes the last decrypted byte after logging its value, before the final two bytes are
        // dropped.
        op[in.length - 1] = 0; // 最后一个字节置0

        // Keeps in.length - 2 bytes, mirroring the two extra bytes added on encryption. For
        // example, 14 hex characters give 7 bytes and then a 5-byte string. Input shorter than two
        // bytes makes a negative array size and throws.
        byte[] realDataOp = new byte[in.length - 2]; // 去掉加密时多分配的两个字节
        for (int i = 0; i < realDataOp.length; ++i) {
            realDataOp[i] = op[i];
        }
        return new String(realDataOp);// byte数组中的原始信息
    }

    // obtain bytes from hex string
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Each pair of characters becomes one byte, high digit first, so "1F" gives 0x1F (31). An
        // odd trailing character is ignored.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return bytes;
    }

    // switch bytes to hex string
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // The & 0xFF maps a negative byte to 0..255, so -1 becomes "ff". Single-digit values
            // get a leading 0, so 10 becomes "0a". Null or empty input returns null.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    private static byte charToByte(char c) {
        // Returns the position of c among the uppercase hex digits, or -1 for any other character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * offset is a position in the returned buffer, not in the asset. One read call may fill fewer
     * than length bytes, leaving the rest zero. Returns null on IOException.
     */
    private static byte[] readAsset(String fileName, int offset, int length) {
        byte[] buffer = new byte[length];
        InputStream is = null;
        try {
            is = UnityPlayer.currentActivity.getAssets().open(fileName);
            is.read(buffer, offset, length);
        } catch (IOException e) {
            e.printStackTrace();
            buffer = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }
}
