/*
 * Shows a comments plugin for a fixed site address inside a WebView, using an inline HTML page
 * rather than a remote one. onCreate finds the main WebView and its container, then loadComments
 * configures scripts, storage, cookies and multiple windows and loads the page. When the page's
 * script opens a new window, UriChromeClient creates a popup WebView, adds it to the container and
 * hands it back through the window transport. When either view finishes loading a URL containing
 * the close_popup reload path, UriWebViewClient waits 600 ms, removes and destroys the popup and
 * runs loadComments again.
 */
package live.amm.twod;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class FeedbackActivity extends Activity {
	WebView mWebViewComments,mWebviewPop;
    FrameLayout mContainer ;
    /**
     * Written into the plugin div's data-numposts attribute.
     */
    int NUMBER_OF_COMMENTS = 5; 
	/**
	 * Used as the plugin's data-href, so the comments belong to this address and not to the inline
	 * page's base URL.
	 */
	String myBlogAddress = "https://blog.example/";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		mWebViewComments = findViewById(R.id.wv);
		mContainer = findViewById(R.id.container);
		
		loadComments() ;
     
	}

	
	private void loadComments() {
		mWebViewComments.setWebViewClient(new UriWebViewClient());
        mWebViewComments.setWebChromeClient(new UriChromeClient());
		mWebViewComments.getSettings().setJavaScriptEnabled(true) ;
		mWebViewComments.getSettings().setAppCacheEnabled(true) ;
		mWebViewComments.getSettings().setDomStorageEnabled(true);
		// Together with multiple-window support, this makes window.open calls from the page arrive
		// at onCreateWindow instead of loading in this view.
		mWebViewComments.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebViewComments.getSettings().setSupportMultipleWindows(true);
		mWebViewComments.getSettings().setSupportZoom(false) ;
		mWebViewComments.getSettings().setBuiltInZoomControls(false) ;
		// CookieManager is shared by every WebView in the app, so cookies set while the popup is
		// open are also sent by the main view after it reloads.
		CookieManager.getInstance().setAcceptCookie(true) ;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // do not load plain http content into https pages
            mWebViewComments.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // From Lollipop on, third-party cookies are a per-WebView setting, and they are
            // enabled here only for the main view; the plugin script loads from a host other than
            // the base URL.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebViewComments, true);
        }
        StringBuffer sb = new StringBuffer();
		sb.append("<!doctype html> <html lang=\"en\"> <head></head> <body> ");
		// The loader skips injection if an element with this id already exists. Its src is https,
		// whatever the base URL's scheme.
		sb.append("<div id=\"fb-root\"></div> <script>(function(d, s, id) { var js, fjs = d.getElementsByTagName(s)[0]; if (d.getElementById(id)) return; js = d.createElement(s); js.id = id; js.src = \"https://connect.facebook.net/en_US/sdk.js#xfbml=1&version=v2.6\"; fjs.parentNode.insertBefore(js, fjs); }(document, 'script', 'facebook-jssdk'));</script> ");
		// The plugin reads its settings from data attributes: the address, the post count and
		// reverse_time ordering.
		sb.append("<div class=\"fb-comments\" data-href=\"");
		sb.append(myBlogAddress) ;
		sb.append("\" ");
        sb.append("data-numposts=\"");
		sb.append(NUMBER_OF_COMMENTS) ;
		sb.append("\" data-order-by=\"reverse_time\">");
		sb.append("</div> </body> </html>");
        
		// The fixed base URL gives the inline page an origin for its scripts and cookies.
		mWebViewComments.loadDataWithBaseURL("http://www.nothing.com", sb.toString(), "text/html", "UTF-8", null);
		// The value is in pixels, not density-independent units.
		mWebViewComments.setMinimumHeight(200) ;

	}


	private class UriWebViewClient extends WebViewClient {
        @Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors are handled by the platform default, which cancels the load
            super.onReceivedSslError(view, handler, error);
		}

	    @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			// Returning false lets the WebView load the URL itself. Every other host returns true
			// and is not loaded at all, as is a URL with no host.
			return !"m.facebook.com".equals(Uri.parse(url).getHost());
		}

		class ReloadRunnable implements Runnable {
            @Override
			public void run() {
				// Removes and destroys the closed popup, then reruns the whole setup and reload of
				// the main view, including new client objects.
				if (mWebviewPop != null) {
					mContainer.removeView(mWebviewPop);
					mWebviewPop.destroy();
					mWebviewPop = null;
				}
				loadComments();
			}
		}
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url) ;
            // Runs for both the main view and the popup, since both are given this client class.
            if (url.contains("/plugins/close_popup.php?reload")) {
                // reload the comments once the popup has closed
                new Handler().postDelayed(new ReloadRunnable(), 600) ;
            }
        }
	}
    
    class UriChromeClient extends WebChromeClient {
        private String TAG;
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            
            // Built on the application context; mWebviewPop keeps only the newest popup, which is
            // the one ReloadRunnable later removes.
            mWebviewPop = new WebView(getApplicationContext()) ;
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            // Sharing this chrome client lets the popup open further windows in the same way.
            mWebviewPop.setWebChromeClient(this);

            mWebviewPop.getSettings().setJavaScriptEnabled(true) ;
            mWebviewPop.getSettings().setDomStorageEnabled(true);
            mWebviewPop.getSettings().setSupportZoom(false);
            mWebviewPop.getSettings().setBuiltInZoomControls(false);
            mWebviewPop.getSettings().setSupportMultipleWindows(true);

            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mContainer.addView(mWebviewPop) ;

            // The new view must be placed in the transport and the message sent, or the page's new
            // window has no view to load into; returning true tells WebView a window was made.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            return true ;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true marks the message as handled, so WebView does not log it again
            // itself.
            Log.i(TAG, "onConsoleMessage: " + consoleMessage.message());
            return true ;
        }

        @Override
        public void onCloseWindow(WebView window) {
        }
           
    }
}
