/*
 * Stand-in for the device's QQ app, answering the QQ SDK's login (com.tencent.tauth.Tencent.login),
 * which starts it for a result: the QQ account signed in on this device (derived from the device id)
 * authorizes the asking app id and scope, or the user leaves it (a test sets approve to false), and
 * the result goes back to the activity that asked, as Android does when the app finishes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kwai.common.AppForegroundStatusTracker;
import com.kwai.common.utils.DataUtil;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class QQApp {
    /** What the user does in the QQ app: authorize (true) or go back. */
    public static boolean approve = true;

    /** Answers the intent if it asks the QQ app to log in, and tells whether it did. */
    public static boolean answer(Intent intent) throws JSONException {
        if (!Tencent.ACTION_LOGIN.equals(intent.getAction())) {
            return false;
        }
        Activity activity = AppForegroundStatusTracker.getInstance().getCurrentForegroundActivity();
        if (!approve) {
            shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
            return true;
        }
        String appId = intent.getStringExtra("appid");
        String openId = derive(appId + "#" + DataUtil.getDeviceId());
        JSONObject response = new JSONObject().put("ret", 0).put("openid", openId)
                .put("access_token", derive(openId + "#" + intent.getStringExtra("scope"))).put("expires_in", 7776000);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("appid", appId).putExtra("key_response", response.toString()));
        return true;
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
