/*
 * Turns bytes into a single-line Base64 string and back through Android's Base64 with NO_WRAP, so
 * encoded output carries no line breaks.
 */
package com.kuaishou.game.security.core.configio;

import android.support.annotation.NonNull;
import android.util.Base64;

public final class Base64Codec implements TextCodec {

    @Override
    public String encode(byte[] src) {
        return Base64.encodeToString(src, Base64.NO_WRAP);
    }

    @Override
    public byte[] decode(@NonNull byte[] src) {
        return Base64.decode(src, Base64.NO_WRAP);
    }

}
