package com.kuaishou.game.security.jni;

/**
 * Calling this before its native library is loaded throws UnsatisfiedLinkError.
 */
public class KGSNative {
    /**
     * Do native command
     * @param command command code
     * @param data data array to be sent
     * @return result data, varies to different command
     */
    public static native Object doCommandNative(int command, Object[] data);
}
