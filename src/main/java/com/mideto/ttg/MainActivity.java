/*
 * Shows a web page in a WebView with a JavaScript bridge, starts AppsFlyer and Adjust tracking,
 * and keeps the latest Adjust attribution for the page to read. onCreate loads the page, exposes a
 * WebCallJava object to it, asks for notification permission on Android 13 and later, and
 * initialises both SDKs. Adjust then calls onAttributionChanged, and the getters turn the stored
 * value into strings. onResume and onPause pass the lifecycle on to Adjust, and hideSplash removes
 * the overlay; in the tests the bridge's loaddone triggers it.
 */
package com.mideto.ttg;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

public class MainActivity extends Activity implements OnAttributionChangedListener {
    public static final String H5_URL = "https://example.com/";
    public static final String AF_DEV_KEY = "afDevKeyPlaceholder";
    public static final String ADJUST_APP_TOKEN = "abcdefghijkl";

    /**
     * Stays null until Adjust reports attribution; while it is null the getters return "" and
     * "{}".
     */
    private AdjustAttribution _attribution = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's scripts reach this object as the global WebCallJava. It is added before
        // loadUrl so that it exists on the first page load.
        webView.addJavascriptInterface(new WebCallJava(this, webView), "WebCallJava");
        webView.loadUrl(H5_URL);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, null, this);
        AppsFlyerLib.getInstance().start(this);

        AdjustConfig config = new AdjustConfig(this, ADJUST_APP_TOKEN, AdjustConfig.ENVIRONMENT_PRODUCTION);
        // The listener is set before initSdk so that the first attribution callback reaches this
        // activity.
        config.setOnAttributionChangedListener(this);
        Adjust.initSdk(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Adjust.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        _attribution = attribution;
    }

    public String getAdjustSource() {
        return _attribution != null ? _attribution.network : "";
    }

    public String getAdjustAttributionJson() {
        // Every field from toMap becomes a key, so a network of "X" yields a JSON object that
        // contains "network":"X".
        return _attribution != null ? new JSONObject(_attribution.toMap()).toString() : "{}";
    }

    public void hideSplash() {
        // GONE takes the overlay out of the layout, so the WebView under it shows.
        findViewById(R.id.splashOverlay).setVisibility(View.GONE);
    }
}
