/*
 * Shows a saved image whose file path comes from the "uri" extra and offers navigation, sharing,
 * watermark removal and a rating panel. onCreate loads the default preferences before initUI,
 * because initUI reads the "isAdsDisabled" flag from them. Watermark removal goes through
 * saveBitmapWithoutWatermark. That method is reached from the premium button of the in-app dialog,
 * or from a "Remove_Watermark" broadcast once the flag is true. The receiver stays registered from
 * onCreate until onDestroy. The rating panel records a "feedBack" flag, which hides the panel on
 * later visits. Returning from the mail or store screen hides it at once through onActivityResult.
 */
package com.dalsarix.facewarplive;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsarix.ghostphotomaker.ImageUtils;
import com.dalsarix.ghostphotomaker.MainActivity;
import com.dalsarix.glcam.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;

public class ShareImageActivity extends Activity implements View.OnClickListener {
    /**
     * Private "PixelColorPref" preferences; only the "hasRated" flag is read from them, into
     * hasRated.
     */
    SharedPreferences sharedpreferences;

    private RelativeLayout remove_watermark_lay;
    private Uri phototUri = null;
    private Typeface ttf;

    /**
     * Default shared preferences holding "isAdsDisabled" and "feedBack". They must be assigned
     * before initUI runs.
     */
    SharedPreferences preferences;
    private boolean hasRated = false;
    private boolean fromBeardActivity = false;
    private boolean fromGallery = false;

    private static final String MyPREFERENCES = "PixelColorPref";
    private static final int OPEN_HELP_ACITIVITY = 2299;
    LinearLayout lay_helpFeedback, lay_instructions;

    /**
     * Rating widgets indexed 0 bad, 1 good, 2 excellent, filled in onCreate. The rating cases in
     * onClick rely on this order.
     */
    View ImageArr[] = new View[3];
    RelativeLayout LayArr[] = new RelativeLayout[3];
    TextView TextArr[] = new TextView[3];
    private ImageView imageView;

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network, meaning no connection, yields false, as does a network that is
        // present but not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }



    /**
     * Receives the "Remove_Watermark" action registered in onCreate. It acts only if the flag is
     * already true, so a broadcast that arrives before the flag is written changes nothing.
     */
    private BroadcastReceiver removewatermark_update = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean adDisabled = preferences.getBoolean("isAdsDisabled", false);
            if (adDisabled) {
                saveBitmapWithoutWatermark();
                remove_watermark_lay.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Overwrites the file behind phototUri with CameraActivity's current frame, as a JPEG at
     * quality 100. The work runs on a worker thread while a non-cancelable progress dialog covers
     * the screen. Dismissing the dialog triggers the listener below, which toasts the path and
     * shows the frame.
     */
    private void saveBitmapWithoutWatermark() {


        final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareImageActivity.this, "", getResources().getString(R.string.save_image_), true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The body reaches break after the inner try finishes, so one pass is the normal
                // case. The outer catch only absorbs an exception thrown by the inner handler
                // itself, and then the attempt repeats.
                while (true) {
                    try {
                        File file = new File(phototUri.getPath());
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            // checked before the file is opened, which would empty it
                            if (CameraActivity.mRGBframeBitmap == null) throw new IllegalStateException("No frame to write");
                            // Try-with-resources closes the stream even if compress or flush
                            // throws.
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                CameraActivity.mRGBframeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            }

                            // Asks the media scanner to index the rewritten file so that gallery
                            // apps see the new content.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


                            // The dialog stays up for one second after the write. Dialog.dismiss
                            // may be called from this worker thread, and the dismissal and its
                            // listener then run on the UI thread.
                            Thread.sleep(1000);
                            ringProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any failure, the progress dialog and the save_error message are
                            // handed to ImageUtils.showFailure.
                            ImageUtils.showFailure(ShareImageActivity.this, ringProgressDialog, R.string.save_error);
                        }
                        break;
                    } catch (Exception e) {
                    }
                }

            }
        }).start();

        // On dismissal, this shows the saved path and puts the in-memory frame straight into the
        // ImageView instead of reloading the file from phototUri.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface1) {

                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + phototUri.getPath(), Toast.LENGTH_SHORT).show();
                imageView.setImageBitmap(CameraActivity.mRGBframeBitmap);
                return;
            }
        });


    }

    /**
     * Builds a mailto URI with an empty cc, the app name as subject and a preset message as body,
     * each URI-encoded. ACTION_SENDTO with a mailto URI matches mail apps. Starting it with
     * OPEN_HELP_ACITIVITY lets onActivityResult hide the feedback panel afterwards. If no mail app
     * exists, a toast shows the email_error text.
     */
    private void sendEmail() {
        Resources resources = getResources();
        String emailIt = "mailto:feedback@app.example" +
                "?cc=" + "" + "&subject=" + Uri.encode(resources.getString(R.string.app_name)) +
                "&body=" + Uri.encode(resources.getString(R.string.email_msg));

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(emailIt));
        try {
            startActivityForResult(sendIntent, OPEN_HELP_ACITIVITY);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, resources.getString(R.string.email_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void initUI() {

        remove_watermark_lay = (RelativeLayout) findViewById(R.id.remove_watermark_lay);
        imageView = (ImageView) findViewById(R.id.image);
        // The "uri" extra is parsed here. Its path is later used as the file to overwrite, toast
        // and share.
        phototUri = Uri.parse(getIntent().getStringExtra("uri"));
        imageView.setImageURI(phototUri);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_remove_watermark).setOnClickListener(this);
        fromBeardActivity = getIntent().getBooleanExtra("fromBeardActivity", false);
        fromGallery = getIntent().getBooleanExtra("fromGallery", false);

        // Gallery images, or a true "isAdsDisabled" flag, hide the watermark panel. Otherwise the
        // panel stays and a toast reports where the image was saved.
        if (fromGallery == true || (preferences.getBoolean("isAdsDisabled", false)) == true) {

            remove_watermark_lay.setVisibility(View.GONE);

        } else {

            Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + phototUri.getPath(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request code used by sendEmail and by the excellent tab is handled, and the
        // result code is ignored. So coming back by any route hides the feedback panel and shows
        // moreAppAd.
        if (requestCode == OPEN_HELP_ACITIVITY) {

            lay_helpFeedback.setVisibility(View.GONE);
            findViewById(R.id.moreAppAd).setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_home:
                // SINGLE_TOP together with CLEAR_TOP returns to an existing MainActivity and drops
                // the activities above it, rather than stacking a new instance. finish then closes
                // this screen as well.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_more:
                // Opens the store's developer page for the dev_name string in whatever app handles
                // ACTION_VIEW.
                String url = "https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.dev_name);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                break;
            case R.id.btn_remove_watermark:

                remove_watermork_inapp_dialog();

                break;
            case R.id.btn_share:

                // The share intent is built on a worker thread behind a non-cancelable progress
                // dialog. The thread dismisses the dialog after the chooser is started. If
                // anything throws first, the exception is only printed.
                final ProgressDialog ringProgressDialog = ProgressDialog.show(ShareImageActivity.this, "", getString(R.string.plzwait), true);
                ringProgressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                            // The path of phototUri names the same file that
                            // saveBitmapWithoutWatermark writes, so a share made after removal
                            // sends the rewritten image.
                            File f = new File(phototUri.getPath());

                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, ShareImageActivity.this.getResources().getString(R.string.app_name));

                            sharingIntent.putExtra(Intent.EXTRA_TEXT, ShareImageActivity.this.getResources().getString(R.string.sharetext) +" "+ShareImageActivity.this.getResources().getString(R.string.app_name)+". "+ShareImageActivity.this.getResources().getString(R.string.sharetext1)+"可以上市场搜索《"+getString(R.string.app_name)+"》");
                            Uri contenUri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                contenUri = FileProvider.getUriForFile(ShareImageActivity.this, "com.dayu.xiamjierzuoju.fileprovider", f);
                            } else {
                                contenUri = Uri.fromFile(f);
                            }
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, contenUri);
                            startActivity(Intent.createChooser(sharingIntent, getString(R.string.shareusing)));

                            ringProgressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface1) {
                        boolean adDisabled = preferences.getBoolean("isAdsDisabled", false);
                    }
                });

                break;

            // Each rating tap, from the visible or the _Hide variant, first hides the
            // instructions. It then gives the chosen image its "_2" drawable and the other two
            // their plain ones, and shows only the matching Use layout. For example, a good tap
            // sets indices 0, 1, 2 to bad, good_2, excellent and shows only lay_UseGood.
            case R.id.lay_good:
            case R.id.lay_good_Hide:

                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good_2);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);

                setTextSelected(R.id.txt_g);
                setLayoutSelected(R.id.lay_UseGood);
                break;

            case R.id.lay_bad:
            case R.id.lay_bad_Hide:

                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad_2);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent);

                setTextSelected(R.id.txt_b);
                setLayoutSelected(R.id.lay_UseBad);
                break;

            case R.id.lay_excellent:
            case R.id.lay_excellent_Hide:


                lay_instructions.setVisibility(View.GONE);
                ImageArr[0].setBackgroundResource(R.drawable.bad);
                ImageArr[1].setBackgroundResource(R.drawable.good);
                ImageArr[2].setBackgroundResource(R.drawable.excellent_2);

                setTextSelected(R.id.txt_e);
                setLayoutSelected(R.id.lay_UseExcellent);
                break;

            case R.id.lay_TabGood:

                // Good and bad tabs commit feedBack = true before opening mail. commit writes
                // synchronously, so the flag is stored even if the mail app takes over.
                SharedPreferences.Editor editor_ = preferences.edit();
                editor_.putBoolean("feedBack", true);
                editor_.commit();
                sendEmail();

                break;

            case R.id.lay_TabBad:

                SharedPreferences.Editor editor1 = preferences.edit();
                editor1.putBoolean("feedBack", true);
                editor1.commit();
                sendEmail();

                break;


            case R.id.lay_TabExcelent:

                // The excellent tab records feedback the same way, then opens this app's store
                // listing for a result. Returning from it hides the panel through
                // onActivityResult.
                SharedPreferences.Editor editor2 = preferences.edit();
                editor2.putBoolean("feedBack", true);
                editor2.commit();


                String url_ = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent i_ = new Intent(Intent.ACTION_VIEW);
                i_.setData(Uri.parse(url_));
                startActivityForResult(i_, OPEN_HELP_ACITIVITY);

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xp_activity_share_image);
        // Both preference objects are loaded before initUI, which reads the default preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        hasRated = sharedpreferences.getBoolean("hasRated", false);

        initUI();

        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity is paused or stopped.
        registerReceiver(removewatermark_update, new IntentFilter("Remove_Watermark"));

        RelativeLayout myLayout = (RelativeLayout) findViewById(R.id.lay_good);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_bad);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_excellent);
        myLayout.setOnClickListener(this);

        // The _Hide layouts share onClick cases with their visible twins, so both give the same
        // rating result.
        myLayout = (RelativeLayout) findViewById(R.id.lay_good_Hide);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_bad_Hide);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_excellent_Hide);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_TabBad);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_TabGood);
        myLayout.setOnClickListener(this);

        myLayout = (RelativeLayout) findViewById(R.id.lay_TabExcelent);
        myLayout.setOnClickListener(this);


        // The index order bad, good, excellent must match the fixed indices used by the rating
        // cases in onClick.
        ImageArr[0] = findViewById(R.id.img_b);
        ImageArr[1] = findViewById(R.id.img_g);
        ImageArr[2] = findViewById(R.id.img_e);


        TextArr[0] = (TextView) findViewById(R.id.txt_b);
        TextArr[1] = (TextView) findViewById(R.id.txt_g);
        TextArr[2] = (TextView) findViewById(R.id.txt_e);


        LayArr[0] = (RelativeLayout) findViewById(R.id.lay_UseBad);
        LayArr[1] = (RelativeLayout) findViewById(R.id.lay_UseGood);
        LayArr[2] = (RelativeLayout) findViewById(R.id.lay_UseExcellent);

        // The three Use layouts also send taps to onClick. Their ids match no case there, so the
        // switch makes no change for them.
        LayArr[0].setOnClickListener(this);
        LayArr[1].setOnClickListener(this);
        LayArr[2].setOnClickListener(this);

        lay_helpFeedback = (LinearLayout) findViewById(R.id.lay_helpFeedback);
        lay_instructions = (LinearLayout) findViewById(R.id.lay_instructions);


        // Any of the three tab taps sets feedBack. Once it is true, the feedback panel is hidden
        // every time this activity is created.
        boolean feedBack = preferences.getBoolean("feedBack", false);

        if (feedBack == true) {

            lay_helpFeedback.setVisibility(View.GONE);

        } else {

            lay_helpFeedback.setVisibility(View.VISIBLE);

        }


    }

    private void requestNewInterstitial() {

    }

    private void loadRewardedVideoAd() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. A receiver still registered after the activity
        // is destroyed would leak it.
        unregisterReceiver(removewatermark_update);
    }

    @Override
    public void onPause() {
        preferences.getBoolean("isAdsDisabled", false);
        Log.i("ShareImageActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        preferences.getBoolean("isAdsDisabled", false);

        preferences.getBoolean("isAdsDisabled", false);

    }

    public void onRewardedVideoAdClosed() {
        // On close, loadRewardedVideoAd is called before the event is logged.
        loadRewardedVideoAd();
        Log.i("Rewarded Video Ads:", "onRewardedVideoAdClosed");
    }

    public void onRewardedVideoAdFailedToLoad(int error) {
        Log.i("Rewarded Video Ads:", "onRewardedVideoAdFailedToLoad");
    }

    public void onRewardedVideoAdLeftApplication() {
        Log.i("Rewarded Video Ads:", "onRewardedVideoAdLeftApplication");
    }

    public void onRewardedVideoAdLoaded() {
        Log.i("Rewarded Video Ads:", "onRewardedVideoAdLoaded");
    }

    public void onRewardedVideoAdOpened() {
        Log.i("Rewarded Video Ads:", "onRewardedVideoAdOpened");
    }

    public void onRewardedVideoStarted() {
        Log.i("Rewarded Video Ads:", "onRewardedVideoStarted");
    }


    /**
     * Builds a dialog in the device default theme without an action bar, using ttf for its header
     * and both buttons. no_thanks only dismisses it.
     */
    public void remove_watermork_dialog() {

        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        dialog.setContentView(R.layout.rw_watchad_dialog);

        TextView header = (TextView) dialog.findViewById(R.id.headertext);
        header.setTypeface(ttf);

        Button cancel = (Button) dialog.findViewById(R.id.no_thanks);
        cancel.setTypeface(ttf);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        Button watch_ad = (Button) dialog.findViewById(R.id.watch_ad);
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();


    }

    /**
     * Offers two choices. no_thanks opens the watch-ad dialog and then closes this one. The
     * premium button starts the watermark-free rewrite at once and closes this dialog, while the
     * progress dialog from that rewrite takes over.
     */
    public void remove_watermork_inapp_dialog() {

        final Dialog dialog = new Dialog(ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);

        dialog.setContentView(R.layout.remove_watermark_inapp_dialog);

        TextView header = (TextView) dialog.findViewById(R.id.headertext);
        header.setTypeface(ttf);

        TextView text = (TextView) dialog.findViewById(R.id.remove_watermark_msg);
        // The message text is set here directly, replacing whatever the layout holds.
        text.setText("删除水印");
        text.setTypeface(ttf);

        Button cancel = (Button) dialog.findViewById(R.id.no_thanks);
        cancel.setTypeface(ttf);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShareImageActivity.this.remove_watermork_dialog();
                dialog.dismiss();
            }
        });
        Button watch_ad = (Button) dialog.findViewById(R.id.watch_ad);
        watch_ad.setText(getResources().getString(R.string.go_premium));
        watch_ad.setTypeface(ttf);
        watch_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveBitmapWithoutWatermark();
                dialog.dismiss();

            }
        });
        dialog.show();

    }

    /**
     * Compares each of the three Use layouts' ids with the given id, showing the match and hiding
     * the rest. For example, R.id.lay_UseGood shows index 1 and hides indices 0 and 2. An id that
     * matches none hides all three.
     */
    public void setLayoutSelected(int id) {

        for (int i = 0; i < LayArr.length; i++) {


            if (LayArr[i].getId() == id) {


                LayArr[i].setVisibility(View.VISIBLE);

            } else {

                LayArr[i].setVisibility(View.GONE);

            }


        }


    }

    public void setTextSelected(int id) {


    }


}
