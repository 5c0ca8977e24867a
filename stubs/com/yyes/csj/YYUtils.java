package com.yyes.csj;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad wrapper's second ad network: ad ids, and slots that stay empty.
 */
public class YYUtils {
    public static String APPID = "";
    public static String SplashPosID = "";
    public static String BannerPosID2 = "";
    public static String PicID = "";
    public static String InterteristalPosID2 = "";
    public static String PicXiaohuaID = "";
    public static String PicOrWorldID = "";

    public static void showBanner2(Activity activity, ViewGroup container) {
    }

    public static void showPicXiaoHua(Activity activity, ViewGroup container) {
    }

    public static void showPicOrWorld(Activity activity, ViewGroup container) {
    }
}
