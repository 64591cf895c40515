/*
 * Stand-in for the device's service registry (android.os.ServiceManager), where Robolectric, the
 * Android host here, keeps only its own services and drops what addService registers: a service
 * added here answers getService by its name (host.Device.boot adds the package service,
 * host.PackageService). Registered in robolectric.properties.
 */
package host;

import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class ShadowServiceManager extends org.robolectric.shadows.ShadowServiceManager {
    private static final Map<String, IBinder> added = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        added.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder service = added.get(name);
        return service != null ? service : org.robolectric.shadows.ShadowServiceManager.getService(name);
    }
}
