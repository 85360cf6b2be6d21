/*
 * Runs a device-control screen that reads a service type, id and credentials from the launching
 * intent and passes them, on a background thread, to the atvsettingjava function of the embedded
 * Python module script. Four tab methods swap which of four layouts is visible and which tab icon
 * is highlighted. The video tab also scans MediaStore for videos, fills a grid and parallel static
 * arrays, and starts a local web server rooted at external storage. Tapping a grid item rewrites
 * the file path into a URL on that server and hands it to Python on a new thread, and onDestroy
 * stops the server and calls closeconn.
 */
package com.raltemex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.raltemex.adaptor_files.CourseGVAdapter;
import com.raltemex.adaptor_files.CourseModel;
import com.raltemex.serverfile.WebServer;
import com.chaquo.python.PyObject;
import com.chaquo.python.Python;

import fi.iki.elonen.SimpleWebServer;

import org.apache.http.conn.util.InetAddressUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Secondactivity extends AppCompatActivity {
    private static final String TAG = "SecondActivity";

    @SuppressLint("StaticFieldLeak")
    public static Context contextofsecond;
    /**
     * Read from the intent extras and passed to Python; MRP, Companion or DMAP open the remote tab
     * first, and any other value opens the video tab.
     */
    private String servicetype;
    private String id;

    private String credentials;
    GridView coursesGV;
    // creating a variable for array list and adapter class.
    public static ArrayList<CourseModel> courseModelArrayList;
    // on below line we are creating a variable
    // for our boolean and name of video url.
    public static boolean display = false;
    public static String url = "";
    /**
     * These three arrays are parallel and rebuilt by getVideoList in cursor order, so index i in
     * each refers to the same video as grid position i.
     */
    public static String[] titleofvideo;
    public static String[] urlofvideo;
    public static String[] durationofvideo ;
    String localPath;
    /**
     * getVideoList appends one object per video here; unlike courseModelArrayList it is not
     * cleared before a scan, so entries accumulate across scans.
     */
    public static JSONArray videolistjson = new JSONArray();
    public static String of = "False";
    /**
     * Holds the Python module script; it is assigned on the executor thread started in onCreate,
     * and item clicks call its hi function.
     */
    public static PyObject pyobj;
    public MaxAdView adViews;
    private ImageView remoteremote,touchhand,nowplay,keyboard,app;
    private LinearLayout touchlayout,nowlayout,remotelayout,applayout;
    /**
     * Matched against requestCode in onRequestPermissionsResult to recognise the storage request.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;
    boolean Storage_Access=false;
    /**
     * Set true by Show_Vid_list and false by the other tabs; nowplayfun checks it so a tap on the
     * already open video tab only redraws instead of rescanning and calling start again.
     */
    boolean is_video_tab=false;
    File www_root;
    /**
     * Counts JSON entries built by getVideoList and is never reset.
     */
    int videoCount=0;
    boolean localhost_only;
    int port;
    PyObject text_enter;
    PyObject pyo;
    /**
     * Copies the list into an array of the same size in list order; an empty list yields an empty
     * array.
     */
    public static String[] GetStringArray(ArrayList<String> arr) {
        // declaration and initialise String Array
        String[] str = new String[arr.size()];
        // ArrayList to Array Conversion
        for (int j = 0; j < arr.size(); j++) {
            // Assign each value to String array
            str[j] = arr.get(j);
        }
        return str;
    }

    /**
     * Null means no server is running; start and stop both test it so repeated calls do nothing.
     */
    private SimpleWebServer server = null;
    /**
     * Evaluated when the activity object is constructed, before onCreate runs.
     */
    File Path_storage = Environment.getExternalStorageDirectory();
    String Path_storage_string = Path_storage.toString();
    /**
     * Resolves a port and root folder, binds the server to the first non-loopback IPv4 address,
     * and returns the URL or null on failure. Example: start("8080", storage root, false, false)
     * parses 8080 and serves the storage root; "0" or a non-numeric port asks findRandomOpenPort
     * and falls back to 9999 if that throws; a null port leaves the field unchanged.
     */
    public String start(final String _port, final String _path,
                        final Boolean _localhost_only, final Boolean _wifi_only) {

        // A second call returns the existing URL without binding again.
        if (server != null) {
            return url;
        }

        // resolve port
        try {
            if (_port != null) {
                port = Integer.parseInt(_port);
                // Port 0 means any free port, so one is found first.
                if (port == 0) {
                    try {
                        port = findRandomOpenPort();
                    } catch (IOException e) {
                        port = 9999;
                    }
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric input such as "abc" takes the same free-port path as "0".
            try {
                port = findRandomOpenPort();

            } catch (IOException ignored) {
                port = 9999;
            }
        }

        // resolve path
        if (_path != null && (_path.startsWith("/") ||
                _path.startsWith("file:///"))) {
            www_root = new File(_path);
        } else {
            www_root = new File(getFilesDir(), _path);
        }
        localPath = www_root.getAbsolutePath();
        // resolve host
        if (_localhost_only != null) {
            // A null flag keeps the previous value.
            localhost_only = _localhost_only;
        }

        try {
            // getLocalIpAddress is called twice here, once for the bind and once for the URL, and
            // each call enumerates the interfaces again.
            server = new WebServer(getLocalIpAddress(), port, www_root);

            url = "http://" + getLocalIpAddress() + ":" + port;
            Log.i("urlofip",url);
            server.start();
        } catch (IOException e) {
            String err = e.getMessage();
            // coerce UI
            if (server != null && err.equals("bind failed: EADDRINUSE (Address already in use)")) {
                return url;
            } else {
                server = null;
                return null;
            }
        }

        return url;
    }
    /*Function for start server */

    public void stop() {
        // Returns at once when nothing is running, so calling it twice is harmless.
        if (server == null)
            return;
        Log.w(TAG, "Stopped Server");
        server.stop();
        server = null;
    }
    /*Function for stop server */
    void createBannerAd() {
        // Loads the banner in the view defined by the layout; it must run after setContentView.
        adViews = findViewById(R.id.adviewofsecond);
        adViews.loadAd();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireNonNull throws if the intent carries no extras; the individual strings may still
        // be null, and a null servicetype fails at the equals check below.
        servicetype= Objects.requireNonNull(getIntent().getExtras()).getString("servicetype");
        id= Objects.requireNonNull(getIntent().getExtras()).getString("id");
        credentials= Objects.requireNonNull(getIntent().getExtras()).getString("credentials");
        Log.i(TAG, "service type:"+servicetype);
        setContentView(R.layout.activity_secondactivity);
        createBannerAd();

        // The Python setup call runs off the UI thread; any exception it throws is only logged.
        Runnable r = () -> {
            try {
                pyobj = Python.getInstance().getModule("script");
                pyobj.callAttr("atvsettingjava", id, servicetype, credentials, "", "");
            } catch (Exception e) {
                Log.i(TAG, "send: " + e);
            }
        };
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(r);
        // shutdown lets the submitted task finish and then ends the executor's single thread.
        executorService.shutdown();
        coursesGV = findViewById(R.id.idGVcourses);

        // Recreated on every onCreate; because it is static, the new list replaces the one from
        // any earlier instance.
        courseModelArrayList = new ArrayList<>();
        contextofsecond = getApplicationContext();
        ImageView backid=findViewById(R.id.backid);
        remoteremote =findViewById(R.id.remoteremote);
        touchhand=findViewById(R.id.touchhand);
        nowplay=findViewById(R.id.nowplay);
        touchlayout=findViewById(R.id.touchlayout);
        nowlayout=findViewById(R.id.nowlayout);
        remotelayout=findViewById(R.id.remotelayout);
        keyboard=findViewById(R.id.keyboard);
        app=findViewById(R.id.applaunch);
        applayout=findViewById(R.id.applayout);


        // finish leads to onDestroy, which stops the server and calls closeconn.
        backid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        remoteremote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               remotefun();
            }
        });
        touchhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchpadfun();
            }
        });
        nowplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nowplayfun();
            }
        });
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appfun();
            }
        });
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Keyboardfun();
            }
        });
        // Chooses the first tab from the service type.
        if(servicetype.equals("MRP")||servicetype.equals("Companion")||servicetype.equals("DMAP")){
            remotefun();
        }
        else{
            nowplayfun();
        }



    }
    /**
     * On the first visit it needs storage permission, then scans the videos, shows the grid and
     * starts the server on port 8080 at the storage root. Without permission it asks for it, and
     * onRequestPermissionsResult repeats the same three steps once permission is granted.
     */
    void nowplayfun(){
        if (!is_video_tab) {
            if (checkPermission()) {
                // now we will fetch all the videos
                // and store it in our array list.
                getVideoList();
                Show_Vid_list();
                start("8080", Path_storage_string, false, false);
            }
            else {
                // we will request our permission here.
                requestPermission();
            }
        }
        else{
            // Already on the video tab: the previous scan and server are reused.
            Show_Vid_list();
        }
    }
    /**
     * Like remotefun and appfun, hides the other three layouts, highlights its own icon, greys the
     * rest and clears is_video_tab so the next video tab visit rescans.
     */
    void touchpadfun(){
        applayout.setVisibility(View.GONE);
        nowlayout.setVisibility(View.GONE);
        touchlayout.setVisibility(View.VISIBLE);
        remotelayout.setVisibility(View.GONE);
        touchhand.setImageResource(R.drawable.touchwhite);
        nowplay.setImageResource(R.drawable.casttwo);
        remoteremote.setImageResource(R.drawable.remotegrey);
        app.setImageResource(R.drawable.appgrey);
        is_video_tab = false;
    }
    void remotefun(){
       applayout.setVisibility(View.GONE);
       nowlayout.setVisibility(View.GONE);
       touchlayout.setVisibility(View.GONE);
       remotelayout.setVisibility(View.VISIBLE);
        remoteremote.setImageResource(R.drawable.remotewhite);
        touchhand.setImageResource(R.drawable.touchgrey);
        nowplay.setImageResource(R.drawable.casttwo);
        app.setImageResource(R.drawable.appgrey);
        is_video_tab = false;
    }
    void appfun(){
        nowlayout.setVisibility(View.GONE);
        touchlayout.setVisibility(View.GONE);
        remotelayout.setVisibility(View.GONE);
        applayout.setVisibility(View.VISIBLE);
        remoteremote.setImageResource(R.drawable.remotegrey);
        touchhand.setImageResource(R.drawable.touchgrey);
        nowplay.setImageResource(R.drawable.casttwo);
        app.setImageResource(R.drawable.appwhite);
        is_video_tab = false;
    }
    private void Keyboardfun(){
        // The dialog view is inflated with no parent because AlertDialog attaches it itself.
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.text_popup, null);
        TextView custom_titleTV = promptsView.findViewById(R.id.dialog_message);
        final EditText editText = promptsView.findViewById(R.id.edit_text);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setView(promptsView)
                .setPositiveButton("OK", (dialog, id) -> {
                    // Handle OK button click
                    String enteredText = editText.getText().toString();
                    // Runs on the UI thread when OK is pressed and sends the typed text to the
                    // enter_text function on Listd.pyobj.
                    text_enter = Listd.pyobj.callAttr("enter_text", enteredText);
                })
                .setNegativeButton("Cancel", (dialog, id) -> {
                    // Handle Cancel button click
                    dialog.dismiss();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Besides answering, it makes the video layout visible when permission is already granted.
     */
    private boolean checkPermission() {
        // in this method we are checking if the permission is granted or not.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            nowlayout.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    private void requestPermission() {
        // on below line we are requesting
        // the write external storage permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(Secondactivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(Secondactivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(Secondactivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // this method is called when user will
        // grant the permission for storage access.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked; an empty result array, as when the request is
            // cancelled, counts as denied.
            if (grantResults.length > 0) {
                Storage_Access = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (Storage_Access) {
                    getVideoList();
                    Show_Vid_list();
                    start("8080", Environment.getExternalStorageDirectory().toString(), false, false);
                }
            }
            else {
                Storage_Access = false;
            }
            // Any denial shows an alert whose OK button only closes it.
            if (!Storage_Access) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Secondactivity.this);
                        builder.setTitle("Permission Alert!");
                        builder.setMessage("Please Grant Storage Access Permission To Work This App Correctly..");
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {}
                        });
                        builder.show();
                    }
                });
            }
        }
    }

    /**
     * Binding port 0 lets the system pick a free port; the socket is closed at once and only the
     * number is returned.
     */
    private Integer findRandomOpenPort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        Log.w(TAG, "port:" + port);
        socket.close();
        return port;
    }

    // ****************GET LOCAL IP ADDRESS ****
    private String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipAddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipAddress)) {
                            Log.w(TAG, "local IP: " + ipAddress);

                            return ipAddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(TAG, ex.toString());
        }
        return "127.0.0.1"; // getting IP Address failed
    }


    /**
     * Switches to the video tab, then builds the grid adapter if a scan found at least one title,
     * or shows a toast otherwise; any exception is logged.
     */
    private void Show_Vid_list() {

        Log.i(TAG, "funct: ");
        is_video_tab = true;
        try {
            applayout.setVisibility(View.GONE);
            nowlayout.setVisibility(View.VISIBLE);
            touchlayout.setVisibility(View.GONE);
            remotelayout.setVisibility(View.GONE);
            app.setImageResource(R.drawable.appgrey);
            nowplay.setImageResource(R.drawable.castone);
            remoteremote.setImageResource(R.drawable.remotegrey);
            touchhand.setImageResource(R.drawable.touchgrey);
            if (titleofvideo != null && titleofvideo.length > 0){
                Log.i(TAG, "funct: ");
                // in below line we are creating a new
                // array adapter and setting data to it.
                CourseGVAdapter adapter = new CourseGVAdapter(Secondactivity.this, courseModelArrayList);

                // below line is use to set click listener to our grid view item
                coursesGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // we are setting a click listener to our grid view.
                        Log.i(TAG, "funct: clicked");

                        // The grid and urlofvideo are filled in the same cursor order, so position
                        // i gives that item's file path.
                        String path = urlofvideo[i];


                            Log.e(TAG, "Path Of Clicked Media" + path);

                        // map the storage path onto the local web server url
                        String video_url = path.replace(Environment.getExternalStorageDirectory().toString(), url);
                        Log.e(TAG, "onItemClick: " + video_url);
                        try {
                            // The Python calls run on a new thread; it calls hi on pyobj and then
                            // sendplaying on Listd.pyobj with the URL, and exceptions inside are
                            // only logged.
                            Thread sendThread = new Thread() {
                                @Override
                                public void run(){
                                    try {
                                        pyo=pyobj.callAttr("hi");
                                        pyo = Listd.pyobj.callAttr("sendplaying",video_url);

                                    } catch (Exception e) {
                                        Log.i("Ex","Exception"+ e);
                                    }
                                }};
                            sendThread.start();
                           sendThread.stop();
                        } catch (Exception _e) {
                            Log.i("Ex","Exception"+ _e);
                        }
                    }
                });

                // at last we are setting adapter to our grid view.
                coursesGV.setAdapter(adapter);
            }
            else{
                Toast.makeText(this, "No Videos Found In Internal Storage."  , Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Log.i("Second", "funct: " + e);
        }
    }
    /**
     * Sends a button name to sendsigloop on Listd.pyobj. Each call starts its own thread, so two
     * quick presses are not bound to reach Python in order.
     */
    public void menu(String button) {
        try {

            Thread sendThread = new Thread() {
                @Override
                public void run(){
                    try {
                            pyo = Listd.pyobj.callAttr("sendsigloop", button);
                    } catch (Exception e) {
                            Log.i("Ex","Exception"+ e);
                    }
                }};
            sendThread.start();
        } catch (NullPointerException e) {
            Log.i("secondfiftyone99", "hihihihihihihiihihhihih");
        } finally {
            Log.i("secondfiftyone", "hihihihihihihiihihhihih");
        }
    }

    /**
     * Queries every video in external storage, with no filter and the provider's default order. It
     * rebuilds the grid models, the three parallel arrays and new JSON entries from the rows.
     */
    public void getVideoList() {

        // in this method we are fetching all videos

        // from the device and storing that in an array list.
        courseModelArrayList.clear();
        @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{android.provider.MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE}, null, null, null);
        cursor.getCount();
        ArrayList<String> list_title = new ArrayList<>();
        ArrayList<String> list_video_path = new ArrayList<>();
        ArrayList<String> list_duration = new ArrayList<>();
        while (cursor.moveToNext()) {
            String videoName = cursor.getString(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Video.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            String sVideoId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            String sMime = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            String sDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
            String sTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            String duration = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

            Uri thumbnailUri = MediaStore.Video.Thumbnails.getContentUri(path);
            String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

            // add model class on below line
            courseModelArrayList.add(new CourseModel(sTitle, path));
            try {
                list_title.add(sTitle);
                list_video_path.add(path);
                list_duration.add(duration);
                JSONObject obj = new JSONObject();
                obj.put("title", sTitle);
                obj.put("duration", duration);
                obj.put("path", path);
                // The url key holds the raw file path, the same value as path.
                obj.put("url", path);
                obj.put("imageuri", thumbnailUri);
                obj.put("type", sMime);
                obj.put("date", sDate);
                obj.put("id", sVideoId);
                obj.put("size", size);
                videolistjson.put(obj);
                videoCount++;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The arrays are rebuilt after every row, so once the loop ends they hold every row.
            // When the cursor is empty they keep their previous values, null on a first scan.
            titleofvideo = GetStringArray(list_title);
            urlofvideo = GetStringArray(list_video_path);
            durationofvideo = GetStringArray(list_duration);
            Log.i(TAG, "getVideoList: "+titleofvideo);

            Log.i("Video Path",
                    "Name:" + videoName + "data" + path + "id" + sVideoId + "Mime:" + sMime + "date: " + sDate + "Title:" + sTitle + "duration : " + duration + "Size:" + size + thumbnailUri);

        }
        // Set after every scan, even one that finds no videos.
        display = true;


        cursor.close();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the server first; an exception from the closeconn call is logged so that
        // super.onDestroy still runs.
        stop();
        try {
            Listd.pyobj.callAttr("closeconn");
        } catch (Exception e){
            Log.i(TAG, "onDestroy: "+e);
        }
        super.onDestroy();

    }
}
