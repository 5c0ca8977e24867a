package com.yyes.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.yyes.MyBackDialog;
import com.yyes.MyXieyiDialog;

/**
 * Stand-in for the ad wrapper's helpers: manifest meta-data, and the consent and back dialogs.
 */
public class CommonUtils {

    /** The manifest's meta-data value under key, or "" when there is none. */
    public static String getMetaDataFromAppication(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Shows the consent dialog while consent isn't saved and returns it; null once it is. */
    public static MyXieyiDialog getMyXieyiDialog(Activity activity, String type, boolean showAd) {
        if (SPUtils.getXieyi(activity)) {
            return null;
        }
        MyXieyiDialog dialog = new MyXieyiDialog(activity, showAd);
        dialog.show();
        return dialog;
    }

    /** Shows the back dialog; its OK closes the activity unless the caller sets its own listener. */
    public static MyBackDialog getMyBackDialog(final Activity activity, String type, boolean showAd) {
        final MyBackDialog dialog = new MyBackDialog(activity, showAd);
        dialog.mTvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
        return dialog;
    }

    /** The wrapper preloads the back dialog's ad here; the stand-in has none to load. */
    public static void initMyBackDialog(Context context, String type) {
    }
}
