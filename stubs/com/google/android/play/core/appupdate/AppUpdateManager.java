package com.google.android.play.core.appupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import standin.Store;

/** Stand-in for Play Core's AppUpdateManager: store's newest version code vs. the installed one. */
public class AppUpdateManager {
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            PackageManager manager = context.getPackageManager();
            int installed = manager.getPackageInfo(context.getPackageName(), 0).versionCode;
            return Task.forResult(new AppUpdateInfo(Store.newestVersionCode() > installed
                    ? UpdateAvailability.UPDATE_AVAILABLE
                    : UpdateAvailability.UPDATE_NOT_AVAILABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return Task.forException(e);
        }
    }
}
