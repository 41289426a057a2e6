package com.huawei.hms.ads.reward;

/**
 * Stand-in for HMS Ads' rewarded ad load listener: callers override what they need.
 */
public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
