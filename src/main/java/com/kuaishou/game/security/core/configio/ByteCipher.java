/*
 * Reversible byte transform; ConfigStore holds one to encrypt and decrypt what it stores.
 */
package com.kuaishou.game.security.core.configio;

public interface ByteCipher {

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
