/*
 * Stand-in for the channel SDK's sensitive word callback (com.kwai.opensdk.kwaigame.client.listener).
 */
package com.kwai.opensdk.kwaigame.client.listener;

import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

public interface SensitiveListener {
    void OnResult(SensitiveResult result);
}
