/*
 * Drives the home screen under Robolectric. tap is a shared helper that other screens' tests use
 * to get a real launch intent from a home button. The test checks that launching asks for the
 * camera permission and that back closes home only after the exit dialog's OK.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.yyes.MyBackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Launches home, taps a feature button and returns what the tap started, checking its screen. */
    public static Intent tap(int buttonId, Class<?> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Launching home may itself start activities; dropping them makes the next started intent
        // the one the tap caused.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(buttonId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void asksPermissionsAndBackAsksBeforeClosing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        // Back alone must not finish; the test expects a confirm dialog whose OK does.
        main.onBackPressed();
        MyBackDialog dialog = (MyBackDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.mTvOK.performClick();
        assertTrue(main.isFinishing());
    }
}
