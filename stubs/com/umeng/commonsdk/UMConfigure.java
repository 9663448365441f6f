// Stand-in for the Umeng analytics SDK (UMConfigure): remembers the app key and channel and that init ran.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;
    public static boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        // Only sets a flag, while Umeng's init starts the SDK itself.
        initialized = true;
    }
}
