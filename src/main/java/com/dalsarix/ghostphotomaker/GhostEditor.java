/*
 * Picks a mode from the currentAction extra: for photo-to-ghost the file at the intent's path
 * becomes a 140 dp sticker centred in main_rel and a picker asks for the background; otherwise
 * that file is decoded straight into the background. A horizontal strip lists files in DCIM/Ghost
 * Photo Maker/.stickers, newest first, and a tap adds one as another sticker. Save hides sticker
 * borders, draws main_rel into withoutwatermark, stamps the watermark, writes a PNG to DCIM/Ghost
 * Photo Maker, asks the media scanner to index it and opens ShareImageActivity with the path.
 */
package com.dalsarix.ghostphotomaker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalsarix.demo.view.ComponentInfo;
import com.dalsarix.demo.view.ResizableStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Puts a ghost picture on a background: a blend from the ghost camera is the background itself;
 * a cut-out from photo-to-ghost becomes a sticker on a photo the user picks. Saved cut-outs can
 * be added as further stickers. Save writes the watermarked picture and opens the share screen.
 */
public class GhostEditor extends AppCompatActivity implements View.OnClickListener {

    /**
     * Values of the currentAction extra; only ACTION_PHOTO_TO_GHOST is tested here, and any other
     * value takes the background path.
     */
    public static final String ACTION_GHOST_CAMERA = "ghost_camera";
    public static final String ACTION_PHOTO_TO_GHOST = "photo_to_ghost";
    private static final int PICK_BACKGROUND = 1;
    /** The last saved picture without its watermark; the share screen can write it back. */
    public static Bitmap withoutwatermark;

    /**
     * Holds the background and every sticker; its on-screen size is the size of the saved picture.
     */
    private RelativeLayout main_rel;
    private ImageView background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.activity_ghost_editor);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        background = (ImageView) findViewById(R.id.img_background);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);

        // The data Uri is read as a file path, both for the sticker and for the background.
        final String path = getIntent().getData().getPath();
        if (ACTION_PHOTO_TO_GHOST.equals(getIntent().getStringExtra("currentAction"))) {
            // placed once main_rel has its size, so the sticker can be centred in it
            main_rel.post(new Runnable() {
                @Override
                public void run() {
                    addSticker(Uri.fromFile(new File(path)));
                }
            });
            // Only on a fresh start, so recreation does not open the picker again.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_BACKGROUND);
            }
        } else {
            background.setImageBitmap(BitmapFactory.decodeFile(path));
        }

        RecyclerView cutouts = (RecyclerView) findViewById(R.id.cutout_recyclerview);
        cutouts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        CutoutResAdapter adapter = new CutoutResAdapter(this, loadCutouts());
        adapter.setListner(new CutoutResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, Uri albumUri) {
                addSticker(albumUri);
            }
        });
        cutouts.setAdapter(adapter);
    }

    /** The saved cut-outs, newest first. */
    private List<Uri> loadCutouts() {
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Ghost Photo Maker/.stickers").listFiles();
        List<Uri> uris = new ArrayList<Uri>();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a sorts by descending modification time: a file changed at 2000 ms
                    // comes before one changed at 1000 ms.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                uris.add(Uri.fromFile(file));
            }
        }
        return uris;
    }

    private void addSticker(Uri uri) {
        // Each sticker starts square and centred: in a 1080 x 1500 layout at density 3 it is 420
        // px with its corner at 330, 540.
        int size = ImageUtils.dpToPx(this, 140);
        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(main_rel.getWidth() / 2 - size / 2);
        componentInfo.setPOS_Y(main_rel.getHeight() / 2 - size / 2);
        componentInfo.setWIDTH(size);
        componentInfo.setHEIGHT(size);
        componentInfo.setTYPE("STICKER");
        componentInfo.setSTKR_URI(uri);
        ResizableStickerView sticker = new ResizableStickerView(this);
        sticker.setComponentInfo(componentInfo);
        main_rel.addView(sticker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing result leaves the background as it was.
        if (requestCode == PICK_BACKGROUND && resultCode == RESULT_OK && data != null) {
            try {
                background.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                Toast.makeText(this, getString(com.dayu.xiamjierzuoju.R.string.load_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.txt_save) {
            save();
        }
    }

    private void save() {
        // Borders and dots are hidden so they are not drawn into the picture; they stay hidden
        // until a sticker is touched again.
        for (int i = 0; i < main_rel.getChildCount(); i++) {
            if (main_rel.getChildAt(i) instanceof ResizableStickerView) {
                ((ResizableStickerView) main_rel.getChildAt(i)).setBorderVisibility(false);
            }
        }
        // Sized from main_rel on screen, so the picture has the layout's pixels, not the
        // background photo's.
        withoutwatermark = Bitmap.createBitmap(main_rel.getWidth(), main_rel.getHeight(), Bitmap.Config.ARGB_8888);
        main_rel.draw(new Canvas(withoutwatermark));
        Bitmap logo = BitmapFactory.decodeResource(getResources(), com.dayu.xiamjierzuoju.R.drawable.watermark);
        // The logo is a third of the picture's width, 360 px on a 1080 px picture, with its height
        // from the logo's own aspect ratio.
        Bitmap marked = ImageUtils.mergelogo(withoutwatermark, logo, withoutwatermark.getWidth() / 3);

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ghost Photo Maker");
        // The current time in milliseconds names the file, so each save makes a new file.
        File file = new File(dir, "Ghost_" + System.currentTimeMillis() + ".png");
        try {
            // A failure to write lands in the catch, and the screen stays here with a toast.
            dir.mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            marked.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Toast.makeText(this, getString(com.dayu.xiamjierzuoju.R.string.create_dir_err), Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so gallery apps can list it.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Intent intent = new Intent(this, ShareImageActivity.class);
        intent.putExtra("uri", file.getPath());
        intent.putExtra("way", "Editor");
        intent.putExtra("fromEditor", true);
        startActivity(intent);
    }
}
