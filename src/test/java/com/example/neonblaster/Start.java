/*
 * Runs the app under Robolectric and prints what it would show: the URL the WebView loaded, the
 * page its client serves for it, and whether the banner and close button are on screen. open is
 * shared with MainActivityTest.
 */
package com.example.neonblaster;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Starts the app with Robolectric as its host: mvn test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebResourceResponse page = open(webView, url);
        // Idling runs the ad view's posted onAdLoaded, so the printed visibilities reflect a
        // loaded ad.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(url + "\n" + page.getMimeType() + "\n" + new String(page.getData().readAllBytes())
                + "banner shows: " + activity.findViewById(R.id.adView).isShown()
                + "\nclose button shows: " + activity.findViewById(R.id.imageCloseButton).isShown());
        // Cancelling the timer stops its ticks once the printout is done.
        activity.timer.cancel();
    }

    /** Asks the WebView's client for the URL, as the WebView does. */
    static WebResourceResponse open(WebView webView, String url) {
        // The proxy answers every method with the Uri, which fits only getUrl(), so the client may
        // call nothing else on the request.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(Start.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        // Null from the client means it does not serve this URL.
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }
}
