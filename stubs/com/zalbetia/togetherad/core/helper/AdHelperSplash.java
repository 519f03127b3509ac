// Stand-in for the ad SDK's splash helper: no ad can be had, so every request fails at once. Not the real library.
package com.zalbetia.togetherad.core.helper;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalbetia.togetherad.core.TogetherAd;
import com.zalbetia.togetherad.core.listener.SplashListener;

public class AdHelperSplash {
    public static void show(Activity activity, String alias, ViewGroup container, SplashListener listener) {
        String id = TogetherAd.getPlacement(alias);
        listener.onAdStartRequest("csj");
        listener.onAdFailed("csj", "no ad for " + (id != null ? id : alias));
        listener.onAdFailedAll();
    }
}
