/*
 * Shows a menu screen with a banner ad and two buttons that each open a remote screen, putting a
 * full-screen interstitial ad in front of that navigation when one is loaded. onCreate loads the
 * banner, wires the buttons and starts the interstitial load, which hides the buttons behind a
 * loading view until the load succeeds or fails. Each button stores its target in nextScreen and
 * either shows the ad or opens the target at once. The listener opens the stored target when the
 * ad closes or fails to show, then requests the next ad. Failed loads are retried with growing
 * delays, and onDestroy cancels pending retries and releases both ads.
 */
package com.raltemex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.TimeUnit;

public class MainActivity2 extends AppCompatActivity {
    public MaxAdView adViews;
    private final String TAG = "MainActivity2";
    private LinearLayout oldRemoteButton, newRemoteButton;
    private ImageView backid;
    private LinearLayout buttons, loading;
    /**
     * Counts load failures since the last successful load and sets the retry delay.
     */
    private int retryAttempt;
    public int nextScreen = 1;
    private RotateAnimation rotate;
    private ImageView image;
    private MaxInterstitialAd interstitialAdIr;
    /**
     * Built with no looper argument, so it posts to the thread that created the activity, the main
     * thread, where the UI is touched.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Must run after setContentView, since the banner view is looked up in the inflated layout.
     */
    void createBannerAd() {
        // Configure the banner ad
        adViews = findViewById(R.id.adviewofapp);
        adViews.loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // Mobile Ad
        createBannerAd();

        // Initialize UI elements
        oldRemoteButton = findViewById(R.id.remote_button);
        newRemoteButton = findViewById(R.id.remote_button1);
        backid = findViewById(R.id.backid);
        buttons = findViewById(R.id.linearbuttons);
        loading = findViewById(R.id.linear);
        image = findViewById(R.id.image);



        // Set up click listeners
        newRemoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewRemote();
            }
        });

        // Create the interstitial ad
        createInterstitialAdIr();

        oldRemoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOldRemote();
            }
        });


        // finish closes this screen and returns to whatever activity is beneath it on the back
        // stack.
        backid.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });
    }


    /**
     * Touches buttons and loading, so it must run after onCreate has bound them. The field is
     * assigned before loadAd because the listener calls loadAd on it again.
     */
    void createInterstitialAdIr() {

        // Show the loading view until the interstitial has loaded or failed
        buttons.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);


        // Initialize the interstitial ad
        interstitialAdIr = new MaxInterstitialAd("YOUR_AD_UNIT_ID", MainActivity2.this);
        interstitialAdIr.setListener(new InterstitialIr());

        // Load the ad immediately
        interstitialAdIr.loadAd();

    }


    public class InterstitialIr implements MaxAdListener {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // Resetting here makes the next run of failures start again at the shortest delay.
            retryAttempt = 0;
            buttons.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {

            // nextScreen is set by the click handler just before showAd, so it picks the screen to
            // open once the ad closes: 1 opens RemoteActivity, 2 opens Remote2Activity and 0 opens
            // Listd.
            if (nextScreen == 1) {
                Intent intent = new Intent(MainActivity2.this, RemoteActivity.class);
                startActivity(intent);

            } else if (nextScreen == 2) {
                Intent intent = new Intent(MainActivity2.this, Remote2Activity.class);
                startActivity(intent);

            } else if (nextScreen == 0) {
                Intent intent = new Intent(MainActivity2.this, Listd.class);
                startActivity(intent);

            }
            // A shown interstitial cannot be shown again, so a fresh one is requested for the next
            // click.
            interstitialAdIr.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            Log.e(TAG, "onAdLoadFailed: " + maxError.getAdLoadFailureInfo());
            // The buttons are revealed even on failure; with no ready ad, the click handlers open
            // the target screen directly.
            buttons.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            // Retry with exponential backoff, capped at 64 seconds
            retryAttempt++;
            // The exponent stops at 6: the first failure waits 2 s, the third waits 8 s, and the
            // sixth and every later one wait 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            // Posted to retryHandler so onDestroy can cancel it before it runs.
            retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAdIr.loadAd();

            }
        }, delayMillis);
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            Log.e(TAG, "onAdDisplayFailed: " + maxError);

            // Uses the same routing as onAdHidden, so the user still reaches the chosen screen
            // when the ad cannot be shown.
            if (nextScreen == 1) {
                Intent intent = new Intent(MainActivity2.this, RemoteActivity.class);
                startActivity(intent);

            } else if (nextScreen == 2) {
                Intent intent = new Intent(MainActivity2.this, Remote2Activity.class);
                startActivity(intent);

            } else if (nextScreen == 0) {
                Intent intent = new Intent(MainActivity2.this, Listd.class);
                startActivity(intent);

            }
            interstitialAdIr.loadAd();



        }
    }

    /**
     * nextScreen is set before showAd because the listener reads it only after the ad closes or
     * fails to display.
     */
    private void openNewRemote() {
        nextScreen = 1;
        try {
            if (interstitialAdIr.isReady()) {
                interstitialAdIr.showAd();
            } else {
                startActivity(new Intent(MainActivity2.this, RemoteActivity.class));
            }

        }catch (Exception e){

        }
    }

    private void openOldRemote() {
        // Value 2 makes the listener open Remote2Activity, the same screen as the no-ad branch
        // below.
        nextScreen = 2;
        try {
            if (interstitialAdIr.isReady()) {
                interstitialAdIr.showAd();
            } else {
                startActivity(new Intent(MainActivity2.this, Remote2Activity.class));
            }
        }catch (Exception e){

        }
    }



    @Override
    protected void onDestroy() {
        // Passing null removes every pending retry, so no retry can call loadAd on the
        // interstitial destroyed on the next line.
        retryHandler.removeCallbacksAndMessages(null);
        interstitialAdIr.destroy();
        adViews.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
