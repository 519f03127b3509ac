// Stand-in for the Mob SDK entry: keeps what it is told. Not the real library.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static String appKey;
    public static String appSecret;
    public static boolean policyGranted;

    public static void init(Context context, String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
