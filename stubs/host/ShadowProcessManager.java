/*
 * Stand-in for the device's running processes, which android-processes' ProcessManager reads from
 * /proc, where no process of this machine is an Android app. The device (host.Device) runs the
 * game, in the foreground, and the apps it installs: getRunningAppProcesses answers one process for
 * each, made from a Parcel as the library makes them. A Robolectric shadow, registered in
 * robolectric.properties (where ProcessManager is among the instrumented classes).
 */
package host;

import android.os.Parcel;
import android.os.Process;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ProcessManager.class, isInAndroidSdk = false)
public class ShadowProcessManager {
    @Implementation
    protected static List<AndroidAppProcess> getRunningAppProcesses() {
        List<String> apps = new ArrayList<>(List.of(RuntimeEnvironment.getApplication().getPackageName()));
        apps.addAll(List.of(Device.APPS));
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            Parcel parcel = Parcel.obtain();
            parcel.writeString(apps.get(i));
            parcel.writeInt(Process.myPid() + i);
            parcel.writeParcelable(null, 0); // no control group
            parcel.writeByte((byte) (i == 0 ? 1 : 0));
            parcel.setDataPosition(0);
            processes.add(AndroidAppProcess.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
        return processes;
    }
}
