/*
 * Robolectric tests of the ad rotation. Each test fills the adprofit preferences or
 * StandInServer's ad settings, calls Ad.createAdprofit().startAd with a plain activity's
 * container, and checks which ad view lands in it. Preferences hold a float weight and a "Locale_"
 * entry per network ID, plus prevDate and deviceLocale. With those cleared, the settings file is
 * downloaded, parsed and stored first. The later tests follow single networks' loading, and the
 * last one checks that a POST to a server that never answers gives up.
 */
package jp.co.ixvomex.ad.adprofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jp.co.quatevan.smartphone.sdk.QuateVanLayout;
import jp.co.quatevan.smartphone.sdk.common.logic.HttpLogic;
import jp.co.taldelix.samegame.ad.Ad;
import mediba.ad.sdk.android.MasAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdprofitTest {

    private Activity activity;
    private LinearLayout container;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // setup drives the full lifecycle, and the container becomes the content view, so ad views
        // are attached to a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new LinearLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
        // Clearing adConfig keeps one test's served settings from leaking into the next.
        StandInServer.adConfig.clear();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("adprofit", Context.MODE_PRIVATE);
    }

    /** Stored weights, fetched just now for this locale, so no download is due. */
    private void storeWeights(String... idWeightLocale) {
        // Each call clears all keys first, so networks from an earlier call do not linger.
        SharedPreferences.Editor e = prefs().edit().clear()
                .putLong("prevDate", System.currentTimeMillis())
                .putString("deviceLocale", Locale.getDefault().toString());
        // Arguments come in triples of ID, weight and locale list; for example ("9", "90",
        // "ja_JP,fr_FR") stores 90f under "9" and the list under "Locale_9".
        for (int i = 0; i < idWeightLocale.length; i += 3) {
            e.putFloat(idWeightLocale[i], Float.parseFloat(idWeightLocale[i + 1]));
            e.putString("Locale_" + idWeightLocale[i], idWeightLocale[i + 2]);
        }
        e.commit();
    }

    private void waitUntil(Callable<Boolean> done) throws Exception {
        // This polls up to 200 times with 25 ms sleeps, about 5 seconds, and the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private View startOnly(String network) {
        // A weight of 100 with "*" for every locale makes this network the only one that can be
        // chosen.
        storeWeights(network, "100", "*");
        Ad.createAdprofit().startAd(activity, container);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one child is expected, so startAd must add a single ad view per call.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    @Test
    public void weightsAndLocalesChooseTheNetwork() {
        // Mediba's locale list leaves this device out; AdMob has no parameters in the app
        storeWeights("9", "90", "ja_JP,fr_FR", "12", "5", "*", "1", "95", "*");
        // The choice is weighted, so it is repeated five times. ID 12 carries only weight 5 yet
        // must always win, because the other two entries cannot be used here.
        for (int i = 0; i < 5; i++) {
            container.removeAllViews();
            Ad.createAdprofit().startAd(activity, container);
            assertTrue(container.getChildAt(0) instanceof jp.co.imobile.android.AdView);
        }
        // no stored weight for this locale: the app's initial weights share the five networks
        storeWeights("9", "90", "ja_JP");
        container.removeAllViews();
        Ad.createAdprofit().startAd(activity, container);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void downloadedSettingsAreParsedStoredAndUsedNextTime() throws Exception {
        prefs().edit().clear().commit();
        // The test expects only the mediba row to be stored. It drops the header and #papri rows
        // (leading #), nend (negative weight), imobile (ja_JP only, on a device set to another
        // locale) and short (too few fields).
        StandInServer.adConfig.put("YOUR_ADPROFIT_ID", "#name\tid\tweight\tlocale\n"
                + "mediba\t9\t100\t*\n"
                + "nend\t4\t-1\t*\n"
                + "imobile\t12\t50\tja_JP\n"
                + "short\t13\n"
                + "#papri\t7\t100\t*\n");
        Ad.createAdprofit().startAd(activity, container);
        // The download runs asynchronously, so the test waits until the weight for ID 9 appears.
        waitUntil(() -> prefs().contains("9"));
        assertEquals(100f, prefs().getFloat("9", 0), 0f);
        assertEquals("*", prefs().getString("Locale_9", null));
        for (String dropped : new String[] {"4", "12", "13", "7"}) {
            assertFalse(dropped, prefs().contains(dropped));
        }
        assertEquals(Locale.getDefault().toString(), prefs().getString("deviceLocale", null));

        container.removeAllViews();
        // This time the stored settings are fresh, so the only stored network, Mediba, is shown.
        Ad.createAdprofit().startAd(activity, container);
        assertTrue(container.getChildAt(0) instanceof MasAdView);
    }

    @Test
    public void adPapriLoadsItsBannerFromTheAdServerAndShowsIt() throws Exception {
        jp.co.dorvalio.smarti.android.AdView view = (jp.co.dorvalio.smarti.android.AdView) startOnly("7");
        ShadowWebView web = shadowOf((WebView) view);
        // The banner HTML arrives from StandInServer asynchronously and is loaded as data into the
        // WebView.
        waitUntil(() -> web.getLastLoadData() != null);
        assertTrue(web.getLastLoadData().data.contains("AD 10116 SAMEGAME_BOTTOM 320X50"));
        // The view stays invisible until its page has finished loading.
        assertEquals(View.INVISIBLE, view.getVisibility());

        // Calling onPageFinished by hand stands in for the WebView's finished load, which must
        // make the view visible without adding a second child.
        web.getWebViewClient().onPageFinished(view, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nendShowsItsAssetPage() {
        WebView view = (WebView) startOnly("4");
        // Nend loads a page from the app's assets rather than fetching one.
        assertEquals("file:///android_asset/nend.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void medibaAndImobileKeepTheirReceivedBanners() {
        assertTrue(startOnly("9") instanceof MasAdView);
        // The container is emptied between runs because startOnly expects exactly one child.
        container.removeAllViews();
        assertTrue(startOnly("12") instanceof jp.co.imobile.android.AdView);
    }

    @Test
    public void quateVanFetchesItsSlotSettingsAndLoadsTheAd() throws Exception {
        QuateVanLayout layout = (QuateVanLayout) startOnly("13");
        // Robolectric leaves the activity's window GONE: show it, as the window manager would
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // shown again before the settings arrived: the second load restarts the rotation
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        WebView web = (WebView) layout.findViewWithTag(QuateVanLayout.TAG_WEBVIEW);
        // The slot settings and the ad arrive asynchronously; the ad is loaded with a base URL
        // into the layout's tagged WebView.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("AD sg10116 for "));
        // This keeps the main looper running for about half a second so any cancellation of the
        // rotation would have taken place.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // future is private, so reflection reads it; it must still be live after the repeated
        // show.
        Field future = QuateVanLayout.class.getDeclaredField("future");
        future.setAccessible(true);
        assertFalse(((Future<?>) future.get(layout)).isCancelled());
    }

    @Test
    public void quateVanPostToAServerThatNeverAnswersGivesUp() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // A separate thread runs doPost so the test can bound the wait: an answer must come
            // within 10 seconds, or get throws TimeoutException and the test fails.
            Future<String> answer = Executors.newSingleThreadExecutor().submit(
                    () -> new HttpLogic().doPost("http://localhost:" + silent.getLocalPort() + "/?q=", "x"));
            // An empty string is what doPost must return when the server never answers.
            assertEquals("", answer.get(10, TimeUnit.SECONDS));
        }
    }
}
