/*
 * Holds one process-wide MXSec, reached through get(), that keeps the context, init parameters and
 * security wrapper callers give it. Callers run init and setWrapper first; both return the same
 * instance, so the calls can be chained. Later reads go through getWrapper, getInitParams and
 * getContext. setWrapper keeps only the first wrapper it receives, while init overwrites its
 * fields on every call. Until a wrapper is set, getWrapper hands back a stub whose methods return
 * empty strings, empty arrays, false or null, so callers keep running without a real
 * implementation.
 */
package com.dranorix.security;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dranorix.security.configs.IMXSecInitParams;
import com.dranorix.security.wrapper.IKSecurityBase;

public class MXSec {

    /**
     * Fourteen int command codes numbered consecutively from 0x110001 to 0x11000e; nothing in this
     * class reads them, so keep each new value distinct within the block.
     */
    public static final int COMMAND_ADD_POLICYLISTENER      = 0x110001;
    public static final int COMMAND_ADD_DFPSUPPLIER         = 0x110002;
    public static final int COMMAND_SEND_LITE               = 0x110003;
    public static final int COMMAND_SEND_NORMAL             = 0x110004;
    public static final int COMMAND_CALL_CTRL_S             = 0x110005;
    public static final int COMMAND_CALL_CTRL_N             = 0x110006;
    public static final int COMMAND_CALL_CTRL_INIT          = 0x110007;
    public static final int COMMAND_GET_DFP_EGID            = 0x110008;
    public static final int COMMAND_GET_DFP_NEWID           = 0x110009;
    public static final int COMMAND_GET_DFP_VERSION         = 0x11000a;
    public static final int COMMAND_ADD_ENV_RETRY           = 0x11000b;
    public static final int COMMAND_REMOVE_ENV_RETRY        = 0x11000c;
    public static final int COMMAND_GET_DFP_RDID            = 0x11000d;
    public static final int COMMAND_GET_DFP_RDIDTAG         = 0x11000e;

    /**
     * Set by init and read through getInitParams; it stays null until init runs, and until then
     * isDebugMode and isTest throw.
     */
    private IMXSecInitParams mInitParams;
    private Context mContext;
    /**
     * Holds the first wrapper passed to setWrapper; it is never replaced afterwards.
     */
    private IKSecurityBase mWrapper;

    /**
     * Returns the singleton held by Holder; class initialisation runs only once, so every call
     * returns the same instance without explicit locking.
     */
    public static MXSec get() {
        return Holder.sInstance;
    }

    /**
     * 初始化
     * @param context 上下文，由getContext返回
     * @param initParams 初始化参数
     */
    public MXSec init(@NonNull Context context, @NonNull IMXSecInitParams initParams) {
        // There is no guard here, unlike setWrapper, so a later init call replaces the earlier
        // context and params.
        mContext = context;
        mInitParams = initParams;
        return this;
    }

    /**
     * 配置安全SDK的实现类，该封装类需要实现IKSecurityBase；已配置过时忽略
     */
    public MXSec setWrapper(@NonNull IKSecurityBase wrapper) {
        // A second call returns early, so the first wrapper stays in place even if a later one
        // differs.
        if (mWrapper != null) {
            return this;
        }
        mWrapper = wrapper;
        return this;
    }

    /**
     * 未配置实现类时，每次返回一个新的默认空实现并输出错误日志
     */
    @NonNull
    public IKSecurityBase getWrapper() {
        // With no wrapper set, a fresh anonymous stub is built on every call, so two calls return
        // different objects.
        if (mWrapper == null) {
            IKSecurityBase defaultWrapper = new IKSecurityBase() {
                @Override
                public String getSecurityValue(@NonNull String fileDir, @NonNull String securityKey, int timeOut, int securityType) {
                    return "";
                }

                @Override
                public String atlasSign(@NonNull String langName, @NonNull String packageName, int timeOut, String securityKey) {
                    return "";
                }

                @Override
                public String challenge(@NonNull String token, @NonNull String dfpId, int options, String infoIds) {
                    return "";
                }

                @Override
                public String localChallenge(@NonNull String token, @NonNull String dfpId, int options) {
                    return "";
                }

                @Override
                public String atlasSignLite(@NonNull String langName, @NonNull String packageName, int timeOut, String securityKey) {
                    return "";
                }

                @Override
                public boolean detectEnvironment(@NonNull String langName, @NonNull String packageName, int timeOut, int options) {
                    return false;
                }

                @Override
                public byte[] atlasEncrypt(String key, @NonNull String packageName, int timeOut, byte[] securityKey) {
                    // The byte-array stubs return empty arrays rather than null, so callers can
                    // read length without a null check.
                    return new byte[0];
                }

                @Override
                public byte[] atlasDecrypt(String key, @NonNull String packageName, int timeOut, byte[] securityKey) {
                    return new byte[0];
                }

                @Override
                public byte[] uEncrypt(@NonNull String langName, @NonNull String packageName, int timeOut, byte[] securityKey) {
                    return new byte[0];
                }

                @Override
                public byte[] uDecrypt(@NonNull String langName, @NonNull String packageName, int timeOut, byte[] securityKey) {
                    return new byte[0];
                }

                @Override
                public Object dfpCall(int cmd, Object... args) {
                    // Unlike the other stub methods, dfpCall yields null, so its callers must
                    // handle null.
                    return null;
                }
            };

            // The error is logged on every call made before setWrapper, and each of those calls
            // also returns a new stub.
            Log.e("安全sdk",
                    "必须先集成安全sdk https://wiki.corp.example/pages/viewpage.action?pageId=111359014，调用 setWrapper() 接口 \n"
                            + "如果引用了安全SDK，请先初始化安全SDK模块，当前实现为默认实现。");
            return defaultWrapper;
        }
        return mWrapper;
    }

    @NonNull
    public IMXSecInitParams getInitParams() {
        // Throws instead of returning null, so isDebugMode and isTest fail at once when init has
        // not run.
        if (mInitParams == null) {
            throw new IllegalStateException("IMXSecInitParams cannot not null");
        }
        return mInitParams;
    }

    @NonNull
    public Context getContext() {
        // Returns the context stored by the last init call, or null if init has never been called.
        return mContext;
    }

    public boolean isDebugMode() {
        // Reads through getInitParams, so it throws IllegalStateException before init.
        return getInitParams().getCommonParams().isDebugMode();
    }

    public boolean isTest() {
        return getInitParams().getCommonParams().isTestMode();
    }

    /**
     * Keeping the instance in a nested class means MXSec is only created when get() first touches
     * Holder.
     */
    private static final class Holder {
        private static final MXSec sInstance = new MXSec();
    }
}
