/*
 * Row of equal-width white text tabs built one at a time by addTab; each tap calls the listener
 * with the tab's index and text, and setTabSelected shades only the given index.
 */
package com.dalsarix.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs of equal width; a tap reports the tab's position and text.
 */
public class TabHost extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int position, String item);
    }

    private OnTabClickListener listener;

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(final String text) {
        // Taken before the view is added, so tabs are numbered 0, 1, 2 in the order addTab is
        // called.
        final int position = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setTextColor(Color.WHITE);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTabClick(position, text);
            }
        });
        // Width 0 with weight 1 splits the row evenly: four tabs in a 1080 px row get 270 px each.
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setTabSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // White at alpha 0x40, about a quarter opaque, for the selected tab; every other tab
            // is cleared to transparent.
            getChildAt(i).setBackgroundColor(i == position ? 0x40FFFFFF : Color.TRANSPARENT);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }
}
