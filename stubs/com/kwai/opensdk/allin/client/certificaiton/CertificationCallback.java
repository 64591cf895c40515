/*
 * Stand-in for the channel SDK's certification callback (com.kwai.opensdk.allin.client.certificaiton).
 */
package com.kwai.opensdk.allin.client.certificaiton;

public interface CertificationCallback {
    void onCertificationSuccess();

    void onCertificationFailure(int code, String message);
}
