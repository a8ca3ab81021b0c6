/*
 * Shows a map screen with CHD hotel markers and reports the device's radar status while the screen
 * is open. onCreate builds the location client, loads the session's user details, turns auto
 * check-in on and asks for the map. onStart connects the client, and the first location fix after
 * the map is ready centres the camera, sends the radar status (only when the stored radar flag is
 * "TRUE") and starts the hotel fetch. Each finished fetch adds dummy markers, plus actual markers
 * for two configured accounts, and schedules a ten-minute refresh; a battery receiver keeps
 * batteryLevel current for the status upload. A status reply of "102" wipes login preferences,
 * downloaded kmlfiles and databases, and returns to Login.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnovik.com.rout.BO.ChdBO;
import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map screen showing CHD hotel markers. The first location fix starts the hotel fetch and, for a
 * member who agreed to share on the HVK radar, the radar status update.
 */
public class Hvk_radar_chd extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback {
    /**
     * Login state file; its whole content is cleared when the status reply reports a deactivated
     * account.
     */
    public static final String PREFS_NAME_Login = "LoginPrefs";
    /**
     * Opened into sharedPreferences in onCreate; nothing else in this class reads it.
     */
    public static final String PREFS_NAME = "HVKPrefs";
    /**
     * Set by loadUserDetails and compared with the demo and HVK account strings to decide whether
     * the checkbox row and the green actual-position markers appear.
     */
    String email;
    private TextView tvChdNetwork;
    private CheckBox cbDummy, cbActual;
    /**
     * Holds the session's radar flag; it stays null when the session map is empty, and only the
     * exact string "TRUE" triggers a status upload.
     */
    String isRadar;
    // Provides the entry point to Google Play services. It is a factory that you use to obtain instances of the various client interfaces.
    GoogleApiClient mGoogleApiClient;
    GoogleMap googleMap;
    SessionManager session = null;
    // The last known location of the device.
    Location myLocation;
    utility util = new utility(this);
    /**
     * Zero until the first fix arrives in onLocationChanged.
     */
    double mLatitude = 0;
    double mLongitude = 0;
    LatLng latLng;
    String userName, token;
    SharedPreferences sharedPreferences;
    String mlatLng;
    /**
     * Whole battery percent as text, for example "90"; empty until the first battery broadcast,
     * and sent as-is with each radar status.
     */
    String batteryLevel = "";
    /**
     * Guards the first-fix block in onLocationChanged so camera centring and the initial requests
     * happen once per activity instance.
     */
    boolean isOpenFirst = false;
    // Runs the hotels' refresh every ten minutes while the screen is open.
    final Handler refreshHandler = new Handler();
    private final Checkin_Receiver checkinReceiver = new Checkin_Receiver();

    /**
     * Holds a marker for every hotel's dummy position; cbDummy shows or hides the whole list at
     * once.
     */
    private ArrayList<Marker> dummyMarkers = new ArrayList<>();
    /**
     * Filled only for the demo and HVK accounts, so for other users cbActual has nothing to
     * toggle.
     */
    private ArrayList<Marker> actualMarkers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hvk_radar_chd);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("CHD Radar");
        }
        // Build the Google API client.
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        // Must run before the email comparison further down, since that is where email is
        // assigned.
        loadUserDetails();
        // Auto check-in stays on while this screen is open; onBackPressed turns it off again.
        autoCheckinRunOrStop(true);
        checkinReceiver.BackService(getApplicationContext(), true);


        // Get a handle to the Map Fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady stores the map; until then onLocationChanged skips its first-fix block, so an
        // early fix does not use up isOpenFirst.
        mapFragment.getMapAsync(this);
        sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        session = new SessionManager(Hvk_radar_chd.this);
        // The session keeps the flag under the "isRadar" key.
        HashMap<String, String> radarStatus = session.getRadarIsOnOff();
        if (radarStatus.size() > 0) {
            isRadar = radarStatus.get("isRadar");
        }
        final LocationManager lmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isNetwork = lmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGps = lmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo connectionNetwork = connManager.getActiveNetworkInfo();
        // With neither location provider on, util.openNetworksetting() is called; with a provider
        // on but no connected network, util.showAlertForInetnet() is shown instead.
        if (isNetwork || isGps) {
            if (connectionNetwork == null || !connectionNetwork.isConnected()) {
                util.showAlertForInetnet();
            }
        } else {
            util.openNetworksetting();
        }
        LinearLayout llCheckbox = (LinearLayout) findViewById(R.id.llCheckbox);
        cbDummy = (CheckBox) findViewById(R.id.cbDummy);
        cbActual = (CheckBox) findViewById(R.id.cbActual);
        tvChdNetwork = (TextView) findViewById(R.id.tvChdNetwork);
        // Only the two configured accounts see the checkbox row, and for them the network label is
        // hidden; other accounts keep the layout's defaults.
        if (email.equals(getString(R.string.demoEmail)) || email.equals(getString(R.string.hvkEmail))) {
            llCheckbox.setVisibility(View.VISIBLE);
            tvChdNetwork.setVisibility(View.GONE);
        }

        cbDummy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the checked state to every marker already in the list; markers added by
                // a later fetch start visible, as MarkerOptions defaults to visible.
                if (isChecked) {
                    for (Marker marker : dummyMarkers) {
                        marker.setVisible(true);
                    }
                } else {
                    for (Marker marker : dummyMarkers) {
                        marker.setVisible(false);
                    }
                }
            }
        });

        cbActual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (Marker marker : actualMarkers) {
                        marker.setVisible(true);
                    }
                } else {
                    for (Marker marker : actualMarkers) {
                        marker.setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Writes the flag through a new SessionManager on the application context, so it is stored for
     * the whole app rather than this screen.
     */
    public void autoCheckinRunOrStop(Boolean isRun) {
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        sessionManager.setIsAutoCheckin(isRun);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_hvk_radar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh repeats onCreate's provider and network checks, but it also acts: only with a
        // provider on and a connected network does it upload the status and fetch hotels.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                final LocationManager lmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isNetwork = lmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean isGps = lmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo connectionNetwork = connManager.getActiveNetworkInfo();
                if (isNetwork || isGps) {
                    if (connectionNetwork != null && connectionNetwork.isConnected()) {
                        // Putting the literal first keeps the check working when isRadar is null.
                        if ("TRUE".equals(isRadar)) {
                            new AsynUserHVkRadarStatus().execute("YES");
                            session.setRadarIsOnOff("TRUE");
                        }
                        // The finished fetch replaces any pending ten-minute refresh with a new
                        // one, so a manual refresh restarts the timer.
                        new Async_GetHotels().execute();
                    } else {
                        util.showAlertForInetnet();
                    }
                } else {
                    util.openNetworksetting();
                }
                return true;
            case android.R.id.home:
                // Routing the up arrow through onBackPressed also turns auto check-in off and
                // opens HVK_Radar_New.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh runnable so no fetch starts after the activity is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties location updates to the visible
        // lifetime of the screen.
        mGoogleApiClient.connect();
        registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
        unregisterReceiver(this.batteryInfoReceiver);
    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest locationRequest = LocationRequest.create();
        // Asks for high-accuracy fixes every 4000 ms (four seconds), each delivered to
        // onLocationChanged through this listener.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(4000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        // getLastLocation can return null, in which case the first fix waits for the first
        // requested update.
        myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (myLocation != null) {
            // mlatLng, "latitude,longitude" (for example "12.97,77.59"), is the position sent with
            // the radar status; each later fix updates it.
            mlatLng = String.valueOf(myLocation.getLatitude()) + "," + String.valueOf(myLocation.getLongitude());
            // Feeding the cached fix through the listener lets it start the first-fix block
            // without waiting for a new update, provided the map is ready.
            onLocationChanged(myLocation);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        mLatitude = myLocation.getLatitude();
        mLongitude = myLocation.getLongitude();
        latLng = new LatLng(mLatitude, mLongitude);
        mlatLng = String.valueOf(mLatitude) + "," + String.valueOf(mLongitude);
        // Only the first fix once the map is ready centres the camera and starts the radar status
        // and hotel requests; later fixes only update myLocation, mLatitude, mLongitude, latLng
        // and mlatLng.
        if (!isOpenFirst && googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            CameraPosition cameraPosition = CameraPosition.builder().target(latLng).zoom(6).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            isOpenFirst = true;

            // The position is shared only with the consent given on the HVK radar.
            if ("TRUE".equals(isRadar)) {
                new AsynUserHVkRadarStatus().execute("YES");
                session.setRadarIsOnOff("TRUE");
            }
            new Async_GetHotels().execute();
        }
    }

    /**
     * Reads Email, Token and UserName from the session; a UserName that trims to empty, such as "
     * ", makes userName fall back to the email. If the UserName key is missing, trim throws and
     * the catch leaves userName unset, though email and token are already assigned.
     */
    private void loadUserDetails() {
        try {

            Log.d("MapActivity", "SessionManager called");

            session = new SessionManager(this);
            HashMap<String, String> userDetails = session.getUserDetails();
            email = userDetails.get("Email");
            token = userDetails.get("Token");
            if (userDetails.get("UserName").trim().equals("") || userDetails.get("UserName").trim().length() <= 0) {
                userName = email;
            } else {
                userName = userDetails.get("UserName");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Stores auto check-in as off before leaving, then opens HVK_Radar_New and finishes this
        // screen.
        autoCheckinRunOrStop(false);
        startActivity(new Intent(this, HVK_Radar_New.class));
        finish();
    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to -1.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            double percent = level * 100.0;
            // Percent is level scaled to 100, then rounded: level 37 and scale 50 give 3700 / 50 =
            // 74.0, stored as "74".
            percent /= scale;
            long round = Math.round(percent);
            int lvl = (int) round;
            batteryLevel = String.valueOf(lvl);
        }
    };

    /**
     * Uploads the status passed as the first parameter ("YES" at both call sites) with the token,
     * the latest mlatLng and batteryLevel; the reply string drives onPostExecute.
     */
    public class AsynUserHVkRadarStatus extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            Log.i("Routo", "onPreExecute");
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // mlatLng and batteryLevel are read when the background work runs, so a fix or
                // broadcast arriving after execute is still picked up. Any exception yields null,
                // which onPostExecute ignores.
                return new utility(Hvk_radar_chd.this).GetUserHVkRadarStatus(token, params[0], mlatLng, batteryLevel);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Only "102" is acted on; any other reply leaves the screen unchanged.
                if (result != null) {
                    // "102" means the account has been deactivated
                    if (result.equals("102")) {
                        try {
                            Toast.makeText(getApplicationContext(), "Your account is deactivated.", Toast.LENGTH_LONG).show();
                            // The order is: clear login preferences, delete downloaded kmlfiles
                            // and database files, then open Login with the task cleared so Back
                            // cannot return here.
                            SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME_Login, MODE_PRIVATE).edit();
                            editor.remove("logged");
                            editor.clear();
                            editor.apply();
                            clearAllMaps();
                            clearAllRecords();
                            Intent intent = new Intent(Hvk_radar_chd.this, Login.class);
                            intent.putExtra("finish", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            Hvk_radar_chd.this.finish();
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                }
                super.onPostExecute(result);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    }

    /**
     * Fetches the CHD hotel list for the token behind a non-cancelable progress dialog, adds
     * markers for it, and keeps the ten-minute refresh chain going.
     */
    public class Async_GetHotels extends AsyncTask<Void, String, ArrayList<ChdBO>> {

        ProgressDialog pDialog = null;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("tnalog", "onPreExecute");
                pDialog = new ProgressDialog(Hvk_radar_chd.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }

        @Override
        protected ArrayList<ChdBO> doInBackground(Void... params) {
            try {
                // A null return, from an exception or from GetCHD itself, leads to the "Unable to
                // retrieve data" toast.
                return new utility(Hvk_radar_chd.this).GetCHD(token);
            } catch (Exception ex) {
                ex.fillInStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<ChdBO> result) {
            try {
                // The dialog is closed before the results are handled, whether the fetch succeeded
                // or not.
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                if (result != null) {
                    if (result.size() > 0) {
                        for (ChdBO chd : result) {

                            // Each hotel has its own try, so an exception ends only that hotel's
                            // markers; a dummy marker added before the failure stays on the map.
                            try {
                                MarkerOptions markerOptions = new MarkerOptions();
                                markerOptions.position(chd.getDummyLatLng());
                                dummyMarkers.add(googleMap.addMarker(markerOptions));

                                // Actual hotel positions are only shown to the demo and HVK accounts
                                if (email.equals(getString(R.string.demoEmail))
                                        || email.equals(getString(R.string.hvkEmail))) {
                                    markerOptions = new MarkerOptions();
                                    markerOptions.title(chd.getHotelName());
                                    // Green separates actual positions from the dummy markers,
                                    // which use the default marker hue.
                                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                    markerOptions.position(chd.getActualLatLng());
                                    actualMarkers.add(googleMap.addMarker(markerOptions));
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }


                        }
                    } else {
                        Toast.makeText(Hvk_radar_chd.this,
                                "No record found.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(Hvk_radar_chd.this, "Unable to retrieve data. Please try again.", Toast.LENGTH_LONG).show();
                }
                // The runnable waits 10 * 60 * 1000 = 600000 ms (ten minutes), clears every marker
                // from the map, starts a new fetch and re-posts itself for another ten minutes.
                // A new fetch replaces the refresh still pending, so one chain runs until the screen
                // is destroyed; a screen being left starts none.
                refreshHandler.removeCallbacksAndMessages(null);
                // Finishing screens schedule nothing, which together with the removal above leaves
                // no refresh behind.
                if (isFinishing()) {
                    return;
                }
                refreshHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (googleMap != null) {
                            googleMap.clear();
                        }
                        new Async_GetHotels().execute();
                        refreshHandler.postDelayed(this, 10 * 60 * 1000);
                    }
                }, 10 * 60 * 1000);
                super.onPostExecute(result);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    }

    /**
     * Deletes every entry under filesDir/kmlfiles except one named "lib"; the kmlfiles folder
     * itself is kept.
     */
    public void clearAllMaps() {
        File filesDir = getFilesDir();
        File folder = new File(filesDir.toString() + "/kmlfiles");
        if (folder.exists()) {
            for (String child : folder.list()) {
                if (!child.equals("lib")) {
                    deleteDir(new File(folder, child));
                    Log.i("TAG", "Downloaded Maps" + child + "Deleted");
                }
            }
        }
    }

    public void clearAllRecords() {
        // Every entry of the folder returned by getDatabasePath for this path is deleted, except
        // one named "lib".
        String DATABASE_PATH = "/data/data/" + getApplicationContext().getPackageName() + "/databases";
        File folder = getDatabasePath(DATABASE_PATH);
        if (folder.exists()) {
            for (String child : folder.list()) {
                if (!child.equals("lib")) {
                    deleteDir(new File(folder, child));
                    Log.i("TAG", "Delete Database" + child + "Deleted");
                }
            }
        }
    }

    /**
     * Deletes depth-first: for a containing b/c.txt it removes c.txt, then b, then a. The first
     * child that fails to delete makes it return false at once, leaving the rest in place; a plain
     * file goes straight to delete.
     */
    public static boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            for (String child : dir.list()) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
