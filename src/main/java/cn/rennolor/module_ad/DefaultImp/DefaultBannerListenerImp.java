package cn.rennolor.module_ad.DefaultImp;

import androidx.annotation.NonNull;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.zalbetia.togetherad.core.listener.BannerListener;

/**
 * Banner defaults: exposure and click send a report, and the other callbacks do nothing. Every
 * banner report passes ADV_TYPE_BANNER as the second argument.
 */
public interface DefaultBannerListenerImp extends DefaultBaseListenerImp, BannerListener {
    @Override
    default void onAdLoaded(@NonNull String adId) {

    }

    @Override
    default void onAdExpose(@NonNull String adId) {
        // The third argument is 1 on exposure and 2 on click.
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_BANNER, 1);
    }

    @Override
    default void onAdClicked(@NonNull String adId) {
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_BANNER, 2);
    }
}
