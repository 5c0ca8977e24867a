package com.yyes;

/**
 * Stand-in for the ad wrapper's app record: only the app type that SevenUtils.init2 sets.
 */
public class MyAppActivity {
    public static String typeApp = "";
}
