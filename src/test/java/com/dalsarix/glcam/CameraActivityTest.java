/*
 * Tests the live camera screen end to end. open registers a back and a front camera and launches
 * the screen from home's button. shoot presses the shutter and pushes preview frames into the
 * camera the screen opened, and capture polls until the screen starts the share screen. The frames
 * are all 128, so the saved picture should be grey apart from the logo.
 */
package com.dalsarix.glcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.GridView;

import com.dalsarix.facewarplive.ShareImageActivity;
import com.dalsarix.ghostphotomaker.MainActivityTest;
import com.dalsarix.ghostphotomaker.ShareImageActivityTest;
import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** Home's live camera button, on a device with a back (0) and a front (1) camera. */
    public static ActivityController<CameraActivity> open() {
        // Facing 0 is CAMERA_FACING_BACK and 1 is CAMERA_FACING_FRONT; the first test expects the
        // screen to open id 1, the front camera.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        return Robolectric.buildActivity(CameraActivity.class,
                MainActivityTest.tap(R.id.btn_live_camera, CameraActivity.class)).setup();
    }

    /** Takes a picture and feeds the camera two grey 640x480 frames. */
    private static Camera shoot(CameraActivity camera) {
        camera.findViewById(R.id.load_iv).performClick();
        // The screen's camera is reached through its private mCameraObject field and that object's
        // mCamera, so the shadow can call its preview callback.
        Camera device = ReflectionHelpers.getField(ReflectionHelpers.getField(camera, "mCameraObject"), "mCamera");
        // NV21 holds a full-size luma plane and a half-size interleaved chroma plane: 640 * 480 =
        // 307,200 plus 153,600 bytes, 460,800 in all. Luma 128 with chroma 128, which is zero
        // colour difference, is mid grey.
        byte[] grey = new byte[640 * 480 * 3 / 2];
        Arrays.fill(grey, (byte) 128);
        shadowOf(device).invokePreviewCallback(grey);
        shadowOf(device).invokePreviewCallback(grey);
        ShadowLooper.idleMainLooper();
        return device;
    }

    /** Takes a picture and returns the share screen's intent. */
    public static Intent capture(CameraActivity camera) throws InterruptedException {
        Camera device = shoot(camera);
        Intent next = null;
        // Up to 500 rounds of 20 ms, ten seconds in all, running the main looper each time; next
        // stays null if nothing starts within that time.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(camera).getNextStartedActivity();
        }
        // After a successful capture the camera must be released; the failing test checks the
        // opposite.
        assertTrue(shadowOf(device).isReleased());
        return next;
    }

    public static boolean isGrey(int pixel) {
        // A channel within 9 of 128, from 119 to 137, counts as grey; green is not checked.
        return Math.abs(Color.red(pixel) - 128) < 10 && Math.abs(Color.blue(pixel) - 128) < 10;
    }

    @Test
    public void capturedFrameIsSavedWithTheLogoAndOpensTheCameraShareScreen() throws Exception {
        ActivityController<CameraActivity> controller = open();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        GridView grid = controller.get().findViewById(R.id.load_rv);
        // The effect grid holds 11 items; picking the fourth child must set CameraClass.effect1 to
        // 3.
        assertEquals(11, grid.getCount());
        grid.getChildAt(3).performClick();
        assertEquals(3, CameraClass.effect1);

        Intent share = capture(controller.get());
        controller.pause();

        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("uri"));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ghost Photo Maker");
        assertEquals(dir, file.getParentFile());
        assertEquals(1, dir.list().length);
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(480, saved.getWidth());
        assertTrue(isGrey(saved.getPixel(10, 10)));
        // Near the bottom-right corner the logo covers the grey, so red falls under 90 instead of
        // about 128.
        assertTrue(Color.red(saved.getPixel(475, 475)) < 90);
    }

    /** A capture that can't be saved says why and stays on the camera: its folder can't be made, then is a file. */
    @Test
    public void captureThatCannotBeSavedSaysSoAndStaysOnTheCamera() throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ghost Photo Maker");
        // a link to nowhere: the folder doesn't exist and can't be made
        Files.createSymbolicLink(folder.toPath(), new File(folder.getParentFile(), "gone").toPath());
        CameraActivity camera = open().get();
        shoot(camera);
        ShareImageActivityTest.waitForProgress();
        assertEquals(camera.getString(R.string.create_dir_err), ShadowToast.getTextOfLatestToast());

        // A plain file where the folder belongs gives the save error rather than the folder error.
        folder.delete();
        folder.createNewFile();
        Camera device = shoot(camera);
        ShareImageActivityTest.waitForProgress();
        assertEquals(camera.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(camera).getNextStartedActivity());
        // The camera stays open after a failed save, so the screen can shoot again.
        assertFalse(shadowOf(device).isReleased());
    }
}
