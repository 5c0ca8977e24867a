/*
 * Shows a full-screen splash screen that first asks for agreement through a dialog whose answer is
 * stored by SPUtils, then either opens MainActivity or fetches a splash ad. startMyActivity picks
 * the route from SevenUtils checks. fetchSplashAD chooses SplashAD or TTAdNative by install
 * channel and SevenUtils.isShowAdType, and falls back to SplashAD when TTAdNative reports an error
 * or timeout. SplashAD reports back through this activity's own SplashADListener methods, which
 * update the skip label, jump on dismissal, or wait out a minimum time when no ad arrives. The
 * canJump flag, toggled by onPause, onResume and next, holds the jump back while the activity is
 * in the background.
 */
package com.dalsarix.ghostphotomaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dayu.xiamjierzuoju.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.AnalyticsConfig;
import com.yyes.MyXieyiDialog;
import com.yyes.gdt.YYUtils;
import com.yyes.utils.CommonUtils;
import com.yyes.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页，禁止用户使用返回键
 */
public class SplashActivity2 extends Activity implements SplashADListener {

    /**
     * Both ad sources draw into this container; the TTAdNative path clears it before adding its
     * view.
     */
    private ViewGroup container;
    /**
     * Shows the SplashAD countdown text; fetchSplashAD hides it once the TTAdNative load is
     * issued.
     */
    private TextView skipView;
    private ImageView splashHolder;
    /**
     * The %d receives whole seconds, rounded in onADTick.
     */
    private static final String SKIP_TEXT = "点击跳过 %d";

    /**
     * 控制开屏页是否可以跳转到主页
     */
    public boolean canJump = false;
    /**
     * When false, the SplashAD dismissal and no-ad paths finish without starting MainActivity; the
     * TTAdNative paths start MainActivity either way.
     */
    private boolean needStartDemoList = true;
    /**
     * Replaced on every SplashAD fetch, including the fallback after a TTAdNative error or
     * timeout.
     */
    private SplashAD splashAD;

    /**
     * 无广告时开屏页的最短停留时间（毫秒）
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so the delayed no-ad jump runs on the UI thread; onDestroy clears
     * its pending callbacks so a finished activity does not start MainActivity later.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash2);
        this.firstTime = System.currentTimeMillis();
        container = (ViewGroup) this.findViewById(R.id.splash_container);

        getIntent().getBooleanExtra("custom_skip_btn", false);

        skipView = (TextView) findViewById(R.id.skip_view);
        skipView.setVisibility(View.VISIBLE);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        // A missing extra keeps the logo visible, since the default is true.
        boolean needLogo = getIntent().getBooleanExtra("need_logo", true);
        needStartDemoList = getIntent().getBooleanExtra("need_start_demo_list", true);
        if (!needLogo) {
            findViewById(R.id.splash_logo).setVisibility(View.GONE);
        }

        MyXieyiDialog myXieyiDialog = CommonUtils.getMyXieyiDialog(this, "291", false);

        // When the agreement flag is not yet saved, nothing proceeds until the user answers: OK
        // saves the flag, initializes SevenUtils if needed and runs startMyActivity, while Cancel
        // closes the splash with the flag still unsaved.
        if (!SPUtils.getXieyi(this)) {
            if (myXieyiDialog != null && myXieyiDialog.mTvOK != null) {
                myXieyiDialog.mTvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.saveXieyi(SplashActivity2.this, true);

                        // isInit2 is checked here and again in fetchSplashAD before init2 is
                        // called.
                        if (!SevenUtils.isInit2) {
                            SevenUtils.init2(SplashActivity2.this);
                        }
                        startMyActivity();
                        myXieyiDialog.dismiss();
                    }
                });
            }
            if (myXieyiDialog != null && myXieyiDialog.mTvCancel != null) {
                myXieyiDialog.mTvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myXieyiDialog.dismiss();
                        finish();
                    }
                });
            }
            // Not cancelable, so the dialog cannot be dismissed without pressing one of its
            // buttons.
            myXieyiDialog.setCancelable(false);
        } else {
            // Agreement already stored: routing starts at once.
            startMyActivity();
        }

    }


    /**
     * Tries for an ad only when isload matches showAd or showAdNoInt, ignoring case; any other
     * value opens MainActivity and finishes. onCreate calls this only after the agreement flag is
     * saved, so SPUtils.getXieyi normally returns true and the inner check passes.
     */
    public void startMyActivity() {
        if (SevenUtils.isload(SplashActivity2.this).equalsIgnoreCase(SevenUtils.showAd) || SevenUtils.isload(SplashActivity2.this).equalsIgnoreCase(SevenUtils.showAdNoInt)) {
            skipView.setVisibility(View.VISIBLE);
            if (SPUtils.getXieyi(this) || SevenUtils.isEndDay(this) || SevenUtils.isBaiduAdShow(this)) {

                if (Build.VERSION.SDK_INT >= 23) {
                    fetchSplashAD(this, container, skipView, YYUtils.APPID, YYUtils.SplashPosID, this, 0);
                } else {
                    fetchSplashAD(this, container, skipView, YYUtils.APPID, YYUtils.SplashPosID, this, 0);
                }
            } else {
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(SplashActivity2.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Collects each of the three permissions not yet granted. With none missing it fetches the ad
     * directly; otherwise request code 1024 links the answer to onRequestPermissionsResult.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (lackedPermission.size() == 0) {
            fetchSplashAD(this, container, skipView, YYUtils.APPID, YYUtils.SplashPosID, this, 0);
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理。
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    private void checkAndRequestPermission2() {
        startActivity(new Intent(SplashActivity2.this, MainActivity.class));
        finish();
    }

    /**
     * Stops at the first DENIED entry and returns false; an empty array yields true.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the grant results, the route depends only on isload matching showAd; unlike
        // startMyActivity, a showAdNoInt value leads to MainActivity here.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {


            if (SevenUtils.isload(SplashActivity2.this).equalsIgnoreCase(SevenUtils.showAd)) {
                fetchSplashAD(this, container, skipView, YYUtils.APPID, YYUtils.SplashPosID, this, 0);
            } else {
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                finish();
            }
        } else {
            if (SevenUtils.isload(SplashActivity2.this).equalsIgnoreCase(SevenUtils.showAd)) {
                fetchSplashAD(this, container, skipView, YYUtils.APPID, YYUtils.SplashPosID, this, 0);
            } else {
                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * 拉取开屏广告。
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 跳过按钮，使用穿山甲广告时隐藏
     * @param appId         应用ID
     * @param posId         广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {

        if (!SevenUtils.isInit2) {
            SevenUtils.init2(this);
        }

        // The vivo channel always uses SplashAD; any other channel asks SevenUtils which source
        // serves adTypeSplash.
        String channel = AnalyticsConfig.getChannel(activity);
        if (channel.equalsIgnoreCase("vivo")) {
            // Stamped right before each SplashAD fetch so onNoAD can measure how long the user has
            // already waited.
            fetchSplashADTime = System.currentTimeMillis();
            splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
            splashAD.fetchAndShowIn(adContainer);
        } else {

            if (SevenUtils.isShowAdType(SplashActivity2.this, SevenUtils.adTypeSplash) == SevenUtils.TYPE_GDT) {
                fetchSplashADTime = System.currentTimeMillis();
                splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
                splashAD.fetchAndShowIn(adContainer);
            } else {
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                // The slot takes its code id from the csj YYUtils rather than the posId argument,
                // which is kept for the SplashAD fallback.
                AdSlot mAdSlot = new AdSlot.Builder()
                        .setCodeId(com.yyes.csj.YYUtils.SplashPosID) //广告位id
                        .setImageAcceptedSize(1080, 1920)
                        .build();
                // 加载穿山甲开屏广告，失败或超时时改用广点通开屏广告
                mTTAdNative.loadSplashAd(mAdSlot, new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // The fallback reuses the original posId and listener, so its outcome
                        // arrives through this activity's SplashADListener methods.
                        fetchSplashADTime = System.currentTimeMillis();
                        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
                        splashAD.fetchAndShowIn(adContainer);
                    }

                    @Override
                    public void onTimeout() {
                        fetchSplashADTime = System.currentTimeMillis();
                        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
                        splashAD.fetchAndShowIn(adContainer);
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad returns with no fallback and no jump.
                        if (ad == null) {
                            return;
                        }
                        // 展示开屏广告
                        View view = ad.getSplashView();
                        // The ad view is attached only while the activity is not finishing;
                        // otherwise the splash moves on to MainActivity at once.
                        if (view != null && adContainer != null && !SplashActivity2.this.isFinishing()) {
                            adContainer.removeAllViews();
                            // 把开屏广告放入容器
                            adContainer.addView(view);
                        } else {
                            startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                            finish();
                        }
                        //设置开屏广告交互监听
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onAdSkip() {
                                // Skip and time-over both jump directly, bypassing canJump and
                                // needStartDemoList.
                                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdTimeOver() {
                                startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                                finish();
                            }
                        });

                    }
                }, 3000);

                // Hidden as soon as the load is issued, before any callback; nothing in the
                // fallback paths makes it visible again.
                skipContainer.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 广告展示
     */
    @Override
    public void onADPresent() {
        Log.i("AD_DEMO", "SplashADPresent");
    }

    /**
     * 广告加载成功
     */
    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked() {
    }

    /**
     * 广告倒计时
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("AD_DEMO", "SplashADTick " + millisUntilFinished + "ms");
        if (skipView != null) {
            // Rounds to the nearest second: 4400 ms shows 4 and 4600 ms shows 5.
            skipView.setText(String.format(SKIP_TEXT, Math.round(millisUntilFinished / 1000f)));
        }
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
        Log.i("AD_DEMO", "SplashADExposure");
    }

    /**
     * 广告关闭
     */
    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        // Routed through next so the jump waits for onResume if the activity is paused.
        next();
    }

    /**
     * 广告加载失败
     */
    @Override
    public void onNoAD(AdError error) {
        Log.i(
                "AD_DEMO",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                        error.getErrorMsg()));

        // With minSplashTimeWhenNoAD at 2000, a failure 500 ms after the fetch waits 1500 ms, and
        // a failure after 2500 ms waits 0.
        long alreadyPassedTime = System.currentTimeMillis() - fetchSplashADTime;
        long shouldDelayTime = alreadyPassedTime > minSplashTimeWhenNoAD ? 0
                : minSplashTimeWhenNoAD - alreadyPassedTime;
        // 无广告时至少停留minSplashTimeWhenNoAD毫秒再跳转
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needStartDemoList) {
                    startActivity(new Intent(SplashActivity2.this, MainActivity.class));
                }
                finish();
            }
        }, shouldDelayTime);
    }

    /**
     * Works as a two-step latch: a call while canJump is false only sets it, and a call while it
     * is true jumps. The activity sets canJump on resume, so a dismissal in the foreground jumps
     * at once, while one that arrives during a pause only sets the flag and onResume then finishes
     * the jump.
     */
    private void next() {
        if (canJump) {
            if (needStartDemoList) {
                this.startActivity(new Intent(this, MainActivity.class));
            }
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so a dismissal that comes while another screen is on top only sets the flag.
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True here means a dismissal came in during the pause, so the deferred jump runs now.
        if (this.canJump) {
            next();
        }
        this.canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending no-ad jump so it cannot start MainActivity after the activity is
        // destroyed.
        this.handler.removeCallbacksAndMessages(null);
    }

    private long firstTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed, so these keys cannot leave the splash.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
