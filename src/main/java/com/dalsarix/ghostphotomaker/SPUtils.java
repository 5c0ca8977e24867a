package com.dalsarix.ghostphotomaker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own saved values: the ad counter's last time and count, and whether the watermark
 * unlock has been opened.
 */
public class SPUtils {
    private static final String NAME = "GhostPhotoMakerSP";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored time in seconds as text, or null when none is stored. */
    public static String getHuaweiTime(Context context) {
        return sp(context).getString("huaweiTime", null);
    }

    public static void setHuaweiTime(Context context, String time) {
        sp(context).edit().putString("huaweiTime", time).apply();
    }

    public static int getHuaweiNum(Context context) {
        return sp(context).getInt("huaweiNum", 0);
    }

    public static void setHuaweiNum(Context context, int num) {
        sp(context).edit().putInt("huaweiNum", num).apply();
    }

    public static boolean getSuoOpen(Context context) {
        return sp(context).getBoolean("suoOpen", false);
    }

    public static void saveSuoOpen(Context context, boolean open) {
        sp(context).edit().putBoolean("suoOpen", open).apply();
    }
}
