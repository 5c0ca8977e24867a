/*
 * Hosts a single CameraFragment in the activity's fragment container.
 */
package com.desmond.squarecamera;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Holds the two-shot CameraFragment.
 */
public class SquareCameraActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.squarecamera__activity_camera);
        // After a recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a second camera fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(com.dayu.xiamjierzuoju.R.id.fragment_container, new CameraFragment())
                    .commit();
        }
    }
}
