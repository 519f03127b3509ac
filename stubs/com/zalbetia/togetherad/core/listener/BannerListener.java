// Stand-in for the ad SDK's banner listener. Not the real library.
package com.zalbetia.togetherad.core.listener;

import androidx.annotation.NonNull;

public interface BannerListener extends BaseListener {
    void onAdLoaded(@NonNull String providerType);

    void onAdExpose(@NonNull String providerType);

    void onAdClicked(@NonNull String providerType);
}
