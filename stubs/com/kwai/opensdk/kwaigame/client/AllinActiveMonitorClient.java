/*
 * Stand-in for the channel SDK's activation monitor (com.kwai.opensdk.kwaigame.client): reports a
 * paid order as an event.
 */
package com.kwai.opensdk.kwaigame.client;

import com.kwai.common.internal.report.model.Report;
import com.kwai.common.pay.model.PayModel;

import java.util.HashMap;

public class AllinActiveMonitorClient {
    public static void onPaySuccess(PayModel payModel) {
        if (payModel == null) {
            return;
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("productId", payModel.getProductId());
        data.put("price", String.valueOf(payModel.getPrice()));
        Report.report("pay_success", data);
    }
}
