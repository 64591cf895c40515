/*
 * Stand-in for the channel SDK's sensitive word hit (com.kwai.opensdk.kwaigame.client.model).
 */
package com.kwai.opensdk.kwaigame.client.model;

public class Word {
    public int action;
    public int length;
    public int startIndex;
    public String text;

    public Word(int action, int startIndex, String text) {
        this.action = action;
        this.startIndex = startIndex;
        this.length = text.length();
        this.text = text;
    }
}
