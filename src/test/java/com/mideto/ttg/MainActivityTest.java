/*
 * Robolectric tests that start MainActivity with AppsFlyer replaced by a mock and Adjust's statics
 * spied, then drive the WebCallJava bridge taken from the WebView's shadow. start must install the
 * static mocks before building the activity, because onCreate calls both SDKs at once. stop closes
 * them so they don't leak into later tests. Each test checks one visible effect of a bridge method
 * or of startup.
 */
package com.mideto.ttg;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.adjust.sdk.*;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.*;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppsFlyerLib appsFlyer = mock(AppsFlyerLib.class);
    private MockedStatic<AppsFlyerLib> appsFlyerStatic;
    private MockedStatic<Adjust> adjust;
    private MainActivity activity;
    private WebView webView;
    private WebCallJava bridge;

    @Before
    public void start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        appsFlyerStatic = mockStatic(AppsFlyerLib.class);
        appsFlyerStatic.when(AppsFlyerLib::getInstance).thenReturn(appsFlyer);
        // CALLS_REAL_METHODS keeps Adjust's real code running while recording calls, so verify can
        // check initSdk, onResume and trackEvent.
        adjust = mockStatic(Adjust.class, CALLS_REAL_METHODS);
        // setup() runs create, start and resume, so the Adjust.onResume call checked later is
        // already recorded.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        // Looked up by the name passed to addJavascriptInterface; the cast fails if an object of
        // another type was registered.
        bridge = (WebCallJava) shadowOf(webView).getJavascriptInterface("WebCallJava");
    }

    @After
    public void stop() {
        adjust.close();
        appsFlyerStatic.close();
    }

    @Test
    public void appStartShowsPageAndStartsSdks() {
        assertEquals(MainActivity.H5_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splashOverlay).getVisibility());
        // This holds only when Robolectric runs at API 33 or later, matching the version check in
        // onCreate.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        verify(appsFlyer).init(MainActivity.AF_DEV_KEY, null, activity);
        verify(appsFlyer).start(activity);
        adjust.verify(() -> Adjust.initSdk(argThat(c -> c.getOnAttributionChangedListener() == activity)));
        adjust.verify(Adjust::onResume);
    }

    @Test
    public void getPlatform() {
        assertEquals("AndroidApp", bridge.getPlatform());
    }

    @Test
    public void openWebStartsViewIntentAndIgnoresMissingApp() {
        bridge.openWeb("https://a.b/");
        Intent it = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, it.getAction());
        assertEquals("https://a.b/", it.getDataString());
        // After this, startActivity throws when no activity resolves the intent, so the
        // unresolvable "nowhere:x" call passes only if openWeb absorbs that failure.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge.openWeb("nowhere:x");
    }

    @Test
    public void afRecordEventHandsValuesToAppsFlyer() {
        bridge.af_recordEvent("purchase", "{\"price\":5}");
        verify(appsFlyer).logEvent(eq(activity), eq("purchase"), eq(Map.of("price", 5)), any());
        // Malformed JSON still produces a logEvent, with an empty map.
        bridge.af_recordEvent("broken", "{not json");
        verify(appsFlyer).logEvent(eq(activity), eq("broken"), eq(Map.of()), any());
        // A blank event name logs nothing, so the total stays at two calls.
        bridge.af_recordEvent(" ", "{}");
        verify(appsFlyer, times(2)).logEvent(any(), any(), any(), any());
    }

    @Test
    public void adjRecordEventTracksTokenAndIgnoresEmpty() {
        // An empty token must not produce any trackEvent call.
        bridge.adj_recordEvent("");
        adjust.verify(() -> Adjust.trackEvent(any()), never());
        bridge.adj_recordEvent("abc123");
        adjust.verify(() -> Adjust.trackEvent(argThat(e -> "abc123".equals(e.getEventToken()))));
    }

    @Test
    public void adjustAttributionBeforeAndAfterCallback() throws Exception {
        assertEquals("", bridge.getAdjSource());
        assertEquals("{}", bridge.getAdjAttribution());
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook";
        // Calls the listener directly instead of waiting for the SDK, so the getters read this
        // object.
        activity.onAttributionChanged(attribution);
        assertEquals("Facebook", bridge.getAdjSource());
        assertEquals("Facebook", new JSONObject(bridge.getAdjAttribution()).getString("network"));
    }

    @Test
    public void deviceIdIsAndroidIdOrUnknown() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", bridge.getDeviceId());
        // A null ANDROID_ID must make getDeviceId fall back to "UNKNOWN".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("UNKNOWN", bridge.getDeviceId());
    }

    @Test
    public void loaddoneHidesSplash() {
        bridge.loaddone();
        assertEquals(View.GONE, activity.findViewById(R.id.splashOverlay).getVisibility());
    }
}
