package com.kuaishou.game.security.core.scan.util;

import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed packages by calling the package service binder directly through hidden
 * ServiceManager APIs. Any reflection failure ends in an empty list.
 */
public class PackageQuery {
    private Class serviceManagerClass = null;
    private final String serviceName = "package";

    public PackageQuery() {
        serviceManagerClass = loadServiceManager();
    }

    private Parcel transactService(String serviceName, String transaction, Parcel data, Parcel reply) {
        // The descriptor names the AIDL interface, and its nested Stub class holds the transaction
        // code constants.
        String cname = queryInterfaceDescriptor(serviceName);
        if (cname == null || transaction == null) {
            return null;
        }

        IBinder ibinder = null;
        int transactioncode = -1;
        try {
            Method getSerivce = serviceManagerClass.getDeclaredMethod("getService", String.class);
            ibinder = (IBinder) getSerivce.invoke(null, serviceName);

            // Generated Stub classes keep each method's code in a static TRANSACTION_ field.
            Field f = Class.forName(cname + "$Stub").getDeclaredField(transaction);
            f.setAccessible(true);
            transactioncode = f.getInt(null);
        } catch (Throwable e) {
        }

        // A missing binder or code leaves reply untouched and returns null, which callers treat as
        // no answer.
        if (ibinder != null && transactioncode >= 0) {
            try {
                ibinder.transact(transactioncode, data, reply, 0x0);
            } catch (Throwable e) {
            }
            // Transact errors are swallowed, so a non-null return only means the call was
            // attempted.
            return reply;
        } else {
            return null;
        }
    }

    /**
     * hidden API, returns null if it is not available
     */
    private Class loadServiceManager() {
        Class serviceManager = null;
        try {
            serviceManager = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
        }
        return serviceManager;
    }

    public static String getSystemProperty(String key) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(clazz, key);
        } catch (Throwable e) {
        }
        return null;
    }

    private String queryInterfaceDescriptor(String serviceName) {
        /**
         * 通过ServiceManager找到service,然后获取到interfacedescriptor
         */
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String descriptor;
        try {
            Method getSerivce = serviceManagerClass.getDeclaredMethod("getService", String.class);
            IBinder ibinder = (IBinder) getSerivce.invoke(null, serviceName);
            // INTERFACE_TRANSACTION asks any binder for its interface descriptor string.
            ibinder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0x0);
            descriptor = reply.readString();
        } catch (Throwable e) {
            data.recycle();
            reply.recycle();
            return null;
        }

        data.recycle();
        reply.recycle();
        return descriptor;
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> ret = new ArrayList<>();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        String interfaceDescriptor = queryInterfaceDescriptor(serviceName);
        if (TextUtils.isEmpty(interfaceDescriptor)) {
            return ret;
        }

        // The token must match the service's descriptor, or the service rejects the call.
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeInt(flags);
        int sdk = Integer.parseInt(getSystemProperty("ro.build.version.sdk"));
        if (sdk >= 17) {
            // From API 17 the call takes a user id. Each user owns a 100000-wide uid range, so uid
            // 1010123 gives user 10.
            data.writeInt(android.os.Process.myUid() / 100000);
        } else {
            data.writeString(null);
        }

        if (null != transactService(serviceName, "TRANSACTION_getInstalledPackages", data, reply)) {
            try {
                // Reply layout: exception header, then a non-zero int if a list follows, then the
                // ParceledListSlice itself.
                reply.readException();
            } catch (SecurityException e) {
                return ret;
            }
            int hasListSlice = reply.readInt();
            if (hasListSlice != 0) {
                try {
                    Class clazz = Class.forName("android.content.pm.ParceledListSlice");
                    Field creator = clazz.getDeclaredField("CREATOR");
                    Object object = creator.get(clazz);
                    Method createfromparcell = object.getClass().getMethod("createFromParcel", Parcel.class);
                    // ParceledListSlice is rebuilt through its CREATOR and then unwrapped with
                    // getList.
                    object = createfromparcell.invoke(object, reply);
                    Method getList = clazz.getDeclaredMethod("getList");

                    getList.setAccessible(true);
                    ret = (ArrayList<PackageInfo>) getList.invoke(object);
                } catch (Throwable e) {
                }
            }
        }

        if (null != reply) {
            reply.recycle();
        }
        if (null != data) {
            data.recycle();
        }

        return ret;
    }
}
