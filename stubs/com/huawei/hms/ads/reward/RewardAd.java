package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.hms.ads.AdParam;

/**
 * Stand-in for HMS Ads' rewarded ad: loads for any non-empty unit id, and showing it opens then
 * closes it at once; each callback is posted to the main thread.
 */
public class RewardAd {
    /** Invalid request: no ad unit id. */
    static final int INVALID_REQUEST = 1;

    private final String unitId;
    private RewardVerifyConfig rewardVerifyConfig;
    private boolean loaded;

    public RewardAd(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVerifyConfig(RewardVerifyConfig config) {
        rewardVerifyConfig = config;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onRewardAdFailedToLoad(INVALID_REQUEST);
            } else {
                loaded = true;
                listener.onRewardedLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        post(() -> {
            listener.onRewardAdOpened();
            listener.onRewardAdClosed();
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
