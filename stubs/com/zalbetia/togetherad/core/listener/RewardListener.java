// Stand-in for the ad SDK's reward listener. Not the real library.
package com.zalbetia.togetherad.core.listener;

import androidx.annotation.NonNull;

public interface RewardListener extends BaseListener {
    void onAdLoaded(@NonNull String providerType);

    void onAdShow(@NonNull String providerType);

    void onAdExpose(@NonNull String providerType);

    void onAdClicked(@NonNull String providerType);

    void onAdVideoCached(@NonNull String providerType);

    void onAdVideoComplete(@NonNull String providerType);

    void onAdRewardVerify(@NonNull String providerType);

    void onAdClose(@NonNull String providerType);
}
