/*
 * Lets the user find devices on the Wi-Fi network through the Chaquopy Python module "script",
 * pick one device and one of its services, pair if needed, and then open Secondactivity. A tap on
 * the scan button runs discovery off the UI thread. The JSON array returned by loose fills the
 * device list, and a row tap fills a second list of services built from that entry's Proto and
 * pairing_req arrays. Picking a service sets the ident, prototype and credentials fields, then
 * either starts pairing or goes straight on. Navigation goes through an AppLovin MAX interstitial:
 * if one is ready it is shown and the ad callbacks start Secondactivity from those fields;
 * otherwise the Intent is sent at once. A static Wi-Fi flag, kept current by a network callback
 * registered in onCreate and removed in onDestroy, gates discovery.
 */
package com.raltemex;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.raltemex.adaptor_files.AppleTVDetails;
import com.raltemex.adaptor_files.CustomAdaptorAppleTVList;
import com.raltemex.db.DatabaseManager;
import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own interstitial listener, so the ad callbacks below are where
 * navigation ends whenever an ad is shown.
 */
public class Listd extends AppCompatActivity implements  MaxAdListener{
    static AlertDialog.Builder alertbox;
    AlertDialog pinAlert;
    private AlertDialog alertDialog;
    private ListView list;
    private TextView scanbutton;
    /**
     * Set to the tapped device row's position as text; the rest of the shown code reads the
     * position directly rather than this field.
     */
    private String chosenPosition = "0";
    /**
     * Identifier of the tapped device, read from its JSON entry. It is the key for stored
     * credentials and the "id" extra sent to Secondactivity.
     */
    private String ident;
    /**
     * Credentials for the chosen device and service, either looked up in the database or returned
     * by pairing. The ad callbacks read this field, so it must be set before an ad is shown.
     */
    private String credentials;
    private String paired;
    /**
     * Error text from a successful pairing result, sent as the "erro" extra on non-MRP navigation.
     * It stays null until setcredentials runs.
     */
    private String pairingError;
    /**
     * Raw text of the latest pairing result, written by the pairing worker threads.
     */
    public static String pairResult = "False";
    private TextView textnofound;
    private ProgressDialog dialog;
    String Tag="ListD";
    /**
     * Static, so every instance shares it. WifiCheck sets it once, and after that the network
     * callback updates it from a system thread.
     */
    public static boolean isWifiConnected;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Static, and replaced by each onCreate. setcredentials writes through it, and the service
     * click handler reads from it.
     */
    public static DatabaseManager dbManager;
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts load failures since the last successful load. It only drives the backoff delay in
     * onAdLoadFailed.
     */
    private int retryAttempt;
    /**
     * Created while the activity is constructed on the main thread, so its delayed reload tasks
     * run there. onDestroy clears them.
     */
    private final Handler retryHandler = new Handler();

    /**
     * Registers a callback that reports Wi-Fi networks from now on, then reads the current Wi-Fi
     * state once. Without that read, the flag would keep its old value until the first callback
     * arrives.
     */
    public void WifiCheck() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build(),
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Called for any network with the Wi-Fi transport. discoverdevice reads
                        // this flag before it runs the Python scan.
                        isWifiConnected = true;
                        Log.e(Tag,"Wifi"+isWifiConnected);
                    }
                    @Override
                    public void onLost(Network network) {
                        // Clears the flag, so a tap after Wi-Fi drops shows the connect-to-Wi-Fi
                        // alert instead of scanning.
                        isWifiConnected = false;
                        Log.e(Tag,"Wifi"+isWifiConnected);
                    }
                });
        // This snapshot uses the older NetworkInfo API and gives the flag its starting value.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            isWifiConnected = true;
            Log.e(Tag,"Wifi"+isWifiConnected);
        } else {
            isWifiConnected = false;
            Log.e(Tag,"Wifi"+isWifiConnected);
        }
    }
    /**
     * Creates the one interstitial this activity uses, with the activity as its listener, and
     * starts loading so that an ad may be ready when the first service is picked.
     */
    void createInterstitialAd()
    {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this );
        interstitialAd.setListener(this);
        // Load the first ad
        interstitialAd.loadAd();
    }
    /**
     * A successful load resets the backoff, so the next failure waits 2 seconds again.
     */
    public void onAdLoaded(final MaxAd ad)
    {
        // Reset retry attempt
        retryAttempt = 0;
    }

    /**
     * Schedules a reload after a delay that doubles with each failure in a row.
     */
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Retry with exponentially higher delays, up to a maximum delay of 64 seconds

        retryAttempt++;
        // The exponent is capped at 6. Failure 1 waits 2^1 = 2 s, failure 3 waits 2^3 = 8 s, and
        // failure 6 or any later one waits 2^6 = 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // The reload runs on the main thread through retryHandler, which onDestroy clears before
        // it destroys the ad.
        retryHandler.postDelayed( () -> interstitialAd.loadAd(), delayMillis );
    }

    /**
     * Navigation was deferred to the ad, so a failed display must still open Secondactivity from
     * the stored fields. The MRP branch sends no error extra.
     */
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        // Interstitial ad failed to display: continue to the next screen and load the next ad
        if (prototype.equals("MRP")){
            Intent intent = new Intent(Listd.this, Secondactivity.class);
            intent.putExtra("id", ident);
            intent.putExtra("credentials", credentials);
            intent.putExtra("servicetype", prototype);
            startActivity(intent);
        }else {
            Intent intent = new Intent(Listd.this, Secondactivity.class);
            intent.putExtra("id", ident);
            intent.putExtra("credentials", credentials);
            intent.putExtra("servicetype", prototype);
            intent.putExtra("erro", pairingError);
            startActivity(intent);
        }
        // Starts loading the next interstitial, so a later pick can show an ad again.
        interstitialAd.loadAd();
    }

    public void onAdDisplayed(final MaxAd ad) {}
    public void onAdClicked(final MaxAd ad) {}

    /**
     * When an ad is shown, this is where navigation happens, after the user closes it. It uses the
     * ident, credentials, prototype and pairingError fields, so those must hold the chosen device's
     * values before showAd.
     */
    public void onAdHidden(final MaxAd ad)
    {
        // Objects.equals compares the field with "MRP" and also handles a null field.
        if (Objects.equals(prototype, "MRP")){
            Intent intent = new Intent(Listd.this, Secondactivity.class);
            intent.putExtra("id", ident);
            intent.putExtra("credentials", credentials);
            intent.putExtra("servicetype", prototype);
            startActivity(intent);
        }else {
            Intent intent = new Intent(Listd.this, Secondactivity.class);
            intent.putExtra("id", ident);
            intent.putExtra("credentials", credentials);
            intent.putExtra("servicetype", prototype);
            intent.putExtra("erro", pairingError);
            startActivity(intent);
        }
        // Starts loading a fresh ad for the next navigation, since each shown interstitial is used
        // once.
        interstitialAd.loadAd();

    }

    /**
     * Static handles to the Python module and the last call's result. The discovery thread, the
     * pairing threads and the PIN dialog all write them.
     */
    public static PyObject pyobj;
    public static PyObject pyo;
    String TAG = "Listd";
    /**
     * Set by the service click handler to "MRP", "DMAP", "Companion" or "AirPlay". pairingstart
     * branches on it, and the ad callbacks send it as the "servicetype" extra.
     */
    String prototype = "";


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Loads the banner declared in the layout. onDestroy later finds the same view by id to
     * destroy it.
     */
    void  createBannerAd(){
        MaxAdView adView;
        adView = findViewById( R.id.adviewoflist );

        // Load the ad.
        adView.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listd);
        // Wi-Fi state is read before any scan can be started, so discoverdevice never sees an
        // unset flag from this instance.
        WifiCheck();
        createBannerAd();
        createInterstitialAd();

        // A new database manager is created for each activity instance and shared through the
        // static field.
        dbManager = new DatabaseManager(Listd.this);

        list = findViewById(R.id.list);
        scanbutton = findViewById(R.id.scanbutton);
        scanbutton.setText("Start");
        ImageView back = findViewById(R.id.backid);
        scanbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button changes its label on first tap; each tap shows a new progress dialog,
                // and discovery dismisses it on every path.
                scanbutton.setText("Discover Apple TV");
                dialog = ProgressDialog.show(Listd.this, "Please Wait", "Discovering Apple TV");
                // Discovery blocks on a Python call, so it runs off the UI thread. A new pool is
                // created on each tap, and shut down once its work ends.
                ExecutorService executor = Executors.newFixedThreadPool(10);
                // Any exception from discovery is only logged here. Paths inside discoverdevice
                // dismiss the progress dialog themselves.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            discoverdevice();
                        }catch (Exception e){
                            Log.i("TAG", "send: "+e);
                        }
                    }
                };
                // The runnable is queued before shutdown, so it still runs; shutdown only stops
                // new tasks from being accepted.
                executor.execute(runnable);
                executor.shutdown();
            }
        });

        back.setOnClickListener(view -> {
            finish();
        });
        // Looked up after the scan listener is set. That works because discovery can only start
        // from a later tap.
        textnofound = findViewById(R.id.textnofound);
    }
    @Override
    protected void onDestroy() {
        ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        // Pending backoff reloads are dropped before the ad is destroyed, so none of them calls
        // loadAd on a destroyed ad.
        retryHandler.removeCallbacksAndMessages(null);
        interstitialAd.destroy();
        ((MaxAdView) findViewById(R.id.adviewoflist)).destroy();
        super.onDestroy();
    }

    /**
     * When an ad is ready the parameters are not used: navigation happens in onAdHidden or
     * onAdDisplayFailed from the fields. The service click handler sets ident, prototype and
     * credentials to these same values before it calls this. The direct path sends no "erro"
     * extra.
     */
    void send_to_second_activity(String ident, String prototype, String credentials){

        if (interstitialAd.isReady())
        {
            interstitialAd.showAd();
        }
        else{
            Intent intent = new Intent(Listd.this, Secondactivity.class);
            intent.putExtra("id", ident);
            intent.putExtra("servicetype", prototype);
            intent.putExtra("credentials", credentials);
            startActivity(intent);
        }

    }
    /**
     * Runs on the executor thread. It calls the Python function loose, which must return text that
     * parses as a JSON array of device objects. All view changes are posted with runOnUiThread.
     */
    private void discoverdevice() {
        if (isWifiConnected) {
            try {
                // Python may be started by the first scan; later scans reuse the running
                // interpreter.
                if (!Python.isStarted()) {
                    Python.start(new AndroidPlatform(getApplicationContext()));
                }
                Python py = Python.getInstance();
                pyobj = py.getModule("script");
                pyo = pyobj.callAttr("loose");
                Log.i("TAG", "discoverdevice: " + pyo);
                // Text that is not a JSON array throws here. The outer catch then shows the
                // not-found text and dismisses the progress dialog.
                JSONArray jsonArray = new JSONArray(String.valueOf(pyo));
                // An empty array hides the list, shows the not-found text, and opens an alert
                // whose ok button does nothing more than close it.
                if (jsonArray.length() == 0) {
                    Log.i("Device List", String.valueOf(184));
                    runOnUiThread(() -> {
                        textnofound.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);

                        try{
                            // The dismiss is wrapped because the progress dialog may already be
                            // gone. A failure here is only logged, so the alert is still shown.
                            dialog.dismiss();
                        }catch (Exception e){
                            Log.e(TAG, "run: "+e);
                        }
                        // Inside this lambda, this refers to the activity, so the alert is
                        // attached to it.
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
                        alert.setTitle("Alert!");
                        alert.setMessage("No any Apple TV device is discoverd in network");
                        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        alert.show();
                    });
                } else {
                    // Rows shown by the adapter. Each entry supplies its Name and device_model.
                    ArrayList<AppleTVDetails> appleTVDetails = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An entry missing Name or device_model is logged and left out of the
                        // list and of jsonArray, so a row's position still indexes jsonArray.
                        try {
                            appleTVDetails.add(new AppleTVDetails(jsonArray.getJSONObject(i).getString("Name"), jsonArray.getJSONObject(i).getString("device_model")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // After removing the entry, i is decremented so the loop reads the
                            // same index again. For entries [A, bad, C], i=1 drops bad, i becomes
                            // 0 and then 1, and C is read at index 1.
                            jsonArray.remove(i--);
                        }
                    }
                    // jsonArray is final from here on, so the click handler's position i always
                    // points at the entry for the same row.
                    runOnUiThread(() -> {
                        textnofound.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // The service picker is a layout panel, not a dialog. A row tap shows it,
                        // and picking a service hides it.
                        RelativeLayout serviceDialog = findViewById(R.id.service_dialog);
                        try {
                            Log.i("Device List", String.valueOf(199));
                            CustomAdaptorAppleTVList customAdaptorAppleTVList = new CustomAdaptorAppleTVList(Listd.this, appleTVDetails);
                            list.setAdapter(customAdaptorAppleTVList);
                            // Each device tap rebuilds the service list from that device's entry
                            // and replaces the service click listener.
                            list.setOnItemClickListener((adapterView, view, i, l) -> {
                                chosenPosition = String.valueOf(i);
                                try {
                                    // If the entry has no identifier, the exception is printed and
                                    // ident keeps its earlier value.
                                    ident = jsonArray.getJSONObject(i).getString("identifier");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    serviceDialog.setVisibility(View.VISIBLE);
                                    // Proto lists protocol names, and pairing_req is read by the
                                    // same index. So entry j of pairing_req must be the flag for
                                    // protocol j.
                                    JSONArray protos = jsonArray.getJSONObject(i).getJSONArray("Proto");
                                    JSONArray pairingReq = jsonArray.getJSONObject(i).getJSONArray("pairing_req");
                                    ArrayList<String> protolist = new ArrayList<>();
                                    ArrayList<String> forservice = new ArrayList<>();
                                    ArrayList<String> paireq = new ArrayList<String>();
                                    // MRP and DMAP both show as "Remote", and AirPlay and AirPlay2
                                    // both as "Stream". A name with no label shows as itself, so the
                                    // rows stay in step with protolist.
                                    int protoCount = protos.length();
                                    for (int j = 0; j < protoCount; j++) {
                                        if (protos.get(j).toString().equals("MRP")) {
                                            forservice.add("Remote");
                                        } else if (protos.get(j).toString().equals("Companion")) {
                                            forservice.add("Remote & Keyboard & App");
                                        } else if (protos.get(j).toString().equals("DMAP")) {
                                            forservice.add("Remote");
                                        } else if (protos.get(j).toString().equals("AirPlay")) {
                                            forservice.add("Stream");
                                        } else if(protos.get(j).toString().equals("AirPlay2")){
                                            forservice.add("Stream");
                                        } else {
                                            forservice.add(protos.get(j).toString());
                                        }
                                        // protolist keeps the raw name at the same index as its
                                        // label, so a tapped label maps back to the protocol it
                                        // stands for.
                                        protolist.add(protos.get(j).toString());
                                    }
                                    int pairingReqCount  = pairingReq.length();
                                    for (int k = 0;k<pairingReqCount;k++)
                                    {
                                        paireq.add(pairingReq.get(k).toString());
                                    }

                                    ListView listviews = findViewById(R.id.list_of_services);
                                    // Inside this lambda, this is the activity, which the
                                    // ArrayAdapter uses as its context.
                                    listviews.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, forservice));
                                    // i1 indexes the shown labels, protolist and paireq alike. The
                                    // three lists were filled in the same order.
                                    listviews.setOnItemClickListener((adapterView1, view1, i1, l1) -> {
                                        Log.e(TAG, "service choosed "+protolist.get(i1));
                                        try {
                                            serviceDialog.setVisibility(View.GONE);

                                            String chosenProtocol = protolist.get(i1);
                                            Log.e(TAG, "service name: "+chosenProtocol);
                                            String pairingRequired = paireq.get(i1);
                                            Log.e(TAG, "service choosed "+pairingRequired);
                                            // Credentials saved by an earlier pairing of this
                                            // device and protocol. A null result means none are
                                            // stored, and the checks below treat that as needing
                                            // pairing.
                                            String storedCredentials = dbManager.getAllStrings(ident, chosenProtocol);
                                            credentials = storedCredentials;
                                            Log.e(TAG, "service credentials"+ (storedCredentials != null));
                                            // The checks use contains, in this order. "AirPlay2"
                                            // contains "AirPlay", so it maps to "AirPlay". A name
                                            // that matches none of the four, such as "RAOP", only
                                            // shows the toast.
                                            if (chosenProtocol.contains("MRP")) {
                                                prototype = "MRP";
                                                // Pairing runs only when pairing_req says "true" and
                                                // nothing is stored. Otherwise the stored
                                                // credentials, null or not, go straight to
                                                // navigation.
                                                if (pairingRequired.equals("true") && storedCredentials == null) {
                                                    pairingstart(ident, prototype, "");
                                                } else {
                                                    send_to_second_activity(ident,prototype,storedCredentials);

                                                }
                                                // Logs the raw Proto entry at the tapped index. A
                                                // non-string entry would throw a JSONException,
                                                // which is caught below.
                                                Log.i(TAG, "typeofservice :" + protos.getString(i1));
                                            } else if (chosenProtocol.contains("DMAP")) {
                                                prototype = "DMAP";
                                                if (pairingRequired.equals("true") && storedCredentials == null) {
                                                    pairingstart(ident, prototype, "");
                                                } else {
                                                    Log.d(TAG, "credentials not shown: " + (storedCredentials != null));
                                                    send_to_second_activity(ident,prototype,storedCredentials);
                                                }
                                                Log.i(TAG, "typeofservice :" + protos.getString(i1));
                                            } else if (chosenProtocol.contains("Companion")) {
                                                Log.e(TAG, "onItemClick: companion");
                                                Log.e(TAG, "onItemClick: "+pairingRequired);
                                                prototype = "Companion";
                                                if (pairingRequired.equals("true") && storedCredentials == null) {
                                                    pairingstart(ident, prototype, "");
                                                } else {
                                                    Log.d(TAG, "credentials not shown: " + (storedCredentials != null));
                                                    send_to_second_activity(ident,prototype,storedCredentials);
                                                }
                                                Log.i(TAG, "typeofservice :" + protos.getString(i1));
                                            } else if (chosenProtocol.contains("AirPlay")) {
                                                prototype = "AirPlay";
                                                if (pairingRequired.equals("true") && storedCredentials == null) {
                                                    pairingstart(ident, prototype, "");
                                                } else {
                                                    send_to_second_activity(ident, prototype, storedCredentials);
                                                }
                                                Log.i(TAG, "typeofservice :" + protos.getString(i1));
                                            }
                                            else {
                                                // No field is changed on this path, so prototype
                                                // keeps the value from any earlier pick.
                                                Toast.makeText(Listd.this, "Something wrong in pairing with apple tv.", Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.i("TAG", "Pairing Exception" + e);
                                }
                            });
                            // The progress dialog is closed only after both lists and their
                            // listeners are in place.
                            dialog.dismiss();
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                    });
                }
            } catch (Exception e) {
                // Covers Python start-up, the loose call, and JSON parsing of the result.
                Log.i("Device List", String.valueOf(e));
                runOnUiThread(() -> {
                    textnofound.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                });
            }
        }
        else {
                // When Wi-Fi is off, no Python call is made; the user only sees the alert and the
                // not-found text.
                runOnUiThread(() -> {
                    textnofound.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(Listd.this);
                    alert.setTitle("Alert!");
                    alert.setMessage("Please connect your phone in Wifi Network.");
                    alert.setPositiveButton("ok", (dialogInterface, i) -> {});
                    alert.show();
                });
        }
    }

    /**
     * Every call passes "" as filepath. The branch depends on the prototype field, not on the
     * parameter; callers set the field to the same value first. DMAP shows a fixed PIN for the
     * user to enter on the device. Other protocols ask the user for a PIN, which goes to the
     * script's msg function while pairforrem runs on a worker thread.
     */
    public void pairingstart(String ident, String prototype,String filepath) {
        try {
                            // The DMAP pairing flow shows a PIN for the user to enter, rather than
                            // asking the user for one.
                            if (Objects.equals(this.prototype, "DMAP")) {
                String alert = "Please enter this PIN on Apple Tv:- 1234";
                AlertDialog.Builder pinAlertBuilder = new AlertDialog.Builder(this);
                pinAlertBuilder.setMessage(alert);
                // This message can be dismissed by the user. The failure path also dismisses it.
                pinAlertBuilder.setCancelable(true);
                pinAlert = pinAlertBuilder.create();
                pinAlert.show();
                try {
                    // pairforrem blocks, so it runs on a plain thread. The success path calls
                    // setcredentials and then navigates from that thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // This pairing's own result: null, which parses as no result, if the
                            // Python call throws.
                            PyObject result = null;
                            try {

                                Python py = Python.getInstance();
                                pyobj = py.getModule("script");
                                // hi is called before pairforrem on every pairing. Its result only
                                // overwrites pyo.
                                pyo = pyobj.callAttr("hi");
                                result = pyobj.callAttr("pairforrem", ident, prototype,filepath);

                            } catch (Exception e) {
                                Log.i(TAG, "run: " + e);
                            }
                            // A null result turns into the text "null", which is not a JSON
                            // object. The JSONException is then printed, and nothing else happens:
                            // no navigation, no toast.
                            pairResult = String.valueOf(result);

                            try {
                                JSONObject jsonObject = new JSONObject(pairResult);
                                // Both "paired" and "error" must be present, even on success. A
                                // missing key throws and ends the attempt like a parse failure.
                                paired = jsonObject.getString("paired");
                                String errorText = jsonObject.getString("error");
                                Log.i(TAG, "run: " + paired);
                                if (Objects.equals(paired, "true")) {

                                        // setcredentials saves the credentials and fills the
                                        // fields before the ad is shown, because onAdHidden builds
                                        // the Intent from those fields.
                                        setcredentials(ident, prototype, jsonObject.getString("credentials"), jsonObject.getString("paired"), jsonObject.getString("error"));

                                    if (interstitialAd.isReady())
                                    {
                                        interstitialAd.showAd();
                                    }
                                    else{
                                        Intent intent = new Intent(Listd.this, Secondactivity.class);
                                        // The fields are read here instead of the thread's
                                        // parameters. They hold the same device and protocol as
                                        // this pairing.
                                        intent.putExtra("id", Listd.this.ident);
                                        intent.putExtra("credentials", credentials);
                                        intent.putExtra("servicetype", Listd.this.prototype);
                                        intent.putExtra("erro", pairingError);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any value of "paired" other than "true" ends here. The PIN
                                    // alert is closed and the list restored on the UI thread, and
                                    // the script's error text is shown.
                                    runOnUiThread(() -> {
                                        if (pinAlert != null && pinAlert.isShowing()) {
                                            pinAlert.dismiss();
                                            list.setVisibility(View.VISIBLE);
                                        }
                                        Toast.makeText(Listd.this, errorText, Toast.LENGTH_SHORT).show();
                                    });


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }.start();
                } catch (Exception e) {
                    Log.d(TAG, "dmap" + e);
                }

            }else{
                                            // Only build a new PIN prompt when none is already showing
                                            if (alertDialog == null || !alertDialog.isShowing()) {
                                            alertbox = new AlertDialog.Builder(this);
                                            LayoutInflater li = LayoutInflater.from(this);
                                            // Inflated with no parent, since the dialog supplies
                                            // the container through setView.
                                            View promptsView = li.inflate(R.layout.prompts, null);
                                            alertbox.setView(promptsView);
                                            final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                                            // The PIN field takes digits only and masks them as
                                            // they are typed.
                                            userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                                            // The empty listener only creates the button. Its real
                                            // handler is attached in onShow, which keeps the
                                            // dialog open when the PIN is too short.
                                            alertbox.setPositiveButton(("Ok"), (dialog, which) -> {
                                            });
                                            // Cancel passes "0000" to msg on a new thread, so the
                                            // Python call does not block the UI thread when the
                                            // user gives up.
                                            alertbox.setNegativeButton(("Cancel"), (dialog, which) -> {
                                                list.setVisibility(View.VISIBLE);
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Python py = Python.getInstance();
                                                            pyobj = py.getModule("script");
                                                            pyo = pyobj.callAttr("msg", "0000");
                                                        } catch (Exception e) {
                                                            Log.i(TAG, "run: " + e);
                                                        }
                                                    }
                                                }.start();
                                                alertDialog.dismiss();
                                            });

                                            // Not cancelable, so the dialog can only be closed by
                                            // its buttons or by the failure path of the pairing
                                            // thread.
                                            alertDialog = alertbox.create();
                                            alertDialog.setCancelable(false);
                                            // getButton returns a button only after the dialog is
                                            // shown, so the handler has to be set in onShow.
                                            alertDialog.setOnShowListener(dialogInterface -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                                                list.setVisibility(View.GONE);
                                                String pinn = String.valueOf(userInput.getText());
                                                // The length check only sets a minimum. "123" gets
                                                // the toast, and both "1234" and "12345" are sent.
                                                if (pinn.length() >= 4) {
                                                    Python py = Python.getInstance();
                                                    pyobj = py.getModule("script");
                                                    // Hands the PIN to the script on the UI thread while
                                                    // the pairing thread is still waiting in pairforrem.
                                                    pyo = pyobj.callAttr("msg", pinn);
                                                    alertDialog.dismiss();
                                                    list.setVisibility(View.VISIBLE);

                                                } else {
                                                    Toast.makeText(this, "Please enter 4 digit pin.", Toast.LENGTH_SHORT).show();
                                                }
                                            }));
                                            alertDialog.show();
                                            }
                                            // This thread starts on every call, even when an
                                            // earlier PIN prompt was still showing and no new one
                                            // was built.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    // Not pyo, which the PIN prompt's msg call also
                                                    // writes while this thread waits.
                                                    PyObject result = null;
                                                    try {

                                                        Python py = Python.getInstance();
                                                        pyobj = py.getModule("script");
                                                        pyo = pyobj.callAttr("hi");
                                                        result = pyobj.callAttr("pairforrem", ident, prototype,filepath);

                                                    } catch (Exception e) {
                                                        Log.i(TAG, "run: " + e);
                                                    }
                                                    // Same result handling as the DMAP thread. A null or
                                                    // unparsable result is only printed, and the PIN
                                                    // prompt stays open.
                                                    pairResult = String.valueOf(result);

                                                    try {
                                                        JSONObject jsonObject = new JSONObject(pairResult);
                                                        paired = jsonObject.getString("paired");
                                                        String errorText = jsonObject.getString("error");
                                                        Log.i(TAG, "run: " + paired);
                                                        if (Objects.equals(paired, "true")) {
                                                            // The fields are filled before the ad is shown,
                                                            // because onAdHidden and onAdDisplayFailed read
                                                            // them.
                                                            setcredentials(ident, prototype, jsonObject.getString("credentials"), jsonObject.getString("paired"), jsonObject.getString("error"));
                                                            if (interstitialAd.isReady())
                                                            {
                                                                interstitialAd.showAd();
                                                            }
                                                            else{
                                                                Intent intent = new Intent(Listd.this, Secondactivity.class);
                                                                intent.putExtra("id", Listd.this.ident);
                                                                intent.putExtra("credentials", credentials);
                                                                intent.putExtra("servicetype", Listd.this.prototype);
                                                                intent.putExtra("erro", pairingError);
                                                                startActivity(intent);
                                                            }
                                                        } else {
                                                            // On failure, the PIN prompt, if still open, is
                                                            // closed and the list shown again before the error
                                                            // text appears.
                                                            runOnUiThread(() -> {
                                                                if (alertDialog != null && alertDialog.isShowing()) {
                                                                    alertDialog.dismiss();
                                                                    list.setVisibility(View.VISIBLE);
                                                                }
                                                                Toast.makeText(Listd.this, errorText, Toast.LENGTH_SHORT).show();
                                                            });


                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }


                                                }
                                            }.start();
                                        }

        } catch (Exception e) {
        }
    }

    /**
     * Saves the credentials under the device identifier and protocol, so a later pick of the same
     * service finds them through getAllStrings and skips pairing. It then fills the fields that
     * the ad callbacks and the direct Intents read.
     */
    private void setcredentials(String ident, String prototype, String credentials, String paired, String pairingError) {
        // DatabaseManager.insertString takes the credentials second and the protocol third, unlike
        // the order of this method's own parameters.
        dbManager.insertString(ident,credentials,prototype);
        this.credentials = credentials;
        this.paired = paired;
        this.pairingError = pairingError;

    }

}
