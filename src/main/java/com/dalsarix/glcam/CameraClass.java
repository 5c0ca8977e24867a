package com.dalsarix.glcam;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;

/**
 * The live camera: opens the front camera (else the first one) with an NV21 preview, hands every
 * preview frame to the view, and the next frame after setFrameCaptureListenerEnable(true) once to
 * onFrameAvailable. The camera's face detection, where it has one, reports through onDetection.
 */
public class CameraClass implements Camera.PreviewCallback, Camera.FaceDetectionListener {
    /** The effect the user picked in the grid. */
    public static int effect1;

    private Camera mCamera;
    private int mWidth, mHeight;
    // The preview needs a target; the frames are shown by MyGLSurfaceView from the preview callback.
    private SurfaceTexture mPreviewTexture;
    private MyGLSurfaceView mSurfaceView;
    private FrameCaptureInterface mListener;
    private volatile boolean mCaptureEnabled;

    public interface FrameCaptureInterface {
        void onDetection(boolean bFound);

        void onFrameAvailable(byte[] data, int width, int height);
    }

    public void setFrameListenerInterface(FrameCaptureInterface listener) {
        mListener = listener;
    }

    public void setRKGlSurfaceView(MyGLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setFrameCaptureListenerEnable(boolean enable) {
        mCaptureEnabled = enable;
    }

    public void InitializeCamera() {
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            // No camera, or it is in use or not permitted: the screen stays without a preview.
            Log.e("CameraClass", "Can't open the camera", e);
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        Camera.Size size = parameters.getPreviewSize();
        mWidth = size.width;
        mHeight = size.height;
    }

    public void StartCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            if (mPreviewTexture == null) {
                mPreviewTexture = new SurfaceTexture(0);
            }
            mCamera.setPreviewTexture(mPreviewTexture);
        } catch (IOException e) {
            Log.e("CameraClass", "Can't set the preview texture", e);
        }
        mCamera.setPreviewCallback(this);
        mCamera.setFaceDetectionListener(this);
        mCamera.startPreview();
        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            mCamera.startFaceDetection();
        }
    }

    /** Stops the preview (and face detection) and releases the camera; a second call does nothing. */
    public void StopCamera() {
        if (mCamera == null) {
            return;
        }
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mSurfaceView != null) {
            mSurfaceView.setFrame(data, mWidth, mHeight);
        }
        if (mCaptureEnabled) {
            mCaptureEnabled = false;
            mListener.onFrameAvailable(data, mWidth, mHeight);
        }
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        mListener.onDetection(faces != null && faces.length > 0);
    }
}
