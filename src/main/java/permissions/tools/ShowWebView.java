/*
 * Loads a given URL in a WebView with JavaScript on and lays it over the whole activity window,
 * replacing any view an earlier call added. The work happens on the UI thread, and the view is
 * found again by its tag, the TAG string. Links the page opens load in the same view through
 * showLoadUrl.
 */
package permissions.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * Puts a full-screen WebView over the activity's decor view. Each call takes off and destroys the
 * one shown before, so only one stands at a time.
 */
public class ShowWebView {

    private final static String TAG = "Android__ThirdPay__";

    private static ShowWebView payPtr;


    public static void ShowWebPage(Context context, final String webUrl) {
        Log.d(TAG, "ShowWebPage --- webUrl = " + webUrl);
        // The Context must be an Activity; anything else throws ClassCastException here on the
        // caller's thread, before any UI work.
        final Activity activity = (Activity) context;

        // Adding to the decor view puts the page above all of the window's content.
        final FrameLayout layout = (FrameLayout) activity.getWindow().getDecorView();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Finds the view from an earlier call by its tag. Removing it before destroy
                // detaches it, so only the new page remains.
                WebView shown = layout.findViewWithTag(TAG);
                if (shown != null) {
                    layout.removeView(shown);
                    shown.destroy();
                }
                WebView myWebView = new WebView(activity);
                myWebView.setTag(TAG);
                WebSettings webSettings = myWebView.getSettings();
                // JavaScript, together with the wide viewport and overview mode below, lets the
                // page apply its own viewport settings and fit the screen width.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDefaultTextEncodingName("UTF-8");
                myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                myWebView.setWebChromeClient(new WebChromeClient());
                myWebView.getSettings().setUseWideViewPort(true);
                myWebView.getSettings().setLoadWithOverviewMode(true);
                myWebView.loadUrl(webUrl);
                Log.d(TAG, "setWebViewClient");
                myWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                        Log.d(TAG, "onPageStarted --- url = " + url);
                        super.onPageStarted(webView, url, bitmap);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.d(TAG, "shouldOverrideUrlLoading--- url = " + url);
                        showLoadUrl(view, url);
                        return true;
                    }
                });
                // MATCH_PARENT in both directions makes the page cover the whole decor view.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layout.addView(myWebView, params);
            }
        });
    }

    /**
     * Loads with an empty header map, so no headers are sent beyond the WebView's own.
     */
    static void showLoadUrl(WebView view, String url) {
        Log.d(TAG, "showLoadUrl --- url = " + url);
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        view.loadUrl(url, extraHeaders);
    }

}
