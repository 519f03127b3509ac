// Stand-in for the ad SDK's splash listener. Not the real library.
package com.zalbetia.togetherad.core.listener;

import androidx.annotation.NonNull;

public interface SplashListener extends BaseListener {
    void onAdLoaded(@NonNull String providerType);

    void onAdExposure(@NonNull String providerType);

    void onAdDismissed(@NonNull String providerType);

    void onAdClicked(@NonNull String providerType);
}
