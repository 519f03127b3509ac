// Stand-in for the ad SDK's setup: keeps the app and the placement ids. No ad can be had here. Not the real library.
package com.zalbetia.togetherad.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TogetherAd {
    public static String appName;
    public static String appId;
    private static final Map<String, String> PLACEMENTS = new ConcurrentHashMap<>();

    public static void init(Context context, String name, String id) {
        appName = name;
        appId = id;
    }

    public static void setPlacement(String alias, String adId) {
        PLACEMENTS.put(alias, adId);
    }

    public static String getPlacement(String alias) {
        return PLACEMENTS.get(alias);
    }
}
