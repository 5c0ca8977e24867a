package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the second ad SDK's loaded splash ad (the stand-in loader never delivers one).
 */
public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);
}
