/*
 * Shows a single WebView over the current Unity activity and reports page events back through
 * common.sendData under the name "browser". The static fields hold the state that all calls share,
 * and every public method switches to the UI thread before touching views. show builds the view
 * tree only once; later calls just reposition it. loadUrl needs show to have run first. hide
 * destroys the view and clears browser, so the next show builds a new one. The inner client
 * handles "market" and "inapp" links itself and sends a LOADED message when a page finishes.
 */
package com.pelmelin.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pelmelin.common.Common;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Plugin {

    public static String name = "browser";
    public static Common common = new Common();

    static Activity context;
    static WebView browser;
    static ViewGroup topViewGroup;
    static RelativeLayout mainLayout;

    static private class webClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for "market" links stops the WebView from loading them itself and
            // hands them to whatever activity handles the view intent.
            if (Uri.parse(url).getScheme().equals("market")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                }
                catch (ActivityNotFoundException e) {
                    // No store app installed: fall back to the web version of the store
                    Uri uri = Uri.parse(url);
                    view.loadUrl(String.format("http://play.google.com/store/apps/%s?%s", uri.getHost(), uri.getQuery()));
                    return true;
                }
            }
            else if (Uri.parse(url).getScheme().equals("inapp")) {
                // The query string is sent as {"action":"INAPP","data":...}. Any failure while
                // sending is swallowed, and true is still returned, so the WebView never navigates
                // to an inapp URL.
                try {
                    JSONObject obj = new JSONObject();
                    try {
                        Uri uri = Uri.parse(url);
                        obj.put("action", "INAPP");
                        obj.put("data", uri.getQuery());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    common.sendData(name, obj.toString());
                } catch (Exception e) { }
                return true;
            }
            // Links with any other scheme load in the WebView as usual.
            return false;
        }

        @Override
       public void onPageFinished(WebView view, String url) {
            // Together with LOAD_NO_CACHE, clearing the cache after each finished page means later
            // loads are fetched again rather than served from disk.
            view.clearCache(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("action", "LOADED");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            common.sendData(name, obj.toString());
       }
    }

    /**
     * Searches depth first and returns the first descendant that is not a ViewGroup. An empty
     * ViewGroup gives null, so the search moves on to the next sibling. The result is null only
     * when every branch ends in an empty group.
     */
    private static View getLeafView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View v = getLeafView(vg.getChildAt(i));
                if (v != null)
                    return v;
            }
            return null;
        }
        return view;
    }

	/**
	 * data is a JSON object whose x, y, width and height are fractions of the overlay layout's
	 * size.
	 */
	public static void show(final String data) {
        // An existing browser is only moved or resized; the page it shows is kept.
        if (browser != null) {
            resize(data);
            return;
        }
        context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Detaches a layout left attached from an earlier show, for example when hide
                    // failed part way and only cleared browser.
                    if (mainLayout != null)
                        topViewGroup.removeView(mainLayout);
                    // The full-size overlay layout is added as the last child of the leaf view's
                    // parent, so it is drawn above that parent's earlier children.
                    topViewGroup = (ViewGroup) getLeafView(context.findViewById(android.R.id.content)).getParent();
                    mainLayout = new RelativeLayout(context.getApplicationContext());
                    RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    topViewGroup.addView(mainLayout, mainLayoutParams);

                    browser = new WebView(context.getApplicationContext());
                    // A transparent background lets the views underneath show through where the
                    // page itself is transparent.
                    browser.setBackgroundColor(Color.TRANSPARENT);
                    browser.getSettings().setJavaScriptEnabled(true);
                    browser.getSettings().setDomStorageEnabled(true);
                    browser.getSettings().setAllowFileAccessFromFileURLs(false);
                    browser.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    browser.getSettings().setDatabaseEnabled(true);
                    browser.getSettings().setAllowFileAccess(true);
                    browser.getSettings().setAllowContentAccess(true);
                    browser.getSettings().setLoadWithOverviewMode(true);
                    browser.getSettings().setUseWideViewPort(true);
                    browser.getSettings().setAppCacheEnabled(true);
                    browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    browser.setWebChromeClient(new WebChromeClient());

                    // The browser is added without sizing parameters; its real size and position
                    // are set in resize once the layout has a measured size.
                    mainLayout.addView(browser);
                    // Size the browser once the layout has been measured
                    topViewGroup.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            // Before the first measure, mainLayout reports 0 for width and height,
                            // so calling resize earlier would give an empty rectangle. The
                            // listener removes itself and therefore runs only once.
                            public boolean onPreDraw() {
                                if (topViewGroup.getViewTreeObserver().isAlive())
                                    topViewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
                                resize(data);
                                return true;
                            }
                        }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void loadUrl(final String url) {
        context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A new client is installed on every call, replacing the previous one.
                    browser.setWebViewClient(new webClient());
                    browser.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Worked example: x=0.1, y=0.2, width=0.5, height=0.5 on a 1000x2000 layout gives left 100,
     * top 400, right 600 and bottom 1400. That becomes 500x1000 layout parameters with a left
     * margin of 100 and a top margin of 400.
     */
    public static void resize(final String data) {
        context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Coordinates are fractions of the main layout size
                    JSONObject json = new JSONObject(data);
                    double x = json.getDouble("x") * mainLayout.getWidth();
                    double y = json.getDouble("y") * mainLayout.getHeight();
                    double width = json.getDouble("width") * mainLayout.getWidth();
                    double height = json.getDouble("height") * mainLayout.getHeight();

                    // Each edge is truncated to an int separately, so the pixel size can differ by
                    // one from the truncated width or height.
                    Rect rect = new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
                    RelativeLayout.LayoutParams rl_lp = new RelativeLayout.LayoutParams(rect.width(), rect.height());
                    // Only the left and top margins place the view; the right and bottom stay 0
                    // because the size is fixed.
                    rl_lp.setMargins(rect.left, rect.top, 0, 0);

                    browser.setLayoutParams(rl_lp);
                    browser.setPadding(0, 0, 0, 0);
                } catch (Exception e) {
                    // A missing key or text that is not JSON ends up here, and the browser keeps
                    // its previous size and position.
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * mainLayout keeps its reference after being removed, so the next show's check at the start of
	 * its UI work can still reach it.
	 */
	public static void hide() {
        context = UnityPlayer.currentActivity;
        context.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    mainLayout.removeView(browser);
                    topViewGroup.removeView(mainLayout);
                    browser.destroy();
                    browser = null;
                } catch (Exception e) {
                    // browser is cleared even on failure, so the next show builds a fresh view
                    // instead of only resizing.
                    browser = null;
                    e.printStackTrace();
                }
            }
        });
    }
}
