/*
 * Turns the cut-out bitmap held in EraserActivity.bitmap into a ghost picture, then saves the
 * composed layout as a PNG and opens GhostEditor on it. Four bottom panels share one area: the
 * smoothing panel blurs the cut-out, the sticker panel adds ResizableStickerView children to
 * txt_stkr_rel, and the effect and shadow panels put a tinted, blurred copy into overlayImage or
 * shadowImage while setMaskValues shrinks the cut-out. Sticker touch callbacks record the focused
 * sticker and drive the opacity seekbar. Each blur and the save run on a worker thread behind a
 * non-cancellable ProgressDialog, and the dialog's dismiss listener applies the result. onCreate
 * must look up every view before its closing performClick, because that click runs onClick against
 * those fields.
 */
package com.dalsarix.ghostphotomaker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dayu.xiamjierzuoju.R;
import com.dalsarix.demo.view.ComponentInfo;
import com.dalsarix.demo.view.ResizableStickerView;
import com.dalsarix.demo.view.TabHost;

import java.io.File;
import java.io.FileOutputStream;

public class GhostEffectActivity extends AppCompatActivity implements View.OnClickListener, ResizableStickerView.TouchEventListener {

    private Uri orgUri = null;
    /**
     * Private mutable copy of EraserActivity.bitmap made in onCreate. Every blur starts from it,
     * so blur levels never build on each other, and it is shown unblurred when smoothing is 0.
     */
    private Bitmap orgBit = null;
    /**
     * Snapshot of main_rel taken on save. The save thread crops, writes, recycles and nulls it,
     * and viewToBitmap falls back to it when a new snapshot cannot be made.
     */
    public Bitmap editMaskBit = null;
    /**
     * Found in onCreate as img_effect_0, img_effect_1 and img_effect_2. ghostImage shows the
     * cut-out, receives the smoothing blur and is the view that setMaskValues scales.
     */
    private ImageView shadowImage, ghostImage, overlayImage;
    private RelativeLayout center_layout, main_rel, seekbar_smooth_layout,
            seekbar_mask_layout, sticker_container, txt_stkr_rel, res_container_layout;
    private LinearLayout seekbar_container;
    private SeekBar seekbar_smooth,alphaSeekbar, seekbar_mask;
    private TextView txt_smoothning, txt_sticker, txt_effect, txt_shadow;
    private ImageButton btn_smoothning, btn_sticker, btn_effect, btn_shadow;
    private RecyclerView sticker_recyclerview;

    /**
     * One adapter per sticker tab. All five share the listener from onCreate, so a tap in any of
     * them calls addDefaultSticker with the tapped drawable id.
     */
    private RecyclerResAdapter eyesAdapter;
    private RecyclerResAdapter mouthAdapter;
    private RecyclerResAdapter headsAdapter;
    private RecyclerResAdapter scarsAdapter;
    private RecyclerResAdapter ghostAdapter;
    private TabHost tabhost;

    /**
     * Last view passed to onTouchDown. The opacity seekbar writes to it only while it is a
     * ResizableStickerView.
     */
    private View focusedView;

    /**
     * The sticker's edit callback needs no action here, so the method body is empty.
     */
    @Override
    public void onEdit(View v, Uri filePAth){}

    /**
     * Hides the opacity seekbar when a sticker view reports onDelete, so the bar is not left
     * showing for it.
     */
    @Override
    public void onDelete(){
        seekbar_container.setVisibility(View.GONE);
    }

    /**
     * When focus moves to a different view, all sticker borders are cleared first. Only then is
     * the new view recorded. focusedView must be set before alphaSeekbar.setProgress, because the
     * seekbar listener writes the value back to focusedView; set in this order, the new sticker
     * gets its own value back instead of the old sticker receiving it. Any sticker touch, new or
     * repeated, deselects the panel buttons and swaps the panel area for the opacity bar.
     */
    @Override
    public void onTouchDown(View focusedView) {
        if(focusedView!=this.focusedView){
            removeImageViewControll();
            this.focusedView = focusedView;
            if(focusedView instanceof ResizableStickerView){

                alphaSeekbar.setProgress(((ResizableStickerView)focusedView).getAlphaProg());
            }else{
                seekbar_container.setVisibility(View.GONE);
            }
        }
        if(this.focusedView instanceof ResizableStickerView){

        unselectAll();
        seekbar_container.setVisibility(View.VISIBLE);
        res_container_layout.setVisibility(View.GONE);
        }

    }

    /**
     * Releasing a touch changes nothing here.
     */
    @Override
    public void onTouchUp(View view) {

    }

    /**
     * Drawable ids for the fifth tab (position 4), passed to ghostAdapter in onCreate.
     */
    private final int ghostArr[] = new int[]{
            R.drawable.st1,
            R.drawable.st2,
            R.drawable.st3,
            R.drawable.st4,
            R.drawable.st5,
            R.drawable.st6,
            R.drawable.st7,
            R.drawable.st8,
            R.drawable.st9,
            R.drawable.st10,
            R.drawable.st11,
            R.drawable.st12,
            R.drawable.st13,
            R.drawable.st14,
            R.drawable.st15,
            R.drawable.st16,
            R.drawable.st17,
            R.drawable.st18,
            R.drawable.st19,
            R.drawable.st20,
            R.drawable.st21,
            R.drawable.st22,
            R.drawable.st23,
            R.drawable.st24,
            R.drawable.st25,
            R.drawable.st26,
            R.drawable.st27,
            R.drawable.st28,
            R.drawable.st29,
            R.drawable.st30,
            R.drawable.st31,
            R.drawable.st32,
            R.drawable.st33,
            R.drawable.st34,
            R.drawable.st35,
            R.drawable.st36,
            R.drawable.st37,
            R.drawable.st38,
            R.drawable.st39,
            R.drawable.st40,
            R.drawable.st41,
            R.drawable.st42,
            R.drawable.st43,
            R.drawable.st44,
            R.drawable.st45,
            R.drawable.st46,
            R.drawable.st47,
            R.drawable.st48,
            R.drawable.st49,
            R.drawable.st50};
    /**
     * Drawable ids for tab 0. Its adapter is the one shown when the activity opens.
     */
    private final int eyesArr[] = new int[]{
            R.drawable.e0,
            R.drawable.e1,
            R.drawable.e2,
            R.drawable.e3,
            R.drawable.e4,
            R.drawable.e5,
            R.drawable.e6,
            R.drawable.e7,
            R.drawable.e8,
            R.drawable.e9,
            R.drawable.e11,
            R.drawable.e12,
            R.drawable.e13,
            R.drawable.e14,
            R.drawable.e15,
            R.drawable.e16,
            R.drawable.e17,
            R.drawable.e18,
            R.drawable.e19,
            R.drawable.e20,
            R.drawable.e21,
            R.drawable.e22,
            R.drawable.e23,
            R.drawable.e24,
            R.drawable.e25,
            R.drawable.e26,
            R.drawable.e27,
            R.drawable.e28,
            R.drawable.e29,
            R.drawable.e30,
            R.drawable.e31,
            R.drawable.e32,
            R.drawable.e33,
            R.drawable.e34,
            R.drawable.e35,
            R.drawable.e36,
            R.drawable.e37,
            R.drawable.e38,
            R.drawable.e39,
            R.drawable.e41};
    /**
     * Drawable ids for tab 1, passed to mouthAdapter.
     */
    private final int mouthArr[] = new int[]{
            R.drawable.m1,
            R.drawable.m2,
            R.drawable.m3,
            R.drawable.m4,
            R.drawable.m5,
            R.drawable.m6,
            R.drawable.m7,
            R.drawable.m8,
            R.drawable.m9,
            R.drawable.m10,
            R.drawable.m11,
            R.drawable.m12,
            R.drawable.m13,
            R.drawable.m14,
            R.drawable.m15,
            R.drawable.m16,
            R.drawable.m17,
            R.drawable.m18,
            R.drawable.m19,
            R.drawable.m20,
            R.drawable.m21,
            R.drawable.m22,
            R.drawable.m23,
            R.drawable.m24,
            R.drawable.m25,
            R.drawable.m26,
            R.drawable.m27,
            R.drawable.m28,
            R.drawable.m29,
            R.drawable.m30,
            R.drawable.m31,
            R.drawable.m32,
            R.drawable.m33,
            R.drawable.m34,
            R.drawable.m35,
            R.drawable.m36,
            R.drawable.m37,
            R.drawable.m38,
            R.drawable.m39,
            R.drawable.m40,
            R.drawable.m41,
            R.drawable.m42,
            R.drawable.m43,
            R.drawable.m44,
            R.drawable.m45,
            R.drawable.m46,
            R.drawable.m47,
            R.drawable.m48,
            R.drawable.m49,
            R.drawable.m50};
    /**
     * Drawable ids for tab 2, passed to headsAdapter.
     */
    private final int headsArr[] = new int[]{
            R.drawable.he1,
            R.drawable.he2,
            R.drawable.he3,
            R.drawable.he4,
            R.drawable.he5,
            R.drawable.he6,
            R.drawable.he7,
            R.drawable.he8,
            R.drawable.he9,
            R.drawable.he10,
            R.drawable.he11,
            R.drawable.he12,
            R.drawable.he13,
            R.drawable.he14,
            R.drawable.he15,
            R.drawable.he16,
            R.drawable.he17,
            R.drawable.he18,
            R.drawable.he19,
            R.drawable.he20,
            R.drawable.he21,
            R.drawable.he22,
            R.drawable.he23,
            R.drawable.he24,
            R.drawable.h1,
            R.drawable.h2,
            R.drawable.h3,
            R.drawable.h4,
            R.drawable.h5,
            R.drawable.h6,
            R.drawable.h7,
            R.drawable.h8,
            R.drawable.h9,
            R.drawable.h10,
            R.drawable.h11,
            R.drawable.h12,
            R.drawable.h13,
            R.drawable.h14,
            R.drawable.h15};
    /**
     * Drawable ids for tab 3, passed to scarsAdapter.
     */
    private final int scarsArr[] = new int[]{
            R.drawable.sc14,
            R.drawable.sc15,
            R.drawable.sc16,
            R.drawable.sc17,
            R.drawable.sc18,
            R.drawable.sc19,
            R.drawable.sc20,
            R.drawable.sc21,
            R.drawable.sc22,
            R.drawable.sc23,
            R.drawable.sc24,
            R.drawable.sc25,
            R.drawable.sc26,
            R.drawable.sc27,
            R.drawable.sc28,
            R.drawable.sc29,
            R.drawable.sc30,
            R.drawable.sc31,
            R.drawable.sc32,
            R.drawable.sc33,
            R.drawable.sc34,
            R.drawable.sc35,
            R.drawable.sc36,
            R.drawable.sc37,
            R.drawable.sc38,
            R.drawable.sc39,
            R.drawable.sc40,
            R.drawable.sc41,
            R.drawable.sc42,
            R.drawable.sc43,
            R.drawable.sc1,
            R.drawable.sc2,
            R.drawable.sc3,
            R.drawable.sc4,
            R.drawable.sc5,
            R.drawable.sc6,
            R.drawable.sc7,
            R.drawable.sc8,
            R.drawable.sc9,
            R.drawable.sc10,
            R.drawable.sc11,
            R.drawable.sc12,
            R.drawable.sc13};

    /**
     * Adds a 140 dp square sticker centred in txt_stkr_rel: the position is half the layout size
     * minus 70 dp. For example, if dpToPx(this, 70) returned 210 and the layout were 1080 px wide,
     * POS_X would be 540 − 210 = 330. The activity registers as the sticker's touch listener, then
     * clears all sticker borders.
     */
    private void addDefaultSticker(int res_id) {

        ComponentInfo componentInfo = new ComponentInfo();
        componentInfo.setPOS_X(txt_stkr_rel.getWidth()/2 - ImageUtils.dpToPx(this,70));
        componentInfo.setPOS_Y(txt_stkr_rel.getHeight()/2 - ImageUtils.dpToPx(this,70));
        componentInfo.setWIDTH(ImageUtils.dpToPx(this,140));
        componentInfo.setHEIGHT(ImageUtils.dpToPx(this,140));
        componentInfo.setROTATION(0.0f);
        componentInfo.setRES_ID(res_id);
        componentInfo.setTYPE("STICKER");
        ResizableStickerView resizableStickerView = new ResizableStickerView(this);
        resizableStickerView.setComponentInfo(componentInfo);
        txt_stkr_rel.addView(resizableStickerView);
        resizableStickerView.setOnTouchCallbackListener(this);
        removeImageViewControll();

    }

    /**
     * Starts the mask bar at 80. The listener acts only when the drag ends, so the costly blur and
     * its dialog run once per drag instead of on every progress step.
     */
    private void initMaskSeekbar() {
        seekbar_mask.setProgress(80);
        seekbar_mask.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setMaskValues(seekBar.getProgress());
            }
        });
    }

    /**
     * Reads the colour from the clicked view's tag with Color.parseColor, so the tag must be a
     * colour string; anything else makes parseColor throw IllegalArgumentException. Only the
     * active layer is re-tinted. The other layer picks up maskColor the next time setMaskValues
     * draws it.
     */
    public void changeOverlayColor(View view) {
        maskColor = Color.parseColor(view.getTag().toString());

        if (isShadowActive) {
            shadowImage.setColorFilter(maskColor);
        }
        if (isOverlayActive) {
            overlayImage.setColorFilter(maskColor);
        }

    }

    /**
     * At most one of isOverlayActive and isShadowActive is true, because onClick sets them in
     * pairs. Overlay draws the tinted, blurred copy into overlayImage and clears shadowImage;
     * shadow does the reverse.
     */
    public void setMaskValues(int progress) {
        // Progress serves twice: as the image alpha, and divided by 8 as the blur radius (80 gives
        // alpha 80 and radius 10). The tinted, unblurred copy is set first, so it stays visible
        // until the worker thread delivers the blurred one.
        if (isOverlayActive) {
            shadowImage.setImageBitmap(null);
            overlayImage.setImageBitmap(orgBit);
            overlayImage.setColorFilter(maskColor);
            overlayImage.setImageAlpha(progress);
            processingBitmap_Blur(orgBit, progress / 8, overlayImage);
            int d_w_p = progress / 3;
            // With a 500 px wide bitmap and progress 80, d_w_p is 26 and w is 526 / 500 = 1.052,
            // so (int) w + 1 - w shrinks the cut-out to 0.948 and the effect shows around it.
            float w = (float) (d_w_p + orgBit.getWidth()) / orgBit.getWidth();
            Log.i("testing", orgBit.getWidth() + progress + " " + orgBit.getWidth() + " Scale : " + w);
            ghostImage.setScaleX((int) w + 1 - w);
            ghostImage.setScaleY((int) w + 1 - w);
        }
        // Same steps as the overlay branch, with the roles of shadowImage and overlayImage
        // swapped.
        if (isShadowActive) {
            overlayImage.setImageBitmap(null);
            shadowImage.setImageBitmap(orgBit);
            shadowImage.setColorFilter(maskColor);
            shadowImage.setImageAlpha(progress);
            processingBitmap_Blur(orgBit, progress / 8, shadowImage);
            int d_w_p = progress / 3;
            // With a 500 px wide bitmap and progress 80, d_w_p is 26 and w is 526 / 500 = 1.052,
            // so (int) w + 1 - w shrinks the cut-out to 0.948 and the effect shows around it.
            float w = (float) (d_w_p + orgBit.getWidth()) / orgBit.getWidth();
            Log.i("testing", orgBit.getWidth() + progress + " " + orgBit.getWidth() + " Scale : " + w);
            ghostImage.setScaleX((int) w + 1 - w);
            ghostImage.setScaleY((int) w + 1 - w);
        }
    }

    /**
     * Level 0 restores orgBit directly, with no dialog or thread. Any other level is used as the
     * blur radius as it stands. Only the end of a drag triggers work.
     */
    private void initSmoothnessSeekbar() {

        seekbar_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == 0) {
                    ghostImage.setImageBitmap(orgBit);

                } else {
                    processingBitmap_Blur(orgBit, seekBar.getProgress(), ghostImage);
                }
            }
        });
    }

    /**
     * The one-element array lets the worker thread hand its result to the dismiss listener,
     * because both anonymous classes may capture only effectively final locals. Dialog.dismiss may
     * be called from any thread, and a call made off the main thread is posted to it. The
     * listener, registered during this same main-thread call, therefore runs afterwards on the
     * main thread, where setImageBitmap is allowed.
     */
    void processingBitmap_Blur(final Bitmap bit, final int radius, final ImageView view) {
        final ProgressDialog loading = ProgressDialog.show(this, "", getString(R.string.processing_image), true);
        loading.setCancelable(false);
        final Bitmap[] results = new Bitmap[]{null};

        // blur on a worker thread, show the result once the dialog is dismissed
        new Thread(new Runnable() {
            public void run() {
                results[0] = processBlurEffect(bit, radius);
                loading.dismiss();
            }
        }).start();

        loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                view.setImageBitmap(results[0]);
            }

        });

    }

    /**
     * Builds a soft-edged copy in two passes. First the enlarged blurred mask (bbb[1]) is drawn,
     * and SRC_IN keeps the original's colours only where that mask has alpha. Then that result is
     * drawn with SRC_IN into the shrunk mask (bbb[0]), so the edge fades inside the original
     * outline. The parameter variable is reused to hold the output, and both masks are recycled
     * once the passes are done.
     */
    private Bitmap processBlurEffect(Bitmap bitt, int radius) {
        Bitmap bit = null;
        try {
            bit = Bitmap.createBitmap(bitt.getWidth(), bitt.getHeight(), bitt.getConfig());
            Bitmap bbb[] = getBlurAlpha(bitt, radius);
            Canvas cv = new Canvas();
            cv.setBitmap(bit);
            Paint prt = new Paint();
            prt.setAntiAlias(true);
            cv.drawBitmap(bbb[1], 0, 0, prt);
            prt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cv.drawBitmap(bitt, 0, 0, prt);


            bitt = Bitmap.createBitmap(bitt.getWidth(), bitt.getHeight(), bitt.getConfig());
            Canvas cv1 = new Canvas();
            cv1.setBitmap(bitt);
            Paint prt1 = new Paint();
            prt1.setAntiAlias(true);
            cv1.drawBitmap(bbb[0], 0, 0, prt1);
            prt1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            cv1.drawBitmap(bit, 0, 0, prt1);

            bbb[0].recycle();
            bbb[1].recycle();

        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
        return bitt;
    }

    /**
     * Drawing the ALPHA_8 result of extractAlpha with a BlurMaskFilter paint gives a blurred
     * silhouette in the paint colour, and only its alpha is used later. Index 0 holds the version
     * shrunk by radius and index 1 the version grown by radius.
     */
    public Bitmap[] getBlurAlpha(Bitmap bit, int radius) {
        Bitmap bb = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), bit.getConfig());
        Bitmap bit2 = bit.extractAlpha();
        Canvas cv = new Canvas();
        cv.setBitmap(bb);
        Paint prt = new Paint();
        prt.setAntiAlias(true);
        prt.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        cv.drawBitmap(bit2, 0, 0, prt);
        return new Bitmap[]{getresizedAlpha(bb, radius), getresizedAlphaInc(bb, radius)};
    }

    /**
     * Shrinks the mask by 2 × radius in each dimension and draws it at (radius, radius), so it
     * stays centred. For example, 500×400 with radius 10 becomes 480×380 at (10, 10). A side of 2
     * × radius or less gives a non-positive size, which createScaledBitmap rejects with an
     * exception.
     */
    public Bitmap getresizedAlpha(Bitmap bit, int radius) {
        Bitmap bb = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), bit.getConfig());
        Bitmap bit2 = Bitmap.createScaledBitmap(bit, bit.getWidth() - radius * 2, bit.getHeight() - radius * 2, true);
        Canvas cv = new Canvas();
        cv.setBitmap(bb);
        cv.drawBitmap(bit2, radius, radius, null);
        return bb;
    }

    /**
     * Grows the mask by 2 × radius and draws it at (−radius, −radius), so it stays centred and the
     * outer radius pixels on each side are clipped. For example, 500×400 with radius 10 becomes
     * 520×420.
     */
    public Bitmap getresizedAlphaInc(Bitmap bit, int radius) {
        Bitmap bb = Bitmap.createBitmap(bit.getWidth(), bit.getHeight(), bit.getConfig());
        Bitmap bit2 = Bitmap.createScaledBitmap(bit, bit.getWidth() + radius * 2, bit.getHeight() + radius * 2, true);
        Canvas cv = new Canvas();
        cv.setBitmap(bb);
        cv.drawBitmap(bit2, -radius, -radius, null);
        return bb;
    }

    /**
     * Mode flags for setMaskValues. Both start false, so no mask is drawn until the effect or
     * shadow panel is first opened.
     */
    private boolean isShadowActive = false;
    private boolean isOverlayActive = false;
    /**
     * The tint until a colour is picked.
     */
    private int maskColor = Color.WHITE;

    /**
     * Each panel button and its text label share a case. The chosen button gets its plain drawable
     * and the others get their "1" variants, the same variants unselectAll uses. Every panel hides
     * the sticker opacity bar. The effect and shadow cases recompute only when the mode actually
     * changes, so reopening the same panel does not rerun the blur.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_smoothning:
            case R.id.txt_smoothning:

                btn_smoothning.setBackgroundResource(R.drawable.ic_ghostsmooth);
                btn_sticker.setBackgroundResource(R.drawable.ic_ghostmakeup1);
                btn_effect.setBackgroundResource(R.drawable.ic_ghosteffect1);
                btn_shadow.setBackgroundResource(R.drawable.ic_ghostshadow1);

                res_container_layout.setVisibility(View.VISIBLE);
                seekbar_container.setVisibility(View.GONE);

                seekbar_smooth_layout.setVisibility(View.VISIBLE);
                sticker_container.setVisibility(View.GONE);
                seekbar_mask_layout.setVisibility(View.GONE);


                break;
            case R.id.btn_sticker:
            case R.id.txt_sticker:
                btn_smoothning.setBackgroundResource(R.drawable.ic_ghostsmooth1);
                btn_sticker.setBackgroundResource(R.drawable.ic_ghostmakeup);
                btn_effect.setBackgroundResource(R.drawable.ic_ghosteffect1);
                btn_shadow.setBackgroundResource(R.drawable.ic_ghostshadow1);

                res_container_layout.setVisibility(View.VISIBLE);
                seekbar_container.setVisibility(View.GONE);

                seekbar_smooth_layout.setVisibility(View.GONE);
                sticker_container.setVisibility(View.VISIBLE);
                seekbar_mask_layout.setVisibility(View.GONE);

                break;
            case R.id.btn_effect:
            case R.id.txt_effect:
                btn_smoothning.setBackgroundResource(R.drawable.ic_ghostsmooth1);
                btn_sticker.setBackgroundResource(R.drawable.ic_ghostmakeup1);
                btn_effect.setBackgroundResource(R.drawable.ic_ghosteffect);
                btn_shadow.setBackgroundResource(R.drawable.ic_ghostshadow1);


                res_container_layout.setVisibility(View.VISIBLE);
                seekbar_container.setVisibility(View.GONE);

                seekbar_smooth_layout.setVisibility(View.GONE);
                sticker_container.setVisibility(View.GONE);
                seekbar_mask_layout.setVisibility(View.VISIBLE);
                if (!isOverlayActive) {
                    isOverlayActive = true;
                    isShadowActive = false;
                    setMaskValues(seekbar_mask.getProgress());
                }

                break;
            case R.id.btn_shadow:
            case R.id.txt_shadow:
                btn_smoothning.setBackgroundResource(R.drawable.ic_ghostsmooth1);
                btn_sticker.setBackgroundResource(R.drawable.ic_ghostmakeup1);
                btn_effect.setBackgroundResource(R.drawable.ic_ghosteffect1);
                btn_shadow.setBackgroundResource(R.drawable.ic_ghostshadow);

                res_container_layout.setVisibility(View.VISIBLE);
                seekbar_container.setVisibility(View.GONE);

                seekbar_smooth_layout.setVisibility(View.GONE);
                sticker_container.setVisibility(View.GONE);
                seekbar_mask_layout.setVisibility(View.VISIBLE);
                if (!isShadowActive) {
                    isOverlayActive = false;
                    isShadowActive = true;
                    setMaskValues(seekbar_mask.getProgress());
                }

                break;
            // Borders are switched off before main_rel is drawn into the snapshot, so selection
            // frames do not end up in the saved image.
            case R.id.txt_save:
                removeImageViewControll();

                    editMaskBit = viewToBitmap(main_rel);

                saveBitmap(true);

                break;
            // Closes this screen without saving.
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Renders the layout at its current size into a new ARGB_8888 bitmap. A zero width or height,
     * or running out of memory, returns the previous editMaskBit instead, which is null after a
     * successful save.
     */
    private Bitmap viewToBitmap(RelativeLayout layout) {
        Bitmap bit = null;
        try {
            bit = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bit);
            layout.draw(canvas);
        } catch (Exception e) {
            bit = editMaskBit;
        } catch (OutOfMemoryError e) {
            bit = editMaskBit;
        }
        return bit;
    }

    /**
     * Written by the save thread and read by the dismiss listener to build the Uri passed to
     * GhostEditor.
     */
    private String filename;

    /**
     * Writes editMaskBit to DCIM/Ghost Photo Maker/.stickers as ST_<millis>.png. Exceptions from
     * the write itself are caught by the inner handler and end the loop through the return.
     * Another pass happens only when something escapes to the outer catch, such as an exception
     * from CropBitmapTransparency or an OutOfMemoryError, which the inner catch does not handle.
     */
    private void saveBitmap(final boolean savePNG) {
        final ProgressDialog loading = ProgressDialog.show(this, "", getResources().getString(R.string.processing_image), true);
        loading.setCancelable(false);

        new Thread(new Runnable() {
            public void run() {
                // tried up to three times, as a lack of memory may pass; after that the save has failed
                for (int attempt = 0; attempt < 3; attempt++) {
                    try {
                        editMaskBit = ImageUtils.CropBitmapTransparency(editMaskBit);
                        // The directory is created on first use. If mkdirs fails, the failure is
                        // reported and the loop still returns, with no retry.
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                "/Ghost Photo Maker/.stickers");
                        if (!file.exists() && !file.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            ImageUtils.showFailure(GhostEffectActivity.this, loading, R.string.create_dir_err);
                        } else {
                            String photoId = "ST_" + System.currentTimeMillis();
                            if (savePNG) {
                                String name = photoId + ".png";
                                filename = file.getPath() + File.separator + name;
                                file = new File(filename);
                                try {
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    try (FileOutputStream ostream = new FileOutputStream(file)) {

                                        if (savePNG) {
                                            editMaskBit.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                                        } else {
                                            editMaskBit.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                                        }
                                        ostream.flush();
                                    }
                                    // The bitmap is recycled right after writing to free its
                                    // memory. It is nulled so no code keeps using a recycled
                                    // bitmap.
                                    editMaskBit.recycle();
                                    editMaskBit = null;

                                    // The dialog stays up for one more second before dismissal,
                                    // which triggers the switch to GhostEditor.
                                    Thread.sleep(1000);
                                    loading.dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ImageUtils.showFailure(GhostEffectActivity.this, loading, R.string.save_error);
                                }
                            }
                        }
                        return;
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {

                    }
                }
                ImageUtils.showFailure(GhostEffectActivity.this, loading, R.string.save_error);
            }
        }).start();

        // Opens GhostEditor with the saved file's plain path, parsed as a Uri, and the
        // ACTION_PHOTO_TO_GHOST action.
        loading.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent=new Intent(GhostEffectActivity.this, GhostEditor.class);
                intent.setData(Uri.parse(filename));
                intent.putExtra("currentAction",GhostEditor.ACTION_PHOTO_TO_GHOST);
                startActivity(intent);

            }
        });
    }

    /**
     * Shows all four panel buttons in their unselected "1" drawables. onTouchDown uses it when a
     * sticker takes over the panel area.
     */
    private void unselectAll() {
        btn_smoothning.setBackgroundResource(R.drawable.ic_ghostsmooth1);
        btn_sticker.setBackgroundResource(R.drawable.ic_ghostmakeup1);
        btn_effect.setBackgroundResource(R.drawable.ic_ghosteffect1);
        btn_shadow.setBackgroundResource(R.drawable.ic_ghostshadow1);
    }

    /**
     * View lookups come first, because the listeners and the closing performClick depend on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ghost_effect);

        shadowImage = (ImageView) findViewById(R.id.img_effect_0);
        ghostImage = (ImageView) findViewById(R.id.img_effect_1);
        overlayImage = (ImageView) findViewById(R.id.img_effect_2);
        center_layout = (RelativeLayout) findViewById(R.id.center_layout);
        main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        seekbar_smooth_layout = (RelativeLayout) findViewById(R.id.seekbar_smooth_layout);
        seekbar_mask_layout = (RelativeLayout) findViewById(R.id.seekbar_mask_layout);
        sticker_container = (RelativeLayout) findViewById(R.id.sticker_container);

        txt_stkr_rel = (RelativeLayout) findViewById(R.id.txt_stkr_rel);

        res_container_layout = (RelativeLayout) findViewById(R.id.res_container_layout);
        seekbar_container = (LinearLayout) findViewById(R.id.seekbar_container);
        alphaSeekbar=(SeekBar) findViewById(R.id.opacity_seekbar);
        sticker_recyclerview=(RecyclerView) findViewById(R.id.sticker_recyclerview);

        sticker_recyclerview.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sticker_recyclerview.setLayoutManager(layoutManager);
        // Tabs are added in the order eyes, mouths, heads, scars, ghost, and the indices checked
        // in onTabClick must follow this order.
        tabhost=(TabHost) findViewById(R.id.tabhost);
        tabhost.addTab(getResources().getString(R.string.eyes));
        tabhost.addTab(getResources().getString(R.string.mouths));
        tabhost.addTab(getResources().getString(R.string.heads));
        tabhost.addTab(getResources().getString(R.string.scars));
        tabhost.addTab(getResources().getString(R.string.ghost));
        eyesAdapter=new RecyclerResAdapter(this, eyesArr);
        mouthAdapter=new RecyclerResAdapter(this, mouthArr);
        headsAdapter=new RecyclerResAdapter(this, headsArr);
        scarsAdapter=new RecyclerResAdapter(this, scarsArr);
        ghostAdapter=new RecyclerResAdapter(this, ghostArr);

        RecyclerResAdapter.OnItemClickListener listener = new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int res_id) {
                addDefaultSticker(res_id);
            }
        };

        headsAdapter.setListner(listener);
        mouthAdapter.setListner(listener);
        eyesAdapter.setListner(listener);
        scarsAdapter.setListner(listener);
        ghostAdapter.setListner(listener);
        // Tab 0 and the eyes adapter are selected together, so the initial tab and the list match.
        tabhost.setTabSelected(0);
        sticker_recyclerview.setAdapter(eyesAdapter);
        tabhost.setOnTabClickListener(new TabHost.OnTabClickListener() {
            @Override
            public void onTabClick(int position, String item) {

                tabhost.setTabSelected(position);
                if(position==0)
                    sticker_recyclerview.setAdapter(eyesAdapter);
                if(position==1)
                    sticker_recyclerview.setAdapter(mouthAdapter);
                if(position==2)
                    sticker_recyclerview.setAdapter(headsAdapter);
                if(position==3)
                    sticker_recyclerview.setAdapter(scarsAdapter);
                if(position==4)
                    sticker_recyclerview.setAdapter(ghostAdapter);
            }
        });

        // Touching the cut-out clears sticker borders and hides the opacity bar. Returning false
        // leaves the event unconsumed.
        ghostImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                removeImageViewControll();
                seekbar_container.setVisibility(View.GONE);
                return false;
            }
        });

        txt_smoothning = (TextView) findViewById(R.id.txt_smoothning);
        txt_sticker = (TextView) findViewById(R.id.txt_sticker);
        txt_effect = (TextView) findViewById(R.id.txt_effect);
        txt_shadow = (TextView) findViewById(R.id.txt_shadow);

        btn_smoothning = (ImageButton) findViewById(R.id.btn_smoothning);
        btn_sticker = (ImageButton) findViewById(R.id.btn_sticker);
        btn_effect = (ImageButton) findViewById(R.id.btn_effect);
        btn_shadow = (ImageButton) findViewById(R.id.btn_shadow);

        seekbar_smooth = (SeekBar) findViewById(R.id.seekbar_smooth);
        seekbar_mask = (SeekBar) findViewById(R.id.seekbar_mask);

        // Copied as mutable so edits here never change EraserActivity.bitmap. That field must be
        // set before this activity starts.
        orgBit = EraserActivity.bitmap.copy(EraserActivity.bitmap.getConfig(), true);

        ghostImage.setImageBitmap(orgBit);

        initSmoothnessSeekbar();

        initMaskSeekbar();

        // Applies opacity on every progress change. This includes changes made by setProgress in
        // onTouchDown, which only write back the sticker's own value.
        alphaSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(focusedView instanceof ResizableStickerView){
                    ((ResizableStickerView)focusedView).setAlphaProg(progress);

            }
        }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Opens the smoothing panel at start by running the same onClick path a user tap would.
        txt_smoothning.performClick();
        SevenUtils.showBannerBySon(this, (ViewGroup) findViewById(R.id.bannerLay));

    }
    /**
     * Turns off the border of every ResizableStickerView child of txt_stkr_rel and leaves other
     * children alone.
     */
    public void removeImageViewControll() {
        for (int i = 0; i < txt_stkr_rel.getChildCount(); i++) {
            View v = txt_stkr_rel.getChildAt(i);
            if(v instanceof ResizableStickerView){

            ((ResizableStickerView)v).setBorderVisibility(false);
            }
        }
    }

}
