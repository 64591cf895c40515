/*
 * Encrypts, decrypts and signs strings through the wrapper returned by MXSec.get(), using Base64
 * without line wraps at the string boundary. encrypt returns Base64 ciphertext, decrypt expects
 * that same form and rebuilds text with the platform default charset, and sign returns the
 * wrapper's signature string. Each call logs its input next to its result.
 */
package com.kuaishou.game.security.util;

import android.util.Base64;

import com.kuaishou.game.security.base.log.Logger;
import com.dranorix.security.MXSec;

import java.nio.charset.Charset;

public class CryptoUtil {
    public static String encrypt(String data) {
        byte[] encrypted = MXSec.get().getWrapper().atlasEncrypt("", "", 0, data.getBytes(Charset.forName("")));
        String base64Data = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        Logger.log(""+data+""+base64Data);
        return base64Data;
    }
    public static String decrypt(String data) {
        byte[] decrypted = MXSec.get().getWrapper().atlasDecrypt("","",0,Base64.decode(data,Base64.NO_WRAP));
        Logger.log(""+data+""+new String(decrypted));
        return new String(decrypted);
    }

    public static String sign(String data) {
        String base64Sign = MXSec.get().getWrapper().atlasSign("", "", 0, data);
        Logger.log(""+data+""+base64Sign);
        return base64Sign;
    }



}
