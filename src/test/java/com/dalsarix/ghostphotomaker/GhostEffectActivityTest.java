/*
 * Drives the ghost effect screen from a cut-out handed over in EraserActivity.bitmap. The tests
 * smooth its edges, add the translucent effect layer, and place, drag and fade a sticker. They
 * then save the result for the editor, and check two saves that fail: one on a layout with no
 * size, and one where the output folder's path is taken by a file.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalsarix.demo.view.ResizableStickerView;
import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GhostEffectActivityTest {

    /** Starts from a 100 x 100 cut-out: a red 60 x 60 square on transparent. */
    private static GhostEffectActivity open() {
        // The cut-out goes in through this static field rather than the intent, so the activity is
        // built without extras.
        EraserActivity.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The square spans 20 to 80 on both axes, leaving a 20 px transparent border.
        new Canvas(EraserActivity.bitmap).drawRect(20, 20, 80, 80, red);
        return Robolectric.buildActivity(GhostEffectActivity.class).setup().get();
    }

    private static Bitmap shown(GhostEffectActivity effect, int id) {
        return ((BitmapDrawable) ((ImageView) effect.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void smoothEffectAndStickerThenSaveTheCutOutForTheEditor() throws Exception {
        GhostEffectActivity effect = open();
        SeekBar smooth = effect.findViewById(R.id.seekbar_smooth);
        smooth.setProgress(10);
        // setProgress alone does not end a touch, so the stop-tracking callback is called by hand
        // to start the smoothing.
        shadowOf(smooth).getOnSeekBarChangeListener().onStopTrackingTouch(smooth);
        ShareImageActivityTest.waitForProgress();
        // (22, 50) lies 2 px inside the square's left edge, so smoothing makes it partly
        // transparent, while the centre stays solid red.
        assertTrue(Color.alpha(shown(effect, R.id.img_effect_1).getPixel(22, 50)) < 255);
        assertEquals(Color.RED, shown(effect, R.id.img_effect_1).getPixel(50, 50));

        effect.findViewById(R.id.txt_effect).performClick();
        ShareImageActivityTest.waitForProgress();
        // The effect layer is shown at image alpha 80 over the cut-out, and its edges are softened
        // too.
        assertEquals(80, ((ImageView) effect.findViewById(R.id.img_effect_2)).getImageAlpha());
        assertTrue(Color.alpha(shown(effect, R.id.img_effect_2).getPixel(22, 50)) < 255);
        // the cut-out shrinks so that the effect shows around it
        assertTrue(effect.findViewById(R.id.img_effect_1).getScaleX() < 1);

        effect.findViewById(R.id.txt_sticker).performClick();
        ((ViewGroup) effect.findViewById(R.id.tabhost)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView stickers = effect.findViewById(R.id.sticker_recyclerview);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        ResizableStickerView sticker = (ResizableStickerView) ((ViewGroup) effect.findViewById(R.id.txt_stkr_rel)).getChildAt(0);
        assertEquals(R.drawable.st1, shadowOf(((ImageView) sticker.getChildAt(0)).getDrawable()).getCreatedFromResId());
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 70, 70, 0));
        // a slow drag, 25 moves of 0.4 px, moves the sticker the whole 10 px
        int left = ((ViewGroup.MarginLayoutParams) sticker.getLayoutParams()).leftMargin;
        for (int i = 1; i <= 25; i++) {
            sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 70 + 0.4f * i, 70, 0));
        }
        assertEquals(left + 10, ((ViewGroup.MarginLayoutParams) sticker.getLayoutParams()).leftMargin);
        ((SeekBar) effect.findViewById(R.id.opacity_seekbar)).setProgress(100);
        // The opacity seek bar sets the sticker's alpha progress directly, so 100 reads back as
        // 100.
        assertEquals(100, sticker.getAlphaProg());

        effect.findViewById(R.id.txt_save).performClick();
        ShareImageActivityTest.waitForProgress();
        Intent editor = shadowOf(effect).getNextStartedActivity();
        assertEquals(GhostEditor.class.getName(), editor.getComponent().getClassName());
        // Saving hands the editor the photo-to-ghost mode and a PNG in DCIM/Ghost Photo
        // Maker/.stickers.
        assertEquals(GhostEditor.ACTION_PHOTO_TO_GHOST, editor.getStringExtra("currentAction"));
        File saved = new File(editor.getData().getPath());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Ghost Photo Maker/.stickers"), saved.getParentFile());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        View layer = effect.findViewById(R.id.main_rel);
        assertTrue(png.getWidth() < layer.getWidth() && png.getHeight() < layer.getHeight());
        // The PNG is smaller than the layer, and cropping its transparent margins changes nothing,
        // so the save already trimmed them.
        assertTrue(png.sameAs(ImageUtils.CropBitmapTransparency(png)));
    }

    /**
     * A save that fails says why and closes its dialog without opening the editor: first a capture
     * of a layout with no size, which used to be retried forever, then a file where the folder belongs.
     */
    @Test
    public void saveThatFailsSaysSoAndClosesItsDialog() throws Exception {
        GhostEffectActivity effect = open();
        // A zero-size layout leaves nothing to capture, so the save must report save_error and
        // start no activity.
        effect.findViewById(R.id.main_rel).layout(0, 0, 0, 0);
        effect.findViewById(R.id.txt_save).performClick();
        ShareImageActivityTest.waitForProgress();
        assertEquals(effect.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(effect).getNextStartedActivity());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A plain file with the output folder's name makes creating the folder fail, which is
        // reported as create_dir_err.
        new File(dcim, "Ghost Photo Maker").createNewFile();
        effect = open();
        effect.findViewById(R.id.txt_save).performClick();
        ShareImageActivityTest.waitForProgress();
        assertEquals(effect.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(effect).getNextStartedActivity());
    }
}
