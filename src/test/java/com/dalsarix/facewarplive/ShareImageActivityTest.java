/*
 * Robolectric tests for the share screen. They cover removing the watermark through two dialogs
 * and a rewarded ad, including the case with no frame to write. They also cover the rating panel
 * with its mail and store links and its saved preference, the more-apps and home buttons, and the
 * release of the broadcast receiver on destroy.
 */
package com.dalsarix.facewarplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.dalsarix.ghostphotomaker.GhostEditorTest;
import com.dalsarix.ghostphotomaker.MainActivity;
import com.dalsarix.glcam.CameraActivity;
import com.dalsarix.glcam.CameraActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    /**
     * Opens the screen on a fixed picture path passed in the "uri" extra, for tests that do not
     * read the file.
     */
    private static ShareImageActivity open() {
        return Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", "/sdcard/DCIM/Ghost Photo Maker/Photo_1.jpg")).setup().get();
    }

    @Test
    public void goPremiumRewritesThePictureWithoutTheLogo() throws Exception {
        // A real capture from the camera screen, whose intent carries the saved file's path in
        // "uri".
        Intent intent = CameraActivityTest.capture(CameraActivityTest.open().get());
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
        String path = intent.getStringExtra("uri");
        // Before removal the pixel at (475, 475) is not grey, and after removal the same file on
        // disk shows grey there, so the picture was rewritten in place.
        assertFalse(CameraActivityTest.isGrey(BitmapFactory.decodeFile(path).getPixel(475, 475)));

        share.findViewById(R.id.btn_remove_watermark).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        // Declining the first offer opens a second, different dialog without the watermark
        // message. Declining that one too leaves the picture as it was.
        offer.findViewById(R.id.no_thanks).performClick();
        Dialog watchAd = ShadowDialog.getLatestDialog();
        assertNotSame(offer, watchAd);
        assertNull(watchAd.findViewById(R.id.remove_watermark_msg));
        watchAd.findViewById(R.id.no_thanks).performClick();

        share.findViewById(R.id.btn_remove_watermark).performClick();
        // Choosing to watch the ad starts the rewrite in the background, and waitForProgress waits
        // for it to finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        com.dalsarix.ghostphotomaker.ShareImageActivityTest.waitForProgress();
        assertTrue(CameraActivityTest.isGrey(BitmapFactory.decodeFile(path).getPixel(475, 475)));
    }

    @Test
    public void feedbackPanelLeadsToMailOrStoreAndThenStaysHidden() {
        ShareImageActivity share = open();
        // Each rating choice swaps what the panel shows. Good hides the instructions and shows the
        // good-use row; bad hides that row and sets the bad_2 picture.
        share.findViewById(R.id.lay_good).performClick();
        assertEquals(View.GONE, share.findViewById(R.id.lay_instructions).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.lay_UseGood).getVisibility());
        share.findViewById(R.id.lay_bad).performClick();
        assertEquals(View.GONE, share.findViewById(R.id.lay_UseGood).getVisibility());
        assertEquals(R.drawable.bad_2, shadowOf(share.findViewById(R.id.img_b).getBackground()).getCreatedFromResId());

        // The bad tab sends feedback as a mailto SENDTO intent.
        share.findViewById(R.id.lay_TabBad).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        share.findViewById(R.id.lay_excellent).performClick();
        share.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.dayu.xiamjierzuoju", store.getDataString());
        // Returning from the store hides the whole feedback panel and shows the more-apps ad in
        // its place.
        shadowOf(share).receiveResult(store, Activity.RESULT_OK, null);
        assertEquals(View.GONE, share.findViewById(R.id.lay_helpFeedback).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.moreAppAd).getVisibility());

        // The choice is saved as "feedBack", so a freshly opened screen starts with the panel
        // hidden.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(share).getBoolean("feedBack", false));
        assertEquals(View.GONE, open().findViewById(R.id.lay_helpFeedback).getVisibility());
    }

    @Test
    public void moreAppsOpensTheStoreAndHomeGoesBackToMain() {
        ShareImageActivity share = open();
        share.findViewById(R.id.btn_more).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(share).getNextStartedActivity().getAction());

        share.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home returns to MainActivity with CLEAR_TOP, which drops the screens above it, and
        // closes this one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(share.isFinishing());
    }

    /** With no frame left to write, removing the watermark says so, closes its dialog and keeps the picture. */
    @Test
    public void removeWatermarkWithoutAFrameSaysSo() throws Exception {
        // A 60 x 40 red PNG saved under a .jpg name. With mRGBframeBitmap null there is no frame
        // to write.
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Photo_1.jpg", Color.RED, 1000);
        CameraActivity.mRGBframeBitmap = null;
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", picture.getPath())).setup().get();
        share.findViewById(R.id.btn_remove_watermark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        com.dalsarix.ghostphotomaker.ShareImageActivityTest.waitForProgress();
        assertEquals(share.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0));
    }

    @Test
    public void closingTheScreenLetsItsReceiverGo() {
        Robolectric.buildActivity(ShareImageActivity.class, new Intent().putExtra("uri", "/sdcard/DCIM/Ghost Photo Maker/Photo_1.jpg"))
                .setup().destroy();
        // After destroy, no receiver is registered for the "Remove_Watermark" action.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("Remove_Watermark")));
    }
}
