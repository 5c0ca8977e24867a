/*
 * Follows a picked photo through the ghost pipeline. The main screen's picker result opens the
 * eraser on the photo's URI, and a horizontal drag erases along its path. The done button then
 * hands the result to the ghost effect screen, whose displayed bitmap is checked.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and position matter
        // here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void pickedPhotoIsErasedAlongTheDragAndReachesTheGhostEffect() throws Exception {
        File photo = GhostEditorTest.writePng("photos", "photo.png", Color.RED, 1000);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btn_photo_to_ghost).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Simulates the picker returning the URI of the 60 x 40 red file.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent erase = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), erase.getData());
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, erase).setup().get();
        View image = eraser.findViewById(R.id.img_erase);
        // The drag runs along the middle row, from the left edge to the centre.
        float y = image.getHeight() / 2f;
        touch(image, MotionEvent.ACTION_DOWN, 0, y);
        touch(image, MotionEvent.ACTION_MOVE, image.getWidth() / 2f, y);
        touch(image, MotionEvent.ACTION_UP, image.getWidth() / 2f, y);
        eraser.findViewById(R.id.btn_done).performClick();

        Intent next = shadowOf(eraser).getNextStartedActivity();
        GhostEffectActivity effect = Robolectric.buildActivity(GhostEffectActivity.class, next).setup().get();
        Bitmap ghost = ((BitmapDrawable) ((ImageView) effect.findViewById(R.id.img_effect_1)).getDrawable()).getBitmap();
        int w = ghost.getWidth(), h = ghost.getHeight();
        // On the erased path the pixel is fully transparent. A pixel near the top at the same x
        // and one in the untouched right half stay red.
        assertEquals(0, Color.alpha(ghost.getPixel(w / 4, h / 2)));
        assertEquals(Color.RED, ghost.getPixel(w / 4, 2));
        assertEquals(Color.RED, ghost.getPixel(w * 3 / 4, h / 2));
    }
}
