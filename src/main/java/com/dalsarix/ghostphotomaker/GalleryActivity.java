/*
 * Lists the image files in a "Ghost Photo Maker" folder under the public DCIM directory and shows
 * them in a grid, newest first. A tap opens the image in ShareImageActivity, and a long press
 * opens a dialog to open or delete it. onCreate loads the list once into images, and the adapter
 * is built on that same list, so removing an item through the adapter also shrinks images. Taps
 * and long presses may also show an interstitial ad, depending on the analytics channel and a
 * SevenUtils flag.
 */
package com.dalsarix.ghostphotomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends AppCompatActivity {

    private ImageGalleryAdapter mGalleryAdapter;
    /**
     * Matched with a case-sensitive endsWith on the full path, so only these exact suffixes count;
     * for example "a.Jpg" is skipped.
     */
    String[] extensions = {"jpg", "jpeg","JPG", "JPEG", "png", "PNG"};
    /**
     * Shared with mGalleryAdapter, which adapts this list in place, so positions from the grid
     * index it directly.
     */
    private List<Uri> images;
    /**
     * Assigned near the end of onCreate, after the listeners that use it are set; the dialog reads
     * it only when a user gesture opens it, by which time it is set.
     */
    private Typeface ttf;
    UnifiedInterstitialAD mUnifiedInterstitialAD;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Works only for file URIs, because it deletes the file at uri.getPath(). If the file does not
     * exist it returns false and does nothing else. Otherwise the scan broadcast is sent whether
     * or not the delete worked, and the toast appears only on success.
     */
    private boolean deleteFile(Uri uri) {
        boolean deletedOK = false;
        File file = new File(uri.getPath());
        if (file.exists()) {
            deletedOK = file.delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            if (deletedOK)
                Toast.makeText(GalleryActivity.this, getResources().getString(com.dayu.xiamjierzuoju.R.string.deleted), Toast.LENGTH_SHORT).show();
        }

        return deletedOK;
    }

    /**
     * Collects matching regular files, skipping subfolders, into a map keyed by last-modified
     * time, so files with equal timestamps keep only the one put last. Returns an empty list when
     * the folder is missing, empty or holds no matches.
     */
    private List<Uri> loadAllImages(String directory) {

        Map<Long, Uri> map = new HashMap<Long, Uri>();
        File dir = new File(directory, "/"+"Ghost Photo Maker");
        if (dir.isDirectory()) {
            File[] imageFiles = dir.listFiles();
            if (null != imageFiles && imageFiles.length > 0) {
                for (File file : imageFiles) {
                    if (!file.isDirectory()) {
                        for (int i = 0; i < extensions.length; i++) {
                            if (file.getAbsolutePath().endsWith(extensions[i])) {
                                map.put(file.lastModified(), Uri.fromFile(file));
                            }
                        }
                    }
                }
            }
        }
        if (map.size() != 0) {
            // Hides the empty-state label only here; when nothing is found the label keeps
            // whatever visibility the layout gives it.
            findViewById(com.dayu.xiamjierzuoju.R.id.txt_nopics).setVisibility(View.GONE);
            ArrayList<Long> list = new ArrayList<Long>(map.keySet());
            Collections.sort(list);

            // newest first
            final int sortLength = list.size();
            final ArrayList<Uri> imgs = new ArrayList<Uri>();
            // Walks the ascending keys from the end. For example, times [100, 200, 300] give the
            // URIs for 300, 200 and 100, so the newest comes first.
            for (int i = sortLength; --i >= 0; ) {
                imgs.add(map.get(list.get(i)));
            }
            return imgs;
        } else {
            return new ArrayList<Uri>();
        }
    }

    private void showOptionsDialog(final Uri uri)
    {
        final Dialog dialog = new Dialog(this);
        // Must come before setContentView, or the window feature request fails.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.dayu.xiamjierzuoju.R.layout.options_dialog);
        TextView open = (TextView)dialog.findViewById(com.dayu.xiamjierzuoju.R.id.open);
        open.setTypeface(ttf);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GalleryActivity.this, ShareImageActivity.class);
                // Passes the file path as a string, not the URI, together with the "Gallery"
                // source marker.
                intent.putExtra("uri", uri.getPath());
                intent.putExtra("way","Gallery");
                startActivity(intent);
                dialog.dismiss();
            }
        });
        TextView delete = (TextView)dialog.findViewById(com.dayu.xiamjierzuoju.R.id.delete);
        delete.setTypeface(ttf);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the URI is removed from the adapter. Because the adapter holds the
                // images list itself, images.size() already reflects the removal when the
                // empty-state label is updated.
                if (deleteFile(uri)) {

                    mGalleryAdapter.remove(uri);
                    mGalleryAdapter.notifyDataSetChanged();
                    if (images.size() == 0){
                        findViewById(com.dayu.xiamjierzuoju.R.id.txt_nopics).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(com.dayu.xiamjierzuoju.R.id.txt_nopics).setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(GalleryActivity.this, getResources().getString(com.dayu.xiamjierzuoju.R.string.del_error_toast), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        TextView cancel = (TextView)dialog.findViewById(com.dayu.xiamjierzuoju.R.id.cancel);
        cancel.setTypeface(ttf);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Set before show so that the animation applies to this showing.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dayu.xiamjierzuoju.R.layout.activity_gallery);

        // The method body is empty, so this call has no effect.
        requestNewInterstitial();
        final GridView gridView = (GridView) findViewById(com.dayu.xiamjierzuoju.R.id.grid_view);

        // The gallery folder is resolved under this DCIM path by loadAllImages.
        String dpath =Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        images = loadAllImages(dpath);
        mGalleryAdapter = new ImageGalleryAdapter(GalleryActivity.this, images);
        gridView.setAdapter(mGalleryAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GalleryActivity.this, ShareImageActivity.class);
                // Uses the same list and order the adapter shows, so position maps to the tapped
                // file.
                intent.putExtra("uri", images.get(position).getPath());
                intent.putExtra("way","Gallery");
                startActivity(intent);
                // The ad is shown after the share screen starts. This happens only when the
                // channel is not "huawei", the load flag equals showAd, and the interstitial
                // object exists.
                if(!AnalyticsConfig.getChannel(GalleryActivity.this).equalsIgnoreCase("huawei")){
                    if(SevenUtils.isload(GalleryActivity.this).equalsIgnoreCase(SevenUtils.showAd)){


                        // By the time a tap arrives, onCreate has finished and this field holds
                        // whatever showInerstitialByHome2 returned, which may be null.
                        if (mUnifiedInterstitialAD != null) {
                            mUnifiedInterstitialAD.show();
                        }
                    }
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOptionsDialog(images.get(position));
                if(!AnalyticsConfig.getChannel(GalleryActivity.this).equalsIgnoreCase("huawei")){
                    if(SevenUtils.isload(GalleryActivity.this).equalsIgnoreCase(SevenUtils.showAd)){

                        if (mUnifiedInterstitialAD != null) {
                            mUnifiedInterstitialAD.show();
                        }
                    }
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        findViewById(com.dayu.xiamjierzuoju.R.id.lnr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loaded from the app assets and applied to the title, the empty-state label and the
        // dialog entries.
        ttf = Typeface.createFromAsset(getAssets(), "GhostParty.TTF");
        ((TextView)findViewById(com.dayu.xiamjierzuoju.R.id.title)).setTypeface(ttf);
        ((TextView)findViewById(com.dayu.xiamjierzuoju.R.id.txt_nopics)).setTypeface(ttf);
        SevenUtils.showBannerBySon(GalleryActivity.this,(ViewGroup) findViewById(com.dayu.xiamjierzuoju.R.id.linear_banner));

    // The ad is created once per activity. Its listener reloads an ad each time one is closed, so
    // the next show has fresh content, and all other callbacks do nothing.
    mUnifiedInterstitialAD = SevenUtils.showInerstitialByHome2(GalleryActivity.this, new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() {
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClicked() {

        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClosed() {
            mUnifiedInterstitialAD.loadAD();
        }

        @Override
        public void onRenderSuccess() {
        }

        @Override
        public void onRenderFail() {
        }
    });
    // The first load depends only on the flag, not the channel check, so on the "huawei" channel
    // an ad may load even though the click handlers never show it.
    if(SevenUtils.isload(GalleryActivity.this).equalsIgnoreCase(SevenUtils.showAd)){

        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.loadAD();
        }
    }


    }

    private void requestNewInterstitial() {
    }

    /**
     * Passes 0 as the layout resource because getView inflates its own item layout rather than
     * using ArrayAdapter's default text view.
     */
    public class ImageGalleryAdapter extends ArrayAdapter<Uri> {

        Context context;

        public ImageGalleryAdapter(Context context, List<Uri> objects) {
            super(context, 0, objects);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                // Inflates only when no recycled view is offered, and then caches the child
                // lookups in a ViewHolder stored as the view's tag.
                convertView = LayoutInflater.from(getContext()).inflate(com.dayu.xiamjierzuoju.R.layout.picker_grid_item_gallery_thumbnail, null); // create a recyclable view

                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Uri uri = getItem(position);

            // Loads a thumbnail at one tenth of full size first, center-crops it, skips the fade,
            // and shows no_image both while loading and on error.
            Glide.with(this.context)
                    .load(uri.toString())
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .centerCrop()
                    .placeholder(com.dayu.xiamjierzuoju.R.drawable.no_image)
                    .error(com.dayu.xiamjierzuoju.R.drawable.no_image)
                    .into(viewHolder.mThumbnail);
            // Records which URI this recycled view now shows.
            viewHolder.uri = uri;
            return convertView;
        }

    }


    /**
     * Holds the views found once per inflated item so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView mThumbnail;
        CustomSquareFrameLayout root;
        Uri uri;

        public ViewHolder(View v) {
            root = (CustomSquareFrameLayout) v.findViewById(com.qq.e.union.util.R.id.root);
            mThumbnail = (ImageView) v.findViewById(com.dayu.xiamjierzuoju.R.id.thumbnail_image);
        }
    }
}
