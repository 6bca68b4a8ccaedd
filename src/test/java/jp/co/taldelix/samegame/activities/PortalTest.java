/*
 * Drives the start menu's portal button, id 6, and leaderboard button, id 7, with StandInServer
 * running. setUp activates the application through the loading activity, builds the menu, discards
 * its update check and disables the platform, so each test starts logged out. A first press starts
 * no activity; Browser.followLoginLink then accepts or refuses the login, and a second press shows
 * whether the matching web viewer opens. One test instead hands an encrypted mall session to
 * SsoActivity and checks the cookie it leaves.
 */
package jp.co.taldelix.samegame.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.CookieManager;

import com.tellelio.gaia.android.platform.logtomo.login.SsoActivity;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.GaiaSubWebViewer;
import com.tellelio.gaia.android.platform.logtomo.sdk.util.GaiaWebViewer;
import com.tellelio.gaia.android.sdk.KeyManager;
import com.tellelio.gaia.android.sdk.platform.GaiaPlatform;
import com.tellelio.gaia.android.sdk.platform.PlatformLoader;
import com.tellelio.gaia.android.sdk.util.EndpointResolver;

import java.lang.reflect.Field;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.velmetia.android.app10116.R;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Browser;
import standin.StandInServer;

/** The portal and leaderboard buttons against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    private SameGameStartActivity menu;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Creating the loading activity first marks the application active. Without it the menu
        // hands off to the loading screen instead of building its buttons, as StartMenuTest shows.
        Robolectric.buildActivity(SameGameLoadingActivity.class).create();
        menu = Robolectric.buildActivity(SameGameStartActivity.class).setup().get();
        shadowOf(menu).getNextStartedActivity(); // the update check
        if (PlatformLoader.getInstance() != null) {
            PlatformLoader.getInstance().setEnabled(false); // logged out, as a fresh start is
        }
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Sends a down and an up at (5, 5) and runs the queued main-thread work. It returns the
     * activity the press started, or null when it started none.
     */
    private Intent press(int id) {
        long now = SystemClock.uptimeMillis();
        menu.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        menu.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void portalButtonLogsInThenOpensTheTopPage() throws Exception {
        assertNull(press(6));
        // a cookie that the login page left in the WebView, with padding in its value
        CookieManager.getInstance().setCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"), "portal_token=YWJj=");
        // false lets the login succeed; refusedLoginReportsFailureOnly passes true to refuse it.
        Browser.followLoginLink(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlatformLoader.getInstance().isEnabled());
        assertEquals("Logged in.", ShadowToast.getTextOfLatestToast());
        // httpClient is private to GaiaPlatform. The WebView cookie must have been copied into its
        // cookie store with the trailing equals sign of YWJj= intact.
        Field client = GaiaPlatform.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        assertTrue(((DefaultHttpClient) client.get(PlatformLoader.getInstance())).getCookieStore().getCookies().stream()
                .anyMatch(c -> c.getName().equals("portal_token") && c.getValue().equals("YWJj=")));

        // Now that the user is logged in, the same button opens GaiaWebViewer instead of starting
        // the login.
        Intent top = press(6);
        assertEquals(GaiaWebViewer.class.getName(), top.getComponent().getClassName());
        GaiaWebViewer viewer = Robolectric.buildActivity(GaiaWebViewer.class, top).setup().get();
        for (int button : new int[] {R.id.btn_return_game, R.id.btn_logtomo_menu, R.id.btn_logtomo_logo}) {
            assertNotNull(viewer.findViewById(button));
        }
        // The viewer must have loaded the portal top page into the WebView found inside its
        // webview container.
        assertEquals("http://game.portal.example", shadowOf(Browser.findWebView(viewer.findViewById(R.id.webview))).getLastLoadedUrl());
    }

    @Test
    public void leaderboardButtonLogsInThenOpensTheRankingPage() throws Exception {
        // The leaderboard works the same way: nothing opens until the login is accepted, then
        // GaiaSubWebViewer starts with the ranking address in its url extra.
        assertNull(press(7));
        Browser.followLoginLink(false);
        Intent board = press(7);
        assertEquals(GaiaSubWebViewer.class.getName(), board.getComponent().getClassName());
        assertTrue(board.getStringExtra("url").startsWith("http://leaderboard.example/game/leaderboardRanking"));
        GaiaSubWebViewer viewer = Robolectric.buildActivity(GaiaSubWebViewer.class, board).setup().get();
        // The sub viewer loads exactly the address passed in the url extra.
        assertEquals(board.getStringExtra("url"), shadowOf(Browser.findWebView(viewer.findViewById(R.id.subwebview))).getLastLoadedUrl());
    }

    @Test
    public void mallAppAnswerHandsItsSessionToTheCookies() throws Exception {
        // the key is the last 16 characters of the package name, reversed
        String key = new StringBuilder(menu.getPackageName()).reverse().substring(0, 16);
        // The session is encrypted with AES/CBC and PKCS5 padding under the key built above, using
        // KeyManager's mallVector as the IV, for SsoActivity to decrypt.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(KeyManager.getInstance().mallVector().getBytes("UTF-8")));
        Intent answer = new Intent()
                .putExtra("jp.co.velmetia.sci.iai.IAI_FROM_APP10078", true)
                .putExtra("jp.logtomo.android.app10078.IAI_MTISESS", cipher.doFinal("mall-session-7".getBytes("UTF-8")));
        // newIntent delivers the answer to an SsoActivity that is already set up. The decrypted
        // session must then appear in the cookie for the platform's cookie domain.
        Robolectric.buildActivity(SsoActivity.class).setup().newIntent(answer);
        String cookies = CookieManager.getInstance().getCookie(EndpointResolver.getInstance().lookupUrl("gaia_cookie_full_domain"));
        assertTrue(cookies, cookies.contains("mall_session_id=mall-session-7"));
    }

    @Test
    public void refusedLoginReportsFailureOnly() throws Exception {
        press(6);
        // true refuses the login: the platform stays disabled and, unlike an accepted login, no
        // toast is shown.
        Browser.followLoginLink(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlatformLoader.getInstance().isEnabled());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(press(6)); // still logged out: the login starts again
    }
}
