package com.dalsarix.ghostphotomaker;

import android.app.Application;

/**
 * Sets the ad dates and ids before any screen asks SevenUtils.isload.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SevenUtils.init(this);
    }
}
