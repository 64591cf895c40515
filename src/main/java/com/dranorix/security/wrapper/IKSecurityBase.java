/*
 * Declares what a plugged-in security implementation must supply: value lookup, signing, challenge
 * answers, environment detection, byte encryption and decryption in two families, and a generic
 * command call. Each method takes a timeout except challenge, localChallenge and dfpCall.
 */
package com.dranorix.security.wrapper;

/**
 * 安全SDK的封装接口，由接入的安全SDK实现并通过MXSec.setWrapper注册
 */
public interface IKSecurityBase {
    String getSecurityValue(String fileDir, String securityKey, int timeOut, int securityType);

    String atlasSign(String langName, String packageName, int timeOut, String securityKey);

    String challenge(String token, String dfpId, int options, String infoIds);

    String localChallenge(String token, String dfpId, int options);

    String atlasSignLite(String langName, String packageName, int timeOut, String securityKey);

    boolean detectEnvironment(String langName, String packageName, int timeOut, int options);

    byte[] atlasEncrypt(String key, String packageName, int timeOut, byte[] securityKey);

    byte[] atlasDecrypt(String key, String packageName, int timeOut, byte[] securityKey);

    byte[] uEncrypt(String langName, String packageName, int timeOut, byte[] securityKey);

    byte[] uDecrypt(String langName, String packageName, int timeOut, byte[] securityKey);

    /**
     * Variadic dispatch keyed by an integer command; the return type is left to the
     * implementation, so callers must cast the result.
     */
    Object dfpCall(int cmd, Object... args);
}
