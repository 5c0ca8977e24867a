/*
 * Tests the splash screen's consent flow. On first run a consent dialog appears; its OK saves the
 * flag and its cancel closes the app. Once the flag is saved, no dialog appears, and home opens
 * only after a delay. The flag is read through com.yyes.utils.SPUtils, not the SPUtils of this
 * package.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;


import com.yyes.MyXieyiDialog;
import com.yyes.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    private static void assertHomeAfterMinimumStay(SplashActivity2 splash) {
        // Nothing may start before the clock moves; idling two seconds of main-looper time runs
        // the delayed start of home.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void consentOkSavesItAndOpensHome() {
        SplashActivity2 splash = Robolectric.setupActivity(SplashActivity2.class);
        MyXieyiDialog dialog = (MyXieyiDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.mTvOK.performClick();

        assertTrue(SPUtils.getXieyi(splash));
        assertFalse(dialog.isShowing());
        assertHomeAfterMinimumStay(splash);
    }

    @Test
    public void consentCancelClosesWithoutSaving() {
        SplashActivity2 splash = Robolectric.setupActivity(SplashActivity2.class);
        ((MyXieyiDialog) ShadowDialog.getLatestDialog()).mTvCancel.performClick();

        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getXieyi(splash));
        // Five seconds of looper time, well past the two the OK path needs, show that no delayed
        // start of home was left queued.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void savedConsentGoesStraightOn() {
        SPUtils.saveXieyi(RuntimeEnvironment.getApplication(), true);
        SplashActivity2 splash = Robolectric.setupActivity(SplashActivity2.class);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // With consent already saved, no dialog is ever created, so the latest dialog is null.
        assertNull(dialog);
        assertHomeAfterMinimumStay(splash);
    }
}
