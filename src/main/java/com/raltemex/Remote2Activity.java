/*
 * Runs an infrared remote screen: a grid of buttons and a swipe touchpad each send one of the
 * fixed command strings held in fields, always through transmitProntoCode. onCreate loads the
 * banner ad, checks the IR service to set hasir, and then wires every control. transmitProntoCode
 * reads hasir on each press: it either emits or shows a toast. It parses a space-separated hex
 * string into a carrier frequency and a microsecond on/off pattern and hands both to
 * HomeActivity.manager. Two header icons switch between the button panel and the touchpad by
 * toggling the visibility of each.
 */
package com.raltemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.ConsumerIrManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.applovin.mediation.ads.MaxAdView;

public class Remote2Activity extends AppCompatActivity {
    /**
     * Swipe threshold in the pixel units that MotionEvent.getX and getY report. A drag must pass
     * this distance along one axis from the current anchor before a direction code is sent.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * Tag for the log lines written by the touchpad swipe helpers.
     */
    String logTag = "RemoteTwo";
    /**
     * Set in onCreate from the system service and used there only for the emitter check; sends go
     * through HomeActivity.manager instead.
     */
    public static ConsumerIrManager manager;
    //right
    String right = "0000 006E 0022 0002 0155 00AC 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 05E4 0155 0056 0015 0E40";
    //bottom
    String bottom = "0000 006E 0022 0002 0155 00AC 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 05E4 0155 0055 0015 0E40";
    //left
    String left = "0000 006E 0022 0002 0155 00AC 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 05E4 0155 0055 0015 0E40";
    //ok
    String ok = "0000 006D 0044 0002 0157 00B5 0014 0014 0014 0042 0014 0042 0014 0042 0014 0014 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0014 0014 0018 0014 0014 0014 0014 0014 0042 0014 0018 0014 0014 0014 0042 0014 0042 0014 0042 0014 0014 0014 0042 0014 0014 0014 0042 0014 0014 0014 0018 0014 0014 0014 0014 0014 0014 0014 0014 0014 0014 0014 0629 0157 00B5 0014 0014 0014 0042 0014 0042 0014 0042 0014 0014 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0014 0014 0018 0014 0014 0014 0014 0014 0042 0014 0042 0014 0014 0014 0042 0014 0018 0014 0014 0014 0014 0014 0014 0014 0018 0014 0042 0014 0014 0014 0018 0014 0014 0014 0014 0014 0014 0014 0018 0014 0014 0014 0629 0157 0057 0014 0E35";
    //top
    String top = "0000 006E 0022 0002 0155 00AC 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 05E4 0155 0055 0015 0E40";
    //menu
    String menu = "0000 006E 0022 0002 0155 00AC 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0015 0041 0015 0041 0015 0015 0015 0015 0015 0015 0015 0041 0015 0015 0015 0015 0015 05E4 0155 0055 0015 0E40";
    //pair
    String pair = "0000 006D 0022 0002 0157 00AB 0015 0016 0015 0015 0016 0015 0016 0015 0015 0015 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 0015 0016 0015 0015 0015 0016 0015 0016 003F 0016 0015 0015 0040 0015 0016 0015 0015 0016 0015 0016 0015 0015 0015 0016 0015 0016 003F 0016 0015 0015 0015 0016 0015 0016 0015 0015 0016 0015 0015 0016 0015 0016 0721 0156 0055 0016 0721";
    //unpair
    String unpair = "0000 006D 0022 0002 0157 00AB 0015 0015 0016 0015 0016 0015 0015 0016 0015 0015 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 0015 0016 0015 0015 0015 0016 0015 0016 003F 0016 0015 0015 0015 0016 003F 0016 0015 0016 0015 0015 0016 0015 0015 0016 0015 0016 003F 0016 0015 0015 0015 0016 0015 0016 0015 0015 0015 0016 0015 0016 0015 0016 0722 0156 0055 0016 0722";
    /**
     * Sent by the resolution button. Like every command string here, it must hold a frequency
     * word, two pair counts and then that many pairs of burst words, the layout transmitProntoCode
     * parses.
     */
    String resolution = "0000 006D 0022 0002 0156 00AB 0016 0015 0016 003F 0016 003F 0016 003F 0016 0015 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0015 0016 0015 0016 0015 0016 0015 0015 0040 0015 0040 0015 0040 0015 0040 0015 0015 0016 003F 0016 0015 0016 0015 0015 0015 0016 003F 0016 0015 0016 0015 0015 0015 0016 0015 0016 0015 0015 0016 0015 0015 0016 0623 0157 0055 0016 0623";
    //backward
    String backward = "0000 006D 0022 0002 0157 00AB 0015 0040 0015 0015 0016 003F 0016 0015 0016 0015 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0015 0016 0015 0016 0015 0015 0015 0016 003F 0016 003F 0016 0015 0016 003F 0016 0015 0016 0015 0015 0040 0015 0015 0016 0015 0016 003F 0016 0015 0015 0015 0016 0015 0016 0015 0015 0015 0016 0015 0016 0015 0016 0677 0156 0055 0016 0677";
// stop
    String stop = "0000 006D 0022 0002 0157 00AB 0015 0040 0015 0015 0016 003F 0016 0015 0016 0015 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0040 0015 0015 0016 0015 0016 0015 0016 0015 0015 0040 0015 0040 0015 0015 0016 0015 0016 0015 0015 0040 0015 0040 0015 0015 0016 0015 0016 003F 0016 0015 0015 0015 0016 0015 0016 0015 0016 0015 0015 0015 0016 0015 0016 0676 0156 0055 0015 0E46";
    /**
     * Sent by the play/pause button.
     */
    String playpause = "0000 006D 0044 0002 0157 00B5 0014 0017 0014 0042 0014 0042 0014 0042 0014 0017 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0017 0014 0017 0014 0017 0014 0017 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0017 0014 0042 0014 0017 0014 0042 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0629 0157 00B5 0014 0017 0014 0042 0014 0042 0014 0042 0014 0017 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0042 0014 0017 0014 0017 0014 0017 0014 0017 0014 0042 0014 0042 0014 0017 0014 0042 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0042 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0017 0014 0629 0157 0057 0014 0E35";
//forward
    String forward = "0000 006D 0022 0002 0156 00AB 0016 003F 0016 0015 0016 003F 0016 0015 0015 0015 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 0015 0016 0015 0015 0015 0016 0015 0016 003F 0016 003F 0016 003F 0016 003F 0016 003F 0016 0015 0015 0040 0015 0015 0016 0015 0016 003F 0016 0015 0016 0015 0015 0015 0016 0015 0016 0015 0015 0015 0016 0015 0016 0623 0156 0055 0015 0E47";
    /**
     * Header icons that switch between the touchpad and the button panel; each click swaps the
     * images of both icons.
     */
    private ImageView touchhand, remoteremote;
    /**
     * downX and downY are the swipe anchor and are reset after each swipe fires, so a long drag
     * can fire several swipes; upX and upY hold the latest MOVE position.
     */
    private float downY, upY, downX, upX;
    /**
     * releaseX is written only on ACTION_UP, for the tap test against the press point.
     */
    private float releaseX, touchX, touchY;
    private MaxAdView adViews;
    /**
     * Stays true unless the emitter check finds no IR service or no emitter. If that check throws,
     * the flag keeps this default and sends are still attempted.
     */
    private boolean hasir = true;

    /**
     * Looks up the banner view and starts loading it. It must run after setContentView, because
     * findViewById needs the inflated layout.
     */
    void createBannerAd() {

        adViews = findViewById(R.id.adviewofappremotetwo);
        adViews.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote2);
        createBannerAd();
        // getSystemService can return null when the service is absent, and the check below treats
        // that the same as a phone with no emitter.
        manager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);
        try {
            if (manager == null || !manager.hasIrEmitter()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Alert!");
                alert.setMessage("Your phone doesn't have ir emmiter so you can't use ir emmiter to control appletv so please use wifi remote.");
                // The empty listener only lets the button close the dialog. The screen stays open
                // with hasir false, so later presses show a toast instead of sending.
                alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alert.show();
                hasir = false;
            } else {
                hasir = true;
            }
        } catch (Exception e) {
            Log.i("ir","ir error");
        }
        // The back icon only finishes this activity.
        ImageView back = findViewById(R.id.backid);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These locals shadow the command-string fields with the same names, so the listeners
        // below reach the strings through Remote2Activity.this. up and down send top and bottom,
        // which are not shadowed.
        final ImageView up = findViewById(R.id.upid), left = findViewById(R.id.leftid), right = findViewById(R.id.rightid), down = findViewById(R.id.downid), resolution = findViewById(R.id.resolutionid), pair = findViewById(R.id.pairid), unpair = findViewById(R.id.unpairid), menu = findViewById(R.id.menuid), backward = findViewById(R.id.backwardfastid), playpause = findViewById(R.id.playpauseid), stop = findViewById(R.id.stopid), forward = findViewById(R.id.forwardfastid);
        // OK is a text label, not an image, but it sends the same ok string as a tap on the
        // touchpad.
        final TextView ok = findViewById(R.id.okid);
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(top);
            }
        });
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.left);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.ok);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.right);
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(bottom);
            }

        });
        resolution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.resolution);
            }

        });

        pair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.pair);
            }
        });
        unpair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.unpair);
            }
        });

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.menu);
            }
        });
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.backward);
            }
        });
        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.playpause);
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.stop);
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transmitProntoCode(Remote2Activity.this.forward);
            }
        });
        remoteremote = findViewById(R.id.remoteremote);
        touchhand = findViewById(R.id.touchhand);
        // Shows the button panel, hides the touchpad and sets both icons to their white images.
        remoteremote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.touchpadirone).setVisibility(View.GONE);
                findViewById(R.id.remoteview).setVisibility(View.VISIBLE);
                remoteremote.setImageResource(R.drawable.remotewhite);
                touchhand.setImageResource(R.drawable.touchwhite);
            }
        });
        // Shows the touchpad, hides the button panel and sets both icons to their grey images.
        touchhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.touchpadirone).setVisibility(View.VISIBLE);
                findViewById(R.id.remoteview).setVisibility(View.GONE);
                touchhand.setImageResource(R.drawable.touchgrey);
                remoteremote.setImageResource(R.drawable.remotegrey);
            }
        });

        // The touchpad surface. Its click listener is empty; every gesture is handled by the touch
        // listener below.
        final CardView cardview = findViewById(R.id.linears);
        TextView menuraja = findViewById(R.id.menu);
        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The press point, the moving anchor and the release point live in activity fields, so
        // this listener keeps state across the events of one gesture.
        cardview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true on ACTION_DOWN is what keeps the MOVE and UP events of the same
                // gesture coming to this listener.
                switch (motionEvent.getAction()) {
                    // touchX and touchY keep the press point for the tap test on release. downX
                    // and downY are the moving anchor for swipes.
                    case MotionEvent.ACTION_DOWN: {
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        upX = motionEvent.getX();
                        upY = motionEvent.getY();

                        // A positive delta means the finger moved left or up from the anchor.
                        // Example: anchor x 50 and move to x 160 give deltaX -110, which is past
                        // 100, so the right code is sent and the anchor becomes 160. Another drag
                        // of more than 100 pixels sends it again.
                        float deltaX = downX - upX;
                        float deltaY = downY - upY;

                        // Horizontal is tested first. A diagonal move past the threshold on both
                        // axes sends only the left or right code for that event, and the reset
                        // anchor then clears the vertical distance too.
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            if (deltaX < 0) {
                                downX = motionEvent.getX();
                                downY = motionEvent.getY();
                                this.onLeftToRightSwipe(view);
                                return true;
                            }
                            if (deltaX > 0) {
                                downX = motionEvent.getX();
                                downY = motionEvent.getY();
                                this.onRightToLeftSwipe(view);
                                return true;
                            }
                        }

                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            if (deltaY < 0) {
                                downX = motionEvent.getX();
                                downY = motionEvent.getY();
                                this.onTopToBottomSwipe(view);
                                return true;
                            }
                            if (deltaY > 0) {
                                downX = motionEvent.getX();
                                downY = motionEvent.getY();
                                this.onBottomToTopSwipe(view);
                                return true;
                            }
                        }

                        // A move that stays under the threshold on both axes sends nothing but is
                        // still consumed.
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        // touchX and touchY are not changed by MOVE. A vertical swipe moves Y, so
                        // it sends only its up or down code, not OK.
                        releaseX = motionEvent.getX();
                        // The anchor reset here does not affect the tap test, which uses the press
                        // point. A drag that sends a swipe code and then comes back within 5
                        // pixels of the press point before release also sends OK.
                        downX = motionEvent.getX();
                        downY = motionEvent.getY();
                        // A release close to the press point counts as a tap on OK
                        if (Math.abs(touchX - releaseX) < 5 && Math.abs(touchY - motionEvent.getY()) < 5) {
                            transmitProntoCode(Remote2Activity.this.ok);
                        }
                        return true;
                    }

                }
                // Other actions, such as a cancel, are not consumed.
                return false;
            }

            // The swipe helpers live inside the anonymous listener, which is why the calls above
            // go through this. Each helper maps one direction to one command string.
            private void onLeftToRightSwipe(View view) {
                transmitProntoCode(Remote2Activity.this.right);
            }

            private void onRightToLeftSwipe(View view) {
                transmitProntoCode(Remote2Activity.this.left);
                Log.i(logTag, "RightToLeftSwipe!");
            }

            private void onTopToBottomSwipe(View view) {
                transmitProntoCode(bottom);
                Log.i(logTag, "onTopToBottomSwipe!");
            }

            private void onBottomToTopSwipe(View view) {
                transmitProntoCode(top);
                Log.i(logTag, "onBottomToTopSwipe!");

            }
        });
        // The menu label sends the same menu code as the menu button.
        menuraja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transmitProntoCode(Remote2Activity.this.menu);
            }
        });
    }

    /**
     * Sends one command string when hasir is true, and otherwise shows a toast. The string is read
     * as Pronto-style hex words: word 1 is the frequency word, words 2 and 3 are the one-time and
     * repeat pair counts, and the burst words follow from word 4.
     */
    public void transmitProntoCode(String irCode) {
        if (hasir) {
            // Words must be separated by exactly one space. A double space gives an empty word,
            // and parseInt rejects it.
            String[] codeItems = irCode.split(" ");  // Split the string into its 'word' components

            // Carrier frequency in Hz, derived from the Pronto frequency word.
            int frequencyHz = (int) (1000000 / (Integer.parseInt(codeItems[1], 16) * 0.241246));

            // Get counts of each subpattern set.
            int oneTimeBurstPairLen = Integer.parseInt(codeItems[2], 16),
                    repeatBurstPairLen = Integer.parseInt(codeItems[3], 16);

            // Create the transmission array based on the subpattern lengths
            int[] transmitFreqPattern = new int[2 * (oneTimeBurstPairLen + repeatBurstPairLen)];

            // Convert the pulse string sets into transmitFreqPattern array elements
            int item = 0, enumeration = 0;
            // Each word counts carrier cycles. Multiplying it by the whole-microsecond period
            // gives microseconds. At 38028 Hz, 1000000 / 38028 is 26 in int arithmetic, so a word
            // of 0x15 (21) becomes 546.
            for (item = 4; item < 4 + (oneTimeBurstPairLen * 2); item++) {
                transmitFreqPattern[enumeration++] = Integer.parseInt(codeItems[item], 16) * (1000000 / frequencyHz);
            }
            // The repeat section is added once, right after the one-time section. Each press
            // therefore sends it a single time, with no loop.
            for (item = 4 + (oneTimeBurstPairLen * 2); item < 4 + (oneTimeBurstPairLen * 2) + (repeatBurstPairLen * 2); item++) {
                transmitFreqPattern[enumeration++] = Integer.parseInt(codeItems[item], 16) * (1000000 / frequencyHz);
            }

            // Transmit the transmitFreqPattern array
            try {
                // Only exceptions thrown by transmit are caught and logged here. Parse and index
                // errors above it are thrown before this try.
                HomeActivity.manager.transmit(frequencyHz, transmitFreqPattern);
            } catch (Exception e) {
                Log.i("irtransmit", "transmit error");
            }
        }else {
            // Without an emitter, every press, including swipes and taps, shows this toast instead
            // of sending.
            Toast.makeText(this, "Your phone doesn't have ir emmiter so you can't use ir emmiter to control appletv so please use wifi remote.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Only calls the superclass; it adds no teardown of its own.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
