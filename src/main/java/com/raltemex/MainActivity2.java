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
    private LinearLayout remote_button, remote_button1;
    private ImageView backid;
    private LinearLayout linear1, linear;
    private int retryAttempt;
    public int whichre = 1;
    private RotateAnimation rotate;
    private ImageView image;
    private MaxInterstitialAd interstitialAdIr;
    private final Handler retryHandler = new Handler();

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
        remote_button = findViewById(R.id.remote_button);
        remote_button1 = findViewById(R.id.remote_button1);
        backid = findViewById(R.id.backid);
        linear1 = findViewById(R.id.linearbuttons);
        linear = findViewById(R.id.linear);
        image = findViewById(R.id.image);



        // Set up click listeners
        remote_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadintadinfrarednew();
            }
        });

        // Create the interstitial ad
        createInterstitialAdIr();

        remote_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadintadinfraredold();
            }
        });


        backid.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }

        });
    }


    void createInterstitialAdIr() {

        // Show the loading view until the interstitial has loaded or failed
        linear1.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);


        // Initialize the interstitial ad
        interstitialAdIr = new MaxInterstitialAd("YOUR_AD_UNIT_ID", MainActivity2.this);
        interstitialAdIr.setListener(new intrestitialIr());

        // Load the ad immediately
        interstitialAdIr.loadAd();

    }


    /**
     * Reacts to interstitial events by toggling the loading view, retrying loads and opening the
     * chosen screen.
     */
    public class intrestitialIr implements MaxAdListener {
        @Override
        public void onAdLoaded(MaxAd maxAd) {
            // A successful load resets the counter, so the next failure starts again at a 2 second
            // wait.
            retryAttempt = 0;
            linear1.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {

            // whichre is set by the click handler just before showAd, so it picks the screen to
            // open once the ad closes: 1 opens RemoteActivity, 2 opens Remote2Activity and 0 opens
            // Listd.
            if (whichre == 1) {
                Intent intent = new Intent(MainActivity2.this, RemoteActivity.class);
                startActivity(intent);

            } else if (whichre == 2) {
                Intent intent = new Intent(MainActivity2.this, Remote2Activity.class);
                startActivity(intent);

            } else if (whichre == 0) {
                Intent intent = new Intent(MainActivity2.this, Listd.class);
                startActivity(intent);

            }
            // Loads the next interstitial so a later click can find one ready.
            interstitialAdIr.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            Log.e(TAG, "onAdLoadFailed: " + maxError.getAdLoadFailureInfo());
            // The buttons are shown even when loading fails, because a click without a ready ad
            // opens the screen directly.
            linear1.setVisibility(View.VISIBLE);
            linear.setVisibility(View.GONE);

            // Retry with exponential backoff, capped at 64 seconds
            retryAttempt++;
            // Backoff doubles per failed load and stops growing at the sixth: attempt 1 waits 2 s,
            // attempt 3 waits 8 s, attempt 6 and later wait 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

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

            // A failed display navigates the same way as a closed ad, so the click still reaches
            // its screen.
            if (whichre == 1) {
                Intent intent = new Intent(MainActivity2.this, RemoteActivity.class);
                startActivity(intent);

            } else if (whichre == 2) {
                Intent intent = new Intent(MainActivity2.this, Remote2Activity.class);
                startActivity(intent);

            } else if (whichre == 0) {
                Intent intent = new Intent(MainActivity2.this, Listd.class);
                startActivity(intent);

            }
            interstitialAdIr.loadAd();



        }
    }

    private void loadintadinfrarednew() {
        // Must be set before showAd, since the listener reads it when the ad is hidden or fails to
        // display.
        whichre = 1;
        try {
            // With no ad ready, the screen opens at once and no ad is shown.
            if (interstitialAdIr.isReady()) {
                interstitialAdIr.showAd();
            } else {
                startActivity(new Intent(MainActivity2.this, RemoteActivity.class));
            }

        }catch (Exception e){

        }
    }

    private void loadintadinfraredold() {
        whichre = 2;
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
