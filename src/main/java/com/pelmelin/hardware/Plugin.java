/*
 * Static bridge between the Unity player and Android device services. Each public method either
 * returns a value directly or, for slow work, later posts a JSON message with a "msg" type through
 * Common under the name "hardware". init builds the orientation and keyboard listeners on the UI
 * thread and hands them, with a view group found inside the content view, to a KeyboardProvider;
 * destroy disables that provider. Call init first: destroy, checkPlayServices, checkHuaweiServices
 * and checkGoogleUpdate read the currentActivity field that only init sets, while the other
 * methods read UnityPlayer.currentActivity on each call.
 */
package com.pelmelin.hardware;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin {
    private static final Common common = new Common();
    /**
     * Channel name for every message this class sends; OrientationListener and KeyboardListener
     * also read it.
     */
    public static String name = "hardware";
    private static ViewGroup group;
    private static OrientationListener orientationListener;
    private static KeyboardListener keyboardListener;
    private static KeyboardProvider keyboardProvider;
    /**
     * Set once in init; any method that reads this field instead of UnityPlayer.currentActivity
     * depends on init having run.
     */
    private static Activity currentActivity;

    /**
     * Depth-first search that returns the first descendant that is not a ViewGroup, trying
     * children in index order. It returns null when the tree holds only ViewGroups (an empty
     * content view, for instance) or when the view is null, because null fails the instanceof
     * test.
     */
    private static View getLeafView(View view) {
        if (!(view instanceof ViewGroup)) {
            return view;
        } else {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; ++i) {
                View leafView = getLeafView(viewGroup.getChildAt(i));
                if (leafView != null) {
                    return leafView;
                }
            }

            return null;
        }
    }

    public static void init() {
        currentActivity = UnityPlayer.currentActivity;

        // Views must be touched on the UI thread, so the work is posted there; init returns before
        // group and the listeners are set.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup contentView = currentActivity.findViewById(android.R.id.content);
                View leafView = getLeafView(contentView);
                // With no leaf, the content view itself is used; otherwise the leaf's parent is
                // used, which is always a ViewGroup. For example, content > FrameLayout >
                // SurfaceView gives the FrameLayout.
                if (leafView == null) {
                    group = contentView;
                } else {
                    group = (ViewGroup) leafView.getParent();
                }

                orientationListener = new OrientationListener();
                keyboardListener = new KeyboardListener();
                keyboardProvider = new KeyboardProvider(currentActivity, group, keyboardListener, orientationListener);
            }
        });
    }

    public static void destroy() {
        // Posted to the UI thread as in init, so the provider is disabled on the thread that
        // created it.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                keyboardProvider.disable();
                keyboardProvider = null;
                keyboardListener = null;
            }
        });
    }

    public static long freeSpace() {
        // Free space is measured at the external storage directory path as available blocks times
        // block size; for example, 1000 blocks of 4096 bytes give 4096000.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // longValue keeps only the low 64 bits of the BigInteger product.
        return BigInteger.valueOf(stat.getAvailableBlocksLong())
                .multiply(BigInteger.valueOf(stat.getBlockSizeLong())).longValue();
    }

    public static void copyClipboard(String txt) {
        ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and replaces the current primary clip.
        ClipData clip = ClipData.newPlainText(null, txt);
        clipboard.setPrimaryClip(clip);
    }

    public static void getGAID() {
        // The advertising ID lookup blocks, so it runs on AsyncTask's shared executor and reports
        // through an ADV_ACTION message instead of a return value.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // If the info is null or the lookup throws, this initial value is sent as the id,
                // so a message is always sent.
                String advertId = "";
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UnityPlayer.currentActivity);
                    if (adInfo != null) {
                        advertId = adInfo.getId();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("msg", "ADV_ACTION");
                    jsonData.put("id", advertId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                common.sendData(name, jsonData.toString());
            }
        });
    }

    public static boolean checkIsTablet() {
        Display display = UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Physical size comes from pixels divided by dpi on each axis. For example, 1200x1920 at
        // 213 dpi gives about 5.63 by 9.01 inches, a 10.6-inch diagonal, which counts as a tablet
        // because the 7-inch threshold is inclusive.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
        return diagonalInches >= 7.0;
    }

    public static boolean checkIsRotateLocked() {
        // Returns true unless auto-rotation is set to 1; a missing setting defaults to 0 and so
        // counts as locked.
        return Settings.System.getInt(UnityPlayer.currentActivity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1;
    }

    public static void saveDeviceSettings(String key, String info) {
        SharedPreferences preferences = UnityPlayer.currentActivity
                .getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, info);
        editor.apply();
    }

    public static void checkConnection() {
        // The constructor starts the check, and this callback runs after the socket attempt ends,
        // up to 30 seconds later.
        new InternetCheck(new InternetCheck.Callback() {
            @Override
            public void status(Boolean connection) {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("msg", "CONNECTION_STATE");
                    jsonData.put("status", connection);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                common.sendData(name, jsonData.toString());
            }
        });
    }

    public static boolean checkPlayServices() {
        // Any result other than SUCCESS, or any exception during the lookup, is reported as false.
        try {
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            if (apiAvailability.isGooglePlayServicesAvailable(currentActivity) != ConnectionResult.SUCCESS) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkHuaweiServices() {
        // As with Play services, an exception is caught and reported as false, the same as an
        // unavailable result.
        try {
            HuaweiApiAvailability apiAvailability = HuaweiApiAvailability.getInstance();
            // 0 means the services are available
            if (apiAvailability.isHuaweiMobileServicesAvailable(currentActivity) != 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public static void checkGoogleUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(currentActivity);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Only a success listener is registered, so if the update info request fails, no
        // UPDATE_STATE message is sent.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // Only UPDATE_AVAILABLE counts; any other state, such as an update already in
                // progress, gives false.
                boolean result = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE;

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("msg", "UPDATE_STATE");
                    jsonData.put("status", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                common.sendData(name, jsonData.toString());
            }
        });
    }
}
