/*
 * Shows camera preview frames through OpenGL ES 2.0, with two threads meeting at this object's
 * lock. setFrame stores the newest frame and requests a draw. onDrawFrame, on the GL thread, takes
 * that frame, clears the slot and converts the frame into a square bitmap. The bitmap is kept and
 * uploaded again on every draw, so a draw without a new frame repeats the last picture.
 * onSurfaceCreated must run first, because it builds the shader program and leaves bound the
 * texture that each draw fills.
 */
package com.dalsarix.glcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import com.dalsarix.ghostphotomaker.MainActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live camera's view: on its GL thread it turns the latest preview frame into pixels with
 * MainActivity.mFaceProcessor and CameraClass.effect1, as the capture does, and draws them as a
 * texture filling the view.
 */
public class MyGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Maps clip-space pos in [-1, 1] to uv in [0, 1] with y flipped. So pos (-1, 1), the top-left
     * corner, reads uv (0, 0), the bitmap's first row, and the picture is not drawn upside down.
     */
    private static final String VERTEX_SHADER = "attribute vec2 pos; varying vec2 uv;"
            + " void main() { uv = vec2(pos.x + 1.0, 1.0 - pos.y) * 0.5; gl_Position = vec4(pos, 0.0, 1.0); }";
    private static final String FRAGMENT_SHADER = "precision mediump float; uniform sampler2D tex; varying vec2 uv;"
            + " void main() { gl_FragColor = texture2D(tex, uv); }";
    /**
     * The four clip-space corners in triangle-strip order, giving two triangles that cover the
     * whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private final FloatBuffer mQuad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    private byte[] mFrame;
    private int mFrameWidth, mFrameHeight;
    private int[] mPixels;
    private Bitmap mBitmap;
    private int mProgram;

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mQuad.put(QUAD).position(0);
        // GLSurfaceView requires the client version to be set before setRenderer and the render
        // mode after it. In this mode a draw happens only when requestRender is called.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Keeps the newest NV21 preview frame and asks for a draw. */
    public synchronized void setFrame(byte[] data, int width, int height) {
        // An earlier frame that was not yet drawn is simply replaced, so a slow GL thread drops
        // frames rather than queueing them.
        mFrame = data;
        mFrameWidth = width;
        mFrameHeight = height;
        requestRender();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        mProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(mProgram);
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        // The texture stays bound, and onDrawFrame never binds it again. Clamp-to-edge and a
        // filter without mipmaps let ES 2.0 accept sizes that are not powers of two, such as 480 x
        // 480.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        byte[] frame;
        int width, height;
        // Copying the fields and clearing mFrame under the lock means each frame is converted
        // once. It also lets setFrame store the next frame while this one is converted.
        synchronized (this) {
            frame = mFrame;
            width = mFrameWidth;
            height = mFrameHeight;
            mFrame = null;
        }
        if (frame != null) {
            // The square side is the shorter frame side, so 640 x 480 gives 480. The pixel array
            // and bitmap are reallocated only when that side changes.
            int side = Math.min(width, height);
            if (mBitmap == null || mBitmap.getWidth() != side) {
                mPixels = new int[side * side];
                mBitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            }
            MainActivity.mFaceProcessor.processYuvArrayCamera1(frame, mPixels, width, height, CameraClass.effect1, false, true, side, side);
            mBitmap.setPixels(mPixels, 0, side, 0, 0, side, side);
        }
        // The view is cleared on every draw. Until the first frame has been converted there is
        // nothing to draw, and the view stays blank.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mBitmap == null) {
            return;
        }
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
        GLES20.glUseProgram(mProgram);
        int pos = GLES20.glGetAttribLocation(mProgram, "pos");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
