/*
 * Supplies empty request-start and failure callbacks, so the banner, reward and splash listener
 * defaults need not implement them.
 */
package cn.rennolor.module_ad.DefaultImp;

import androidx.annotation.NonNull;

import com.zalbetia.togetherad.core.listener.BaseListener;

public interface DefaultBaseListenerImp extends BaseListener {
    @Override
    default void onAdStartRequest(@NonNull String adId) {

    }

    @Override
    default void onAdFailed(@NonNull String adId, String message) {

    }
}
