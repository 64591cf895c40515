/*
 * Persists configuration strings in two places: entries in private SharedPreferences, and files
 * named ccf_ plus a key in a private app directory. On write, both paths run text through
 * encodeBytes (mask the bytes, then Base64); on read, decodeText does the reverse, so preference
 * keys and values and file contents are saved only in encoded form. The file methods come in a
 * blocking form and a TaskExecutor form that reports through ReadCallback or WriteCallback.
 * readAssetConfig is separate: it decodes a bundled asset with RotatingKeyCipher instead of the
 * mask.
 */
package com.kuaishou.game.security.core.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.kuaishou.game.security.core.configio.ByteCipher;
import com.kuaishou.game.security.core.configio.Base64Codec;
import com.kuaishou.game.security.core.configio.RotatingKeyCipher;
import com.kuaishou.game.security.core.configio.TextCodec;
import com.kuaishou.game.security.core.configio.XorMaskCipher;
import com.kuaishou.game.security.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class ConfigStore {
    private final Context context;
    private final SharedPreferences prefs;
    private final File dataDir;

    public ConfigStore(@NonNull final Context context) {
        this.context = context;
        // prefsName is declared at the bottom, but as a field initializer it is assigned before
        // this constructor body runs, so it is already set here.
        this.prefs = this.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // getDir already creates the directory when it is missing; the mkdir below only runs if it
        // still does not exist.
        this.dataDir = this.context.getDir("cconf", Context.MODE_PRIVATE);
        if (!this.dataDir.exists()) {
            this.dataDir.mkdir();
        }
    }

    /**
     * Encrypts, then Base64-encodes; for example "ab" gives bytes 0x61 0x62, masked to 0x41 0x42,
     * stored as "QUI=".
     */
    private String encodeBytes(byte[] data) {
        return textCodec.encode(cipher.encrypt(data));

    }

    @SuppressLint("NewApi")
    private String decodeText(String data) {
        // Exact reverse of encodeBytes: Base64-decode, unmask, then read the bytes as UTF-8, so
        // "QUI=" comes back as "ab".
        return new String(cipher.decrypt(textCodec.decode(data.getBytes())), StandardCharsets.UTF_8);
    }

    /**
     * Reads the bundled asset one byte at a time, turning each byte into one char, which is enough
     * for Base64 text; then Base64-decodes it and decrypts with a fresh RotatingKeyCipher. Returns
     * null when opening or reading the asset throws IOException.
     */
    @Nullable
    public String readAssetConfig() {
        try {
            StringBuilder sb = new StringBuilder();
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open("xxmmcfp");
            int byteData;
            while ((byteData = is.read()) != -1)
                sb.append((char) byteData);
            is.close();
            String data = sb.toString();
            return new String(new RotatingKeyCipher().decrypt(textCodec.decode(data.getBytes())));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks the entry up under the same encoded key that putValue writes, so callers pass plain
     * keys. The sentinel default holds underscores, which standard Base64 output never contains,
     * so it comes back only when the key is absent, and the result is then null.
     */
    @Nullable
    public String getValue(@NonNull String key) {
        key = encodeBytes(key.getBytes());

        String value = prefs.getString(key, "mpt_magic__xx");

        if (value.equals("mpt_magic__xx")) {
            return null;
        }

        return decodeText(value);
    }

    /**
     * Key and value are both encoded, so the same plain key always maps to the same stored name;
     * apply queues the disk write and returns at once, and it needs API 9.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    public void putValue(@NonNull String key, @NonNull String value) {
        key = encodeBytes(key.getBytes());
        value = encodeBytes(value.getBytes());

        prefs.edit().putString(key, value).apply();
    }

    /**
     * 同步读取配置文件，文件不存在时返回null
     */
    @Nullable
    public String readFileSync(@NonNull String key) throws IOException {
        StringBuilder sb = new StringBuilder();

        // The file name uses the plain key, whereas preference keys are stored encoded.
        File fileCfg = new File(dataDir, "ccf_" + key);
        if (!fileCfg.exists()) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new FileReader(fileCfg));
        String line;

        // Lines are joined without separators; encodeBytes output has no line breaks, so a file
        // written by saveFile is a single line anyway.
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }

        reader.close();

        return decodeText(sb.toString());
    }

    /**
     * 异步读取配置文件
     */
    public void readFileAsync(@NonNull final String key, @NonNull final ReadCallback cb) {
        // Runs on TaskExecutor and reports through cb: null with the not-found message, the
        // decoded text with "OK", or null with the exception's message for any failure while
        // reading or decoding.
        TaskExecutor.getInstance().execute(() -> {
            try {
                StringBuilder sb = new StringBuilder();

                File fileCfg = new File(dataDir, "ccf_" + key);
                if (!fileCfg.exists()) {
                    cb.onRead(null, "文件不存在");
                    return;
                }

                BufferedReader reader = new BufferedReader(new FileReader(fileCfg));
                String line;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                reader.close();

                cb.onRead(decodeText(sb.toString()), "OK");

            } catch (Exception ex) {
                cb.onRead(null, ex.getMessage());
            }
        });
    }

    /**
     * 保存文件
     */
    public boolean saveFile(@NonNull final String key, @NonNull final String data) {

        try {

            // FileWriter truncates an existing file, so each save replaces the earlier content
            // rather than appending to it.
            File file = new File(dataDir, "ccf_" + key);

            if (!file.exists()) {
                file.createNewFile();
            }

            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.write(encodeBytes(data.getBytes()));
            writer.close();

            return true;

        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * 异步写入文件
     */
    public void writeFileAsync(@NonNull final String key, @NonNull final String data, @NonNull final WriteCallback cb) {
        // Does the same write as saveFile on TaskExecutor; cb gets false with the message after an
        // IOException, and true with "OK" only once the writer has closed.
        TaskExecutor.getInstance().execute(() -> {
            try {

                File file = new File(dataDir, "ccf_" + key);

                if (!file.exists()) {
                    file.createNewFile();
                }

                BufferedWriter writer = new BufferedWriter(new FileWriter(file));
                writer.write(encodeBytes(data.getBytes()));
                writer.close();

            } catch (IOException ex) {
                ex.printStackTrace();
                cb.onResult(false, ex.getMessage());
                return;
            }

            cb.onResult(true, "OK");
        });
    }

    /**
     * data is null on every failure; msg is "OK" on success and otherwise a reason.
     */
    public interface ReadCallback {
        void onRead(String data, String msg);
    }

    public interface WriteCallback {
        void onResult(boolean success, String msg);
    }

    // 系统偏好名称
    private final String prefsName = "KSecCConfigT";
    // 数据编码
    private final TextCodec textCodec = new Base64Codec();

    /**
     * Used by both the preference path and the file path; data saved through one cipher decodes
     * correctly only with that same cipher, so swapping it strands earlier data.
     */
    private final ByteCipher cipher = new XorMaskCipher();

    // 缓存文件名前缀
    private final String filePrefix = "ccf";
}
