/*
 * Converts bytes to text and back, so encrypted data can be stored as strings.
 */
package com.kuaishou.game.security.core.configio;

public interface TextCodec {

    /**
     * 编码
     */
    String encode(byte[] src);

    /**
     * 解码
     */
    byte[] decode(byte[] src);
}
