/*
 * Shows a finished picture, given as a file URI in the launching intent, and offers sharing,
 * rating, store links and a watermark-free re-save. initUI reads the intent extras and wires every
 * button to onClick, which routes each tap by view id. Saving and sharing run on worker threads
 * behind a non-cancelable progress dialog, and each dialog's dismiss listener does the follow-up
 * step: reloading the image or showing an ad. The interstitial ad is built in onCreate and shown
 * from several paths only when it is non-null and SevenUtils.isload reports SevenUtils.showAd. The
 * "hasRated" preference decides whether the rating dialog appears on entry from the editor.
 */
package com.dalsarix.ghostphotomaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.AnalyticsConfig;
import com.yyes.MyBackDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Acts as the click listener for all title-bar and bottom buttons registered in initUI, so any new
 * button must add a case to onClick.
 */
public class ShareImageActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Parsed from the "uri" extra; its path is the file that is displayed, overwritten by
     * saveBitmap and attached by the share action.
     */
    private Uri phototUri = null;
    private ImageView imageView;
    private Typeface ttf;
    RelativeLayout btn_remowatermark;
    /**
     * Taken from the "way" extra; the value "Gallery" hides the remove-watermark button.
     */
    String wayStr;

    /**
     * Created in onCreate by SevenUtils; every show() call first checks it for null, because
     * creation may yield none.
     */
    UnifiedInterstitialAD mUnifiedInterstitialAD;
    private static final String MyPREFERENCES = "GhostPhotoMakerPref";
    SharedPreferences sharedpreferences;
    /**
     * Read once in onCreate; the rating dialog writes the stored preference, not this field.
     */
    private boolean hasRated = false;

    /**
     * Checked and cleared in onResume, so each time it is set the watermark dialog reopens exactly
     * once on the next resume.
     */
    boolean ch = false;




    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo,
     * meaning no default network, gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }
/**
 * Written on the save thread and read by the dialog's dismiss listener on the main thread, so the
 * listener sees whatever file the last save built.
 */
File pictureFile;
    /**
     * Overwrites the displayed file with the watermark-free bitmap, then reloads it into the image
     * view once the progress dialog closes.
     */
    private void saveBitmap() {
        final ProgressDialog progressDialog = new ProgressDialog(ShareImageActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The PNG encoding and disk write run off the main thread; the dialog cannot be cancelled,
        // so the user waits until dismiss or failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The URI's path is used directly as a filesystem path, so this works for file
                    // URIs such as the one initUI receives.
                    pictureFile = new File(phototUri.getPath());
                    try {

                        // Creates the file when it is missing so the stream below opens an
                        // existing path; an existing file is truncated when the stream opens.
                        if (!pictureFile.exists()) {
                            pictureFile.createNewFile();
                        }
                        // checked before the file is opened, which would empty it
                        if (GhostEditor.withoutwatermark == null) throw new IllegalStateException("No picture without the watermark");
                        // Try-with-resources closes the stream even when compress or flush throws,
                        // and the exception then reaches the catch below.
                        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {

                            // we want to keep maximum quality
                            GhostEditor.withoutwatermark.compress(Bitmap.CompressFormat.PNG, 100, fos);


                            fos.flush();
                        }

                        // Asks the media scanner to re-index the rewritten file so gallery apps
                        // show the new content.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));
                        // Keeps the progress dialog up for one more second after the write before
                        // dismissing it.
                        Thread.sleep(1000);
                        // Dismissing fires the listener registered below, which decodes the saved
                        // file into the image view.
                        progressDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                        ImageUtils.showFailure(ShareImageActivity.this, progressDialog, R.string.save_error);
                    }
                }catch (Exception e){
                    ImageUtils.showFailure(ShareImageActivity.this, progressDialog, R.string.save_error);
                }

            }
        }).start();
        // Registered after the thread starts; this works because the thread dismisses the dialog
        // only after a write and a one-second sleep.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // A sample size of 2 halves each dimension, so a 2000x1500 file is decoded as
                // 1000x750, a quarter of the pixels, which limits memory for the preview.
                options.inSampleSize = 2;
                imageView.setImageBitmap(BitmapFactory.decodeFile(pictureFile.getAbsolutePath(), options));

            }
        });


    }


    /**
     * Builds a five-star rating dialog that cannot be cancelled by back or outside taps; it closes
     * only through a star, "no thanks" or "remind later".
     */
    private void showRateUsDailog() {
        final Dialog dialog = new Dialog(ShareImageActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setCancelable(false);
        TextView title = (TextView) dialog.findViewById(R.id.share_title);
        title.setTypeface(ttf);
        final ImageButton star1 = (ImageButton) dialog
                .findViewById(R.id.star1);
        final ImageButton star2 = (ImageButton) dialog
                .findViewById(R.id.star2);

        final ImageButton star3 = (ImageButton) dialog
                .findViewById(R.id.star3);
        final ImageButton star4 = (ImageButton) dialog
                .findViewById(R.id.star4);
        final ImageButton star5 = (ImageButton) dialog
                .findViewById(R.id.star5);


        // Used by one to three stars: thanks the user, records the rating so the dialog is not
        // offered again, and closes without opening the store.
        final Runnable thankAndDismiss = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShareImageActivity.this, getResources().getString(R.string.thank_toast), Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("hasRated", true);
                editor.commit();
                dialog.dismiss();
            }
        };

        // Used by four and five stars: records the rating like the low-score path, then opens the
        // app's store page through a market URI.
        final Runnable thankAndOpenMarket = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ShareImageActivity.this, getResources().getString(R.string.thank_toast), Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("hasRated", true);
                editor.commit();
                Uri uri = Uri.parse("market://details?id="
                        + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is added before startActivity so the store page opens in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        };



        // Each star fills itself and all stars before it, then waits 400 ms on the main looper so
        // the filled stars are visible before the dialog closes.
        star1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setBackgroundResource(R.drawable.ic_star);
                new Handler().postDelayed(thankAndDismiss, 400);
            }

        });
        star2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                new Handler().postDelayed(thankAndDismiss, 400);
            }

        });
        star3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                new Handler().postDelayed(thankAndDismiss, 400);
            }

        });
        star4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                star4.setBackgroundResource(R.drawable.ic_star);
                new Handler().postDelayed(thankAndOpenMarket, 400);
            }

        });
        star5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setBackgroundResource(R.drawable.ic_star);
                star2.setBackgroundResource(R.drawable.ic_star);
                star3.setBackgroundResource(R.drawable.ic_star);
                star4.setBackgroundResource(R.drawable.ic_star);
                star5.setBackgroundResource(R.drawable.ic_star);
                new Handler().postDelayed(thankAndOpenMarket, 400);
            }

        });


        // "No thanks" stores hasRated too, so onCreate will not offer the dialog again even though
        // no rating was given.
        TextView noThanks = (TextView) dialog.findViewById(R.id.rating_neutral_btn);
        noThanks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("hasRated", true);
                editor.commit();
                dialog.dismiss();
            }
        });

        // "Remind later" only closes the dialog and writes nothing, so the dialog returns on the
        // next entry from the editor.
        TextView remindLater = (TextView) dialog.findViewById(R.id.rating_negative_btn);
        remindLater.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The animation style is set on the window attributes before show() so it applies when the
        // dialog first appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }


    /**
     * Requires both the "uri" and "way" extras: Uri.parse and wayStr.equals are called on them
     * without a null check, so a missing extra throws here.
     */
    public void initUI() {
        imageView = (ImageView) findViewById(R.id.picture);
        phototUri = Uri.parse(getIntent().getStringExtra("uri"));
        wayStr =  getIntent().getStringExtra("way");
        imageView.setImageURI(phototUri);

        findViewById(R.id.txt_titlebar_back).setOnClickListener(this);
        findViewById(R.id.txt_titlebar_home).setOnClickListener(this);
        findViewById(R.id.txt_titlebar_rateUs).setOnClickListener(this);
        findViewById(R.id.txt_titlebar_shareApp).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        btn_remowatermark = (RelativeLayout)findViewById(R.id.btn_remowatermark);
        btn_remowatermark.setOnClickListener(this);

        // Pictures opened from the gallery get no remove-watermark button, so saveBitmap is
        // reachable only for other sources.
        if(wayStr.equals("Gallery")){
            btn_remowatermark.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches every registered button by view id; an id without a case is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_titlebar_back:
                finish();
                break;

            case R.id.txt_titlebar_home:
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // SINGLE_TOP together with CLEAR_TOP returns to an existing MainActivity and drops
                // the activities above it, and finish() also removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_titlebar_rateUs:

                // Two-level rating prompt: "yes" opens the store page, while "no" replaces this
                // dialog with a second one offering to send feedback by e-mail.
                final AlertDialog alertdialog1 = new AlertDialog.Builder(
                        ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
                alertdialog1.setTitle(getResources().getString(R.string.rate_us));
                alertdialog1.setIcon(R.drawable.ic_star);
                alertdialog1.setMessage(getResources().getString(R.string.rate_msg));
                /**
                 * "OK" button listener to move the user to Google Play Store
                 * page for App Rating.
                 * */
                alertdialog1.setButton(getResources().getString(R.string.yes1),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog1,
                                                int id) {
                                Uri uri = Uri.parse("market://details?id="
                                        + getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                dialog1.cancel();
                            }
                        });
                /**
                 * "Cancel" button listener that closes the App Rating
                 * Dialog Box and offers to send a suggestion by e-mail.
                 * */
                alertdialog1.setButton2(
                        getResources().getString(R.string.no1),
                        new DialogInterface.OnClickListener() {
                            // Shows the suggestion dialog first, then cancels the rating dialog,
                            // so one of the two stays on screen throughout.
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                final AlertDialog alertdialog3 = new AlertDialog.Builder(
                                        ShareImageActivity.this, android.R.style.Theme_DeviceDefault_Dialog).create();
                                alertdialog3
                                        .setMessage(getResources().getString(
                                                R.string.sugg_msg));
                                alertdialog3.setButton(getResources().getString(
                                        R.string.yes1), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // ACTION_SENDTO with a bare "mailto:" URI limits the
                                        // chooser to e-mail apps; recipient, subject and body come
                                        // from the extras.
                                        Intent intent = new Intent(
                                                Intent.ACTION_SENDTO);
                                        intent.setData(Uri.parse("mailto:"));
                                        intent.putExtra(
                                                Intent.EXTRA_EMAIL,
                                                new String[]{ "feedback@mail.example"
                                                });
                                        intent.putExtra(
                                                Intent.EXTRA_SUBJECT,
                                                getResources().getString(
                                                        R.string.app_name));
                                        intent.putExtra(
                                                Intent.EXTRA_TEXT,
                                                getResources().getString(
                                                        R.string.email_msg));
                                        // With no e-mail app, startActivity throws, a toast is
                                        // shown and the dialog stays open, because cancel() is
                                        // skipped.
                                        try {
                                            startActivity(intent);
                                            dialog.cancel();
                                        } catch (ActivityNotFoundException ex) {
                                            Toast.makeText(
                                                    ShareImageActivity.this,
                                                    getResources().getString(
                                                            R.string.email_error),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                alertdialog3.setButton2(getResources().getString(
                                        R.string.no1), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                                alertdialog3.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                                alertdialog3.show();
                                dialog.cancel();
                            }
                        });
                alertdialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                alertdialog1.show();
                break;
            case R.id.txt_titlebar_shareApp:
                // Opens the same store page as the rating "yes" button.
                Uri myuri = Uri.parse("market://details?id="
                        + getPackageName());
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(myuri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent1);
                break;
            // In ad mode, until the lock flag is saved, this tap shows a lock dialog instead of
            // the watermark dialog; its OK button shows the interstitial and saves the flag, so a
            // later tap opens the watermark dialog directly.
            case R.id.btn_remowatermark:
                if(SevenUtils.isload(this).equalsIgnoreCase(SevenUtils.showAd)){
                    if(!SPUtils.getSuoOpen(this)){
                        final MyBackDialog myBackDialog = SevenUtils.showSuo(this);
                        myBackDialog.mTvOK.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mUnifiedInterstitialAD != null)
                                mUnifiedInterstitialAD.show();
                                SPUtils.saveSuoOpen(ShareImageActivity.this,true);
                                myBackDialog.dismiss();
                            }
                        });
                    } else {
                        remove_watermork_dialog();
                    }
                }else{
                    remove_watermork_dialog();
                }

                break;
            case R.id.btn_share:
                final ProgressDialog progressDialog;
                // The indeterminate progress dialog covers the time the intent takes to build on
                // the worker thread.
                progressDialog = ProgressDialog.show(ShareImageActivity.this, "",
                        getString(R.string.plzwait), true);
                progressDialog.setCancelable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Intent share = new Intent(Intent.ACTION_SEND);
                            // The shared file is the same path that is displayed and that
                            // saveBitmap rewrites, so sharing after a save sends the
                            // watermark-free picture.
                            File sdPath = new File(phototUri.getPath());
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_SUBJECT,
                                    getResources().getString(R.string.app_name));
                            share.putExtra(
                                    Intent.EXTRA_TEXT,
                                    getResources().getString(R.string.sharetext)
                                            + " "
                                            + getResources().getString(R.string.app_name)
                                            + ". "
                                            + getResources().getString(R.string.sharetext1)+"可以上市场搜索《"+getString(R.string.app_name)+"》");

                            // from API 24 on, files are shared through the FileProvider
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // getUriForFile throws IllegalArgumentException when the authority
                                // or the file's location does not match a configured provider; the
                                // catch below then reports the share error.
                                Uri contentUri = FileProvider.getUriForFile(ShareImageActivity.this, "com.dayu.xiamjierzuoju.fileprovider", sdPath);
                                share.putExtra(Intent.EXTRA_STREAM, contentUri);
                            } else {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sdPath));
                            }

                            // A chooser is shown each time, so the user picks a target app instead
                            // of a stored default.
                            startActivity(
                                    Intent.createChooser(share,
                                            getString(R.string.shareusing)));
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On any failure the dialog and the share error message are handed to
                            // ImageUtils.showFailure.
                            ImageUtils.showFailure(ShareImageActivity.this, progressDialog, R.string.share_error);
                        }
                    }
                }).start();
                // The interstitial is shown only through this dismiss listener, so it follows the
                // chooser launch and only in ad mode.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(SevenUtils.isload(ShareImageActivity.this).equalsIgnoreCase(SevenUtils.showAd)){
                            if(mUnifiedInterstitialAD != null)
                            mUnifiedInterstitialAD.show();
                        }
                    }
                });

                break;

        }
    }

    /**
     * Order matters: initUI needs the content view and fills phototUri, and ttf must be loaded
     * before showRateUsDailog, which applies it to the dialog title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        hasRated = sharedpreferences.getBoolean("hasRated", false);
        initUI();

        ttf = Typeface.createFromAsset(getAssets(), "GhostParty.TTF");

        TextView title = (TextView) findViewById(R.id.share_title);
        title.setTypeface(ttf);

        // The rating dialog appears only on entry from the editor and only while the stored flag
        // is still false.
        if(getIntent().getBooleanExtra("fromEditor", false) && !hasRated)
            showRateUsDailog();
        SevenUtils.showPic(this,(ViewGroup) findViewById(R.id.ll));
        // SevenUtils builds the interstitial with this listener; all callbacks are empty except
        // onADClosed.
        mUnifiedInterstitialAD = SevenUtils.showInerstitialByHome2(this, new UnifiedInterstitialADListener() {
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
                // Loading a new ad after each close means the next show() call has fresh content
                // without waiting for onCreate.
                mUnifiedInterstitialAD.loadAD();

            }

            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
        // The first load happens only in ad mode, so outside it the ad object exists but holds
        // nothing to show.
        if(SevenUtils.isload(this).equalsIgnoreCase(SevenUtils.showAd)){
            if(mUnifiedInterstitialAD != null)
                mUnifiedInterstitialAD.loadAD();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag after opening the dialog prevents it from reappearing on every later
        // resume.
        if (ch){
            remove_watermork_dialog();
            ch = false;
        }
    }

    /**
     * Offers the watermark-free save; "yes" calls saveBitmap, which rewrites the displayed file,
     * and "no" just closes.
     */
    public void remove_watermork_dialog(){

        final Dialog dialog = new Dialog(ShareImageActivity.this,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        dialog.setContentView(R.layout.remove_watermark_dialog);
        ViewGroup vg = (ViewGroup) dialog.findViewById(R.id.ll);
        // An extra view supplied by SevenUtils is placed into the dialog's container with id ll,
        // the same way onCreate fills the activity layout.
        SevenUtils.showPic(this,vg);

        TextView title = (TextView) dialog.findViewById(R.id.share_title);
        title.setTypeface(ttf);

        TextView remove_watermark_msg = (TextView) dialog.findViewById(R.id.remove_watermark_msg);
        remove_watermark_msg.setTypeface(ttf);

        TextView youhave = (TextView) dialog.findViewById(R.id.youhave);
        youhave.setTypeface(ttf);

        Button no = (Button) dialog.findViewById(R.id.no_thanks);
        no.setTypeface(ttf);

        no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button yes = (Button) dialog.findViewById(R.id.watch_ad);
        yes.setTypeface(ttf);
        yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // saveBitmap opens its own progress dialog before this dialog is dismissed, so
                    // the save keeps running after this dialog closes.
                    saveBitmap();
                    dialog.dismiss();
            }

        });
        // The dialog is shown before the interstitial so the ad appears over it; closing the ad
        // leaves the dialog in place.
        dialog.show();
        // The interstitial is skipped when the analytics channel equals one particular name,
        // ignoring case, and otherwise shown only in ad mode.
        if(!AnalyticsConfig.getChannel(ShareImageActivity.this).equalsIgnoreCase("huawei")){
            if(SevenUtils.isload(this).equalsIgnoreCase(SevenUtils.showAd)){
                if(mUnifiedInterstitialAD != null)
                    mUnifiedInterstitialAD.show();
            }
        }

    }
}
