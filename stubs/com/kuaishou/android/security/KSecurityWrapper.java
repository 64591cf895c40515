/*
 * Stand-in for the security SDK's MXSec wrapper (an IKSecurityBase implementation). Encryption is
 * AES/CBC with a random IV in front, keyed by SHA-256 of the first two arguments, so decrypt undoes
 * encrypt; a signature is the Base64 SHA-256 of the same key material and the input. Nothing calls
 * the challenge, value or dfp members, which answer empty.
 */
package com.kuaishou.android.security;

import android.util.Base64;

import com.dranorix.security.wrapper.IKSecurityBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KSecurityWrapper implements IKSecurityBase {

    private static byte[] digest(String key, String name, byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update((key + '\n' + name + '\n').getBytes(StandardCharsets.UTF_8));
            return md.digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] crypt(int mode, String key, String name, byte[] data) {
        try {
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(digest(key, name, new byte[0]), 16), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (mode == Cipher.ENCRYPT_MODE) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                cipher.init(mode, spec, new IvParameterSpec(iv));
                byte[] body = cipher.doFinal(data);
                byte[] out = Arrays.copyOf(iv, 16 + body.length);
                System.arraycopy(body, 0, out, 16, body.length);
                return out;
            }
            cipher.init(mode, spec, new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String sign(String key, String name, String data) {
        return Base64.encodeToString(digest(key, name, data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Override
    public String getSecurityValue(String fileDir, String securityKey, int timeOut, int securityType) {
        return "";
    }

    @Override
    public String atlasSign(String langName, String packageName, int timeOut, String securityKey) {
        return sign(langName, packageName, securityKey);
    }

    @Override
    public String challenge(String token, String dfpId, int options, String infoIds) {
        return "";
    }

    @Override
    public String localChallenge(String token, String dfpId, int options) {
        return "";
    }

    @Override
    public String atlasSignLite(String langName, String packageName, int timeOut, String securityKey) {
        return sign(langName, packageName, securityKey);
    }

    @Override
    public boolean detectEnvironment(String langName, String packageName, int timeOut, int options) {
        return false;
    }

    @Override
    public byte[] atlasEncrypt(String key, String packageName, int timeOut, byte[] securityKey) {
        return crypt(Cipher.ENCRYPT_MODE, key, packageName, securityKey);
    }

    @Override
    public byte[] atlasDecrypt(String key, String packageName, int timeOut, byte[] securityKey) {
        return crypt(Cipher.DECRYPT_MODE, key, packageName, securityKey);
    }

    @Override
    public byte[] uEncrypt(String langName, String packageName, int timeOut, byte[] securityKey) {
        return crypt(Cipher.ENCRYPT_MODE, langName, packageName, securityKey);
    }

    @Override
    public byte[] uDecrypt(String langName, String packageName, int timeOut, byte[] securityKey) {
        return crypt(Cipher.DECRYPT_MODE, langName, packageName, securityKey);
    }

    @Override
    public Object dfpCall(int cmd, Object... args) {
        return null;
    }
}
