/*
 * Stand-in for the channel SDK's operator one-tap login (…logintype.base.BasePhoneLoginType): the
 * operator is the SIM's (PWFreeType), the number the one the SIM gives (with READ_PHONE_STATE).
 * The login type gets it masked in onGetPhoneNum when its view is built, or onGetPhoneError when
 * there is none; login() signs in the account of that number, as the operator vouches for it.
 */
package com.kwai.opensdk.kwaigame.client.login.logintype.base;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.GameToken;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.kwaigame.client.login.KwaiLoginView;

import java.util.UUID;

public abstract class BasePhoneLoginType extends BaseLoginType {
    protected PWFreeType mPWFreeType;

    public BasePhoneLoginType(FrameView frameView, KwaiLoginType loginType) {
        super(frameView);
        mPWFreeType = PWFreeType.of(((TelephonyManager) frameView.getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
    }

    /** The SIM's number when its operator has one-tap login, else null. */
    public static String simNumber(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String number = telephony.getLine1Number();
            return PWFreeType.of(telephony.getSimOperator()) == null || TextUtils.isEmpty(number) ? null : number.replaceAll("^\\+86", "");
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public View getMainLoginView() {
        View view = super.getMainLoginView();
        String number = simNumber(activity());
        if (number == null || number.length() < 7) {
            onGetPhoneError(-1, "no phone number");
        } else {
            onGetPhoneNum(number.substring(0, 3) + "****" + number.substring(number.length() - 4));
        }
        return view;
    }

    protected abstract void onGetPhoneNum(String phoneNum);

    protected abstract void onGetPhoneError(int errorCode, String msg);

    @Override
    public void login() {
        String number = simNumber(activity());
        if (number != null && frameView() instanceof KwaiLoginView) {
            String userId = UUID.nameUUIDFromBytes(("user#+86" + number).getBytes()).toString().replace("-", "").substring(0, 16);
            ((KwaiLoginView) frameView()).loginSuccess(new GameToken(userId, UUID.nameUUIDFromBytes((mPWFreeType + "#" + number).getBytes()).toString()));
        }
    }
}
