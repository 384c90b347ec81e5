/*
 * Robolectric tests of MainActivity's banner, its close button, its timer and its game WebView.
 * Each test builds the activity, drives it by clicks, touches, idling the main looper or real
 * sleeps, and checks the ad view and close button together through assertBanner. The activity's
 * timer is cancelled after every test by stopTimer, which reads the activity field, so each test
 * must assign that field. Start.open plays the WebView asking its client for a page.
 */
package com.example.neonblaster;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @After
    public void stopTimer() {
        activity.timer.cancel();
    }

    /** Starts the app, with or without its timer. */
    private View startAndGetCloseButton(boolean stopTimer) {
        // setup() runs create, start, resume and visible; cancelling the timer at once keeps it
        // from re-showing the banner while a test checks it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (stopTimer) activity.timer.cancel();
        return activity.findViewById(R.id.imageCloseButton);
    }

    /**
     * The ad view and the close button are expected to share one visibility in every state these
     * tests reach.
     */
    private void assertBanner(int visibility) {
        assertEquals(visibility, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.imageCloseButton).getVisibility());
    }

    @Test
    public void closeButtonShowsOnceTheAdHasLoaded() {
        var controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        // After create alone the ad has not loaded, so the close button must still be hidden.
        assertEquals(INVISIBLE, activity.findViewById(R.id.imageCloseButton).getVisibility());
        controller.start().resume().visible();
        // The stub AdView posts onAdLoaded rather than calling it, so only idling the main looper
        // delivers it and shows the banner.
        shadowOf(Looper.getMainLooper()).idle();
        assertBanner(VISIBLE);
    }

    @Test
    public void gameIsServedFromTheAssets() throws Exception {
        startAndGetCloseButton(true);
        WebView webView = activity.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        WebResourceResponse page = Start.open(webView, url);
        assertEquals("text/html", page.getMimeType());
        // Cutting the URL at "/assets/" maps it onto the source tree, e.g. a URL ending
        // "/assets/index.html" gives "src/main/assets/index.html", whose bytes the client must
        // return unchanged.
        assertArrayEquals(Files.readAllBytes(Path.of("src/main" + url.substring(url.indexOf("/assets/")))),
                page.getData().readAllBytes());
        // A foreign host gives null, which leaves the WebView to load it itself.
        assertNull(Start.open(webView, "https://example.com/index.html"));
        // The client also serves files under res; read() >= 0 proves the response has at least one
        // byte.
        assertTrue(Start.open(webView, url.replaceAll("assets/.*", "res/layout/activity_main.xml"))
                .getData().read() >= 0);
    }

    @Test
    public void touchOrClickOnCloseButtonHidesBanner() {
        View close = startAndGetCloseButton(true);
        // A bare ACTION_DOWN is enough to hide the banner.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertBanner(INVISIBLE);
        close.setVisibility(VISIBLE);
        activity.findViewById(R.id.adView).setVisibility(VISIBLE);
        close.performClick();
        assertBanner(INVISIBLE);
    }

    @Test
    public void timerShowsBannerAgain() throws Exception {
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.imageCloseButton).performClick();
        int count = activity.countTime;
        // The timer's tick must not change the views off the main thread: the banner stays hidden
        // until the looper is idled.
        Thread.sleep(2100);
        assertBanner(INVISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(activity.countTime > count);
        controller.destroy();
        count = activity.countTime;
        // After destroy, a further tick's worth of time plus idling must leave countTime
        // unchanged.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, activity.countTime);
    }

    @Test
    public void onClickAndOnTouchShowBannerAgain() {
        View close = startAndGetCloseButton(true);
        close.performClick();
        activity.OnClick(activity.findViewById(R.id.webView));
        assertBanner(INVISIBLE);
        activity.OnClick(close);
        assertBanner(VISIBLE);
        close.performClick();
        // Called directly with a null event, onTouch still re-shows the banner the click just hid,
        // so that path does not read the event.
        activity.onTouch(close, null);
        assertBanner(VISIBLE);
    }
}
