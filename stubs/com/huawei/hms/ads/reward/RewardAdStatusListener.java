package com.huawei.hms.ads.reward;

/**
 * Stand-in for HMS Ads' rewarded ad status listener: callers override what they need.
 */
public class RewardAdStatusListener {
    public void onRewardAdOpened() {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }

    public void onRewardAdClosed() {
    }
}
