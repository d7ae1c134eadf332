/*
 * Starts the extended SDK from the application's onCreate, so it is set up before any activity
 * runs.
 */
package com.fz.gamesdk.activity;

import android.app.Application;

import com.fz.gamesdk.extend.FZExtendSDK;

public class FZSKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FZExtendSDK.getInstance().applicationOnCreate(this);
    }

}
