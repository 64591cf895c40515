/*
 * Loads the application delegate named by delegate_application in assets/sdk_cfg.json and forwards
 * application callbacks to it. Unlike the activity side, the delegate receives the parsed
 * JSONObject rather than the raw text, and every forward checks for a missing delegate.
 */
package com.privelix.sdk.delegate;

import android.app.Application;
import android.content.res.Configuration;

import com.privelix.sdk.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationSdkExtention {

    private IApplicationSdkDelegate _delegate = null;

    public void init(Application context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("sdk_cfg.json");
            String content = FileUtil.readAllText(is);
            JSONObject json = new JSONObject(content);
            // The named class needs a public no-argument constructor. A class that does not
            // implement IApplicationSdkDelegate fails the cast with a ClassCastException that is
            // not caught here.
            _delegate = (IApplicationSdkDelegate)Class.forName(json.getString("delegate_application")).newInstance();
            // _delegate is assigned before this call, so it stays set even if this init call
            // throws.
            _delegate.init(context, json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * init must have run first. Where it found no delegate, nothing is forwarded.
     */
    public void onCreate(){
        if (_delegate != null) _delegate.onCreate();
    }

    public void onTrimMemory(int level) { if (_delegate != null) _delegate.onTrimMemory(level); }
    public void onLowMemory()
    {
        if (_delegate != null) _delegate.onLowMemory();
    }
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (_delegate != null) _delegate.onConfigurationChanged(newConfig);
    }
    public void onTerminate()
    {
        if (_delegate != null) _delegate.onTerminate();
    }
}
