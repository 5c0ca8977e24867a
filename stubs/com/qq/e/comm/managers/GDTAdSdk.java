package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point; there is no ad server to register with.
 */
public class GDTAdSdk {
    public static void init(Context context, String appId) {
    }
}
