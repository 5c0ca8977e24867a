package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the second ad SDK's manager: hands out ad loaders.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
