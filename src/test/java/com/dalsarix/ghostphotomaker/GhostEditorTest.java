/*
 * Checks the photo editor in its two modes, ghost camera and photo to ghost, and its save.
 * writePng is shared with other tests to put small one-colour pictures in DCIM. open starts the
 * editor on one of them with a mode. assertSavedAndShared presses save and compares the
 * watermarked file with the clean copy kept in GhostEditor.withoutwatermark.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dalsarix.demo.view.ResizableStickerView;
import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GhostEditorTest {

    /**
     * Writes a 60 x 40 PNG filled with one colour to DCIM/folder/name, whatever extension the name
     * has. It sets the file's modified time in milliseconds so tests can fix the order of files.
     */
    public static File writePng(String folder, String name, int color, long modified) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        // The result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    private static GhostEditor open(File picture, String action) {
        // The data is a bare path parsed as a URI, with no file scheme.
        Intent intent = new Intent().setData(Uri.parse(picture.getPath())).putExtra("currentAction", action);
        GhostEditor editor = Robolectric.buildActivity(GhostEditor.class, intent).setup().get();
        // Runs the work the editor posted during setup before the test looks at it.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /**
     * Counts only direct children of main_rel; stickers nested deeper are not counted.
     */
    private static int stickers(GhostEditor editor) {
        ViewGroup main = (ViewGroup) editor.findViewById(R.id.main_rel);
        int count = 0;
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildAt(i) instanceof ResizableStickerView) count++;
        }
        return count;
    }

    /** Saves and checks the watermarked file, the clean copy and the share screen's extras. */
    private static void assertSavedAndShared(GhostEditor editor) {
        editor.findViewById(R.id.txt_save).performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Editor", share.getStringExtra("way"));
        assertTrue(share.getBooleanExtra("fromEditor", false));
        File saved = new File(share.getStringExtra("uri"));
        assertEquals("Ghost Photo Maker", saved.getParentFile().getName());
        Bitmap marked = BitmapFactory.decodeFile(saved.getPath());
        Bitmap clean = GhostEditor.withoutwatermark;
        assertEquals(clean.getWidth(), marked.getWidth());
        // The top-left pixel matches the clean copy, while the one 2 px in from the bottom-right
        // corner differs, where the watermark shows.
        assertEquals(clean.getPixel(0, 0), marked.getPixel(0, 0));
        int x = clean.getWidth() - 2, y = clean.getHeight() - 2;
        assertNotEquals(clean.getPixel(x, y), marked.getPixel(x, y));
    }

    @Test
    public void ghostCameraBlendIsTheBackground() throws Exception {
        File blend = writePng("Ghost Photo Maker/.backgrounds", "BG_1.png", Color.RED, 1000);
        // A ghost-camera picture becomes the background only, so no stickers are added.
        GhostEditor editor = open(blend, GhostEditor.ACTION_GHOST_CAMERA);

        assertEquals(0, stickers(editor));
        assertSavedAndShared(editor);
        Bitmap clean = GhostEditor.withoutwatermark;
        assertEquals(Color.RED, clean.getPixel(clean.getWidth() / 2, clean.getHeight() / 2));
    }

    @Test
    public void photoToGhostCutoutGoesOnAPickedBackground() throws Exception {
        File older = writePng("Ghost Photo Maker/.stickers", "ST_1.png", Color.GREEN, 1000);
        writePng("Ghost Photo Maker/.stickers", "ST_2.png", Color.BLUE, 2000);
        File photo = writePng("photos", "bg.png", Color.YELLOW, 1000);
        // Opened on the older green cutout, which becomes the one sticker. The editor then asks at
        // once for a background picture.
        GhostEditor editor = open(older, GhostEditor.ACTION_PHOTO_TO_GHOST);
        assertEquals(1, stickers(editor));

        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        RecyclerView cutouts = (RecyclerView) editor.findViewById(R.id.cutout_recyclerview);
        // The test expects position 0 to be the blue ST_2, whose colour then covers the centre of
        // the saved picture. The yellow photo shows near the left edge.
        cutouts.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, stickers(editor));
        ShadowLooper.idleMainLooper();

        assertSavedAndShared(editor);
        Bitmap clean = GhostEditor.withoutwatermark;
        assertEquals(Color.YELLOW, clean.getPixel(2, clean.getHeight() / 2));
        assertEquals(Color.BLUE, clean.getPixel(clean.getWidth() / 2, clean.getHeight() / 2));
    }
}
