/*
 * Gives Unity access to device and Huawei-service queries, always using
 * UnityPlayer.currentActivity as the context. getOAID fetches the advertising id on a background
 * thread and sends it as an ADV_ACTION JSON message. checkHuaweiCore returns directly whether the
 * installed HMS Core version code reaches a fixed minimum. updateHuaweiCore opens the HMS Core
 * package's page in the app market. checkHuaweiUpdate asks the JOS update client whether a newer
 * build of the app exists and sends the answer as an UPDATE_STATE JSON message. Messages go
 * through common.sendData under the name "hardware".
 */
package com.pelmelin.huaweihardware;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.utils.HMSPackageManager;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class Plugin {

    public static String name = "hardware";

    public static Common common = new Common();

    public static void getOAID(){
        // The id lookup runs on AsyncTask's executor instead of the calling thread, so the result
        // is sent back as a message rather than returned.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty when the lookup throws or yields no info, so a failure still
                // produces an ADV_ACTION message instead of none.
                String adId = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
                    if(adInfo != null){
                        adId = adInfo.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject message = new JSONObject();
                try {
                    message.put("msg", "ADV_ACTION");
                    message.put("id", adId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                common.sendData(name, message.toString());
            }
        });
    }

    /**
     * Minimum HMS Core version code accepted by checkHuaweiCore; any lower code counts as too old.
     */
    private static int HMS_CORE_VERSION = 60400311;
    public static boolean checkHuaweiCore(){
        // Returns false both when the installed version code is below the minimum and when reading
        // it throws. Callers therefore cannot tell a missing or unreadable HMS Core from an old
        // one. An equal or higher code returns true.
        try {
            int version = HMSPackageManager.getInstance(UnityPlayer.currentActivity).getHmsVersionCode();
            if (version < HMS_CORE_VERSION){
                return false;
            }
        }
        catch (Exception e){
            return false;
        }
        return true;
    }

    public static void updateHuaweiCore(){
        Activity activity = UnityPlayer.currentActivity;
        String packageName = HMSPackageManager.getInstance(activity).getHMSPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(String.format("appmarket://details?id=%s", packageName)));
        activity.startActivity(intent);
    }

    public static void checkHuaweiUpdate(){
        final Activity activity = UnityPlayer.currentActivity;
        AppUpdateClient client = JosApps.getAppUpdateClient(activity);
        client.checkAppUpdate(activity, new CheckUpdateCallBack() {
                    @Override
                    public void onUpdateInfo(Intent intent) {
                        // An update counts as available only when the callback intent carries an
                        // ApkUpgradeInfo under updatesdk_update_info. A null intent, or any other
                        // value under that key, reports status false.
                        boolean updateAvailable = false;
                        if (intent != null) {
                            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                            if (info instanceof ApkUpgradeInfo) {
                                updateAvailable = true;
                            }

                        }
                        JSONObject message = new JSONObject();
                        try {
                            message.put("msg", "UPDATE_STATE");
                            message.put("status", updateAvailable);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        common.sendData(Plugin.name, message.toString());
                    }

                    // Market install info and both store-error callbacks are ignored, so those
                    // outcomes send no UPDATE_STATE message to Unity.
                    @Override
                    public void onMarketInstallInfo(Intent intent) {

                    }

                    @Override
                    public void onMarketStoreError(int i) {

                    }

                    @Override
                    public void onUpdateStoreError(int i) {

                    }
                }
        );
    }

}
