package com.yyes;

import android.content.Context;

/**
 * Stand-in for the ad wrapper's remote settings. There is no settings server here, so no remote
 * value ever arrives: getChannelIsOpen stays empty and SevenUtils' local rules decide.
 */
public class ParamManager {
    private static final ParamManager INSTANCE = new ParamManager();
    /** The remote "ads open" value for this channel; empty until a server answers. */
    private String channelIsOpen = "";

    public static ParamManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String type, String channel, int version) {
    }

    public void getSetAd(Context context, int version) {
    }

    public String getChannelIsOpen() {
        return channelIsOpen;
    }
}
