package com.huawei.hms.ads.reward;

/**
 * Stand-in for HMS Ads' reward verification settings: the user to reward.
 */
public final class RewardVerifyConfig {
    private final String userId;

    private RewardVerifyConfig(String userId) {
        this.userId = userId;
    }

    public static final class Builder {
        private String userId;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public RewardVerifyConfig build() {
            return new RewardVerifyConfig(userId);
        }
    }
}
