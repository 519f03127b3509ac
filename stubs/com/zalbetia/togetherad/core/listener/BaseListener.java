// Stand-in for the ad SDK's listener base. Not the real library.
package com.zalbetia.togetherad.core.listener;

import androidx.annotation.NonNull;

public interface BaseListener {
    void onAdStartRequest(@NonNull String providerType);

    void onAdFailed(@NonNull String providerType, String failedMsg);

    void onAdFailedAll();
}
