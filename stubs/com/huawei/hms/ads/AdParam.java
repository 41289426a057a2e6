package com.huawei.hms.ads;

/**
 * Stand-in for HMS Ads' ad request parameters: none are set here.
 */
public final class AdParam {
    private AdParam() {
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
