package cn.rennolor.module_ad.DefaultImp;

import androidx.annotation.NonNull;

import cn.rennolor.scyh_account.ScyhAccountLib;

import com.zalbetia.togetherad.core.listener.SplashListener;

/**
 * Splash defaults: exposure and click report with 1 as the second argument, and dismissal does
 * nothing.
 */
public interface DefaultSplashListenerImp extends DefaultBaseListenerImp, SplashListener {
    @Override
    default void onAdLoaded(@NonNull String adId) {

    }

    @Override
    default void onAdExposure(@NonNull String adId) {
        ScyhAccountLib.getInstance().advReport("穿山甲", 1, 1);
    }

    @Override
    default void onAdDismissed(@NonNull String adId) {

    }

    @Override
    default void onAdClicked(@NonNull String adId) {
        ScyhAccountLib.getInstance().advReport("穿山甲", 1, 2);
    }
}
