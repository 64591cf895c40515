/*
 * Computes a message digest over a file, a stream, a string or a byte array and renders it as
 * lowercase hex through toHexString. Each method names the algorithm in its
 * MessageDigest.getInstance argument. A failed algorithm lookup, or a failed read for files and
 * streams, prints the stack trace and returns null.
 */
package com.kuaishou.game.security.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
    /**
     * Returns null for anything that is not a regular file, including a missing path. It reads in
     * 1024-byte chunks, so a large file is never held in memory at once.
     */
    public static String hashFile(File file) {
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(digest.digest());
    }

    /**
     * Reads the stream to its end and closes it on success, so the caller cannot reuse it; a null
     * stream yields null.
     */
    public static String hashStream(InputStream in) {
        if (in == null) {
            return null;
        }

        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(digest.digest());
    }

    /**
     * getBytes uses the platform default charset, so the same text can hash differently where the
     * defaults differ.
     */
    public static String hashString(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
            digest.update(text.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(digest.digest());
    }

    public static String hashBytes(byte[] data) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("");
            digest.update(data, 0, data.length);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        return toHexString(digest.digest());
    }

    /**
     * Masks each byte to 0..255 and pads it to two digits, so 0x0A gives "0a" and -1 gives "ff",
     * and the output is twice the input length. Null or empty input returns null, not an empty
     * string.
     */
    public static String toHexString(byte[] b) {
        final StringBuilder hexString = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            String s = Integer.toHexString(b[i] & 0xFF);
            if (s.length() < 2) {
                hexString.append(0);
            }
            hexString.append(s);
        }
        return hexString.toString();
    }
}
