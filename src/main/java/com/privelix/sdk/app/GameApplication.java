/*
 * Application class that logs each lifecycle event and passes it on to one
 * ApplicationSdkExtention.
 */
package com.privelix.sdk.app;

import android.app.Application;
import android.content.res.Configuration;

import com.privelix.sdk.delegate.ApplicationSdkExtention;
import com.privelix.sdk.util.LogSdk;

public class GameApplication extends Application {
	
	// ApplicationSdkExtention
	private ApplicationSdkExtention _sdkExtention = null;
	
	@Override
	public void onCreate() {
		LogSdk.i("GameApplication.onCreate");
		// The extension is created and initialised before super.onCreate and gets onCreate after
		// it. The other callbacks call the framework first, and each needs this field set.
		_sdkExtention  = new ApplicationSdkExtention();
		_sdkExtention.init(this);
    	super.onCreate();
    	_sdkExtention .onCreate();
    }

    @Override
    public void onTrimMemory (int level){
		LogSdk.i("GameApplication.onTrimMemory:"+level);
		super.onTrimMemory(level);
		_sdkExtention .onTrimMemory(level);
	}

    @Override
    public void onLowMemory (){
		LogSdk.i("GameApplication.onLowMemory");
		super.onLowMemory();
		_sdkExtention .onLowMemory();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig){
		LogSdk.i("GameApplication.onConfigurationChanged:"+newConfig.toString());
		super.onConfigurationChanged(newConfig);
		_sdkExtention .onConfigurationChanged(newConfig);
	}

    @Override
    public void onTerminate(){
		LogSdk.i("GameApplication.onTerminate");
		super.onTerminate();
		_sdkExtention .onTerminate();
	}

}
