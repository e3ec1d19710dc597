/*
 * Robolectric tests for the comments screen. It loads an HTML page with an embedded comments
 * plugin into a WebView and shows the plugin's pop-ups as extra WebViews stacked in a container.
 * The tests read what was loaded, call the WebChromeClient and WebViewClient directly, and check
 * which links the main WebView loads itself.
 */
package live.amm.twod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class FeedbackActivityTest extends Support {

    @Test
    public void loadsTheBlogsCommentsAndOpensPopupsInTheContainer() throws Exception {
        FeedbackActivity feedback = open("Comments");
        WebView comments = feedback.findViewById(R.id.wv);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(comments).getLastLoadDataWithBaseURL();
        assertEquals("http://www.nothing.com", page.baseUrl);
        assertTrue(page.data.contains("js.src = \"https://connect.facebook.net/"));
        assertTrue(page.data.contains("data-href=\"https://blog.example/\" data-numposts=\"5\" data-order-by=\"reverse_time\""));

        // onCreateWindow hands the new WebView back through a WebViewTransport carried in a
        // message, so the test builds both as the WebView would.
        WebView.WebViewTransport transport = comments.new WebViewTransport();
        Message popup = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // The pop-up must be added as the container's second child, drawn over the main WebView.
        assertTrue(shadowOf(comments).getWebChromeClient().onCreateWindow(comments, false, true, popup));
        FrameLayout container = feedback.findViewById(R.id.container);
        assertEquals(2, container.getChildCount());
        WebView window = transport.getWebView();
        assertEquals(container.getChildAt(1), window);

        // Finishing the close_popup page removes the pop-up and destroys it. The test idles 600
        // ms, so the removal must run within that delay.
        shadowOf(window).getWebViewClient().onPageFinished(window, "https://m.facebook.com/plugins/close_popup.php?reload");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, container.getChildCount());
        assertTrue(shadowOf(window).wasDestroyCalled());
    }

    @Test
    public void onlyMobileFacebookLinksLoad() throws Exception {
        WebView comments = ((FeedbackActivity) open("Comments")).findViewById(R.id.wv);
        // false lets the WebView load the URL itself. true stops the load, which the test expects
        // for other hosts and for about:blank.
        assertFalse(shadowOf(comments).getWebViewClient().shouldOverrideUrlLoading(comments, "https://m.facebook.com/plugins/x"));
        assertTrue(shadowOf(comments).getWebViewClient().shouldOverrideUrlLoading(comments, "https://www.example.com/"));
        assertTrue(shadowOf(comments).getWebViewClient().shouldOverrideUrlLoading(comments, "about:blank"));
    }
}
