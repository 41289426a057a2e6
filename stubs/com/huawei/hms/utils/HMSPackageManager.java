package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for HMS's package manager: names the HMS Core package and reads its installed version
 * from the PackageManager.
 */
public final class HMSPackageManager {
    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context;
    }

    public static HMSPackageManager getInstance(Context context) {
        return new HMSPackageManager(context.getApplicationContext());
    }

    public String getHMSPackageName() {
        return "com.huawei.hwid";
    }

    /** The installed HMS Core's versionCode, or 0 when it is not installed. */
    @SuppressWarnings("deprecation")
    public int getHmsVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(getHMSPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
