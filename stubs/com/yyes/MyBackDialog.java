package com.yyes;

import android.content.Context;

/**
 * Stand-in for the ad wrapper's back dialog, also used as the unlock dialog: OK (mTvOK) and
 * Cancel (mTvCancel), with an ad slot.
 */
public class MyBackDialog extends AdDialog {
    public MyBackDialog(Context context, boolean showAd) {
        super(context, "确定要退出吗？", "", "退出", "取消", showAd);
    }
}
