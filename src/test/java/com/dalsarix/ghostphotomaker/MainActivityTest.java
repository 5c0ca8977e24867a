package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.yyes.MyBackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void asksPermissionsAndBackAsksBeforeClosing() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        main.onBackPressed();
        MyBackDialog dialog = (MyBackDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.mTvOK.performClick();
        assertTrue(main.isFinishing());
    }
}
