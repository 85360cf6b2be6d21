/*
 * Starts the app from its launcher activity on a phone set up with Wi-Fi, an IR emitter, storage
 * permission and one video. It then types or taps each step of the taps property and prints the
 * words the screen shows. A stack of open screens follows the intents each screen starts. A dialog
 * counts as part of the top screen unless it was already showing when a newer screen opened. After
 * the last step it prints the record of what the boxes received and every IR transmission.
 */
package com.raltemex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.IrEmitter;

/**
 * Starts the app from its launcher activity, on a phone with Wi-Fi, an IR emitter, storage access
 * and one video, then taps the words given in -Dtaps (comma-separated; "type:TEXT" types into the
 * screen's text field), printing each screen, and at the end what the boxes and the emitter got.
 * Not part of the test run: README says how to start it.
 */
public class StartApp extends AppTest {
    /**
     * The top of the deque is the current screen. Screens are pushed as their intents are opened
     * and popped once they finish.
     */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /** Dialogs that showed when a new screen opened over them: they belong to the screens below. */
    private final Set<Dialog> below = new HashSet<>();

    @Test
    public void run() throws Exception {
        IrEmitter emitter = new IrEmitter(true);
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        Context app = RuntimeEnvironment.getApplication();
        wifi(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(SecondactivityTest.Videos.class, "media");
        SecondactivityTest.Videos.paths = new String[]{Environment.getExternalStorageDirectory() + "/Movies/holiday.mp4"};

        // The launch intent comes from the package manager, so the first screen is whichever
        // activity the manifest names.
        screens.push(open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        show("start");
        // With no property the default "" splits into one empty step, which is skipped.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            View screen = screen();
            if (step.startsWith("type:")) {
                // "type:hello" puts "hello" into the first visible text field in depth-first
                // order.
                find(screen, EditText.class, null).setText(step.substring(5));
            } else {
                // Trimming allows spaces after commas. The remaining word must equal a view's
                // whole text.
                tap(find(screen, TextView.class, step.trim()));
            }
            show(step);
        }
        System.out.println("boxes received: " + Files.readAllLines(RECORD));
        for (IrEmitter.Transmission sent : emitter.transmissions) {
            System.out.println("IR sent: " + sent.frequency + " Hz, " + sent.pattern.length + " durations");
        }
    }

    /** The open dialog of the top screen, or else the top screen. */
    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and was not recorded as belonging to a
        // lower screen; otherwise the top activity's window is used.
        return dialog != null && dialog.isShowing() && !below.contains(dialog) ? dialog.getWindow().getDecorView()
                : screens.peek().getWindow().getDecorView();
    }

    private static <T extends View> T find(View view, Class<T> kind, String word) {
        // A view that is not visible is skipped together with its whole subtree, so views on
        // hidden tabs never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A null word matches any view of the kind. A word is only passed with kind TextView, so
        // the cast holds.
        if (kind.isInstance(view) && (word == null || word.equals(((TextView) view).getText().toString()))) {
            return kind.cast(view);
        }
        // Children are searched in index order, and the first match found depth-first wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind, word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a word: its view, the row or entry that holds it, or the key that it lies over. */
    private static void tap(View word) {
        // The walk goes up from the word's view until the parent is no longer a View, which is the
        // view root.
        for (View view = word; view.getParent() instanceof View; view = (View) view.getParent()) {
            View parent = (View) view.getParent();
            // A word inside a list or grid clicks its row, with that row's position and id.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int row = list.getPositionForView(view);
                list.performItemClick(view, row, list.getItemIdAtPosition(row));
                return;
            }
            // The nearest ancestor with a click listener, or the word's own view, takes the tap.
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            ViewGroup group = (ViewGroup) parent;
            // Only at the first level does a sibling with a click listener, the first in child
            // order, take the tap. This covers a label laid over a key.
            for (int i = 0; view == word && i < group.getChildCount(); i++) {
                if (group.getChildAt(i).hasOnClickListeners()) {
                    group.getChildAt(i).performClick();
                    return;
                }
            }
        }
        // The root was reached and nothing on the path could take the tap.
        throw new AssertionError("nothing to tap at " + ((TextView) word).getText());
    }

    /** Lets background work and the screens that it opens settle, then prints what shows. */
    private void show(String step) throws Exception {
        // Forty rounds of looper idling and 50 ms sleeps give background work at least two seconds
        // to open screens or dialogs.
        for (int i = 0; i < 40; i++) {
            waitFor(() -> true);
            // The loop iterates over a copy because opening a screen pushes onto the deque.
            for (Activity activity : new ArrayList<>(screens)) {
                if (shadowOf(activity).peekNextStartedActivity() != null) {
                    Intent intent = shadowOf(activity).getNextStartedActivity();
                    // An intent without a component, such as a web page view, is printed instead
                    // of being opened.
                    if (intent.getComponent() == null) {
                        System.out.println("opens " + intent.getAction() + " " + intent.getDataString());
                    } else {
                        // Dialogs showing at this moment belong to the screens under the new one,
                        // so screen() stops choosing them.
                        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(below::add);
                        screens.push(open(intent));
                    }
                }
            }
            // Finished screens are popped, but the launcher screen always stays.
            while (screens.size() > 1 && screens.peek().isFinishing()) {
                screens.pop();
            }
            Thread.sleep(50);
        }
        List<String> words = new ArrayList<>();
        collect(screen(), words);
        System.out.println("[" + step + "] " + screens.peek().getClass().getSimpleName() + ": " + words
                + (ShadowToast.getLatestToast() != null ? " toast: " + ShadowToast.getTextOfLatestToast() : ""));
        // Resetting means the next step prints only a toast of its own.
        ShadowToast.reset();
    }

    private static void collect(View view, List<String> words) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, so blank labels do not pad the printed list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), words);
        }
    }
}
