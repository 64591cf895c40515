/*
 * Stand-in for the device's WeChat app, as a Robolectric shadow of the WeChat OpenSDK's factory
 * (registered in robolectric.properties). The SDK checks that the installed WeChat app carries
 * WeChat's signing certificate, which no app on this host can; so the API object that the factory
 * makes keeps the SDK's own work (reading WeChat's answer in handleIntent, and the rest), and only
 * the calls that go to the app are answered here: it is installed when the device has the package
 * com.tencent.mm; registering a non-empty app id succeeds then; an auth request (SendAuth.Req) is
 * authorized by the WeChat user of this device (derived from the device id, as QQ's), or cancelled
 * (a test sets approve to false), and the answer, with a code derived from the request that stands
 * for that user, goes back through the SDK's own message channel to <package>.wxapi.WXEntryActivity.
 * WeChat's server side, trade(code), gives the user of a code once.
 */
package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.kwai.common.utils.DataUtil;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
public class WeChatApp {
    /** What the user does in WeChat: authorize (true) or cancel. */
    public static boolean approve = true;
    /** The codes answered and not yet traded, each with the user that it stands for. */
    private static final Map<String, String> CODES = new HashMap<>();

    @Implementation
    protected static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        final IWXAPI sdk = reflector(Factory.class).createWXAPI(context, appId, checkSignature);
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "isWXAppInstalled":
                    return installed(context);
                case "registerApp":
                    return installed(context) && args[0] != null && !args[0].toString().isEmpty();
                case "sendReq":
                    return installed(context) && args[0] instanceof SendAuth.Req && authorize(context, appId, (SendAuth.Req) args[0]);
                default:
                    try {
                        return method.invoke(sdk, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
            }
        });
    }

    private static boolean installed(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean authorize(Context context, String appId, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.errCode = approve ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        if (approve) {
            resp.code = UUID.nameUUIDFromBytes((appId + "#" + req.scope + "#" + req.transaction).getBytes()).toString();
            CODES.put(resp.code, UUID.nameUUIDFromBytes((appId + "#" + DataUtil.getDeviceId()).getBytes()).toString());
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + appId;
        return MMessageActV2.send(context, args);
    }

    /** WeChat's server: trades a code, once, for the user that authorized it (null for an unknown or used code). */
    public static String trade(String code) {
        return CODES.remove(code);
    }

    @ForType(WXAPIFactory.class)
    interface Factory {
        @Static
        @Direct
        IWXAPI createWXAPI(Context context, String appId, boolean checkSignature);
    }
}
