package com.dalsarix.facewarplive.nativelib;

/**
 * Stand-in for the live camera's native face-effect engine (MainActivity.mFaceProcessor), which
 * no registry serves. It turns the centred square of an NV21 frame into ARGB pixels. It does not
 * rebuild face warps: the effect number is ignored and every effect gives the plain picture.
 */
public class FaceProcessor {

    /**
     * Converts the centred square (side min(width, height)) of the NV21 frame into outWidth x
     * outHeight ARGB pixels in out, nearest-neighbour scaled. mirror flips the result left to
     * right; rotate turns it a quarter turn anticlockwise, as a front camera's sensor (mounted at
     * 270 degrees) needs for an upright portrait picture. Rotation comes before mirroring.
     */
    public void processYuvArrayCamera1(byte[] nv21, int[] out, int width, int height, int effect,
                                       boolean mirror, boolean rotate, int outWidth, int outHeight) {
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int oy = 0; oy < outHeight; oy++) {
            for (int ox = 0; ox < outWidth; ox++) {
                int u = (mirror ? outWidth - 1 - ox : ox) * side / outWidth;
                int v = oy * side / outHeight;
                int x = left + (rotate ? side - 1 - v : u);
                int y = top + (rotate ? u : v);
                out[oy * outWidth + ox] = toArgb(nv21, width, height, x, y);
            }
        }
    }

    private static int toArgb(byte[] nv21, int width, int height, int x, int y) {
        int luma = nv21[y * width + x] & 0xff;
        int chroma = width * height + (y / 2) * width + (x / 2) * 2;
        int cr = (nv21[chroma] & 0xff) - 128;
        int cb = (nv21[chroma + 1] & 0xff) - 128;
        int r = clamp(luma + Math.round(1.402f * cr));
        int g = clamp(luma - Math.round(0.344f * cb + 0.714f * cr));
        int b = clamp(luma + Math.round(1.772f * cb));
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
