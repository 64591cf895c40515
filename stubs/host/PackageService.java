/*
 * Stand-in for the device's package service binder, which Robolectric, the Android host here, does
 * not have: it answers its interface descriptor and getInstalledPackages (the flags, then the
 * user), with the packages that the PackageManager has installed, in the service's reply form: no
 * exception, a list follows, the ParceledListSlice. host.Device.boot registers it as "package".
 */
package host;

import android.content.pm.ParceledListSlice;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PackageService extends Binder {
    private static final String DESCRIPTOR = "android.content.pm.IPackageManager";

    public PackageService() {
        super(DESCRIPTOR);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int getInstalledPackages = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(), DESCRIPTOR + "$Stub"), "TRANSACTION_getInstalledPackages");
        if (code != getInstalledPackages) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeInt(1);
        new ParceledListSlice<>(RuntimeEnvironment.getApplication().getPackageManager().getInstalledPackages(data.readInt()))
                .writeToParcel(reply, 0);
        return true;
    }
}
