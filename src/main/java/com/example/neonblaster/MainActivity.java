/*
 * Hosts a bundled HTML5 game in a WebView with a banner ad and a close button laid over it. The
 * WebView loads its page from a virtual https host that the asset loader maps onto the app's
 * assets and resources. The banner's listener reveals the close button once an ad loads, and
 * tapping the button hides both the button and the banner. A one-second timer makes the banner
 * visible again on every tick and re-shows the button when its counter reaches 5000; onDestroy
 * cancels that timer.
 */
package com.example.neonblaster;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewAssetLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity  {
    /**
     * Drives the per-second banner refresh; it is created in onCreate and cancelled in onDestroy,
     * so onDestroy relies on onCreate having run.
     */
    Timer timer;
    /**
     * Only touched inside runOnUiThread, so reads and writes stay on the UI thread; it is reset to
     * 0 at 5000 and then incremented, so right after a reset it reads 1.
     */
    int countTime = 0;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView ;
    private ImageButton closeButton;

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        closeButton = findViewById(R.id.imageCloseButton);
        // Returning false leaves the touch unconsumed, so the click listener below still runs and
        // repeats the same hiding.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setVisibility(View.INVISIBLE);
                mAdView = findViewById (R.id.adView) ;
                mAdView.setVisibility( View.INVISIBLE);
                return false;
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.setVisibility(View.INVISIBLE);
                mAdView = findViewById (R.id.adView) ;
                mAdView.setVisibility( View.INVISIBLE);
            }
        });

        WebView myWebView = findViewById (R.id.webView);

        // Serves /assets/ and /res/ under the loader's default appassets.androidplatform.net
        // domain from the APK's assets and resources.
        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()

                .addPathHandler("/assets/", new WebViewAssetLoader.AssetsPathHandler(this))

                .addPathHandler("/res/", new WebViewAssetLoader.ResourcesPathHandler(this))

                .build();



        myWebView.setWebViewClient(new WebViewClient() {

            @Nullable
            @Override

            @RequiresApi(21)

            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Returns null for URLs that match no handler, which lets the WebView fetch them
                // from the network as usual.
                return assetLoader.shouldInterceptRequest(request.getUrl());

            }

        });



        WebSettings webSettings = myWebView.getSettings();
        webSettings. setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode (WebSettings.LOAD_DEFAULT);
        // The host and the /assets/ prefix match the loader above, so this page and its relative
        // files come from the app's assets folder.
        myWebView.loadUrl(
                "https://appassets.androidplatform.net/assets/ballBlast/html5.gamedistribution.com/445981bd1e004960a19d49101420fdc1/index.html"
        );


        mAdView = findViewById (R.id.adView);
        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.

            }

            // Once a banner loads, the close button appears so the user can dismiss it.
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                findViewById(R.id.imageCloseButton).setVisibility (View.VISIBLE);
            }

        } );
        // Requests from the listed devices get test ads rather than live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("356778056992457")
                .build();
        mAdView.loadAd (adRequest);

        timer = new Timer();
        // The task hands its work to the UI thread, first at once and then every 1000 ms. Any
        // exception is swallowed, so later runs still happen.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try{
                            mAdView =  findViewById (R.id.adView);
                            mAdView.setVisibility( View.VISIBLE);

                            // The counter starts at 0 and gains one per tick, so this branch first
                            // runs on about the 5001st tick, roughly 5000 seconds after start.
                            if (countTime == 5000) {
                                mAdView.setVisibility( View.VISIBLE);
                                findViewById(R.id.imageCloseButton).setVisibility (View.VISIBLE);

                                countTime = 0;
                            }
                            // Goes up by one per tick, so it roughly counts seconds.
                            countTime++;
                        } catch (Exception err){
                        }
                    }
                });
            }
        }, 0, 1000) ;
    }


    @Override
    protected void onDestroy() {
        // Stops the task from posting more UI work once the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * For the close button this shows the button and banner again, unlike the anonymous listeners
     * in onCreate, which hide them.
     */
    public void OnClick(View view) {


        if (view.getId() == R.id.imageCloseButton) {
            view.setVisibility (View.VISIBLE);
            mAdView = findViewById (R.id.adView) ;
            mAdView.setVisibility( View.VISIBLE);
            findViewById(R.id.imageCloseButton).setVisibility (View.VISIBLE);
        }

    }


    /**
     * Shows the given view, the banner and the close button, and returns false so the event is not
     * consumed.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        view.setVisibility (View.VISIBLE);
        mAdView = findViewById (R.id.adView) ;
        mAdView.setVisibility( View.VISIBLE);
        findViewById(R.id.imageCloseButton).setVisibility (View.VISIBLE);
        return false;
    }



}
