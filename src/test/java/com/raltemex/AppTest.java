package com.raltemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: screens open from the intents that the previous screen sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final Path BOXES = Path.of(System.getenv("APPLETV_BOXES"));
    static final Path RECORD = Path.of(System.getenv("APPLETV_RECORD"));

    @Before
    public void clearRecord() throws IOException {
        Files.createDirectories(RECORD.getParent());
        Files.write(RECORD, new byte[0]);
    }

    /** The Apple TV stand-in's boxes, written with ' for ". */
    static void boxes(String json) throws IOException {
        Files.writeString(BOXES, json.replace('\'', '"'));
    }

    /** Puts the phone on Wi-Fi, or takes it off. */
    static void wifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** What the boxes received of one kind (command, text or url), in order. */
    static List<String> received(String kind) throws IOException, JSONException {
        List<String> values = new ArrayList<>();
        for (String line : Files.readAllLines(RECORD)) {
            JSONObject entry = new JSONObject(line);
            if (entry.has(kind)) {
                values.add(entry.getString(kind));
            }
        }
        return values;
    }

    interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper until the check holds, while background work goes on; a check that
     * throws (a record line still being written) does not hold yet.
     */
    static void waitFor(Check check) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (check.holds()) {
                    return;
                }
            } catch (Exception notYet) {
                // checked again below
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen that the activity starts. */
    static Intent next(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static HomeActivity home() throws ClassNotFoundException {
        return open(new Intent(Intent.ACTION_MAIN).setClassName("com.raltemex",
                HomeActivity.class.getName()));
    }
}
