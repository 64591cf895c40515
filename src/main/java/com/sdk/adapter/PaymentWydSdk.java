/*
 * Turns a JSON order from the game into a PayModel, starts payment through AllInSDKClient and
 * relays the outcome to the game through PassportToUnity on the UI thread. Every getPayModel call
 * stores the order id and notify URL in fields, and payListener reads orderId when a payment ends.
 * The cpOrderId it reports therefore comes from the most recent getPayModel call, whether made by
 * pay or by PaymentSuccess. m_isPaying is set after pay returns and cleared by either listener
 * callback.
 */
package com.sdk.adapter;

import android.app.Activity;
import android.util.Log;

import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.AllinActiveMonitorClient;
import com.privelix.sdk.base.SdkPaymentBase;
import com.privelix.sdk.passport.PassportToUnity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWydSdk extends SdkPaymentBase {
    //Is Paying status
    private boolean m_isPaying = false;
    /**
     * Wall-clock seconds, not milliseconds, taken at the start of the last pay call.
     */
    private long timePass = 0;
    private String orderId;
    private String urlNotify;

    @Override
    public void init(Activity activity, JSONObject params) {
        super.init(activity, params);
    }

    @Override
    public void pay(String params) {
        timePass = System.currentTimeMillis()/1000L;
        AllInSDKClient.pay(getPayModel(params), payListener);
        m_isPaying = true;
    }

    @Override
    public void PaymentSuccess(String params){
        // Rebuilds the model from params and reports it to AllinActiveMonitorClient; this also
        // overwrites orderId and urlNotify.
        AllinActiveMonitorClient.onPaySuccess(getPayModel(params));
    }

    private PayModel getPayModel(String params)
    {
        PayModel payModel =null;
        try {
            JSONObject jsondata = new JSONObject(params);
            // amount, orderid, productName, roleId, clientIp, extension and notifyUrl are
            // optional, defaulting to 0 or empty; the other eight fields are required. A missing
            // required field is caught below and the method returns null, by which point orderId
            // has already been replaced.
            int amount = jsondata.optInt("amount",0);
            orderId = jsondata.optString("orderid","");
            String productName = jsondata.optString("productName","");
            String productDesc = jsondata.getString("productDesc");
            String roleId = jsondata.optString("roleId","");
            String roleName = jsondata.getString("roleName");
            String roleLevel = jsondata.getString("roleLevel");
            String vipLevel = jsondata.getString("vipLevel");
            String productId = jsondata.getString("productId");
            String serverId = jsondata.getString("serverId");
            String serverName = jsondata.getString("serverName");
            String signature = jsondata.getString("signature");
            String clientIp = jsondata.optString("clientIp");
            String extension = jsondata.optString("extension");
            urlNotify = jsondata.optString("notifyUrl");
            payModel = new PayModel();
            payModel.setExtension(extension);//扩展信息
            payModel.setPrice(amount);//支付总金额
            payModel.setProductId(productId);//产品Id
            payModel.setProductName(productName);//产品名称
            payModel.setProductDesc(productDesc);//产品描述
            payModel.setRoleId(roleId);//角色Id
            payModel.setRoleLevel(roleLevel);//角色等级值
            payModel.setRoleName(roleName);//角色名称
            payModel.setServerId(serverId);//区服Id
            payModel.setServerName(serverName);//区服名称
            payModel.setMerchantName("");//商家名称
            payModel.setVip(vipLevel);//用户VIP等级
            payModel.setPayNotifyUrl(urlNotify);//支付回调地址
            payModel.setAppID("YOUR_KWAI_APP_ID");//游戏appid
            payModel.setCoinName("CNY");//货币类型
            payModel.setProductNum(0);//产品数量
            payModel.setSign(signature);//接入方生成的签名
            payModel.setChannel(AllInSDKClient.getChannel());//渠道参数
            payModel.setUserIp(clientIp);//用户ip地址
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return payModel;
    }

    private AllInPayListener payListener = new AllInPayListener() {
        @Override
        public void finish(PayResultModel result) {
            // Cleared before the reply is posted, and the reply is built and sent on the UI
            // thread.
            m_isPaying = false;
            _currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = null;
                    // The SDK's extension string becomes the reply when it parses as a JSON
                    // object; if parsing fails an empty object is used instead.
                    try {
                        json = new JSONObject(result.getExtension());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if(json == null)
                        {
                            json = new JSONObject();
                        }
                        // A cpOrderId already in the extension wins over the stored orderId, while
                        // gameToken is always written with the current token. For example an
                        // extension of {"cpOrderId":"A1"} replies with cpOrderId A1 plus
                        // gameToken.
                        if(!json.has("cpOrderId"))
                        {
                            json.put("cpOrderId",orderId);
                        }
                        json.put("gameToken", AllInSDKClient.getGameToken());
                        PassportToUnity.getInstance().getPayment().onSuccess(json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            });
        }

        @Override
        public void onError(final int errorCode, final String msg) {
            m_isPaying = false;
            _currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("","支付失败:"+errorCode+msg);
                    JSONObject resultData = null;
                    //支付失败
                    try {
                        resultData = new JSONObject();
                        resultData.put("cpOrderId", orderId);
                        resultData.put("msg", msg);
                        // Error code 3003 reaches the game as a cancel and every other code as a
                        // failure, both with cpOrderId and msg.
                        if (errorCode == 3003) {
                            PassportToUnity.getInstance().getPayment().onCancel(resultData.toString());
                        } else {
                            PassportToUnity.getInstance().getPayment().onFail(resultData.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

}
