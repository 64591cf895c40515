/*
 * Stand-in for the channel SDK's sensitive word check result (com.kwai.opensdk.kwaigame.client.model).
 */
package com.kwai.opensdk.kwaigame.client.model;

public class SensitiveResult {
    public int code;
    public String msg;
    public Word[] words;

    public SensitiveResult(int code, String msg, Word[] words) {
        this.code = code;
        this.msg = msg;
        this.words = words;
    }
}
