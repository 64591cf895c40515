package com.kuaishou.game.security.util;

import android.util.Base64;

import com.kuaishou.game.security.base.log.Logger;
import com.dranorix.security.MXSec;

import java.nio.charset.Charset;

public class CryptoUtil {
    public static String encrypt(String data) {
        byte[] binBase64 = MXSec.get().getWrapper().atlasEncrypt("", "", 0, data.getBytes(Charset.forName("")));
        String base64Sign = Base64.encodeToString(binBase64, Base64.NO_WRAP);
        Logger.log(""+data+""+base64Sign);
        return base64Sign;
    }
    public static String decrypt(String data) {
        byte[] binBase64 = MXSec.get().getWrapper().atlasDecrypt("","",0,Base64.decode(data,Base64.NO_WRAP));
        Logger.log(""+data+""+new String(binBase64));
        return new String(binBase64);
    }

    public static String sign(String data) {
        String base64Sign = MXSec.get().getWrapper().atlasSign("", "", 0, data);
        Logger.log(""+data+""+base64Sign);
        return base64Sign;
    }



}
