/*
 * Runs a live camera preview through CameraClass into a GL surface, lets the user pick one of
 * eleven effect drawables from a grid, and saves a captured frame as a square JPEG. When onClick
 * receives the load button, it builds a logo bitmap from a hidden layout once and enables frame
 * capture. CameraClass then delivers raw frame bytes to onFrameAvailable. saveBitmap processes
 * them on a worker thread through MainActivity.mFaceProcessor, stamps the logo unless ads are
 * disabled, and writes the image under DCIM. The effect travels through the static
 * CameraClass.effect1, and the saved path through the filename field, which the dialog's dismiss
 * listener hands to ShareImageActivity.
 */
package com.dalsarix.glcam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dayu.xiamjierzuoju.R;
import com.dalsarix.ghostphotomaker.ImageUtils;
import com.dalsarix.facewarplive.RecyclerResAdapter2;
import com.dalsarix.ghostphotomaker.MainActivity;
import com.dalsarix.facewarplive.ShareImageActivity;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity implements View.OnClickListener, CameraClass.FrameCaptureInterface {
    private MyGLSurfaceView glSurfaceView;
    /**
     * One instance serves the whole activity: its listener is set in onCreate, and it is started
     * on each resume and stopped on pause and before sharing.
     */
    private CameraClass mCameraObject = new CameraClass();
    private ImageView btn_load, img_overlay;
    private GridView mGridView;
    private RecyclerResAdapter2 default_faces_adapter;
    private String filename;
    Bitmap bitmap;
    private Bitmap logo;
    private RelativeLayout main_rel;
    /**
     * Public static, so the last processed frame stays reachable from outside the activity.
     */
    public static Bitmap mRGBframeBitmap;
    /**
     * Eleven drawables handed to the grid adapter; the value its click reports becomes
     * CameraClass.effect1 and is later passed to the face processor.
     */
    private final int[] effects = {
            R.drawable.eff0,
            R.drawable.eff1,
            R.drawable.eff2,
            R.drawable.eff3,
            R.drawable.eff4,
            R.drawable.eff5,
            R.drawable.eff6,
            R.drawable.eff7,
            R.drawable.eff8,
            R.drawable.eff9,
            R.drawable.eff10

    };

    private RelativeLayout logo_ll;
    /**
     * Starts true and nothing in this class changes it, so choosing effect 5 or higher never
     * reaches showUnlockedDialog from the grid.
     */
    private boolean isUnlocked = true;

    private int width;
    /**
     * Gates frame capture in onClick; picking an effect below 5 sets it true.
     */
    private boolean isReadyToSave = true;
    private static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity to receive onDetection and onFrameAvailable from the camera
        // object.
        mCameraObject.setFrameListenerInterface(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xp_activity_camera);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        logo_ll = (RelativeLayout) findViewById(R.id.logo_ll);
        glSurfaceView = (MyGLSurfaceView) findViewById(R.id.gl_surface_view);
        btn_load = (ImageView) findViewById(R.id.load_iv);
        mGridView = (GridView) findViewById(R.id.load_rv);

        default_faces_adapter = new RecyclerResAdapter2(CameraActivity.this, effects, isUnlocked);
        default_faces_adapter.setListner(new RecyclerResAdapter2.OnItemClickListener() {

            @Override
            public void onImageClick(int value, int i) {

                // Stored statically, so the next saved frame uses whichever effect was picked
                // last.
                CameraClass.effect1 = value;

                if (value < 5) {
                    isReadyToSave = true;
                } else {
                    if (!isUnlocked) {
                        showUnlockedDialog();
                    }
                }
            }
        });
        mGridView.setAdapter(default_faces_adapter);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;

        // Near-square preview area: with a 1080 px wide screen and dpToPx(4) giving 12, the layout
        // is 1080 x 1068.
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - ImageUtils.dpToPx(CameraActivity.this, 4));
        main_rel.setLayoutParams(parms);
    }

    @Override
    public void onDetection(final boolean bFound) {
        // The camera may call back off the UI thread, so the visibility change is posted; the
        // overlay shows only while bFound is false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bFound) {
                    img_overlay.setVisibility(View.GONE);
                } else {
                    img_overlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onFrameAvailable(final byte[] data, final int width, final int height) {
        // saveBitmap shows a ProgressDialog, so it has to start on the UI thread; the heavy work
        // then moves to its own worker thread.
        CameraActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                saveBitmap(data, width, height);
            }
        });


    }

    private void saveBitmap(final byte[] data, final int width, final int height) {

        final ProgressDialog ringProgressDialog = ProgressDialog.show(CameraActivity.this, "", getResources().getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);


        new Thread(new Runnable() {


            @Override
            public void run() {
                try {
                    File dir;


                    // Save the image
                    int frameSize = Math.min(width, height);
                    int[] pixels = new int[frameSize * frameSize];
                    MainActivity.mFaceProcessor.processYuvArrayCamera1(data, pixels, width, height, CameraClass.effect1, false, true, frameSize, frameSize);
                    // RGB_565 stores 2 bytes per pixel and no alpha.
                    mRGBframeBitmap = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.RGB_565);
                    mRGBframeBitmap.setPixels(pixels, 0, frameSize, 0, 0, frameSize, frameSize);

                    if (!preferences.getBoolean("isAdsDisabled", false)) {
                        // The logo is scaled against a third of the frame size, for example 240
                        // for a 720 px frame.
                        bitmap = ImageUtils.mergelogo(mRGBframeBitmap, logo, frameSize / 3);
                    } else {
                        bitmap = mRGBframeBitmap;
                    }


                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Ghost Photo Maker");
                    // Creation is attempted only when the folder is missing; if it still cannot be
                    // made, the save stops with an error message.
                    if (!dir.exists() && !dir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        ImageUtils.showFailure(CameraActivity.this, ringProgressDialog, R.string.create_dir_err);
                        return;
                    }

                    // A millisecond timestamp keeps each file name distinct.
                    filename = dir.getPath() + File.separator + "Photo_" + System.currentTimeMillis() + ".jpg";

                    File file = new File(filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // Try-with-resources closes the stream even if compression throws; the
                    // exception then reaches the outer catch and shows the save error.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }

                    bitmap.recycle();
                    bitmap = null;


                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    // Dismissing the dialog fires the listener below, which starts the share
                    // screen.
                    ringProgressDialog.dismiss();

                    Thread.sleep(1000);

                } catch (Exception e) {
                    e.printStackTrace();
                    ImageUtils.showFailure(CameraActivity.this, ringProgressDialog, R.string.save_error);
                }
            }
        }).start();

        // The dismissal after a save stops the camera and opens the share screen with the saved
        // path; a failed save closes the dialog without it.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                // The camera is stopped before leaving; onResume starts it again if the user comes
                // back.
                mCameraObject.StopCamera();
                Intent intent = new Intent(CameraActivity.this, ShareImageActivity.class);
                intent.putExtra("uri", filename);
                intent.putExtra("way", "Editor");
                intent.putExtra("fromEditor", true);
                startActivity(intent);

            }
        });


    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.load_iv) {
            if (isReadyToSave) {
                // The logo is captured only once: the layout is made visible, its drawing cache is
                // copied with createBitmap so the copy outlives the cache, and then it is hidden
                // again.
                if (logo == null) {
                    logo_ll.setVisibility(View.VISIBLE);
                    logo_ll.setDrawingCacheEnabled(true);
                    this.logo = Bitmap.createBitmap(logo_ll.getDrawingCache());
                    logo_ll.setDrawingCacheEnabled(false);
                    logo_ll.setVisibility(View.INVISIBLE);
                }
                // The next frame CameraClass produces is delivered to onFrameAvailable, which
                // triggers the save.
                mCameraObject.setFrameCaptureListenerEnable(true);
            }

            showUnlockedDialog();


        } else if (view.getId() == R.id.back_iv) {
            finish();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        mCameraObject.StopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Initialization and start run on every resume, and the GL view is attached after the
        // camera has started.
        mCameraObject.InitializeCamera();
        mCameraObject.StartCamera();
        mCameraObject.setRKGlSurfaceView(glSurfaceView);
    }

    private void showUnlockedDialog() {
    }
}
