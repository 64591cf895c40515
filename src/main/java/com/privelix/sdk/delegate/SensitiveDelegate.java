package com.privelix.sdk.delegate;

/**
 * 内容安检回调
 */
public interface SensitiveDelegate {

    /**
     * 内容检测结果回调
     * @param textData 安检结果
     */
    void OnSensitiveResult(String textData);
}
