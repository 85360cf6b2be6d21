/*
 * Home menu screen. onCreate stores the IR service in a static field for other screens, starts
 * billing, loads the banner, wires the tiles to activities or browser links, and then starts the
 * ad SDKs. The interstitial is created only once AppLovin reports it is ready. The remote-and-cast
 * tile shows the interstitial if it is loaded, otherwise it opens Listd directly. The buttons and
 * loading layouts swap visibility around each load and show.
 */
package com.raltemex;

import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;

import java.util.concurrent.TimeUnit;

public class HomeActivity extends AppCompatActivity {
    private final String TAG = "HomeActivity";
    private LinearLayout loading,buttons;
    private int retryAttempt;
    private MaxInterstitialAd interstitialAdWifi;
    /**
     * Created on the main thread. It holds only the backoff retries, so onDestroy can cancel them.
     */
    private final Handler retryHandler = new Handler();
    /**
     * Static, so other activities can use it. getSystemService returns null on devices without the
     * service.
     */
    public static ConsumerIrManager manager;
    public BillingManager sub;
    void createBannerAd()
    {
        MaxAdView adView = findViewById(R.id.adviewofhome);
        adView.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        manager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
        sub = new BillingManager(this);

        createBannerAd();

        LinearLayout rateUs = findViewById(R.id.Rateus);
        LinearLayout privacy = findViewById(R.id.privacypolicy);

        LinearLayout infra = findViewById(R.id.infra);
        infra.setOnClickListener(view -> startActivity(new Intent(HomeActivity.this, MainActivity2.class)));
        LinearLayout guide = findViewById(R.id.guide);
        buttons=findViewById(R.id.linear1);
        loading=findViewById(R.id.linear);

        LinearLayout remoteandCast = findViewById(R.id.remoteandcast);
        // The try block also catches the NullPointerException thrown when the tile is tapped
        // before the SDK callback has created the interstitial. In that case Listd opens directly.
        remoteandCast.setOnClickListener(view -> {

            buttons.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);

            try{
                if (interstitialAdWifi.isReady()){
                    interstitialAdWifi.showAd();
                } else {
                    startActivity(new Intent(HomeActivity.this, Listd.class));
                }
            } catch (Exception e){
                startActivity(new Intent(HomeActivity.this, Listd.class));
            }


        });
        guide.setOnClickListener(view -> startActivity(new Intent(HomeActivity.this, Guide.class)));
        privacy.setOnClickListener(view -> startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://privacy-policy.example/home"))));
        rateUs.setOnClickListener(view -> startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));


        AudienceNetworkAds.initialize(this);
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // Runs once SDK setup completes, so interstitialAdWifi stays null until then.
        AppLovinSdk.initializeSdk( this, configuration ->  {
            createInterstitialAdWifi();

        } );
        AdSettings.setDataProcessingOptions( new String[] {"LDU"}, 0, 0);

    }
    public class InterstitialWifi implements MaxAdListener{

        @Override
        public void onAdLoaded(MaxAd ad) {
            // Resets the backoff, so the next run of failures starts again at a 2 second delay.
            retryAttempt = 0;
            buttons.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {

        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // Listd opens once the ad is closed. The buttons come back 3000 ms later through a
            // fresh Handler, not retryHandler, so onDestroy does not cancel that step.
            startActivity(new Intent(HomeActivity.this, Listd.class));
            new Handler().postDelayed(() -> {
                buttons.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            } , 3000);


            // A shown interstitial must load again before isReady returns true for the next tap.
            interstitialAdWifi.loadAd();

        }

        @Override
        public void onAdClicked(MaxAd ad) {

        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            buttons.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);

            // Retry with exponential backoff, capped at 64 seconds
            retryAttempt++;
            // Worked example: attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 and every
            // later one waits 2^6 s, which is 64000 ms.
            long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );
            retryHandler.postDelayed( () -> interstitialAdWifi.loadAd(), delayMillis );

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.e(TAG, "onAdDisplayFailed: "+error );
            startActivity(new Intent(HomeActivity.this, Listd.class));
            // Same recovery as onAdHidden: the user still reaches Listd, and the ad reloads for
            // next time.
            new Handler().postDelayed(() -> {
                buttons.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }, 3000);

            interstitialAdWifi.loadAd();
        }
    }
    void createInterstitialAdWifi() {
        // The loading view stays up until onAdLoaded or onAdLoadFailed shows the buttons again.
        buttons.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);

        interstitialAdWifi = new MaxInterstitialAd( "YOUR_AD_UNIT_ID" , this);
        interstitialAdWifi.setListener(new InterstitialWifi());
        interstitialAdWifi.loadAd();
    }


    @Override
    protected void onDestroy() {
        // Drops any pending retry so it cannot call loadAd after the ad objects are destroyed
        // below.
        retryHandler.removeCallbacksAndMessages(null);
        // The interstitial is made once the ad SDK has started.
        if (interstitialAdWifi != null) {
            interstitialAdWifi.destroy();
        }
        ((MaxAdView) findViewById(R.id.adviewofhome)).destroy();
        super.onDestroy();
    }
}
