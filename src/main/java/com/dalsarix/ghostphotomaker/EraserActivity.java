/*
 * Decodes the photo from the intent's Uri, scales it to fit the screen less 48 dp, and copies it
 * into a mutable ARGB_8888 bitmap that a Canvas draws into. Each touch is mapped through the
 * inverse of the ImageView's image matrix into bitmap coordinates, and a round-capped 24 dp CLEAR
 * stroke from the previous point wipes those pixels to transparent. Done hands the bitmap to
 * GhostEffectActivity through the static bitmap field rather than the intent.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Shows the picked photo fitted to the screen; a finger drag erases it to transparent along its
 * path. Done keeps the cut-out in bitmap and opens GhostEffectActivity.
 */
public class EraserActivity extends AppCompatActivity implements View.OnClickListener {

    /** The cut-out GhostEffectActivity starts from. */
    public static Bitmap bitmap;

    /**
     * The erased copy: the canvas draws into it, the ImageView shows it, and Done publishes it as
     * bitmap.
     */
    private Bitmap picture;
    private Canvas canvas;
    private final Paint eraser = new Paint();
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.activity_eraser);

        Bitmap photo = null;
        try {
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(getIntent().getData()));
        } catch (IOException e) {
        }
        // A failed open or decode leaves photo null and ends the screen with a toast.
        if (photo == null) {
            Toast.makeText(this, getString(com.dayu.xiamjierzuoju.R.string.load_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // fitted to the screen below the 48 dp bar, with an alpha channel to erase into
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // copy yields a mutable ARGB_8888 bitmap, which a Canvas needs and which can hold
        // transparency.
        picture = ImageUtils.resizeBitmap(photo, metrics.widthPixels, metrics.heightPixels - ImageUtils.dpToPx(this, 48))
                .copy(Bitmap.Config.ARGB_8888, true);
        picture.setHasAlpha(true);
        canvas = new Canvas(picture);
        // CLEAR makes covered pixels fully transparent whatever the paint's colour, so no colour
        // is set.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeWidth(ImageUtils.dpToPx(this, 24));

        final ImageView image = (ImageView) findViewById(R.id.img_erase);
        image.setImageBitmap(picture);
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // from the view's coordinates to the picture's
                float[] point = {event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                // Inverting the image matrix undoes the view's scale and offset: with the picture
                // drawn at scale 2 below a 100 px gap, touch y 300 maps to picture y 100.
                image.getImageMatrix().invert(inverse);
                inverse.mapPoints(point);
                // On DOWN the start equals the touch point, so the first drawLine is a dot, not a
                // line from the previous stroke's end.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    lastX = point[0];
                    lastY = point[1];
                }
                canvas.drawLine(lastX, lastY, point[0], point[1], eraser);
                lastX = point[0];
                lastY = point[1];
                // The bitmap changed in place, so the view must redraw to show it.
                image.invalidate();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_done) {
            // Shares this same bitmap object, not a copy.
            bitmap = picture;
            startActivity(new Intent(this, GhostEffectActivity.class));
        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
