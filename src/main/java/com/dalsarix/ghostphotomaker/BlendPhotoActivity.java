/*
 * Shows two captured photos stacked on top of each other, lets the user fade the top one with a
 * seek bar and swap which photo is on top, then renders the stacked layout to an image file under
 * DCIM and opens GhostEditor with that file. onCreate takes both photos from CameraFragment's
 * static bitmaps, resizes them to the screen area and recycles the originals, finishing at once if
 * the first is missing or either is already recycled. Saving runs on a background thread behind a
 * non-cancelable progress dialog. Dismissing that dialog is what launches the editor, using the
 * path the thread stored in filename.
 */
package com.dalsarix.ghostphotomaker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.desmond.squarecamera.CameraFragment;

import java.io.File;
import java.io.FileOutputStream;

public class BlendPhotoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * bitmap holds the rendered composite only between a save click and the end of the write;
     * bitmap1 and bitmap2 are the resized camera photos and stay in use for swapping.
     */
    private Bitmap bitmap,bitmap1,bitmap2;
    private ImageView image1,image2;
    /**
     * True while image1 shows bitmap2 and image2 shows bitmap1; the swap button flips it.
     */
    private boolean isSwapDone=false;
    private SeekBar seekBar;
    private RelativeLayout main_rel;
    private String filename;
    /**
     * Bounds the photos are resized into, filled by initHeightWidth before onCreate loads the
     * bitmaps.
     */
    private int centerRelWidth, centerRelHeight;

    private void initHeightWidth() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        centerRelWidth = displayMetrics.widthPixels;
        // Full screen width, but height minus 100dp; for example a 1920px tall screen at density 3
        // gives 1920 - 300 = 1620.
        centerRelHeight = displayMetrics.heightPixels - ImageUtils.dpToPx(this, 100);
    }

    /**
     * isJpg picks JPEG instead of PNG compression, but the file name ends in .png either way; the
     * only caller passes false.
     */
    private void saveBitmap(final boolean isJpg) {

        final ProgressDialog progress = ProgressDialog.show(BlendPhotoActivity.this, "", getResources().getString(com.dayu.xiamjierzuoju.R.string.processing_image), true);
        progress.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File pictureFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Ghost Photo Maker/.backgrounds");

                    // mkdirs runs only when the directory is missing, so an existing directory
                    // goes straight to the write.
                    if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
                        Log.d("", "Can't create directory to save image.");
                        ImageUtils.showFailure(BlendPhotoActivity.this, progress, com.dayu.xiamjierzuoju.R.string.create_dir_err);
                    } else {
                        // A millisecond timestamp keeps each saved name distinct across saves.
                        String photoFile = "BG_" + System.currentTimeMillis();
                        String filename = photoFile +".png";
                        // The full path goes into the field rather than a local because the
                        // dismiss listener reads it later to build the editor intent.
                        BlendPhotoActivity.this.filename = pictureFileDir.getPath() + File.separator + filename;
                        File fil = new File(BlendPhotoActivity.this.filename);

                        try {
                            if (!fil.exists()) {
                                fil.createNewFile();
                            }
                            try (FileOutputStream fos = new FileOutputStream(fil)) {
                                if (!isJpg)
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                else
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            }
                            // The composite is freed right after writing, so every save needs a
                            // fresh capture from viewToBitmap.
                            bitmap.recycle();
                            bitmap = null;
                            // Holds the dialog on screen one more second after the write, then the
                            // dismiss triggers the listener below.
                            Thread.sleep(1000);
                            progress.dismiss();
                        } catch (Exception e ) {
                            e.printStackTrace();
                            ImageUtils.showFailure(BlendPhotoActivity.this, progress, com.dayu.xiamjierzuoju.R.string.save_error);
                        }
                    }
                } catch (Exception e) {
                    ImageUtils.showFailure(BlendPhotoActivity.this, progress, com.dayu.xiamjierzuoju.R.string.save_error);
                } catch (OutOfMemoryError e) {
                    ImageUtils.showFailure(BlendPhotoActivity.this, progress, com.dayu.xiamjierzuoju.R.string.save_error);
                }
            }
        }).start();

        // Runs on every dismissal of the dialog, passing the saved path as the intent data and the
        // ghost-camera action.
        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(BlendPhotoActivity.this, GhostEditor.class);
                intent.setData(Uri.parse(filename));
                intent.putExtra("currentAction", GhostEditor.ACTION_GHOST_CAMERA);
                startActivity(intent);
            }
        });
    }
    /**
     * Draws the layout, including both images at their current alpha, into an ARGB_8888 bitmap of
     * its present size; any exception (such as a zero-sized, unmeasured layout) or out-of-memory
     * yields null.
     */
    private Bitmap viewToBitmap(RelativeLayout relativeLayout) {

        Bitmap viewBitmap = null;

        try {

            viewBitmap = Bitmap.createBitmap(relativeLayout.getWidth(), relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(viewBitmap);
            relativeLayout.draw(canvas);
        } catch (Exception e) {
            viewBitmap = null;
        } catch (OutOfMemoryError e) {
            viewBitmap = null;
        }

        return viewBitmap;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.saveImage:
                // Captures what is on screen, so the saved file matches the current blend and swap
                // state.
                bitmap = viewToBitmap(main_rel);
                saveBitmap(false);
                break;
            case R.id.swap:

                // Toggles the stacking order and switches the button icon to match the new state.
                if (isSwapDone) {

                    image1.setImageBitmap(bitmap1);
                    image2.setImageBitmap(bitmap2);
                    isSwapDone=false;
                    v.setBackgroundResource(com.dayu.xiamjierzuoju.R.drawable.ic_swap);
                } else {

                    image1.setImageBitmap(bitmap2);
                    image2.setImageBitmap(bitmap1);
                    isSwapDone=true;
                    v.setBackgroundResource(com.dayu.xiamjierzuoju.R.drawable.ic_swap1);
                }
                break;
            case R.id.home:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.activity_blend_photo);

        initHeightWidth();

        image1=(ImageView)findViewById(R.id.image1);
        image2=(ImageView)findViewById(R.id.image2);
        seekBar=(SeekBar)findViewById(com.dayu.xiamjierzuoju.R.id.seekbar);
        main_rel=(RelativeLayout)findViewById(com.dayu.xiamjierzuoju.R.id.main_rel);

        // Because the originals are recycled right after resizing, reopening this screen without
        // new captures fails the isRecycled checks and finishes.
        if(CameraFragment.firstBit!=null && !CameraFragment.firstBit.isRecycled() && !CameraFragment.secondBit.isRecycled()) {

            bitmap1 = ImageUtils.resizeBitmap(CameraFragment.firstBit, centerRelWidth, centerRelHeight);
            CameraFragment.firstBit.recycle();
            bitmap2 = ImageUtils.resizeBitmap(CameraFragment.secondBit, centerRelWidth, centerRelHeight);
            CameraFragment.secondBit.recycle();
        } else {
            finish();
            return;
        }

        // The container takes bitmap1's resized size so both stacked images share the same bounds.
        main_rel.getLayoutParams().width=bitmap1.getWidth();
        main_rel.getLayoutParams().height=bitmap1.getHeight();

        image1.setImageBitmap(bitmap1);
        image2.setImageBitmap(bitmap2);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as image2's alpha, where 0 is fully
                // transparent and 255 fully opaque.
                image2.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 127 starts the top image at about half opacity; setting it after the listener is
        // attached applies it immediately.
        seekBar.setProgress(127);

        TextView title = (TextView) findViewById(R.id.blend_text);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "GhostParty.TTF");
        title.setTypeface(typeface);

        SevenUtils.showBannerByHome(this, (ViewGroup) findViewById(R.id.banner_id));
    }
}
