/*
 * Takes two photos in a row with the old Camera API. The camera is opened in onResume and released
 * in onPause, while the preview surface arrives through the holder callbacks. startPreview does
 * nothing until both are present, so whichever of onResume and surfaceCreated comes second starts
 * the preview. Each picture callback rotates the JPEG upright. The first picture is kept and the
 * preview restarted; the second is kept and the blend screen opens.
 */
package com.desmond.squarecamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsarix.ghostphotomaker.BlendPhotoActivity;
import com.dayu.xiamjierzuoju.R;

import java.io.IOException;

/**
 * A square camera preview with a shutter: the first shot goes to firstBit, the second to
 * secondBit, then BlendPhotoActivity opens and the host closes.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, Camera.PictureCallback {

    /**
     * Static so the pictures outlive this fragment and its activity, which finishes after the
     * second shot.
     */
    public static Bitmap firstBit, secondBit;

    private Camera camera;
    private SurfaceHolder holder;
    private TextView shotText;
    /**
     * Counts decoded shots; a picture that fails to decode is not counted.
     */
    private int shots;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.squarecamera__fragment_camera, container, false);
        ((SurfaceView) view.findViewById(R.id.camera_preview_view)).getHolder().addCallback(this);
        shotText = (TextView) view.findViewById(R.id.shot_text);
        shotText.setText(getString(R.string.first_shot));
        view.findViewById(R.id.capture_image_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    camera.takePicture(null, null, CameraFragment.this);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Returns null on a device without a back-facing camera and throws when the camera is
            // unavailable. Either way camera ends up null and the shutter does nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null && holder != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later startPreview, such as the one after a picture, does not use a
        // destroyed surface.
        this.holder = null;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // A picture that cannot be decoded is dropped, and the preview is restarted so the user
        // can shoot again.
        Bitmap shot = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (shot == null) {
            startPreview();
            return;
        }
        // the sensor is landscape; the preview shows it turned upright
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating swaps the sides: a 4000 x 3000 shot becomes 3000 x 4000.
        shot = Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), matrix, true);
        // The post-increment compares the old count, so the first picture sees 0 and takes this
        // branch and every later picture takes the other.
        if (shots++ == 0) {
            firstBit = shot;
            shotText.setText(getString(R.string.second_shot));
            // The camera stops its preview after takePicture, so the preview has to be started
            // again for the second shot.
            startPreview();
        } else {
            secondBit = shot;
            startActivity(new Intent(getActivity(), BlendPhotoActivity.class));
            getActivity().finish();
        }
    }
}
