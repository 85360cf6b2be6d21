/*
 * Turns presses on the remote screen's buttons into command strings for the hosting activity.
 * After onCreateView inflates fragment_remote, onActivityCreated looks up each control and gives
 * it a listener that casts getActivity() to Secondactivity and calls its menu method with one
 * fixed string. Every listener wraps that call in try/catch and only logs the exception, so a host
 * of another type leaves the button doing nothing instead of crashing. The menu control is the
 * only one with two listeners: a short press sends "menu" and a long press sends "top_menu".
 */
package com.raltemex;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Keeps no state between presses; each press makes one independent menu call.
 */
public class remote extends Fragment {

    static final String logTag = "RemoteFragment";


    public static touch newInstance(String param1, String param2) {
        touch fragment = new touch();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only inflates the layout; the view lookups wait for onActivityCreated, when getView()
     * returns this inflated root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_remote, container, false);
    }

    /**
     * Runs after onCreateView, so getView() is the fragment_remote root; if an id were absent from
     * that layout, findViewById would return null and the setOnClickListener call on it would
     * throw here rather than at click time.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final ImageView up=getView().findViewById(R.id.upidbutton);
        final  ImageView right=getView().findViewById(R.id.rightidbutton);
        final ImageView down=getView().findViewById(R.id.downidbutton);
        final ImageView left=getView().findViewById(R.id.leftidbutton);
        final TextView ok=getView().findViewById(R.id.okidbutton);
        final TextView vup=getView().findViewById(R.id.plus);
        final LinearLayout home=getView().findViewById(R.id.home);
        final LinearLayout skipPrevious=getView().findViewById(R.id.skippre);
        final TextView vdown=getView().findViewById(R.id.minus);
        final LinearLayout skipnext=getView().findViewById(R.id.skipnext);
        final LinearLayout skipBackward=getView().findViewById(R.id.rev);
        final LinearLayout pause=getView().findViewById(R.id.paus);
        final LinearLayout stop=getView().findViewById(R.id.stop);
        final LinearLayout skipForward=getView().findViewById(R.id.forwa);
        final LinearLayout repeat=getView().findViewById(R.id.repeat);
        final LinearLayout other=getView().findViewById(R.id.buttonsofmove);
        final TextView menu=getView().findViewById(R.id.menu);
        // up, right, down and left send the matching direction strings, the same ones the touch
        // fragment sends for swipes.
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is read at click time, so the command goes to whatever activity
                // the fragment is attached to when pressed; if it is detached, casting null
                // succeeds but the menu call throws, and the catch logs it.
                try {
                    ((Secondactivity)getActivity()).menu("up");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("right");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("down");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("left");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // The centre button sends "select", the same string the touch fragment sends for a tap.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("select");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // vup and vdown send "volume_up" and "volume_down"; only click listeners are set, so each
        // press sends one step and holding a button sends nothing more.
        vup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("volume_up");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("home");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // skipPrevious sends "previous" and skipnext sends "next", while skipBackward and
        // skipForward send "skip_backward" and "skip_forward", so the two pairs are distinct
        // commands.
        skipPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("previous");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        vdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("volume_down");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        skipnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("next");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        skipBackward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("skip_backward");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // pause sends the single toggle string "play_pause"; this fragment keeps no play state of
        // its own.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("play_pause");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("stop");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        skipForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("skip_forward");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // repeat sends "set_repeat" with no mode chosen here.
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("set_repeat");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        // A short press on menu sends "menu"; the long-press listener below sends "top_menu"
        // instead.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("menu");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
            }
        });
        menu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    ((Secondactivity)getActivity()).menu("top_menu");
                }catch (Exception e){Log.i("TAG", "onLongClick: "+e);}
                // Returning true consumes the long press, so Android does not also deliver the
                // short click on release and only "top_menu" is sent.
                return true;
            }
        });
    }
}
