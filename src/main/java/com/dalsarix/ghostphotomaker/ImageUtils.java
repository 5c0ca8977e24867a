package com.dalsarix.ghostphotomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.Toast;

public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bit, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bit.getWidth(), (float) maxHeight / bit.getHeight());
        int w = Math.max(1, Math.round(bit.getWidth() * scale));
        int h = Math.max(1, Math.round(bit.getHeight() * scale));
        return Bitmap.createScaledBitmap(bit, w, h, true);
    }

    /**
     * Crops to the smallest box that holds every pixel that is not fully transparent. A bitmap
     * with no such pixel comes back as it is.
     */
    public static Bitmap CropBitmapTransparency(Bitmap bit) {
        int w = bit.getWidth(), h = bit.getHeight();
        int[] pixels = new int[w * h];
        bit.getPixels(pixels, 0, w, 0, 0, w, h);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((pixels[y * w + x] >>> 24) != 0) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX < 0) {
            return bit;
        }
        return Bitmap.createBitmap(bit, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * A new bitmap: the picture with the logo, scaled to logoWidth, in its bottom-right corner.
     */
    public static Bitmap mergelogo(Bitmap picture, Bitmap logo, int logoWidth) {
        Bitmap result = picture.copy(Bitmap.Config.ARGB_8888, true);
        int logoHeight = Math.max(1, logoWidth * logo.getHeight() / logo.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
        new Canvas(result).drawBitmap(scaled, result.getWidth() - logoWidth, result.getHeight() - logoHeight, null);
        return result;
    }

    /**
     * Ends a job that failed on a worker thread: on the UI thread, the wait dialog closes without
     * its dismiss listener, which would go on as if the job had worked, and a toast says why.
     */
    public static void showFailure(final Activity activity, final Dialog dialog, final int message) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
                Toast.makeText(activity.getApplicationContext(), activity.getString(message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
