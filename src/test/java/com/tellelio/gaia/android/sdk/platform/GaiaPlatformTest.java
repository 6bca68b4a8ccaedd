/*
 * Robolectric tests of platform start-up and its helpers. Initializing from string resources must
 * set the environment and the endpoint URLs. Random strings must be letters and digits of the
 * asked length. An HttpTask aimed at a socket that accepts but never answers must report message 3
 * to its handler within 30 seconds.
 */
package com.tellelio.gaia.android.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tellelio.gaia.android.sdk.util.EndpointResolver;
import com.tellelio.gaia.android.sdk.util.HttpTask;
import com.tellelio.gaia.android.sdk.util.RandomStrings;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.app10116.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GaiaPlatformTest {

    @Test
    public void initializeAsTheStartMenuDoesThenResolveEndpoints() {
        Context context = RuntimeEnvironment.getApplication();
        GaiaPlatform platform = PlatformLoader.getInstance();
        // The three resource IDs supply the environment, application ID and full name, and the
        // asserts below depend on those resource values.
        platform.initialize(context, R.string.environment, R.string.application_id, R.string.application_fullname);

        assertEquals("production", platform.getEnvironment());
        assertFalse(platform.isEnabled());
        assertEquals("http://os-app-smp.gameapi.example/", EndpointResolver.getInstance().lookupUrl("restful_api_url"));
        assertEquals("http://game.portal.example", EndpointResolver.getInstance().lookupUrl("gaia_top_url"));
    }

    @Test
    public void nonceHasTheAskedLengthOfLettersAndDigits() {
        // Checks both the length and that only ASCII letters and digits appear, at two sizes.
        assertTrue(RandomStrings.randomString(8).matches("[A-Za-z0-9]{8}"));
        assertTrue(RandomStrings.randomString(40).matches("[A-Za-z0-9]{40}"));
    }

    @Test
    public void requestThatTheServerNeverAnswersFailsAfterTheReadTimeout() throws Exception {
        PlatformLoader.getInstance().initialize(RuntimeEnvironment.getApplication(), R.string.environment,
                R.string.application_id, R.string.application_fullname);
        List<Integer> reports = new ArrayList<Integer>();
        // handleMessage runs only when the test idles the main looper, which happens on the test
        // thread, so the plain list needs no locking.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        };
        // Port 0 picks a free port, and try-with-resources closes the accepted socket and then the
        // server at the end.
        try (ServerSocket silent = new ServerSocket(0); Socket ignored = acceptAfter(silent, handler)) {
            long end = System.currentTimeMillis() + 30000;
            // This polls every 100 ms for up to 30 seconds; each idle delivers whatever the task
            // has posted to the handler by then.
            while (!reports.contains(3) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(reports.contains(3));
        }
    }

    private static Socket acceptAfter(ServerSocket silent, Handler handler) throws Exception {
        // The task is started before accept so accept can return once it connects; the socket is
        // never read or written, so the request can only end by timing out.
        new HttpTask(handler).execute("http://localhost:" + silent.getLocalPort() + "/", "{}");
        return silent.accept();
    }
}
