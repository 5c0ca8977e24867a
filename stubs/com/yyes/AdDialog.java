package com.yyes;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad wrapper's dialog base (the wrapper is served by no registry): a title, a
 * message, an ad slot, OK and Cancel, and a close mark that is hidden until a caller shows it.
 * Cancel and the close mark dismiss; the ad slot is shown only when asked for and stays empty.
 */
public class AdDialog extends Dialog {
    public TextView mTvTitle;
    public TextView mTvOK;
    public TextView mTvCancel;
    public TextView mBtnClose;
    private final FrameLayout viewAd;

    public AdDialog(Context context, String title, String message, String ok, String cancel, boolean showAd) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(40, 30, 40, 30);
        mBtnClose = text(context, "×", Color.DKGRAY);
        mBtnClose.setGravity(Gravity.END);
        mBtnClose.setVisibility(View.GONE);
        mTvTitle = text(context, title, Color.BLACK);
        mTvTitle.setTextSize(18);
        viewAd = new FrameLayout(context);
        viewAd.setVisibility(showAd ? View.VISIBLE : View.GONE);
        LinearLayout buttons = new LinearLayout(context);
        mTvCancel = text(context, cancel, Color.DKGRAY);
        mTvOK = text(context, ok, Color.rgb(0, 120, 215));
        buttons.addView(mTvCancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mTvOK, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(mBtnClose);
        root.addView(mTvTitle);
        root.addView(text(context, message, Color.DKGRAY));
        root.addView(viewAd);
        root.addView(buttons);
        setContentView(root);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mTvCancel.setOnClickListener(dismiss);
        mBtnClose.setOnClickListener(dismiss);
    }

    private static TextView text(Context context, String s, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setPadding(0, 20, 0, 20);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public ViewGroup getViewAd() {
        return viewAd;
    }
}
