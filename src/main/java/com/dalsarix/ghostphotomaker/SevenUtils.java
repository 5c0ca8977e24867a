/*
 * Gates ads and analytics on a per-install schedule and routes each ad request to a helper class.
 * init stores the schedule (a base time string and per-channel day offsets in CommonData), the
 * placement IDs and endDay, so it has to run before any check that reads them. init2 starts
 * analytics, the parameter manager and both ad SDKs only when the agreement was accepted, the end
 * day has passed or isBaiduAdShow's counter is above one. isload folds a remote channel flag and
 * these checks into a mode string, which every show method reads before isShowAdType picks a
 * helper. Some checks write shared preferences, so calling them changes later results.
 */
package com.dalsarix.ghostphotomaker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yyes.CommonData;
import com.yyes.MyAppActivity;
import com.yyes.MyBackDialog;
import com.yyes.MyXieyiDialog;
import com.yyes.ParamManager;
import com.yyes.gdt.YYUtils;
import com.yyes.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SevenUtils {
    /**
     * Set to true by init2 once its gate passes and the SDKs are started.
     */
    public static boolean isInit2;
    /**
     * Key passed to CommonUtils when building or fetching the back and agreement dialogs.
     */
    public static String TYPE_AD="236";
    /**
     * Provider codes compared against the result of isShowAdType.
     */
    public static int TYPE_WJ=1;
    public static int TYPE_APPX=3;
    public static int TYPE_GDT=4;
    public static int TYPE_SSP=5;
    public static int TYPE_CSJ=8;

    /**
     * Ad slot names given to isShowAdType; they do not change which helper is used, since that
     * method ignores its arguments.
     */
    public static String adTypeSplash="funghost2_spalsh";
    public static String adTypeHomeBanner="funghost2_home_banner";
    public static String adTypeBannerSon="funghost2_banner_son";
    public static String adTypeBanner2048="funghost2_banner_2048";
    public static String adTypePic="funghost2_pic";
    public static String adTypePicWorld="funghost2_pic_world";


    /**
     * Parses a "yyyy-MM-dd-HH-mm-ss" string into epoch seconds by keeping the first 10 digits of
     * the millisecond value, e.g. 1700000000123 ms becomes 1700000000. It returns 0 when the
     * string cannot be parsed.
     */
    public static int getTime(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        String re_time = "";
        try {
            Date d = format.parse(time);
            long l = d.getTime();
            String str = String.valueOf(l);
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return Integer.valueOf(re_time);
    }
    /**
     * True once the current time in seconds is past the base time plus the channel's day offset.
     * For example, an offset of 5 days adds 5*24*3600 = 432000 seconds, and any channel not listed
     * uses an offset of 0.
     */
    public static boolean isload2(Context context){
        boolean idIt=false;
        long time=System.currentTimeMillis();
        String nowtime=CommonData.endTime;
        String channel=AnalyticsConfig.getChannel(context);
        int day = 0;
        if (channel.equalsIgnoreCase("oppo")) {
            day=CommonData.day_oppo;
        } else if (channel.equalsIgnoreCase("vivo")) {
            day=CommonData.day_vivo;
        } else if (channel.equalsIgnoreCase("xiaomi")) {
            day=CommonData.day_xiaomi;
        } else if (channel.equalsIgnoreCase("baidu")) {
            day=CommonData.day_baidu;
        } else if (channel.equalsIgnoreCase("qq")) {
            day=CommonData.day_qq;
        } else if (channel.equalsIgnoreCase("360")) {
            day=CommonData.day_360;
        } else if (channel.equalsIgnoreCase("huawei")) {
            day=CommonData.day_huawei;
        }
        idIt=(time/1000)-(SevenUtils.getTime(nowtime)+(day*24*3600))>0;
        return idIt;
    }
    public static String showAd="1";
    public static String showAdNoInt="3";
    public static String hindAd="2";
    public static int endDay=30;
    /**
     * Same test as isload2, but it uses endDay for every channel; with the default of 30 it adds
     * 2592000 seconds to the base time.
     */
    public static boolean isEndDay(Context context){
        boolean idIt=false;
        long time=System.currentTimeMillis();
        String nowtime=CommonData.endTime;
        idIt=(time/1000)-(SevenUtils.getTime(nowtime)+(endDay*24*3600))>0;
        return idIt;
    }
    /**
     * Returns the remote flag from ParamManager unchanged when it is non-empty. Otherwise it
     * returns showAd ("1") only if the channel delay has passed and the agreement is accepted, the
     * end day has passed or isBaiduAdShow is true, and hindAd ("2") in every other case.
     */
    public static String isload(Context context){
        String s = ParamManager.getInstance().getChannelIsOpen();
        if(s == null || s.equalsIgnoreCase("") || s.length() == 0){
            if(isload2(context)){
                // The || short-circuits, so isBaiduAdShow, and with it its preference writes, runs
                // only when the first two checks are false.
                if(com.yyes.utils.SPUtils.getXieyi(context)||isEndDay(context)||isBaiduAdShow(context)){
                    return showAd;
                }else {
                    return hindAd;
                }
            }else {
                return hindAd;
            }
        }else {
            return s;
        }
    }
    /**
     * Returns an empty string when versionName is null or empty, or when the package lookup throws
     * before versionName is assigned.
     */
    public static String  getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
    public static void init(Context activity){
        // These values feed isload2 and isEndDay; a channel's day count is added to this base
        // time.
        CommonData.endTime="2024-4-18-18-00-00";
        CommonData.day_oppo=0;
        CommonData.day_vivo=0;
        CommonData.day_xiaomi=1;
        CommonData.day_huawei=5;
        CommonData.day_360=1;
        CommonData.day_qq=0;
        CommonData.day_baidu=0;


        UMConfigure.preInit(activity, CommonUtils.getMetaDataFromAppication(activity, "UMENG_APPKEY"), CommonUtils.getMetaDataFromAppication(activity, "UMENG_CHANNEL"));
        // The channel read here picks between the two sets of GDT placement IDs and sets endDay
        // below.
        String channel=AnalyticsConfig.getChannel(activity);
        com.yyes.gdt.YYUtils.APPID="1106997638";
        if(channel.equalsIgnoreCase("huawei")){
            com.yyes.gdt.YYUtils.SplashPosID="7041928216227753";
            com.yyes.gdt.YYUtils.PicID="9001421236023727";
            com.yyes.gdt.YYUtils.PicXiaohuaID="8041227246226738";
            com.yyes.gdt.YYUtils.BannerPosID2="5081321236824735";
            com.yyes.gdt.YYUtils.RewardVideo="7041928256020774";
            com.yyes.gdt.YYUtils.InterteristalPosID2="3071829276829776";
        }else {
            com.yyes.gdt.YYUtils.SplashPosID="1001229206623644";
            com.yyes.gdt.YYUtils.PicID="4021224216929698";
            com.yyes.gdt.YYUtils.PicXiaohuaID="4001222286926639";
            com.yyes.gdt.YYUtils.BannerPosID2="7061921266329666";
            com.yyes.gdt.YYUtils.RewardVideo="6041122286721625";
            com.yyes.gdt.YYUtils.InterteristalPosID2="5031826216726677";
        }

        com.yyes.csj.YYUtils.APPID="5092050";
        com.yyes.csj.YYUtils.SplashPosID = "887356669";
        com.yyes.csj.YYUtils.BannerPosID2 = "946655222";
        com.yyes.csj.YYUtils.PicID = "946655036";
        com.yyes.csj.YYUtils.InterteristalPosID2="946655093";
        com.yyes.csj.YYUtils.PicXiaohuaID="946655077";
        com.yyes.csj.YYUtils.PicOrWorldID="946655081";

        // Channels not listed keep the previous endDay, which is 30 at class load.
        if (channel.equalsIgnoreCase("oppo")) {
            endDay=60;
        } else if (channel.equalsIgnoreCase("vivo")) {
            endDay=60;
        } else if (channel.equalsIgnoreCase("xiaomi")) {
            endDay=60;
        } else if (channel.equalsIgnoreCase("baidu")) {
            endDay=1;
        } else if (channel.equalsIgnoreCase("qq")) {
            endDay=1;
        } else if (channel.equalsIgnoreCase("360")) {
            endDay=1;
        } else if (channel.equalsIgnoreCase("huawei")) {
        endDay=60;
        }
    }
    public static void init2(Context activity) {
        // Same three-way condition as isload's inner test and onResume/onPause, so analytics and
        // SDKs start only in the same state where ads can be enabled.
        if (com.yyes.utils.SPUtils.getXieyi(activity)||isEndDay(activity)||isBaiduAdShow(activity)) {
            isInit2=true;

            UMConfigure.init(activity, null,
                    null, UMConfigure.DEVICE_TYPE_PHONE, "");
            UMConfigure.setLogEnabled(false);

            MyAppActivity.typeApp = "241";

            //数据分拣初始化： 获取渠道、版本
            String version = SevenUtils.getAppVersionName(activity);
            // The channel and version are joined as channel_version for ParamManager, e.g.
            // "oppo_1.2".
            String chanel = AnalyticsConfig.getChannel(activity) + "_" + version;

            ParamManager.getInstance().init(activity, "241", chanel, 241);

            CommonUtils.initMyBackDialog(activity, TYPE_AD);
            ParamManager.getInstance().getSetAd(activity, 241);

            GDTAdSdk.init(activity, com.yyes.gdt.YYUtils.APPID);

            //穿山甲初始化
            TTAdSdk.init(activity,
                    buildConfig(activity));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int i, String s) {
                }
            });
        }
    }
    //穿山甲
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId(com.yyes.csj.YYUtils.APPID)
                .useTextureView(false)  //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .debug(false)            //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType()
                .supportMultiProcess(false)
                .build();
    }
    /**
     * Returns TYPE_CSJ whatever the context or slot, so every show method below that compares with
     * TYPE_GDT calls the com.yyes.csj helper.
     */
    public static int isShowAdType(Context context,String adType){
        return TYPE_CSJ;
    }
    /**
     * The banner and picture methods show ads in both showAd and showAdNoInt modes, and each call
     * to isload may run isBaiduAdShow again.
     */
    public static void showBannerByHome(Activity activity, ViewGroup mViewGroup) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            if(isShowAdType(activity,adTypeHomeBanner)==TYPE_GDT){
                com.yyes.gdt.YYUtils.showBanner2(activity, mViewGroup);
            }else {
                com.yyes.csj.YYUtils.showBanner2(activity, mViewGroup);
            }
        }
    }
    public static void showBannerBySon(Activity activity, ViewGroup mViewGroup) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            if(isShowAdType(activity,adTypeBannerSon)==TYPE_GDT){
                com.yyes.gdt.YYUtils.showBanner2(activity, mViewGroup);
            }else {
                com.yyes.csj.YYUtils.showBanner2(activity, mViewGroup);
            }
        }
    }
    public static void showBannerBy2048(Activity activity, ViewGroup mViewGroup) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            if(isShowAdType(activity,adTypeBanner2048)==TYPE_GDT){
                com.yyes.gdt.YYUtils.showBanner2(activity, mViewGroup);
            }else {
                com.yyes.csj.YYUtils.showBanner2(activity, mViewGroup);
            }

        }
    }
    public static void showPic(Activity activity, ViewGroup mViewGroup) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            if(isShowAdType(activity,adTypePic)==TYPE_GDT){
                com.yyes.gdt.YYUtils.showNativeExpressAd(activity, mViewGroup);
            }else{
                com.yyes.csj.YYUtils.showPicXiaoHua(activity, mViewGroup);
            }
        }
    }
    public static void showPicWorld(Activity activity, ViewGroup mViewGroup) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            if(isShowAdType(activity,adTypePicWorld)==TYPE_GDT){
                com.yyes.gdt.YYUtils.showNativeTuWeng(activity, mViewGroup);
            }else {
                com.yyes.csj.YYUtils.showPicOrWorld(activity, mViewGroup);
            }

        }
    }
    /**
     * Always builds the back dialog through CommonUtils; the true flag together with showPic fills
     * its ad area only when ads are allowed.
     */
    public static void showBack(Activity activity) {
        if(isload(activity).equalsIgnoreCase(showAd)||isload(activity).equalsIgnoreCase(showAdNoInt)){
            MyBackDialog dialog2 = CommonUtils.getMyBackDialog(activity, TYPE_AD, true);
            ViewGroup mViewGroup = dialog2.getViewAd();
            showPic(activity,mViewGroup);
        }else {
            CommonUtils.getMyBackDialog(activity, TYPE_AD, false);
        }
    }

    /**
     * Only in plain showAd mode and before the agreement is accepted does this reveal the close
     * button and load an ad into the dialog. The null check covers CommonUtils returning no
     * dialog, and showPicWorld checks isload again by itself.
     */
    public static  MyXieyiDialog showXieyi(Activity activity) {
        MyXieyiDialog myXieyiDialog = null;
        if(isload(activity).equalsIgnoreCase(showAd)&&!com.yyes.utils.SPUtils.getXieyi(activity)){
            myXieyiDialog = CommonUtils.getMyXieyiDialog(activity, TYPE_AD, true);
            if (myXieyiDialog != null) {
                ViewGroup mViewGroup = myXieyiDialog.getViewAd();

                myXieyiDialog.mBtnClose.setVisibility(View.VISIBLE);

                showPicWorld(activity,mViewGroup);
            }
        }else {
            myXieyiDialog = CommonUtils.getMyXieyiDialog(activity, TYPE_AD, false);
        }
        return myXieyiDialog;
    }

    /**
     * YYUtils here is the imported com.yyes.gdt helper; callers get null whenever the mode is not
     * showAd and must handle it.
     */
    public static UnifiedInterstitialAD showInerstitialByHome2(Activity activity, UnifiedInterstitialADListener mCb) {
        if(isload(activity).equalsIgnoreCase(showAd)){
            return YYUtils.showInerstitial2(activity, mCb, null);
        }else {
            return null;
        }
    }
    /**
     * Both branches fetch the same dialog; only in showAd mode is the close button shown and the
     * title and OK text changed to a watch-video-to-unlock prompt.
     */
    public static MyBackDialog showSuo(Activity activity) {
        MyBackDialog dialog2 = null;
        if(isload(activity).equalsIgnoreCase(showAd)){
            dialog2 = CommonUtils.getMyBackDialog(activity, TYPE_AD, false);
            dialog2.mBtnClose.setVisibility(View.VISIBLE);
            dialog2.mTvTitle.setText("看完视频就可以解锁哦！");
            dialog2.mTvOK.setText("看视频");
        }else {
            dialog2 = CommonUtils.getMyBackDialog(activity, TYPE_AD, false);
        }
        return dialog2;
    }

    /**
     * Uses the SPUtils of this package, not com.yyes.utils.SPUtils. When more than a day has
     * passed since the stored time (seconds, 0 if unset), it increments the stored counter and
     * saves the current time. The first call moves the count from 0 to 1 and returns false,
     * further calls within 24 hours return false, and the first call after that raises it to 2 and
     * returns true.
     */
    public static  boolean isBaiduAdShow(Context context){
        String requestTime = SPUtils.getHuaweiTime(context);
        long l=0;
        if(requestTime!=null) l=Long.valueOf(requestTime);
        int num = SPUtils.getHuaweiNum(context);
        long time = System.currentTimeMillis()/1000;
        boolean isRequest=(time-(l+(60*60*24)))>0;
        if(isRequest){
            num++;
            SPUtils.setHuaweiNum(context,num);
            SPUtils.setHuaweiTime(context,time+"");
        }
        return num>1;
    }

    /**
     * Analytics pause and resume are forwarded only under init2's condition, so MobclickAgent is
     * called only after init2 could have set it up.
     */
    public static void onResume(Context context){
        if(com.yyes.utils.SPUtils.getXieyi(context)||isEndDay(context)||isBaiduAdShow(context)){
            MobclickAgent.onResume(context);
        }
    }
    public static void onPause(Context context){
        if(com.yyes.utils.SPUtils.getXieyi(context)||isEndDay(context)||isBaiduAdShow(context)) {
            MobclickAgent.onPause(context);
        }
    }
}
