/*
 * Shows one rewarded ad per launch. On its first resume it reads the unit, user and
 * personalization extras, then loads the ad, and shows it as soon as loading succeeds. It reports
 * each step to Unity through Plugin.common. A successful load sends LOADED and moves on to showAd.
 * A failed load sends LOAD_FAIL and a failed show sends SHOW_FAIL, each with the error code.
 * Opening the ad sends SHOWED and closing it sends CLOSED. Every one of these outcomes except
 * LOADED also calls finish().
 */
package com.pelmelin.huaweiadskit;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.huawei.hms.ads.reward.RewardVerifyConfig;

public class RewardActivity extends Activity {

    /**
     * Null until the first onResume; once it is non-null, onResume stops loading again.
     */
    private RewardAd rewardAd;
    private String unitId;
    private long userId;
    private boolean isPersonalized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read and the ad loads on the first resume only; a later resume keeps that load.
        if (rewardAd != null)
            return;
        Bundle b = getIntent().getExtras();
        unitId = b.getString(Plugin.UNIT);
        userId = b.getLong(Plugin.USER);
        isPersonalized = b.getBoolean(Plugin.PERSONALIZED);
        loadAd();
    }

    private void loadAd(){
        rewardAd = new RewardAd(this, unitId);
        RewardAdLoadListener listener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                Plugin.common.sendData(Plugin.name, "LOADED");
                showAd();
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                finish();
                Plugin.common.sendError(Plugin.name, "LOAD_FAIL", String.valueOf(errorCode));
            }
        };

        // The user id is turned into a string and attached to the ad through its reward
        // verification config.
        RewardVerifyConfig config = new RewardVerifyConfig.Builder()
                .setUserId(String.valueOf(userId))
                .build();
        rewardAd.setRewardVerifyConfig(config);

        // Copies the current HwAds request options and changes only the non-personalized flag:
        // isPersonalized true gives 0, false gives 1. The options are set on HwAds, not on this
        // RewardAd.
        RequestOptions options = HwAds.getRequestOptions().toBuilder()
                .setNonPersonalizedAd(isPersonalized ? 0 : 1)
                .build();
        HwAds.setRequestOptions(options);

        AdParam adParam = new AdParam.Builder().build();
        rewardAd.loadAd(adParam, listener);
    }

    private void showAd(){
        // Guards against reaching show without a loaded ad. That case reports SHOW_FAIL with the
        // text "Not loaded".
        if (rewardAd.isLoaded()) {
            rewardAd.show(this, new RewardAdStatusListener() {
                @Override
                public void onRewardAdOpened() {
                    // The activity finishes as soon as the ad opens. Later events such as CLOSED
                    // still come back through this same listener.
                    finish();
                    Plugin.common.sendData(Plugin.name, "SHOWED");
                }

                @Override
                public void onRewardAdFailedToShow(int errorCode) {
                    finish();
                    Plugin.common.sendError(Plugin.name, "SHOW_FAIL", String.valueOf(errorCode));
                }

                @Override
                public void onRewardAdClosed() {
                    finish();
                    Plugin.common.sendData(Plugin.name, "CLOSED");
                }
            });
        } else {
            finish();
            Plugin.common.sendError(Plugin.name, "SHOW_FAIL", "Not loaded");
        }
    }

}
