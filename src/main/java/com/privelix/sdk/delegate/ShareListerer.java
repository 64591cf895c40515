/*
 * Callback receiving one share operation's result as a single string.
 */
package com.privelix.sdk.delegate;

public interface ShareListerer {

    public void onShareResult(String result);
}
