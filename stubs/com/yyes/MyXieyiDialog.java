package com.yyes;

import android.content.Context;

/**
 * Stand-in for the ad wrapper's consent dialog: the user agreement and privacy policy with agree
 * (mTvOK) and disagree (mTvCancel).
 */
public class MyXieyiDialog extends AdDialog {
    public MyXieyiDialog(Context context, boolean showAd) {
        super(context, "用户协议和隐私政策",
                "请阅读并同意《用户协议》和《隐私政策》后开始使用。", "同意", "不同意", showAd);
    }
}
