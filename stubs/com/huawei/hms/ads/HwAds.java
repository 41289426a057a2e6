package com.huawei.hms.ads;

import android.content.Context;

/**
 * Stand-in for HMS Ads' entry point: keeps the global request options; init has nothing to set up.
 */
public final class HwAds {
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    private HwAds() {
    }

    public static void init(Context context) {
    }

    public static synchronized RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static synchronized void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
