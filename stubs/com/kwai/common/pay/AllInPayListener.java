/*
 * Stand-in for the channel SDK's pay callback (com.kwai.common.pay).
 */
package com.kwai.common.pay;

import com.kwai.common.pay.model.PayResultModel;

public interface AllInPayListener {
    void finish(PayResultModel result);
    void onError(int errorCode, String msg);
}
