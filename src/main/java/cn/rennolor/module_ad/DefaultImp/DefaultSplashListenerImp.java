/*
 * Gives default splash-ad callbacks: exposure sends report code 1 and click sends code 2, both
 * through the account library singleton. Load and dismissal do nothing.
 */
package cn.rennolor.module_ad.DefaultImp;

import androidx.annotation.NonNull;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.zalbetia.togetherad.core.listener.SplashListener;

/**
 * Splash defaults: exposure and click report with ADV_TYPE_APPSTART as the second argument, and
 * dismissal does nothing.
 */
public interface DefaultSplashListenerImp extends DefaultBaseListenerImp, SplashListener {
    @Override
    default void onAdLoaded(@NonNull String adId) {

    }

    @Override
    default void onAdExposure(@NonNull String adId) {
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_APPSTART, 1);
    }

    /**
     * This does nothing by default, so any action after the splash closes must come from an
     * override.
     */
    @Override
    default void onAdDismissed(@NonNull String adId) {

    }

    @Override
    default void onAdClicked(@NonNull String adId) {
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_APPSTART, 2);
    }
}
