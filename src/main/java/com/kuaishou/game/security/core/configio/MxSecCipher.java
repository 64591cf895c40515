/*
 * Hands both directions to the wrapper returned by MXSec.get(), passing the same two key strings
 * and the integer 0 each time, so encrypt and decrypt differ only in the wrapper method called.
 */
package com.kuaishou.game.security.core.configio;

import android.support.annotation.NonNull;

import com.dranorix.security.MXSec;

public final class MxSecCipher implements ByteCipher {

    @Override
    public byte[] encrypt(@NonNull byte[] data) {
        return MXSec.get().getWrapper().uEncrypt("YOUR_APP_KEY", "YOUR_SECRET_KEY", 0, data);
    }

    @Override
    public byte[] decrypt(@NonNull byte[] data) {
        return MXSec.get().getWrapper().uDecrypt("YOUR_APP_KEY", "YOUR_SECRET_KEY", 0, data);
    }
}
