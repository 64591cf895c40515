/*
 * Reads and writes typed values in one private SharedPreferences file. String values are encrypted
 * and then Base64-encoded before storage, and decoded and decrypted on read. The runtime type of
 * the value on write, or of the default on read, picks the SharedPreferences method. A key must
 * therefore be read with a default of the same type it was written with. clearAll, removeValue,
 * contains and getAll work on the raw stored entries without decoding them.
 */
package com.kuaishou.game.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kuaishou.game.security.core.configio.Base64Codec;
import com.kuaishou.game.security.core.configio.ByteCipher;
import com.kuaishou.game.security.core.configio.TextCodec;
import com.kuaishou.game.security.core.configio.XorMaskCipher;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 共享配置管理类，用于存储和获取应用的配置信息
 * 支持多种数据类型的存储和读取，String类型的值加密并编码后存储
 */
public class PrefsStore {
    private static final String PREFS_NAME = "share_data"; // SharedPreferences文件名


    /**
     * Both codec objects are static and shared by every getValue and putValue call.
     */
    private static final TextCodec stringCodec = new Base64Codec(); // 字符串编解码器
    private static final ByteCipher byteCipher = new XorMaskCipher(); // 字节加解密器

    /**
     * 获取共享配置值
     * @param context 上下文
     * @param key 配置键
     * @param defaultValue 默认值
     * @return 配置值
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            String encodedString = sharedPreferences.getString(key, (String) defaultValue);
            // If the stored string equals the default, which includes an absent key, it is
            // returned without decoding. Any other string is Base64-decoded, decrypted and read as
            // UTF-8.
            if (!defaultValue.equals(encodedString)) {
                byte[] decodedBytes = stringCodec.decode(encodedString.getBytes());// 解码
                byte[] decryptedBytes = byteCipher.decrypt(decodedBytes);// 解密
                return new String(decryptedBytes, StandardCharsets.UTF_8); // 转换为字符串
            }
            return defaultValue;
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (long) defaultValue);
        }
        // A null default, or a default of any other type, matches no branch and yields null.
        return null;
    }
    /**
     * 删除所有配置
     *
     * @param context 上下文
     */
    public static void clearAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    /**
     * 判断是否存在指定配置
     *
     * @param context               上下文
     * @param key                   配置名称
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.contains(key);
    }
    /**
     * 批量获取配置
     *
     * @param context               上下文
     */
    public static Map getAll(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // String entries in the returned map are still in their encrypted and encoded form.
        return sharedPreferences.getAll();
    }

    /**
     * 移除配置
     *
     * @param context 上下文
     * @param key     配置键
     */
    public static void removeValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 设置共享配置值
     *
     * @param context 上下文
     * @param key     配置键
     * @param value   配置值
     */
    public static void putValue(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof String) {
            // The string's bytes are encrypted first and the result is then encoded. getValue
            // undoes this in reverse order: decode, then decrypt.
            String encodedString = stringCodec.encode(byteCipher.encrypt(((String) value).getBytes()));
            editor.putString(key, encodedString);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        }else{
            // 其他类型按原样保存字符串形式，不加密
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk later. A value put
        // here is visible to later reads in the process even before it reaches the file.
        editor.apply();
    }
}
