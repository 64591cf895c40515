/*
 * Loads lifecycle delegates named in the asset file lifecycle.properties and fans lifecycle events
 * out to them. initDelegateConfigs must run first: it stores the context in a static field and
 * fills the application and activity delegate lists. The onCreate, onActivityCreate and onOthers
 * dispatchers then walk those lists, passing that context. Each dispatcher catches exceptions per
 * delegate, so one failing delegate does not stop the rest.
 */
package com.privelix.application.delegate;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class AppLifecycleManager {
    private final static String tag = "AppLifecycleManager";

    private static AppLifecycleManager _this;

    /**
     * Creates the single shared instance on first call; every later caller gets the same delegate
     * lists.
     */
    public static AppLifecycleManager Instance() {
        if (_this == null) {
            _this = new AppLifecycleManager();
        }
        return _this;
    }

    private List<IApplicationDelegate> appDelegates = new ArrayList<IApplicationDelegate>();
    private List<IActivityDelegate> activityDelegates = new ArrayList<IActivityDelegate>();
    /**
     * Static, so all dispatchers use the context given to the most recent initDelegateConfigs
     * call.
     */
    private static Context context;

    /**
     * Each property key is a fully qualified class name, and its value selects the list. For
     * example, "com.privelix.androidFun.AndroidFuntion=IActivityDelegate" adds that class as an
     * activity delegate, and any other value is ignored. Keys come from a hash-based table, so
     * delegates are not kept in file order. A missing asset throws IOException to the caller.
     */
    public void initDelegateConfigs(Context context) throws IOException {
        AppLifecycleManager.context = context;
        final String filename = "lifecycle.properties";
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = assetManager.open(filename);
        // An empty asset adds no delegates, so every dispatcher then does nothing.
        if (inputStream.available() <= 0) {
            Log.e(tag, "unable read AppDelegates.properties");
            return;
        }
        Properties prop = new Properties();
        prop.load(inputStream);

        for (Enumeration<Object> e = prop.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            String value = prop.getProperty(key);
            if (value.equals("IApplicationDelegate")) {
                addAppDelegate(key);
            } else if (value.equals("IActivityDelegate")) {
                addActivityDelegate(key);
            }
        }
        inputStream.close();
    }

    /**
     * Builds the delegate with its public no-argument constructor; a missing or non-instantiable
     * class is printed and skipped. A class that does not implement the interface raises
     * ClassCastException out of this call.
     */
    private void addAppDelegate(String fullName) {
        try {
            appDelegates.add((IApplicationDelegate) Class.forName(fullName).newInstance());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void addActivityDelegate(String fullName) {
        try {
            activityDelegates.add((IActivityDelegate) Class.forName(fullName).newInstance());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void onCreate() {
        for (IApplicationDelegate lifecycle : appDelegates) {
            try {
                lifecycle.onCreate(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onActivityCreate() {
        for (IActivityDelegate delegate : activityDelegates) {
            try {
                delegate.onCreate(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any delegate may receive names it does not handle; each decides by functionName itself.
     */
    public void onOthers(String functionName, Object[] args)
    {
        for (IActivityDelegate delegate : activityDelegates) {
            try {
                delegate.onOthers(context, functionName, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards exactly as onOthers does.
     */
    public void onActivityOthers(String functionName, Object[] args)
    {
        for (IActivityDelegate delegate : activityDelegates) {
            try {
                delegate.onOthers(context, functionName, args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
