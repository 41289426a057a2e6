package com.google.android.play.core.appupdate;

/** Stand-in for Play Core's AppUpdateInfo: the UpdateAvailability found. */
public class AppUpdateInfo {
    private final int availability;

    AppUpdateInfo(int availability) {
        this.availability = availability;
    }

    public int updateAvailability() {
        return availability;
    }
}
