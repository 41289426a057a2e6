package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

/**
 * Stand-in for AppGallery's update check callback: receives the update info or an error.
 */
public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
