/*
 * Bridges Unity calls to the Huawei ads SDK. init prepares the SDK on the current Unity activity,
 * and show passes a unit id, user id and personalization flag to RewardActivity as intent extras.
 */
package com.pelmelin.huaweiadskit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.ads.HwAds;
import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

public class Plugin {

    public static String name = "huaweiadskit";

    public static Common common = new Common();

    /**
     * RewardActivity reads these extra keys back in onResume, so both sides must use these same
     * fields.
     */
    public static String UNIT = "UNIT";
    public static String USER = "USER";
    public static String PERSONALIZED = "PERSONALIZED";

    public static void init() {
        HwAds.init(UnityPlayer.currentActivity);
    }

    public static void show(String unitId, long userId, boolean isPersonalized) {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, RewardActivity.class);
        Bundle b = new Bundle();
        b.putLong(USER, userId);
        b.putString(UNIT, unitId);
        b.putBoolean(PERSONALIZED, isPersonalized);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

}
