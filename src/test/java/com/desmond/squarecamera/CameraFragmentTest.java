/*
 * Tests the two-shot ghost camera and the Blend screen after it. twoShots opens the camera screen
 * from home's button, feeds its fragment a red and then a blue JPEG, and returns the Blend intent.
 * The fragment keeps the decoded shots in the statics firstBit and secondBit, which the first test
 * inspects. Blend is checked for swapping the two images, saving a PNG for the editor, and
 * reporting a folder error or a failed save without leaving the screen.
 */
package com.desmond.squarecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.dalsarix.ghostphotomaker.BlendPhotoActivity;
import com.dalsarix.ghostphotomaker.GhostEditor;
import com.dalsarix.ghostphotomaker.MainActivityTest;
import com.dalsarix.ghostphotomaker.ShareImageActivityTest;
import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraFragmentTest {

    private static byte[] jpeg(int color) {
        // The picture is 40 wide and 30 tall, so a shot stored in portrait comes back 30 by 40.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Home's ghost camera: the shutter, then the camera's JPEGs of a red and a blue shot. */
    private static Intent twoShots() {
        SquareCameraActivity host = Robolectric.buildActivity(SquareCameraActivity.class,
                MainActivityTest.tap(R.id.btn_ghost_camera, SquareCameraActivity.class)).setup().get();
        CameraFragment camera = (CameraFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // Robolectric's camera answers the shutter at once with an empty picture, which is skipped
        host.findViewById(R.id.capture_image_button).performClick();
        // After the first shot nothing may start; the screen waits for the second.
        camera.onPictureTaken(jpeg(Color.RED), null);
        assertTrue(shadowOf(host).getNextStartedActivity() == null);
        camera.onPictureTaken(jpeg(Color.BLUE), null);

        // The second shot finishes the camera screen and starts the next one.
        assertTrue(host.isFinishing());
        return shadowOf(host).getNextStartedActivity();
    }

    private static int shown(BlendPhotoActivity blend, int id) {
        // Assumes the ImageView holds a BitmapDrawable; pixel (5, 5) stands for the whole
        // single-colour picture.
        return ((BitmapDrawable) ((ImageView) blend.findViewById(id)).getDrawable()).getBitmap().getPixel(5, 5);
    }

    private static boolean reddish(int pixel) {
        // The check uses margins rather than exact values because the pictures went through JPEG.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 50;
    }

    @Test
    public void twoShotsReachBlendUpright() {
        Intent blend = twoShots();
        assertEquals(BlendPhotoActivity.class.getName(), blend.getComponent().getClassName());
        // The 40 by 30 shot comes out 30 wide and 40 tall, so it was turned a quarter turn.
        assertEquals(30, CameraFragment.firstBit.getWidth());
        assertEquals(40, CameraFragment.firstBit.getHeight());
        assertTrue(reddish(CameraFragment.firstBit.getPixel(5, 5)));
        assertTrue(Color.blue(CameraFragment.secondBit.getPixel(5, 5)) > 200);
    }

    @Test
    public void blendSwapsAndSavesAPngForTheEditor() throws Exception {
        BlendPhotoActivity blend = Robolectric.buildActivity(BlendPhotoActivity.class, twoShots()).setup().get();
        assertTrue(reddish(shown(blend, R.id.image1)));
        blend.findViewById(R.id.swap).performClick();
        // After the swap the red picture shows in the second view.
        assertTrue(reddish(shown(blend, R.id.image2)));

        blend.findViewById(R.id.saveImage).performClick();
        ShareImageActivityTest.waitForProgress();
        Intent editor = shadowOf(blend).getNextStartedActivity();
        assertEquals(GhostEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals(GhostEditor.ACTION_GHOST_CAMERA, editor.getStringExtra("currentAction"));
        File saved = new File(editor.getData().getPath());
        // The saved picture goes in a folder named .backgrounds and is passed as the intent's data
        // URI.
        assertEquals(".backgrounds", saved.getParentFile().getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so type and size are checked without decoding
        // pixels; a failed read leaves outWidth at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertTrue(options.outWidth > 0);
    }

    /** A save that fails says why and stays on Blend: a file where the folder belongs, then a layout with no size. */
    @Test
    public void blendSaveThatFailsSaysSoAndStays() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // DCIM is created first so that a plain file can take the folder's name.
        dcim.mkdirs();
        File blocker = new File(dcim, "Ghost Photo Maker");
        blocker.createNewFile();
        BlendPhotoActivity blend = Robolectric.buildActivity(BlendPhotoActivity.class, twoShots()).setup().get();
        blend.findViewById(R.id.saveImage).performClick();
        ShareImageActivityTest.waitForProgress();
        assertEquals(blend.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());

        blocker.delete();
        // Laying the container out at zero size leaves nothing to render, which the test expects
        // to give the save error.
        blend.findViewById(R.id.main_rel).layout(0, 0, 0, 0);
        blend.findViewById(R.id.saveImage).performClick();
        ShareImageActivityTest.waitForProgress();
        assertEquals(blend.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(blend).getNextStartedActivity());
    }
}
