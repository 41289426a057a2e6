package com.huawei.hms.jos;

import android.app.Activity;

/**
 * Stand-in for HMS JOS's entry point: gives the app update client.
 */
public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient();
    }
}
