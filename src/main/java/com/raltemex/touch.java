/*
 * Turns gestures on a card into remote commands for the hosting Secondactivity, and wires home and
 * menu views to send "home" and "menu". The card's touch listener records the press point on DOWN,
 * sends a direction each time a drag covers more than MIN_DISTANCE pixels from a moving anchor
 * during MOVE, and sends "select" on UP when the finger ends within 5 pixels of where it went
 * down. The press point and anchor live in fields shared across the calls of one gesture, so DOWN
 * must come first to set them.
 */
package com.raltemex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

public class touch extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public touch() {
        // Required empty public constructor
    }
    boolean powers=true;

    /**
     * Stores both strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2, from which
     * onCreate reads them back, including after the fragment is recreated.
     */
    public static touch newInstance(String param1, String param2) {
        touch fragment = new touch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor, leaving both
        // fields null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_touch, container, false);
    }

    /**
     * Measured in the same units as MotionEvent.getX and getY, pixels relative to the card.
     */
    static final int MIN_DISTANCE = 100;
    /**
     * touchX and touchY keep the DOWN point for the tap test; downX and downY are the swipe anchor
     * that moves after each sent swipe; upX and upY hold the latest MOVE point.
     */
    private float downX, downY, upX, upY,touchX,releaseX,touchY;
    static final String logTag = "hihihi";
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final  CardView cardview=getView().findViewById(R.id.linears);
        final TextView menu=getView().findViewById(R.id.menu);
        final ImageView homes=getView().findViewById(R.id.home);

            cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            cardview.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Returning true for DOWN is what makes the view keep sending this
                        // gesture's MOVE and UP events to the listener.
                        case MotionEvent.ACTION_DOWN: {
                            touchX = event.getX();
                            touchY = event.getY();
                            downX = event.getX();
                            downY = event.getY();
                            return true;
                        }
                        case MotionEvent.ACTION_UP: {
                            // The tap test compares X and Y against touchX and touchY, which
                            // MOVE never changes. Down at (200, 200) and up at (203, 200) sends
                            // "select"; up at (210, 200) or (200, 50) does not.
                            releaseX = event.getX();
                            downX = event.getX();
                            downY = event.getY();
                            // barely moved between down and up: treat as a tap
                            if (Math.abs(touchX-releaseX)<5 && Math.abs(touchY-event.getY())<5){
                                ((Secondactivity)getActivity()).menu("select");
                            }
                            return true;
                        }
                        // Example: down at x=300, then a move to x=180 gives deltaX=120, over 100
                        // and positive, so "left" is sent and the anchor becomes 180; continuing
                        // to x=70 gives 110 and sends "left" again, so one long drag can send
                        // several commands.
                        case MotionEvent.ACTION_MOVE: {
                            upX = event.getX();
                            upY = event.getY();
                            // Deltas are anchor minus current, so a finger moving right or down
                            // gives a negative value; horizontal is tested first, so a diagonal
                            // drag of 150 by 150 sends only left or right.
                            float deltaX = downX - upX;
                            float deltaY = downY - upY;
                            // horizontal swipe detection
                            if (Math.abs(deltaX) > MIN_DISTANCE) {
                                // left or right
                                if (deltaX < 0) {
                                    // Moving the anchor to the current point means the next
                                    // command needs another full MIN_DISTANCE of travel; without
                                    // it every further MOVE event would resend the same direction.
                                    downX = event.getX();
                                    downY = event.getY();
                                    this.onLeftToRightSwipe(v);
                                    return true;
                                }
                                if (deltaX > 0) {
                                    downX = event.getX();
                                    downY = event.getY();
                                    this.onRightToLeftSwipe(v);
                                    return true;
                                }
                            }
                            // vertical swipe detection
                            if (Math.abs(deltaY) > MIN_DISTANCE) {
                                // top or down
                                if (deltaY < 0) {
                                    downX = event.getX();
                                    downY = event.getY();
                                    this.onTopToBottomSwipe(v);
                                    return true;
                                }
                                if (deltaY > 0) {
                                    downX = event.getX();
                                    downY = event.getY();
                                    this.onBottomToTopSwipe(v);
                                    return true;
                                }
                            }

                            // Moves shorter than MIN_DISTANCE are still consumed, so the card
                            // keeps receiving the gesture.
                            return true;
                        }
                    }
                    // Other actions, such as CANCEL, return false and leave the fields unchanged.
                    return false;
                }

                // A finger moving up sends "up"; each helper only maps its direction to a command
                // string and logs it.
                private void onBottomToTopSwipe(View v) {
                    ((Secondactivity)getActivity()).menu("up");
                    Log.i(logTag, "onBottomToTopSwipe!");
                }

                private void onTopToBottomSwipe(View v) {
                    ((Secondactivity)getActivity()).menu("down");
                    Log.i(logTag, "onTopToBottomSwipe!");
                }

                private void onRightToLeftSwipe(View v) {
                    ((Secondactivity)getActivity()).menu("left");
                    Log.i(logTag, "RightToLeftSwipe!");
                }

                private void onLeftToRightSwipe(View v) {
                    ((Secondactivity)getActivity()).menu("right");
                    Log.i(logTag, "LeftToRightSwipe!");
                }

            });

            // Sends the same string as the remote fragment's home button.
            homes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Secondactivity)getActivity()).menu("home");
                }
            });
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Secondactivity)getActivity()).menu("menu");
                }
            });
    }


}
