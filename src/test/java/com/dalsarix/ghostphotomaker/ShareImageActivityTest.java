/*
 * Tests the screen that shows a finished picture: sharing, watermark removal, the rating prompt
 * and the rate-us dialog. Each test writes a red PNG through GhostEditorTest.writePng and opens
 * the screen on it, passing the path in the uri extra. Where the screen works behind a progress
 * dialog, waitForProgress pumps the main looper before the test checks toasts, started intents and
 * the file's pixels. GhostEditor.withoutwatermark is the static clean picture that the rewrite
 * writes over the file.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.dayu.xiamjierzuoju.R;
import com.yyes.MyBackDialog;
import com.yyes.ParamManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    private static ShareImageActivity open(File picture, boolean fromEditor) {
        Intent intent = new Intent().putExtra("uri", picture.getPath()).putExtra("way", "Editor")
                .putExtra("fromEditor", fromEditor);
        // setup runs create, start and resume, so any dialog the screen opens on launch already
        // exists when open returns.
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the worker thread closes its progress dialog, for at most ten seconds. */
    public static void waitForProgress() throws Exception {
        // The latest dialog is taken as the progress dialog, so this must be called right after
        // the click that shows it and before any other dialog opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        // 200 rounds of 50 ms make the ten seconds; each round runs the main looper's pending
        // messages so that main-thread work can finish.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        // on a device DCIM lies in the external storage; Robolectric keeps the two apart
        ShadowEnvironment.setExternalStorageDirectory(picture.getParentFile().getParentFile().getParentFile().toPath());
        ShareImageActivity share = open(picture, false);
        share.findViewById(R.id.btn_share).performClick();

        waitForProgress();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; the picture's URI is in that inner
        // intent's EXTRA_STREAM and only matches if the picture lies under the storage root set
        // above.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dayu.xiamjierzuoju.fileprovider/pictures/Ghost_1.png", stream.toString());
    }

    @Test
    public void removeWatermarkUnlocksThenRewritesTheFile() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        // A 30-pixel blue picture can be told from the red original by both colour and width once
        // the file is rewritten.
        GhostEditor.withoutwatermark = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        GhostEditor.withoutwatermark.eraseColor(Color.BLUE);
        ShareImageActivity share = open(picture, false);

        share.findViewById(R.id.btn_remowatermark).performClick();
        MyBackDialog unlock = (MyBackDialog) ShadowDialog.getLatestDialog();
        // The first tap only unlocks: the flag is saved and the file must still be red.
        unlock.mTvOK.performClick();
        assertTrue(SPUtils.getSuoOpen(share));
        assertEquals(Color.RED, BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0));

        share.findViewById(R.id.btn_remowatermark).performClick();
        // Once unlocked, the tap shows a dialog whose watch_ad button starts the rewrite.
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        waitForProgress();
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0));
        assertEquals(30, BitmapFactory.decodeFile(picture.getPath()).getWidth());
    }

    /** A rewrite with no clean picture, which keeps the file, or a share of a file the provider doesn't serve, says why and closes its dialog. */
    @Test
    public void failedRewriteOrShareSaysSo() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        GhostEditor.withoutwatermark = null;
        // Presetting the unlock flag makes the first tap go straight to the watch_ad dialog.
        SPUtils.saveSuoOpen(RuntimeEnvironment.getApplication(), true);
        ShareImageActivity share = open(picture, false);
        share.findViewById(R.id.btn_remowatermark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        waitForProgress();
        assertEquals(share.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.RED, BitmapFactory.decodeFile(picture.getPath()).getPixel(0, 0));

        // No external storage directory is set in this test, so the picture lies outside what the
        // provider serves.
        share.findViewById(R.id.btn_share).performClick();
        waitForProgress();
        assertEquals(share.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    /** The ad setting turns on after the screen opened, so there is no ad object when the unlock is confirmed. */
    @Test
    public void unlockWithoutAnAdObjectStillUnlocks() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        Field remote = ParamManager.class.getDeclaredField("channelIsOpen");
        remote.setAccessible(true);
        // The private field is set before the screen opens and changed after it; the finally block
        // restores the empty value so later tests are not affected.
        remote.set(ParamManager.getInstance(), "0");
        ShareImageActivity share = open(picture, false);
        remote.set(ParamManager.getInstance(), "1");
        try {
            share.findViewById(R.id.btn_remowatermark).performClick();
            ((MyBackDialog) ShadowDialog.getLatestDialog()).mTvOK.performClick();
            assertTrue(SPUtils.getSuoOpen(share));
        } finally {
            remote.set(ParamManager.getInstance(), "");
        }
    }

    @Test
    public void ratingPromptOnlyUntilAnswered() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        open(picture, false);
        // Opened without fromEditor, the screen shows no dialog at all.
        assertEquals(null, ShadowDialog.getLatestDialog());

        open(picture, true);
        Dialog rating = ShadowDialog.getLatestDialog();
        assertNotNull(rating.findViewById(R.id.star1));
        rating.findViewById(R.id.rating_neutral_btn).performClick();
        assertFalse(rating.isShowing());

        // Clearing the recorded dialogs means a null below shows the reopened screen showed none,
        // so the neutral answer outlived the first screen.
        ShadowDialog.reset();
        open(picture, true);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateUsOpens() throws Exception {
        File picture = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        ShareImageActivity share = open(picture, false);
        share.findViewById(R.id.txt_titlebar_rateUs).performClick();

        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        assertEquals(share.getString(R.string.rate_us), shadowOf(rate).getTitle().toString());
    }
}
