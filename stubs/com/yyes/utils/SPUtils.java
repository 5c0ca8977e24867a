package com.yyes.utils;

import android.content.Context;

/**
 * Stand-in for the ad wrapper's preference helper: keeps the consent flag in SharedPreferences.
 */
public class SPUtils {
    private static final String NAME = "yyes";
    private static final String KEY_XIEYI = "xieyi";

    public static boolean getXieyi(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_XIEYI, false);
    }

    public static void saveXieyi(Context context, boolean agreed) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_XIEYI, agreed).apply();
    }
}
