/*
 * Walks the home menu under Robolectric. Each entry is clicked, the intent it starts is opened as
 * the next screen, and back buttons are checked to finish their screens. One test covers the
 * infrared menu's ad retry after the screen is destroyed. Another checks that the privacy policy
 * and rate-us entries start view intents with their exact web addresses.
 */
package com.raltemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class HomeActivityTest extends AppTest {

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        click(home, R.id.guide);
        Guide guide = open(next(home));
        click(guide, R.id.backid);
        // The back button finishes only the Guide screen, so home stays usable for the next
        // clicks.
        assertTrue(guide.isFinishing());

        click(home, R.id.infra);
        MainActivity2 infrared = open(next(home));
        click(infrared, R.id.remote_button);
        // The two infrared entries open different classes, the plain remote and its RemoteActivity
        // subclass, and the test compares only the class names.
        assertEquals(Remote2Activity.class.getName(), next(infrared).getComponent().getClassName());
        click(infrared, R.id.remote_button1);
        assertEquals(RemoteActivity.class.getName(), next(infrared).getComponent().getClassName());
        click(infrared, R.id.backid);
        assertTrue(infrared.isFinishing());

        // Remote & Cast goes through the interstitial, which shows and closes at once.
        click(home, R.id.remoteandcast);
        assertEquals(Listd.class.getName(), next(home).getComponent().getClassName());
        // After the Remote & Cast click, the test expects home.sub to be set and the static
        // subscribed flag to stay false.
        assertNotNull(home.sub);
        assertFalse(BillingManager.subscribed);
    }

    @Test
    public void leavingTheInfraredMenuStopsItsAdRetries() throws Exception {
        ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
        MainActivity2 infrared = controller.get();
        // The test calls the failure callback directly on an inner InterstitialIr instance, with a
        // lambda that supplies its error text. This sets off the retry without any real ad load.
        infrared.new InterstitialIr().onAdLoadFailed("YOUR_AD_UNIT_ID", () -> "no fill");
        View buttons = infrared.findViewById(R.id.linearbuttons);
        // The buttons are hidden first, so a retry that showed them again would turn up in the
        // final assertion.
        buttons.setVisibility(View.GONE);
        controller.destroy();
        // A retry, due after 2 s, would load an ad and show the buttons again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, buttons.getVisibility());
    }

    @Test
    public void privacyPolicyAndRateUsOpenTheirPages() throws Exception {
        HomeActivity home = home();
        click(home, R.id.privacypolicy);
        Intent privacy = next(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://privacy-policy.example/home", privacy.getDataString());
        click(home, R.id.Rateus);
        Intent rate = next(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.raltemex", rate.getDataString());
    }
}
