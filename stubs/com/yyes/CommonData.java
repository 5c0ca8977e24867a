package com.yyes;

/**
 * Stand-in for the ad wrapper's shared settings (the wrapper is served by no registry): the date
 * and per-channel day counts that SevenUtils.init writes and the ad rules read.
 */
public class CommonData {
    public static String endTime = "";
    public static int day_oppo;
    public static int day_vivo;
    public static int day_xiaomi;
    public static int day_huawei;
    public static int day_360;
    public static int day_qq;
    public static int day_baidu;
}
