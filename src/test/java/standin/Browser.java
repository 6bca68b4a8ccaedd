package standin;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowDialog;

/** What a browser does with the portal's login dialog, which Robolectric's WebView cannot load. */
public final class Browser {

    /**
     * Depth-first: returns the first WebView found, or null if there is none.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Loads the page that the latest dialog's WebView shows and follows its login link through the
     * WebView's client; tamper changes the link's verifier, as a refused login would.
     */
    public static void followLoginLink(boolean tamper) throws Exception {
        // The latest dialog must hold a WebView; otherwise web is null and the next line throws.
        WebView web = findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        String page;
        // Fetches the page itself from the URL the WebView was given, since the WebView does not
        // load it.
        try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first href. find() is not checked, so a page without a link makes group(1)
        // throw.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        link.find();
        // Undoes the HTML escaping of & in the attribute; tamper appends "x" to the end of the
        // link.
        String callback = link.group(1).replace("&amp;", "&") + (tamper ? "x" : "");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
    }
}
