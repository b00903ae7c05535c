package com.evnoto.daysleft.SplashExit.Utility;

import appcontext.AppContextProvider;

import theme.AppContextHolder;

import android.app.Application;
import android.os.StrictMode;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed here because this runs once per process, before any activity, service or
        // receiver is created.
        AppContextHolder.install(this,
                new AppContextProvider(this));

        // Replace the VM policy with one that has no checks enabled
        StrictMode.setVmPolicy(
                new StrictMode.VmPolicy.Builder()
                        .build()
        );
    }
}
