/*
 * Exposes methods to JavaScript in the page shown by the WebView. Through them the page can learn
 * it runs inside the app, open URLs outside it, report analytics events to AppsFlyer and Adjust,
 * and read the Adjust attribution and the device's Android ID. It can also signal that loading has
 * finished. Every call goes through the MainActivity passed to the constructor, which supplies the
 * context, the attribution data and the splash screen. Methods marked @JavascriptInterface run on
 * a WebView background thread, which is why loaddone posts its work to the UI thread.
 */
package com.mideto.ttg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebCallJava {
    private WebView _webView = null;
    private MainActivity _mainActivity = null;

    public WebCallJava(MainActivity mainActivity, WebView webView) {
        _mainActivity = mainActivity;
        _webView = webView;
    }

    @JavascriptInterface
    public String getPlatform() {
        Log.i("WebCallJava-getPlatform============", "AndroidApp");
        return "AndroidApp";
    }

    @JavascriptInterface
    public void openWeb(String url) {
        Log.i("WebCallJava-openWeb============", url);
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        // Any URL string is handed to the system as a VIEW intent. If no app can handle it, the
        // exception is swallowed and nothing happens.
        it.setData(Uri.parse(url));
        try {
            _mainActivity.startActivity(it);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @JavascriptInterface
    public void af_recordEvent(final String eventName, final String eventValuesJson) {
        if (eventName == null || eventName.trim().isEmpty()) {
            Log.w("AFReporting", "Ignored event with empty name");
            return;
        }

        Log.i("AFReporting", "H5 event received: " + eventName);
        Map<String, Object> eventValues = new HashMap<>();
        // Top-level JSON keys are copied unchanged, e.g. {"amount":5,"cur":"USD"} yields a map
        // holding 5 and "USD". Malformed JSON fails in the constructor and leaves the map empty,
        // but the event is still sent.
        if (eventValuesJson != null && !eventValuesJson.trim().isEmpty()) {
            try {
                JSONObject json = new JSONObject(eventValuesJson);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    eventValues.put(key, json.opt(key));
                }
            } catch (JSONException e) {
                Log.w("AFReporting", "Invalid event JSON for " + eventName);
            }
        }

        AppsFlyerLib.getInstance().logEvent(
                _mainActivity,
                eventName,
                eventValues,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.i("AFReporting", "Event accepted: " + eventName);
                    }

                    @Override
                    public void onError(int errorCode, String errorDesc) {
                        Log.e("AFReporting", "Event failed: " + eventName + ", code=" + errorCode + ", description=" + errorDesc);
                    }
                }
        );
    }

    @JavascriptInterface
    public void adj_recordEvent(String eventToken) {
        if (eventToken == null || eventToken.isEmpty()) return;
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    @JavascriptInterface
    public String getAdjSource() {
        return _mainActivity.getAdjustSource();
    }

    @JavascriptInterface
    public String getAdjAttribution() {
        return _mainActivity.getAdjustAttributionJson();
    }

    @JavascriptInterface
    public String getDeviceId() {
        String androidId = Settings.Secure.getString(
                _mainActivity.getContentResolver(),
                Settings.Secure.ANDROID_ID
        );
        // The literal UNKNOWN is returned when the system yields no ID, so the page always
        // receives a string.
        return androidId != null ? androidId : "UNKNOWN";
    }

    @JavascriptInterface
    public void loaddone() {
        _mainActivity.runOnUiThread(() -> _mainActivity.hideSplash());
    }
}
