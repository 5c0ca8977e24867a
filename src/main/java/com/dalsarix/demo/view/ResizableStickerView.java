/*
 * Builds a sticker from four stacked children: the image and a white border, both inset by half a
 * handle on every side, a red delete dot at the top-left and a blue resize dot at the
 * bottom-right. Position and size live only in the view's own RelativeLayout.LayoutParams, which
 * drag() casts and edits, so it expects a RelativeLayout parent as setComponentInfo sets up.
 * Touches on the body and on the resize dot share drag(), which tracks the last raw screen point
 * in lastX and lastY. The delete dot removes the view from its parent and then calls onDelete.
 */
package com.dalsarix.demo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A sticker in a RelativeLayout: a drag moves it, the bottom-right handle resizes it, the
 * top-left control deletes it. Its border and controls show while it is selected.
 */
public class ResizableStickerView extends RelativeLayout {

    /**
     * onTouchDown fires on each finger down on the body or the resize dot, before the border is
     * shown; onTouchUp fires on each finger up.
     */
    public interface TouchEventListener {
        void onEdit(View view, Uri uri);

        void onDelete();

        void onTouchDown(View view);

        void onTouchUp(View view);
    }

    private final ImageView image;
    private final View border;
    private final TextView delete;
    private final TextView scale;
    /**
     * Side of each control dot in pixels, 24 dp times the density, so 72 px at density 3; half of
     * it is the image inset, and twice it is the smallest size a resize allows.
     */
    private final int handleSize;
    private TouchEventListener listener;
    private int alphaProg = 255;
    /**
     * Raw screen coordinates of the last point a drag has been applied to; raw values stay valid
     * while the view itself moves under the finger.
     */
    private float lastX, lastY;

    public ResizableStickerView(Context context) {
        super(context);
        handleSize = Math.round(24 * context.getResources().getDisplayMetrics().density);
        int half = handleSize / 2;

        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams inner = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Half a handle of margin on each side puts each dot's centre exactly on a corner of the
        // image.
        inner.setMargins(half, half, half, half);
        addView(image, inner);

        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(2, Color.WHITE);
        border.setBackground(frame);
        // A copy of the same margins, so the border frames the image exactly.
        addView(border, new LayoutParams(inner));

        delete = control(context, "×", Color.rgb(211, 47, 47));
        addView(delete, new LayoutParams(handleSize, handleSize));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ResizableStickerView.this);
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });

        scale = control(context, "⤡", Color.rgb(25, 118, 210));
        LayoutParams corner = new LayoutParams(handleSize, handleSize);
        corner.addRule(ALIGN_PARENT_RIGHT);
        corner.addRule(ALIGN_PARENT_BOTTOM);
        addView(scale, corner);
        // The resize dot consumes its own touches; drag with resize true changes the layout size
        // instead of the margins.
        scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return drag(event, true);
            }
        });
    }

    private static TextView control(Context context, String text, int color) {
        TextView tv = new TextView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        tv.setBackground(dot);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setComponentInfo(ComponentInfo info) {
        // Width and height cover the whole view, dots included; the image gets one handle less in
        // each direction.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(info.getWIDTH(), info.getHEIGHT());
        params.leftMargin = info.getPOS_X();
        params.topMargin = info.getPOS_Y();
        setLayoutParams(params);
        setRotation(info.getROTATION());
        if (info.getSTKR_URI() != null) {
            image.setImageURI(info.getSTKR_URI());
        } else {
            image.setImageResource(info.getRES_ID());
        }
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    /**
     * GONE hides the frame and both dots together; GhostEditor turns them off before drawing its
     * layout into the saved picture.
     */
    public void setBorderVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        border.setVisibility(visibility);
        delete.setVisibility(visibility);
        scale.setVisibility(visibility);
    }

    /** The sticker's opacity, 0 to 255. */
    public int getAlphaProg() {
        return alphaProg;
    }

    public void setAlphaProg(int alphaProg) {
        this.alphaProg = alphaProg;
        // Only the image fades; the border and dots keep full opacity.
        image.setImageAlpha(alphaProg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return drag(event, false);
    }

    /** A drag on the body moves the sticker; on the handle it resizes it. */
    private boolean drag(MotionEvent event, boolean resize) {
        // The same params object is edited on MOVE and set back, which makes the parent lay the
        // view out again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (listener != null) {
                    listener.onTouchDown(this);
                }
                setBorderVisibility(true);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = Math.round(event.getRawX() - lastX);
                int dy = Math.round(event.getRawY() - lastY);
                if (resize) {
                    // Never below two handles: with handleSize 72, a 200 px wide sticker dragged
                    // 150 px left becomes 144, not 50.
                    params.width = Math.max(handleSize * 2, params.width + dx);
                    params.height = Math.max(handleSize * 2, params.height + dy);
                } else {
                    params.leftMargin += dx;
                    params.topMargin += dy;
                }
                // Advancing by the rounded step carries fractions into the next move: lastX 100.0
                // and rawX 103.6 give dx 4 and lastX 104.0, then rawX 104.3 gives dx 0.
                lastX += dx;
                lastY += dy;
                setLayoutParams(params);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
        }
        // Every event is consumed, so the body and the dot receive the rest of each gesture after
        // DOWN.
        return true;
    }
}
