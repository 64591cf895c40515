/*
 * Lists installed packages by talking to the system package service over Binder directly, using
 * reflection on hidden platform classes instead of the PackageManager API. The constructor loads
 * ServiceManager. getInstalledPackages asks the "package" service for its interface descriptor and
 * writes the request parcel by hand. transactService then looks up the service binder and the
 * numeric transaction code from the Stub class and sends the request. The reply is read back as a
 * ParceledListSlice through reflection, and most failures end in an empty list rather than an
 * exception.
 */
package com.kuaishou.game.security.core.scan.util;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageQuery {
    /**
     * Null when the hidden class cannot be loaded; the reflective calls that use it then fail
     * inside their catch blocks and yield null.
     */
    private Class serviceManagerClass = null;
    private final String serviceName = "package";

    public PackageQuery() {
        serviceManagerClass = loadServiceManager();
    }

    /**
     * Returns reply only when both the service binder and a non-negative transaction code were
     * found. Otherwise it returns null, and the caller skips reading the reply.
     */
    private Parcel transactService(String serviceName, String transaction, Parcel data, Parcel reply) {
        String descriptor = queryInterfaceDescriptor(serviceName);
        if (descriptor == null || transaction == null) {
            return null;
        }

        IBinder binder = null;
        int transactionCode = -1;
        try {
            Method getService = serviceManagerClass.getDeclaredMethod("getService", String.class);
            binder = (IBinder) getService.invoke(null, serviceName);

            // The transaction code is read from the static int field with the given name, in the
            // Stub class nested in the interface named by the descriptor.
            Field f = Class.forName(descriptor + "$Stub").getDeclaredField(transaction);
            f.setAccessible(true);
            transactionCode = f.getInt(null);
        } catch (Throwable e) {
        }

        if (binder != null && transactionCode >= 0) {
            try {
                binder.transact(transactionCode, data, reply, 0x0);
            } catch (Throwable e) {
            }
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

    /**
     * Reads a system property through the hidden SystemProperties class, and returns null when
     * reflection fails.
     */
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
            Method getService = serviceManagerClass.getDeclaredMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, serviceName);
            // The interface transaction returns the service's descriptor string as the first value
            // in the reply.
            binder.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0x0);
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

        // Writes the arguments in the order the service reads them: the interface token, the
        // flags, then the caller's user id.
        data.writeInterfaceToken(interfaceDescriptor);
        data.writeInt(flags);
        // If the property read returns null, parseInt throws NumberFormatException, which this
        // method does not catch.
        int sdk = Integer.parseInt(getSystemProperty("ro.build.version.sdk"));
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The user id is the uid divided by 100000, the uid range given to each user. For uid
            // 1010123 this gives user 10.
            data.writeInt(android.os.Process.myUid() / 100000);
        } else {
            data.writeString(null);
        }

        if (null != transactService(serviceName, "TRANSACTION_getInstalledPackages", data, reply)) {
            try {
                // readException rethrows any exception the service wrote into the reply. A
                // SecurityException yields the empty list.
                reply.readException();
            } catch (SecurityException e) {
                return ret;
            }
            // A non-zero int means a ParceledListSlice follows; zero leaves the list empty.
            int hasListSlice = reply.readInt();
            if (hasListSlice != 0) {
                try {
                    Class clazz = Class.forName("android.content.pm.ParceledListSlice");
                    Field creator = clazz.getDeclaredField("CREATOR");
                    Object object = creator.get(clazz);
                    Method createFromParcel = object.getClass().getMethod("createFromParcel", Parcel.class);
                    object = createFromParcel.invoke(object, reply);
                    Method getList = clazz.getDeclaredMethod("getList");

                    getList.setAccessible(true);
                    // If any reflection step fails, ret stays the empty list.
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
