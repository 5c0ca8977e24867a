/*
 * Entry screen: sets the title font from an asset, wires one button per feature, and on a fresh
 * start requests, in one request, whichever camera and storage permissions are not yet granted.
 * The ghost camera, live camera and gallery buttons start their activities directly;
 * photo-to-ghost first opens an image picker and passes the chosen Uri as EraserActivity's intent
 * data. The FaceProcessor is created when the class is initialised and kept in a static field.
 */
package com.dalsarix.ghostphotomaker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalsarix.facewarplive.nativelib.FaceProcessor;
import com.dalsarix.glcam.CameraActivity;
import com.desmond.squarecamera.SquareCameraActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Home: one button per feature. Back goes through SevenUtils.showBack.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** The live camera's face-effect engine; made with the class, so it is there for CameraActivity. */
    public static FaceProcessor mFaceProcessor = new FaceProcessor();

    /**
     * Checked one by one; only those not yet granted are passed to the request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.activity_main);
        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "GhostParty.TTF"));
        findViewById(R.id.btn_ghost_camera).setOnClickListener(this);
        findViewById(R.id.btn_photo_to_ghost).setOnClickListener(this);
        findViewById(R.id.btn_live_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);

        // Skipped on recreation, such as after a rotation, so the request is not repeated.
        if (savedInstanceState == null) {
            List<String> missing = new ArrayList<String>();
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            // With every permission already granted nothing is requested.
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ghost_camera) {
            startActivity(new Intent(this, SquareCameraActivity.class));
        } else if (v.getId() == R.id.btn_gallery) {
            startActivity(new Intent(this, GalleryActivity.class));
        } else if (v.getId() == R.id.btn_live_camera) {
            startActivity(new Intent(this, CameraActivity.class));
        } else if (v.getId() == R.id.btn_photo_to_ghost) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data does nothing; otherwise EraserActivity gets the Uri as
        // its data and opens it as a stream.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, EraserActivity.class).setData(data.getData()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; it is handed to SevenUtils.showBack.
        SevenUtils.showBack(this);
    }
}
