package com.yyes.gdt;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;

/**
 * Stand-in for the ad wrapper's first ad network: ad ids, and slots that stay empty.
 */
public class YYUtils {
    public static String APPID = "";
    public static String SplashPosID = "";
    public static String PicID = "";
    public static String PicXiaohuaID = "";
    public static String BannerPosID2 = "";
    public static String RewardVideo = "";
    public static String InterteristalPosID2 = "";

    public static void showBanner2(Activity activity, ViewGroup container) {
    }

    public static void showNativeExpressAd(Activity activity, ViewGroup container) {
    }

    public static void showNativeTuWeng(Activity activity, ViewGroup container) {
    }

    /** An interstitial for posId, or the default interstitial id when posId is null; not loaded yet. */
    public static UnifiedInterstitialAD showInerstitial2(Activity activity, UnifiedInterstitialADListener listener, String posId) {
        return new UnifiedInterstitialAD(activity, posId == null ? InterteristalPosID2 : posId, listener);
    }
}
