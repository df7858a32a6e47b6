package com.telvirio;

import sdk.bridge.SdkInitializer;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class DoKiApplication extends Application {

    private Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        if (application == null) {
            application = this;
        }
        // The field is always this here, so init receives the process Application;
        // Application.onCreate runs once per process.
        SdkInitializer.getInstance().init(application);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
