/*
 * An image view kept square: after normal measuring it sets the width measure spec as both its
 * measured width and height.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CustomSquareImageView extends AppCompatImageView {
	public CustomSquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
	}

}
