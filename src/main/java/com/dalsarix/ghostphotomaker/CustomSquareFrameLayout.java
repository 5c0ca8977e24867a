/*
 * A FrameLayout kept square: it measures normally, then replaces the result with the width measure
 * spec for both dimensions, and passes its width as the height when its size changes.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomSquareFrameLayout extends FrameLayout {
	public CustomSquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSquareFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, w, oldw, oldh);
	}

}
