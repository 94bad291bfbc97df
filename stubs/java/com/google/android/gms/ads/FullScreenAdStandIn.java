/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the ad service is not
 * rebuilt and no ad is fetched; loads hand a stand-in ad back on the main looper.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the stand-in full-screen ads share: showing one runs its callbacks on the main looper,
 * shown, then the reward (amount 1) when a listener waits for one, then dismissed.
 */
public abstract class FullScreenAdStandIn {

    private FullScreenContentCallback callback;

    public static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(OnUserEarnedRewardListener rewardListener) {
        deliver(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
