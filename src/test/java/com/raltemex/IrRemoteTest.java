/*
 * Checks both IR remotes against an IrEmitter registered as the consumer IR binder service. Taps
 * and touchpad swipes must reach it as carrier frequencies and microsecond patterns built from
 * Pronto codes. A phone without an emitter must warn the user and send nothing. Each test reaches
 * its remote through the app's own menus and reads the transmissions back, in order, from the
 * emitter's list.
 */
package com.raltemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.IrEmitter;

public class IrRemoteTest extends AppTest {
    private IrEmitter emitter;

    /** Home, Infrared, then one of the two remotes, with or without an emitter in the phone. */
    private Remote2Activity remote(boolean emitterPresent, int entry) throws Exception {
        emitter = new IrEmitter(emitterPresent);
        // The service is registered before home() opens, so it is already in place when the remote
        // screen starts.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        HomeActivity home = home();
        click(home, R.id.infra);
        MainActivity2 infrared = open(next(home));
        click(infrared, entry);
        return open(next(infrared));
    }

    static void swipe(View pad, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp. Only the displacement between DOWN and the single
        // MOVE tells the pad which way the finger went, for example 150 px right and 0 px down for
        // the first swipe below.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
        // Idling runs anything that the touch handling posted to the main thread before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsAndTouchpadTransmitTheirProntoCodes() throws Exception {
        Remote2Activity remote = remote(true, R.id.remote_button);
        click(remote, R.id.upid);
        // 0x006E: 1000000 / (110 * 0.241246) = 37683 Hz, a cycle of 26 us; 0x22 + 0x02 pairs.
        IrEmitter.Transmission up = emitter.transmissions.get(0);
        assertEquals(37683, up.frequency);
        // 72 durations come from (0x22 + 0x02) burst pairs, that is (34 + 2) × 2.
        assertEquals(72, up.pattern.length);
        assertEquals(0x155 * 26, up.pattern[0]);
        assertEquals(0xAC * 26, up.pattern[1]);
        assertEquals(0x15 * 26, up.pattern[2]);
        assertEquals(0x41 * 26, up.pattern[5]);
        // The last duration is the trailing gap, 0xE40 Pronto units of 26 us each.
        assertEquals(0xE40 * 26, up.pattern[71]);

        click(remote, R.id.rightid);
        click(remote, R.id.okid);
        click(remote, R.id.touchhand);
        View pad = remote.findViewById(R.id.linears);
        swipe(pad, 100, 100, 250, 100);
        swipe(pad, 50, 50, 52, 50);
        List<IrEmitter.Transmission> sent = emitter.transmissions;
        // There are five transmissions: up, right and OK from the buttons, then one for each
        // swipe.
        assertEquals(5, sent.size());
        // The 150 px rightward swipe sends exactly the right button's pattern.
        assertArrayEquals(sent.get(1).pattern, sent.get(3).pattern);
        // The 2 px move counts as a tap and repeats OK, which uses a different carrier (0x006D)
        // from up.
        assertArrayEquals(sent.get(2).pattern, sent.get(4).pattern);
        assertEquals(38028, sent.get(4).frequency); // 0x006D: 1000000 / (109 * 0.241246)
        swipe(pad, 100, 300, 100, 150); // straight up: no OK after it
        assertEquals(6, sent.size());
        assertArrayEquals(up.pattern, sent.get(5).pattern);
    }

    @Test
    public void withoutEmitterAlertsAndPressesOnlyToast() throws Exception {
        Remote2Activity remote = remote(false, R.id.remote_button1);
        // The second infrared entry opens RemoteActivity, which behaves as the plain remote does.
        assertTrue(remote instanceof RemoteActivity);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("Your phone doesn't have ir emmiter"));
        click(remote, R.id.upid);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your phone doesn't have ir emmiter"));
        // Without an emitter, a press only shows the toast and reaches nothing.
        assertTrue(emitter.transmissions.isEmpty());

        click(remote, R.id.touchhand);
        // Switching between the touchpad and the button layout works even without an emitter. Each
        // switch shows one view and hides the other.
        assertEquals(View.VISIBLE, remote.findViewById(R.id.touchpadirone).getVisibility());
        assertEquals(View.GONE, remote.findViewById(R.id.remoteview).getVisibility());
        click(remote, R.id.remoteremote);
        assertEquals(View.GONE, remote.findViewById(R.id.touchpadirone).getVisibility());
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remoteview).getVisibility());
    }
}
