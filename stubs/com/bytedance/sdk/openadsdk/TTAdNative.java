package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the second ad SDK's ad loader. There is no ad server here: every splash load
 * reports an error.
 */
public class TTAdNative {
    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        listener.onError(20001, "no ad");
    }
}
