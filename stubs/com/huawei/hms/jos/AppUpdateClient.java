package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import standin.Store;

/**
 * Stand-in for HMS JOS's app update client: compares the stand-in Store's newest version code with
 * the installed app's and answers on the main thread.
 */
public final class AppUpdateClient {
    /** Status: an update is available. */
    static final int HAS_UPGRADE_INFO = 7;
    /** Status: no update. */
    static final int NO_UPGRADE_INFO = 3;

    AppUpdateClient() {
    }

    @SuppressWarnings("deprecation")
    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        int installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int newest = Store.newestVersionCode();
        Intent info = new Intent();
        if (newest > installed) {
            info.putExtra("status", HAS_UPGRADE_INFO).putExtra("updatesdk_update_info", new ApkUpgradeInfo(newest));
        } else {
            info.putExtra("status", NO_UPGRADE_INFO);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(info));
    }
}
