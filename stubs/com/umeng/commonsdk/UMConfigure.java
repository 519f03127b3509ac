// Stand-in for the Umeng common SDK: keeps what it is told. Not the real library.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean logEnabled;
    public static boolean processEvent;
    public static String appKey;
    public static String channel;
    public static int deviceType;
    public static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key, String chan, int type, String secret) {
        appKey = key;
        channel = chan;
        deviceType = type;
        pushSecret = secret;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }
}
