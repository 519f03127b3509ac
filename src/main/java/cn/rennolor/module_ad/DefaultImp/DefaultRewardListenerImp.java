/*
 * Gives reward-ad listeners default callbacks in which only display and click send a report, with
 * third argument 1 and 2 respectively. Loading, caching, completion, reward verification and close
 * are empty, so implementers override only the stages they need.
 */
package cn.rennolor.module_ad.DefaultImp;

import androidx.annotation.NonNull;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.utils.LibUtils;

import com.zalbetia.togetherad.core.listener.RewardListener;

/**
 * The show is reported from onAdShow, not onAdExpose, so each display is counted once. The second
 * argument is always ADV_TYPE_VIDEO_AWARAD.
 */
public interface DefaultRewardListenerImp extends DefaultBaseListenerImp, RewardListener {
    @Override
    default void onAdLoaded(@NonNull String adId) {

    }

    @Override
    default void onAdShow(@NonNull String adId) {
        // A third argument of 1 marks a display. onAdClicked sends 2 for the same ad type.
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_VIDEO_AWARAD, 1);
    }

    /**
     * This is left empty on purpose because the display is already reported from onAdShow.
     */
    @Override
    default void onAdExpose(@NonNull String adId) {

    }

    @Override
    default void onAdClicked(@NonNull String adId) {
        // 如果实现这个方法，在广告被点击的时候就会调用
        ScyhAccountLib.getInstance().advReport("穿山甲", LibUtils.AdverType.ADV_TYPE_VIDEO_AWARAD, 2);

    }

    @Override
    default void onAdVideoCached(@NonNull String adId) {

    }

    @Override
    default void onAdVideoComplete(@NonNull String adId) {

    }

    @Override
    default void onAdRewardVerify(@NonNull String adId) {

    }

    @Override
    default void onAdClose(@NonNull String adId) {

    }
}
