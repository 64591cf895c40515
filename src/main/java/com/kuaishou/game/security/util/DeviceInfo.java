/*
 * Gathers device identifiers for security reports: Android ID, app version code, IMEI, MAC
 * address, an in-memory UUID and a cached value kept encrypted in SharedPreferences. buildReport
 * runs only when the cached config's response status equals 1; it then fills a model DeviceInfo
 * with IMEI, OAID, Android ID and MAC and returns its Base64 form. IMEI lookups check
 * READ_PHONE_STATE first and mark failures with KWE-prefixed placeholders. MAC lookup tries the
 * wlan0 and eth0 address files, then the interface of the first non-loopback IPv4 address, then
 * WifiManager. Most lookups catch their exceptions and return an empty value or null.
 */
package com.kuaishou.game.security.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.kuaishou.game.security.KGameShield;
import com.kuaishou.game.security.base.log.Logger;
import com.kuaishou.game.security.core.colloctor.CollectorFacade;
import com.kuaishou.game.security.model.SecurityModels;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfo {

    public static final String EMPTY_VALUE = "";

    /**
     * Filled lazily by getOrCreateUuid and held only in memory, so a new process gets a new value.
     */
    private static String deviceUuid = EMPTY_VALUE;

    private static final String PLACEHOLDER_KEY = "";

    /**
     * Opened lazily by readCachedData and reused on later calls.
     */
    private static SharedPreferences prefs;

    private static SharedPreferences.Editor prefsEditor;

    /**
     * Six two-digit hex bytes plus five colons, as in aa:bb:cc:dd:ee:ff (12 + 5 = 17); used to cut
     * trailing text from the eth0 value.
     */
    private static final int MAC_LENGTH = 17; // MAC地址字符串长度
    private static final int BUFFER_SIZE = 4096; // 缓冲区大小
    private static final int BYTE_MASK = 0xFF; // 字节掩码

    // 权限常量
    public static final String PERMISSION_ACCESS_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";

    // 其他常量
    public static final String ERR_NO_PERMISSION = "KWE_PN";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * These match the placeholders in getSimDeviceIds: KWE_PN when READ_PHONE_STATE is missing,
     * KWE_PE when a lookup throws, and KWE_N for the second slot on the single-slot path.
     * getDeviceImei treats any KWE prefix as a failed lookup.
     */
    public static final String ERR_EXCEPTION = "KWE_PE";
    public static final String ERR_NONE = "KWE_N";

    /**
     * Runs a new CollectorFacade with the shield's context and extra map, then serializes it
     * twice: once for the log and once for the return value.
     */
    public static String collectData() {
        CollectorFacade facade =new CollectorFacade();
        facade.start(KGameShield.getInstance().getContext(), Objects.requireNonNull(KGameShield.getInstance()).getExtraMap());
        Logger.log("data: "+facade.toJson());
        return facade.toJson();
    }


    /**
     * Returns the secure-settings ANDROID_ID, or EMPTY_VALUE when it is null or empty or the
     * lookup throws, for example on a null context.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                androidId = EMPTY_VALUE;
            }
        } catch (Throwable e) {
            androidId = EMPTY_VALUE;
        }
        return androidId;
    }

    public static String getNullValue() {
        return null;
    }

    /**
     * Reads the versionCode of this app's own package; any failure, such as an unknown package or
     * a null context, leaves the result as "".
     */
    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getCachedData() {
        return  readCachedData();
    }

    /**
     * Decodes the stored Base64 string, decrypts it through ByteCipherUtil with EMPTY_VALUE's
     * bytes as key, parses the plaintext as JSON and returns its "cache_e" field. Any failure
     * along the way ends in the catch and yields EMPTY_VALUE.
     */
    public static String readCachedData() {
        try {
            if (prefs == null) {
                // KGameShield must already hold a context here; otherwise the resulting exception
                // is absorbed by the catch below.
                prefs = KGameShield.getInstance().getContext().getSharedPreferences(EMPTY_VALUE, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
            }
            String data = prefs.getString(EMPTY_VALUE, EMPTY_VALUE);
            if (!TextUtils.isEmpty(data)) {
                byte[] decrypted = ByteCipherUtil.decrypt(Base64.decode(data, Base64.DEFAULT),EMPTY_VALUE.getBytes());
                String plain = new String(decrypted);
                if (!TextUtils.isEmpty(plain)) {
                    JSONObject obj = new JSONObject(plain);
                    return obj.getString("cache_e");
                }
            }
        } catch (Throwable e) {

        }
        return EMPTY_VALUE;
    }


    /**
     * A missing configResponse section, or any value other than 1, returns EMPTY_VALUE without
     * reading any identifier. A null IMEI or MAC from the lookups goes into the model unchanged.
     */
    public static String buildReport(Context context) {
        SecurityModels.ValueHolder extra = ConfigManager.getConfig().getConfigResponse();
        if (extra == null) {
            return EMPTY_VALUE;
        }
        if (extra.getValue() != 1) {
            return EMPTY_VALUE;
        }
        com.kuaishou.game.security.model.DeviceInfo deviceInfo = new com.kuaishou.game.security.model.DeviceInfo();
        deviceInfo.setImei(getImei(context));
        deviceInfo.setOaid(getOaid());
        deviceInfo.setAndroidId(getAndroidId(context));
        deviceInfo.setMac(getMac(context));
        return deviceInfo.toBase64();
    }

    public static String getImei(Context context) {
        return getDeviceImei(context);
    }

    private static String getOaid() {
        String oaid = EMPTY_VALUE;
        Logger.log("oaid: "+oaid);
        return oaid;
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /**
     * Creates a random UUID on the first call and returns that same value for the rest of the
     * process.
     */
    public static String getOrCreateUuid() {
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
        }
        return deviceUuid;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns "" without READ_PHONE_STATE. It takes slot 0 from getSimDeviceIds when that value is
     * non-empty and not KWE-prefixed. Otherwise it asks TelephonyManager directly, using getImei
     * on Android O and later and getDeviceId before that. Any throwable yields null rather than
     * "".
     */
    public static String getDeviceImei(Context context) {
        try {
            if (!PermissionChecker.hasPermissions(context, new String[]{PERMISSION_READ_PHONE_STATE})) {
                return "";
            }
            String[] simDeviceIds = getSimDeviceIds(context);
            // 以KWE开头的是获取失败时的占位值
            if (!TextUtils.isEmpty(simDeviceIds[0]) && !simDeviceIds[0].startsWith("KWE")) {
                return simDeviceIds[0];
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager != null ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId() : "";
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reads to the end in BUFFER_SIZE chunks until read returns -1; any I/O error yields null. The
     * reader stays open; readEthMacFile closes it.
     */
    private static String readAll(Reader reader) {
        try {
            StringBuilder buffer = new StringBuilder();
            char[] chars = new char[BUFFER_SIZE];
            int read = reader.read(chars);
            while (read >= 0) {
                buffer.append(chars, 0, read);
                read = reader.read(chars);
            }
            return buffer.toString();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns the first address, scanning every interface in turn, that is not loopback and whose
     * text has no colon, which excludes IPv6 forms. address is reset to null after each rejected
     * candidate, so an interface with no match lets the outer loop move on, and no match anywhere
     * returns null.
     */
    private static InetAddress getLocalIpAddress() {
        InetAddress address = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                boolean hasMoreElements = networkInterfaces.hasMoreElements();
                InetAddress inetAddress = address;
                if (!hasMoreElements) {
                    return inetAddress;
                }
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (true) {
                    if (!inetAddresses.hasMoreElements()) {
                        break;
                    }
                    address = inetAddresses.nextElement();
                    // 取第一个非回环的IPv4地址
                    if (!address.isLoopbackAddress() && !address.getHostAddress().contains(":")) {
                        break;
                    }
                    address = null;
                }
                if (address != null) {
                    return address;
                }
            }
        } catch (Throwable ignored) {
            return address;
        }
    }

    /**
     * Prefers the wlan0 value as printed by cat, then the first 17 characters of eth0's address in
     * upper case, then the interface MAC. An eth0 value shorter than 17 characters throws in
     * substring, and the catch then returns the empty wlan result without trying the interface
     * lookup.
     */
    private static String getMacFromWlanShell() {
        String content = null;
        try {
            content = readWlanMacFile();
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
            String ethMac = readEthMacFile();
            if (!TextUtils.isEmpty(ethMac)) {
                return ethMac.toUpperCase().substring(0, MAC_LENGTH);
            }
            if (TextUtils.isEmpty(content)) {
                content = getMacFromInterface();
            }
        } catch (Throwable ignored) {
        }
        return content;
    }

    /**
     * Returns two slots. With more than one phone slot, Android O and later read getImei per slot
     * and Android M through N read getDeviceId per slot. Otherwise slot 0 gets the single
     * getDeviceId and slot 1 gets KWE_N. A missing permission puts KWE_PN in both slots, and any
     * throwable puts KWE_PE in both.
     */
    private static String[] getSimDeviceIds(Context context) {
        String[] deviceIds;
        try {
            if (!PermissionChecker.hasPermissions(context, new String[]{PERMISSION_READ_PHONE_STATE})) {
                return new String[]{"KWE_PN", "KWE_PN"};
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (getPhoneCount(context) > 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String[] imeis = new String[2];
                    imeis[0] = telephonyManager.getImei(0);
                    imeis[1] = telephonyManager.getImei(1);
                    return imeis;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] slotDeviceIds = new String[2];
                    slotDeviceIds[0] = telephonyManager.getDeviceId(0);
                    slotDeviceIds[1] = telephonyManager.getDeviceId(1);
                    return slotDeviceIds;
                }
            }
            deviceIds = new String[2];
            deviceIds[0] = telephonyManager.getDeviceId();
            deviceIds[1] = "KWE_N";
        } catch (Throwable ignored) {
            deviceIds = new String[]{"KWE_PE", "KWE_PE"};
        }
        return deviceIds;
    }

    /**
     * Formats the hardware address as lowercase colon-separated hex. Masking with BYTE_MASK turns
     * byte -1 into 255, giving "ff", and a single digit gets a leading zero, so 10 becomes "0a".
     * The result is null when there is no address, no hardware address, or an error.
     */
    private static String getMacFromInterface() {
        try {
            InetAddress localIpAddress = getLocalIpAddress();
            if (localIpAddress != null) {
                byte[] hardwareAddress = NetworkInterface.getByInetAddress(localIpAddress).getHardwareAddress();
                if (hardwareAddress != null) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < hardwareAddress.length; i++) {
                        if (i != 0) {
                            sb.append(':');
                        }
                        String hexString = Integer.toHexString(hardwareAddress[i] & BYTE_MASK);
                        if (hexString.length() == 1) {
                            hexString = "0" + hexString;
                        }
                        sb.append(hexString);
                    }
                    return sb.toString();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Rejects 02:00:00:00:00:00, the fixed value Android reports when the real MAC is withheld,
     * from both sources and moves on to the next. Without ACCESS_WIFI_STATE it returns null
     * instead of asking WifiManager.
     */
    public static String getMacAddress(Context context) {
        try {
            String wlanMacFileContent = getMacFromWlanShell();
            if (wlanMacFileContent != null && !TextUtils.isEmpty(wlanMacFileContent) && !wlanMacFileContent.equals("02:00:00:00:00:00")) {
                return wlanMacFileContent;
            }
            if (!PermissionChecker.hasPermissions(context, new String[]{PERMISSION_ACCESS_WIFI_STATE})) {
                return null;
            }
            String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            if (macAddress != null && !TextUtils.isEmpty(macAddress) && !macAddress.equals("02:00:00:00:00:00")) {
                return macAddress;
            }
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Uses TelephonyManager.getPhoneCount on Android M and later and the active subscription count
     * on 5.1; older versions keep 1. A count of 0, such as no active subscription on 5.1, is
     * raised to 1, so callers never see fewer than one slot.
     */
    public static int getPhoneCount(Context context) {
        int i = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            i = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            i = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
        }
        return i == 0 ? 1 : i;
    }

    /**
     * Strips newlines from the eth0 address file. It returns "" if opening the file fails and null
     * if readAll fails, and it closes the reader in finally in every case.
     */
    private static String readEthMacFile() {
        FileReader fileReader = null;
        String content = "";
        try {
            fileReader = new FileReader("/sys/class/net/eth0/address");
            content = readAll(fileReader);
            if (content != null && !TextUtils.isEmpty(content)) {
                content = content.replaceAll("\n", "");
            }
        } catch (Throwable ignored) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return content;
    }

    /**
     * Runs cat on wlan0's address file and keeps only the first output line, trimmed. Any failure,
     * or empty output, leaves "". Both readers are closed in finally.
     */
    private static String readWlanMacFile() {
        String content = "";
        String macAddress = "";
        LineNumberReader lineNumberReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address").getInputStream());
            lineNumberReader = new LineNumberReader(inputStreamReader);
            // 只取第一行
            while (content != null) {
                content = lineNumberReader.readLine();
                if (content != null) {
                    macAddress = content.trim();
                    break;
                }
            }
        } catch (Throwable ignored) {
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable ignored) {
                }
            }
            if (lineNumberReader != null ) {
                try {
                    lineNumberReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return macAddress;
    }
}
