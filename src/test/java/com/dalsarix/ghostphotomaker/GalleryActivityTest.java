/*
 * Runs the gallery screen against files in DCIM/Ghost Photo Maker. It checks which files are
 * listed and in what order, and that a tap opens the share screen. It also checks that deleting
 * through the long-press dialog shrinks the grid until the empty text appears.
 */
package com.dalsarix.ghostphotomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.dayu.xiamjierzuoju.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void newestFirstOpensAndDeletesDownToTheEmptyText() throws Exception {
        // Modified times 1000 and 2000 fix the order. The PNG in the .stickers subfolder must not
        // be listed, hence the count of 2.
        File older = GhostEditorTest.writePng("Ghost Photo Maker", "Ghost_1.png", Color.RED, 1000);
        File newer = GhostEditorTest.writePng("Ghost Photo Maker", "Photo_2.jpg", Color.BLUE, 2000);
        GhostEditorTest.writePng("Ghost Photo Maker/.stickers", "ST_3.png", Color.GREEN, 3000);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                MainActivityTest.tap(R.id.btn_gallery, GalleryActivity.class)).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid_view);
        View empty = gallery.findViewById(R.id.txt_nopics);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        // Lets the grid lay out its children so the thumbnail has a size, which must be square.
        ShadowLooper.idleMainLooper();
        View thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail_image);
        assertTrue(thumbnail.getWidth() > 0);
        assertEquals(thumbnail.getWidth(), thumbnail.getHeight());

        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), open.getComponent().getClassName());
        // Position 0 holds the newer file, so the list runs newest first.
        assertEquals(newer.getPath(), open.getStringExtra("uri"));
        assertEquals("Gallery", open.getStringExtra("way"));

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(newer.exists());
        assertEquals(1, grid.getAdapter().getCount());
        // One picture remains, so the empty text stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without deleting anything. The delete that follows removes the
        // last file and shows the empty text.
        options.findViewById(R.id.cancel).performClick();
        assertFalse(options.isShowing());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertFalse(older.exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
