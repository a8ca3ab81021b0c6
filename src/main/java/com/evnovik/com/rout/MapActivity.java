/*
 * Runs a navigation screen over a Google map for one route stored as a KML file. ParsingTask reads
 * the file named by the "Data" extra, stores placemark points as POIs in poiDb and draws the route
 * lines. ReadDB then puts a marker on the map for each POI and copies each one, with its distance,
 * into testDb. Each fused location fix redraws the travelled path, shows the speed and starts an
 * asynsDirection task, which refreshes distances in testDb, shows the two nearest POIs in the top
 * and bottom popup panels and speaks guidance at fixed distances. The "first" and "last" flags in
 * the "nevigation" preferences carry speech state between fixes, and when testDb holds a single
 * row the code looks in MapDatabase for another map starting nearby.
 */
package com.evnovik.com.rout;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ekito.simpleKML.Serializer;
import com.ekito.simpleKML.model.Coordinate;
import com.ekito.simpleKML.model.Document;
import com.ekito.simpleKML.model.Feature;
import com.ekito.simpleKML.model.Folder;
import com.ekito.simpleKML.model.Geometry;
import com.ekito.simpleKML.model.Kml;
import com.ekito.simpleKML.model.LineString;
import com.ekito.simpleKML.model.MultiGeometry;
import com.ekito.simpleKML.model.Placemark;
import com.ekito.simpleKML.model.Point;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evnovik.com.rout.BO.LineStringBO;
import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.Db.poiDb;
import com.evnovik.com.rout.Db.testDb;
import com.evnovik.com.rout.util.ExSSLSocketFactory;
import com.evnovik.com.rout.util.SystemUiHider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MapActivity extends FragmentActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationSource, LocationListener, SensorEventListener, View.OnClickListener, TextToSpeech.OnInitListener, OnMapReadyCallback ,
        GoogleMap.OnInfoWindowClickListener{
    public static final int DEFAULT_SPEED_LIMIT = 80;
    public static final int TEXT_SIZE_SMALL = 15;
    public static final int TEXT_SIZE_LARGE = 80;
    /**
     * Factors used by convertSpeed to turn metres per second into kilometres per hour: seconds per
     * hour times kilometres per metre.
     */
    private static final int HOUR_MULTIPLIER = 3600;
    private static final double UNIT_MULTIPLIERS = 0.001;

    Context context;
    /**
     * Bottom-panel text for the second nearest POI, bound in onCreate and rewritten by
     * asynsDirection.onPostExecute.
     */
    private static TextView tv_second;
    ImageButton btnTrafficEnable, btnTrafficDisable;
    /**
     * Latest known fix. onConnected and onLocationChanged set it, and the camera change listener
     * clears it. ReadDB uses it as the distance origin, and ParsingTask.onPostExecute starts a
     * direction update only when it is not null.
     */
    public Location getPub_location;
    public Location Pub_location;
    public String mapid;
    static int code = 1;
    static int id;
    static int idrow;
    static final long AUTO_CHECKIN_TIME = 15000;
    /**
     * Written on each fix by onLocationChanged. Latlong joins latitude and longitude with ";",
     * newLatLng joins them with ",", and _speed holds km/h rounded to two decimals.
     */
    String Latlong, destiLatlang, bearing, accuracy,newLatLng,_speed;
    public String BattryLevel;
    private Sensor mAccelerometer;
    private GoogleMap mMap;
    private String kmlname;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private TextView popspeed, popMetercal, poplocation, tvFreeMem, tvTotalMem, tvRequiredMem;
    private Uri uri2;
    private Typeface tf;
    private String Email, Token, firstname, firstDescription, speedString, secondPOI, firstPOI;
    /**
     * Maps a POI distance in km to its "lat;lng" string and is rebuilt by each asynsDirection run
     * that finds rows. Two POIs at exactly the same distance share one key, so the later row
     * replaces the earlier one.
     */
    private HashMap<Double, String> hashMap;
    private ImageView image;
    private TextToSpeech ttobj;
    LinearLayout popViewTop, llBottomLayout;
    View upperlayout, buttomlayout;
    private PopupWindow upperinfopanel, lowerinfopanel, meter;
    private SensorManager mSensorManager;
    private float[] mRotationMatrix;
    /**
     * Magnetic declination in degrees at the last fix, added to the compass azimuth in
     * onSensorChanged to give a true-north bearing.
     */
    private float mDeclination;
    File file;
    String[] poiSeq;
    /**
     * Local copies of the "first", "middle" and "last" preference flags, read at the start of each
     * asynsDirection.onPostExecute and then used for that whole pass.
     */
    boolean first, last, middle;
    private GoogleApiClient mGoogleApiClient;
    MarkerOptions markerOptions;
    Marker mPositionMarker;
    Double myLat, myLong;
    Calendar cal;
    FileInputStream in;
    Location myLocation;
    /**
     * Sized to the POI count by ReadDB. asynsDirection declares its own distance array, which
     * hides this one inside the task.
     */
    Double[] distance;
    ArrayList<Double> nextPoiDistance;
    Double mLat;
    Double mLng;


    /**
     * Builds the screen and starts the data flow. It requests the map, builds the location client,
     * wires the popup panels and text-to-speech, and starts ParsingTask when the intent carries
     * extras. Any exception in this block skips all the setup steps after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen);
        try {

            // Keeps the display on for as long as this window is visible, so the map and panels
            // stay readable while driving.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The map arrives later through onMapReady, so mMap is still null for the rest of
            // onCreate.
            setUpMapIfNeeded();

            // Only built here. onStart and onResume connect it, and onConnected then asks for
            // location updates.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            Log.d("MapActivity","Oncreate Called");

            // Marks auto check-in as running in the session; onBackPressed sets it back to false.
            autoCheckinRunOrStop(true);

            // Compares the system's free memory with this process's heap limit. For example, 200
            // MB free against a 256 MB limit shows the warning.
            ActivityManager actManager = (ActivityManager) this.getSystemService (Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            long totalNoOfBytes   = memInfo.availMem;
            long requiredMemoryToLoad=Runtime.getRuntime().maxMemory();

            if(totalNoOfBytes<= requiredMemoryToLoad){
                // memoryAlertDialog must run first because it inflates and assigns the TextViews
                // that memoryDetail fills.
                memoryAlertDialog();
                memoryDetail();
            }
            nextPoiDistance = new ArrayList<Double>();
            final View controlsView = findViewById(R.id.map);
            tf = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa_Regular.ttf");
            // This activity is the init listener, so onInit sets the Hindi locale once the engine
            // is ready. onResume later replaces this instance.
            ttobj = new TextToSpeech(this, this);
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            // Registered for events in onResume with normal delay.
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            btnTrafficDisable = (ImageButton) findViewById(R.id.btnTrafficDisable);
            btnTrafficEnable = (ImageButton) findViewById(R.id.btnTrafficEnable);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflate the upper and bottom popup layouts
            upperlayout = inflater.inflate(R.layout.popup, (ViewGroup) findViewById(R.id.popup_element));
            buttomlayout = inflater.inflate(R.layout.popbuttom, (ViewGroup) findViewById(R.id.popup_elementbuttom));
            image = (ImageView) upperlayout.findViewById(R.id.image);
            TextView tv_mot = (TextView) upperlayout.findViewById(R.id.tv_mot);
            popMetercal = (TextView) upperlayout.findViewById(R.id.tv_meter);
            poplocation = (TextView) upperlayout.findViewById(R.id.tv_poplocation);
            popViewTop = (LinearLayout) upperlayout.findViewById(R.id.popViewTop);
            // Taps on the top panel speak the nearest POI description, and taps routed through
            // onClick from the bottom panel can open the POI list dialog.
            popViewTop.setOnClickListener(this);
            llBottomLayout = (LinearLayout) buttomlayout.findViewById(R.id.llBottomLayout);
            llBottomLayout.setOnClickListener(this);

            buttomlayout.setOnClickListener(this);
            popspeed = (TextView) buttomlayout.findViewById(R.id.tv_popspeed);

            tv_second = (TextView) buttomlayout.findViewById(R.id.tv_secound);
            popMetercal.setTypeface(tf);
            popspeed.setTypeface(tf);
            tv_second.setTypeface(tf);
            poplocation.setTypeface(tf);

            // Collects the position of each marker that setUpPoi adds.
            markerPoints = new ArrayList<LatLng>();

            // Wraps the map view so the system UI can be hidden and shown; mHideRunnable and
            // delayedHide drive it.
            mSystemUiHider = SystemUiHider.getInstance(this, controlsView);


            mSystemUiHider.setup();
            // Whenever the system UI becomes visible, a hide is scheduled AUTO_HIDE_DELAY_MILLIS
            // (3000 ms) later, so the controls disappear again on their own.
            mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
                int mControlsHeight;
                int mShortAnimTime;

                @Override
                @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
                public void onVisibilityChange(boolean visible) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {

                        int mControlsHeight = this.mControlsHeight;

                        if (mShortAnimTime == 0) {
                            mShortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
                        }
                    }

                    if (visible && AUTO_HIDE) {
                        delayedHide(AUTO_HIDE_DELAY_MILLIS);
                    }
                }
            });


            // Because TOGGLE_ON_CLICK is true, each tap on the map view flips the system UI
            // between shown and hidden.
            controlsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TOGGLE_ON_CLICK) {
                        mSystemUiHider.toggle();
                    } else {
                        mSystemUiHider.show();
                    }
                }
            });

            Log.d("MapActivity","Oncreate Called - Shared Preference");
            // Private preferences that hold the speech flags "first", "middle" and "last" read by
            // asynsDirection and written by SpeakText.
            settings = getSharedPreferences("nevigation", Context.MODE_PRIVATE);
            editor = settings.edit();
            Bundle extras = getIntent().getExtras();
            String action = getIntent().getAction();
            poplocation.setTypeface(tf);
            // Must exist before the first location fix, because onLocationChanged appends every
            // fix to it.
            arrayPoints = new ArrayList<LatLng>();

            editor = settings.edit();
            editor.apply();
            editor.commit();
            // "Data" is the KML file name under files/kmlfiles and "MapId" the map id. A failing
            // cast stops here and ParsingTask is not started.
            if (extras != null)
                try {
                    kmlname = (String) extras.get("Data");
                    mapid = (String) extras.get("MapId");
                    Log.d("MapActivity","Oncreate Called to parse - "+kmlname +" - "+mapid);
                    new ParsingTask().execute();
                } catch (Exception ex) {
                }
            try {
                // The panels are shown 100 ms later because a PopupWindow needs the activity
                // window to be attached, which it is not yet during onCreate.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            upperinfopanel = new PopupWindow(upperlayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            upperinfopanel.setTouchable(true);
                            upperinfopanel.setFocusable(false);
                            upperinfopanel.setOutsideTouchable(false);
                            upperinfopanel.showAtLocation(upperlayout, Gravity.TOP, 0, 0);

                            // The top panel wraps its content; the bottom panel is fixed at 100
                            // pixels tall and full width.
                            lowerinfopanel = new PopupWindow(buttomlayout, ViewGroup.LayoutParams.MATCH_PARENT, 100, true);
                            lowerinfopanel.setTouchable(true);
                            lowerinfopanel.setFocusable(false);
                            lowerinfopanel.setOutsideTouchable(false);
                            lowerinfopanel.showAtLocation(upperlayout, Gravity.BOTTOM, 0, 0);

                        } catch (Exception ex) {

                        }
                    }
                }, 100L);
            } catch (Exception ex) {

            }

            // Uses the locale built from "hin-IND" for the greeting, the same locale onInit and
            // SpeakText set.
            ttobj.setLanguage(new Locale("hin-IND"));
            ttobj.speak("Hello Welcome to Routo Application", TextToSpeech.QUEUE_FLUSH, null);
            loadUserDetails();

            // Check-in time comes from utility and is kept for the life of the activity.
            checkinTime = util.GetCheckinTime();
            // Every 300000 ms (five minutes) this clears isAlertOpen so the nearby-map prompt may
            // appear again. The runnable reposts itself, so it repeats for as long as the
            // handler's looper runs.
            Handler h = new Handler();
            h.postDelayed(new Runnable(){
                @Override
                public void run(){
                    isAlertOpen=false;
                    h.postDelayed(this, 300000);
                }
            }, 300000);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Stores whether auto check-in should run in a new SessionManager on the application context.
     */
    public void autoCheckinRunOrStop(Boolean doRun) {
        SessionManager session = new SessionManager(getApplicationContext());
        session.setIsAutoCheckin(doRun);
    }

    /**
     * Set by loadUserDetails and kept for later use.
     */
    SessionManager session = null;

    /**
     * Copies the "Email" and "Token" entries of the session's user details into fields; a missing
     * entry leaves the field null.
     */
    private void loadUserDetails(){
        try {
            Log.d("MapActivity","SessionManager called");
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserDetails();
            Email = user.get("Email");
            Token = user.get("Token");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }


    ArrayList<LatLng> markerPoints;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.map_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Connecting here leads to onConnected, which requests location updates and pushes the last
     * known fix.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MapActivity","onStart called");
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects again, and onConnected asks for the updates again. A client that never
        // connected throws here and has no updates to remove.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Reconnects the client and builds a new text-to-speech engine that uses the device's default
     * locale. It replaces the engine created in onCreate, whose Hindi setup ran through onInit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MapActivity","onResume called");
        mGoogleApiClient.connect();
        try {
            ttobj = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        ttobj.setLanguage(Locale.getDefault());
                    }
                }
            });
            // Sensor events then arrive at onSensorChanged.
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * The Trip menu item opens TripHistory on top of this screen; other items fall through to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.Trip) {
            Intent obj_intent = new Intent(this, TripHistory.class);
            startActivity(obj_intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes two passes over poiDb. The first adds a marker for each row through setUpPoi. The
     * second copies each row into testDb with its straight-line distance in km.
     * ParsingTask.onPostExecute calls it after poiDb has been refilled, so the testDb it fills
     * matches the current map.
     */
    private void ReadDB() {
        try {
            Log.d("MapActivity","ReadDB called");
            poiDb obj_poidb = new poiDb(getApplicationContext());
            testDb obj_testdb = new testDb(getApplicationContext());
            try {
                //Printing POI to Nevigation screen
                obj_poidb.open();
                // setUpPoi reads columns by position from this cursor, and poiDb is closed only
                // when every row succeeds.
                Cursor cr = obj_poidb.getAllRecords();
                if (cr.moveToFirst()) {
                    do {
                        setUpPoi(cr);
                    } while (cr.moveToNext());
                }
                obj_poidb.close();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            //Calculation and Updating Distance between POI and Current location.
            try {
                // testDb stays open for the whole copy loop so each insertRecord reuses one
                // connection.
                obj_poidb.open();
                Cursor cr = obj_poidb.getAllRecords();
                obj_testdb.open();
                // poiSeq and distance are sized to the row count and recreated on each call.
                int rows = cr.getCount();
                poiSeq = new String[rows];
                distance = new Double[rows];
                //creating location objects
                Location current_location = new Location("");
                // The origin is chosen once, on the first row that parses. With no fix, the first
                // POI becomes its own origin and is stored with distance 0 km.
                boolean originSet = false;

                //Loop till count reach
                for (int i = 0; i < rows; i++) {
                    try {
                        cr.moveToPosition(i);
                    } catch (Exception ex) {
                    }

                    // Each column read is guarded. A missing column leaves an empty string, and an
                    // empty latlang then fails to parse below, so the row is skipped.
                    String poid = "";
                    try {
                        poid = cr.getString(cr.getColumnIndex("poid"));
                    } catch (Exception ex) {
                    }
                    String poiname = "";
                    try {
                        poiname = cr.getString(cr.getColumnIndex("name"));
                    } catch(Exception ex){
                    }
                    String description ="";
                    try {
                        description= cr.getString(cr.getColumnIndex("description"));
                    } catch(Exception ex){
                    }
                    String latlang = "";
                    try {
                        latlang = cr.getString(cr.getColumnIndex("latlang"));
                    }
                    catch(Exception ex){
                    }

                    try {
                        String[] latarray = latlang.split(";");

                        // All distances are measured from the current location,
                        // or from the first POI when no location is known yet.
                        if (!originSet) {
                            if (getPub_location != null) {
                                current_location = getPub_location;
                            } else {
                                current_location.setLatitude(Double.parseDouble(latarray[0].trim()));
                                current_location.setLongitude(Double.parseDouble(latarray[1].trim()));
                            }
                        }

                        Location poiLocation = new Location("");

                        poiLocation.setLatitude(Double.parseDouble(latarray[0].trim()));
                        poiLocation.setLongitude(Double.parseDouble(latarray[1].trim()));

                        float distance = current_location.distanceTo(poiLocation);

                        // Metres to kilometres, for example 1530 m becomes 1.53.
                        double distanceKm = distance / 1000;

                        obj_testdb.insertRecord(poid, poiname, description, latlang, distanceKm);

                        // Set only after a row succeeds, so a bad first row leaves the next good
                        // row to choose the origin.
                        originSet = true;
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }

                } //Closing Loop
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
        catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }

    /**
     * Requests the map and moves the map control view to the bottom right of the screen.
     */
    private void setUpMapIfNeeded() {
        try {
            Log.d("MapActivity","setUpMapIfNeeded called");
            // Initialize the map in needed
            if (mMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);


                       // The map arrives asynchronously in onMapReady.
                       mapFragment.getMapAsync(this);
                View locationButton = mapFragment.getView();
                String zoom = "1";
                String zoom2 = "2";
                // Looks up view ids by the resource names "1" and "2" in this package. The map
                // control is moved only when a view with the first id exists inside the fragment's
                // view.
                int resId = getResources().getIdentifier(zoom, "id", getPackageName());
                int resId1 = getResources().getIdentifier(zoom2, "id", getPackageName());
                if (locationButton != null && locationButton.findViewById(resId) != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)

                            // Get the button view
                            ((View) locationButton.findViewById(resId).getParent()).findViewById(resId1).getLayoutParams();
                    // and place it at the bottom of the screen
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                    // Clears top alignment, pins the control to the bottom and leaves 30 pixels on
                    // the right and 50 below. Any cast or lookup failure is swallowed and leaves
                    // the control where it was.
                    layoutParams.setMargins(0, 0, 30, 50);

                }

            }
        } catch (Exception ex) {

        }
    }


    /**
     * Sets up the map only if fine or coarse location permission is granted; otherwise mMap stays
     * null. It makes this activity the location source, so fixes reach the my-location layer
     * through activate and onLocationChanged.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        try {

            //Checking for Permission
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            } else {

                mMap =googleMap;
                mMap.setBuildingsEnabled(true);
                mMap.setLocationSource(this);
                mMap.setIndoorEnabled(true);
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setCompassEnabled(true);
                mMap.getUiSettings().setRotateGesturesEnabled(true);
                mMap.getUiSettings().setScrollGesturesEnabled(true);
                mMap.getUiSettings().setMapToolbarEnabled(false);
                mMap.getUiSettings().setTiltGesturesEnabled(true);
                mMap.getUiSettings().setZoomGesturesEnabled(true);
                mMap.setLocationSource(this);
                // Traffic starts off. Pressing btnTrafficDisable turns traffic on and swaps in
                // btnTrafficEnable, and pressing that one reverses it, so only one of the two
                // buttons is visible after either click.
                mMap.setTrafficEnabled(false);
                //Traffic Enable Button

                btnTrafficDisable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnTrafficDisable.setVisibility(View.GONE);
                        btnTrafficEnable.setVisibility(View.VISIBLE);
                        mMap.setTrafficEnabled(true);
                    }
                });


                //Traffic Disable Button
                btnTrafficEnable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        btnTrafficDisable.setVisibility(View.VISIBLE);
                        btnTrafficEnable.setVisibility(View.GONE);
                        mMap.setTrafficEnabled(false);
                    }
                });

                // Clicks on an info window open the URL part of the marker title, and the adapter
                // draws the text part.
                mMap.setOnInfoWindowClickListener(this);
                mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Removing the pending hide first means repeated calls restart the countdown instead of
     * queuing several hides.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

    public static final int HIDER_FLAGS = 6;

    private SystemUiHider mSystemUiHider;
    private static final boolean AUTO_HIDE = true;

    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    /**
     * If set, will toggle the system UI visibility upon interaction. Otherwise,
     * will show the system UI visibility upon interaction.
     */
    private static final boolean TOGGLE_ON_CLICK = true;


    /**
     * Returning false lets the touched view still handle the event after the hide delay is
     * restarted.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (AUTO_HIDE) {
                delayedHide(AUTO_HIDE_DELAY_MILLIS);
            }
            return false;
        }
    };

    /**
     * Created during construction on the main thread, so the hide runnable runs on the UI thread.
     */
    private final Handler mHideHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            mSystemUiHider.hide();
        }
    };

    /**
     * Asks for updates only when a location permission is granted; otherwise it returns and no
     * fixes arrive.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // High accuracy, about one update per 1000 ms, and only after the device moves at least 5
        // m, so standing still produces no new fixes.
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);
        mLocationRequest.setSmallestDisplacement(5);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        // Pushes the last known fix through onLocationChanged at once, so the panels and direction
        // task run without waiting for movement.
        getPub_location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (getPub_location != null) {
            onLocationChanged(getPub_location);
        }

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("MapActivity","onConnectionSuspended called");
    }
    /**
     * Rounds half up to two decimals, for example 36.456 to 36.46. new BigDecimal(double) keeps
     * the exact binary value, so 2.675 becomes 2.67.
     */
    private double roundDecimal(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Handles each fused fix. It updates the speed panel and declination, forwards the fix to the
     * map's my-location layer, starts a direction task, extends the travelled path and recentres
     * the camera. An exception, for example while mMap is still null, skips the remaining steps
     * but keeps those already done.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            Log.d("MapActivity","onLocationChanged called");
            // The field is built for this fix's position and the current time; only its
            // declination is used.
            GeomagneticField field = new GeomagneticField(

                    (float) location.getLatitude(),
                    (float) location.getLongitude(),
                    (float) location.getAltitude(),
                    System.currentTimeMillis()
            );
            // Stored before anything else so ReadDB and later tasks use the newest fix.
            getPub_location = location;

            accuracy = String.valueOf(location.getAccuracy());
            bearing = String.valueOf(location.getBearing());


            Latlong = String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude());
            newLatLng=String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            float speedMetersPerSec = location.getSpeed();
            // For example, 12.5 m/s becomes 45.0 km/h, shown as "45.0 km/h".
            double speedKmPerHour = convertSpeed(speedMetersPerSec);
            _speed=String.valueOf(roundDecimal(speedKmPerHour));

            popspeed.setText(_speed+" km/h");
            mDeclination = field.getDeclination();
            // Set only while the map has activated this location source.
            if (myLocationListener != null)
                myLocationListener.onLocationChanged(location);

            // A freshly built task is always PENDING, so one direction task is started on every
            // fix.
            asynsDirection directionTask = new asynsDirection(location);
            if (directionTask.getStatus() == AsyncTask.Status.FINISHED) {
                directionTask.execute();
            } else if (directionTask.getStatus() == AsyncTask.Status.PENDING) {
                directionTask.execute();
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.GREEN);
            polylineOptions.width(10);

            // Every fix is kept, and each call adds one more polyline holding the whole path so
            // far, drawn over the earlier ones.
            arrayPoints.add(latLng);
            polylineOptions.addAll(arrayPoints);

            mMap.addPolyline(polylineOptions);

            // Recentres on the fix while keeping the user's current zoom.
            CameraUpdate updated = CameraUpdateFactory.newLatLngZoom(latLng, mMap.getCameraPosition().zoom);
            mMap.animateCamera(updated);
        }
        catch(Exception ex){
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("MapActivity","onConnectionFailed called");
    }

    /**
     * Adding a custom marker for the POI at the cursor position to the Google map.
     *
     * @param cr showing the current cursor position to map.
     */
    private void setUpPoi(Cursor cr) {
        try {
            Log.d("MapActivity","setUpPoi called");

            // Columns are read by position: index 2 holds a "lat;lng" string, index 3 the name
            // used to choose the icon, and index 4 the marker title.
            String latLang = cr.getString(2);
            String dest = cr.getString(3);
            String description = cr.getString(4);
            double latitude;
            double longitude;
            String[] latarray = latLang.split(";");

            latitude = Double.parseDouble(latarray[0]);
            longitude = Double.parseDouble(latarray[1]);
            LatLng latLng = new LatLng(latitude, longitude);
            MarkerOptions mp = new MarkerOptions();
            // The first row gets the start icon and the last row the finish icon. Every other row
            // takes the icon of the first keyword, in this order, found in the lower-cased name.
            // For example, "Hotel near toll" gets the hotel icon because "hotel" is tested before
            // "toll". With no match the default marker is used.
            if (cr.isFirst()) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
            } else if (cr.isLast()) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.finish));
            }
            else if (dest.toLowerCase().contains("url")) {
                mp.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            } else if (dest.toLowerCase().contains("river bridge")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.bridge_modern));
            } else if (dest.toLowerCase().contains("hotel")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_1star));
            } else if (dest.toLowerCase().contains("toll")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.toll));
            } else if (dest.toLowerCase().contains("village")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.resort));
            } else if (dest.toLowerCase().contains("petrol pump")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.fillingstation));
            } else if (dest.toLowerCase().contains("fuel pump")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.fillingstation));
            } else if (dest.toLowerCase().contains("fort")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.battlefield));
            } else if (dest.toLowerCase().contains("check post")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.tollstation));
            } else if (dest.toLowerCase().contains("bus stand")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.van));
            } else if (dest.toLowerCase().contains("downhill road")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_downhill));
            } else if (dest.toLowerCase().contains("ferry")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.ferry));
            } else if (dest.toLowerCase().contains("power plant")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.powerplant));
            } else if (dest.toLowerCase().contains("atm")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.atm));
            } else if (dest.toLowerCase().contains("rail overbridge")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.barrier));
            } else if (dest.toLowerCase().contains("medical shop")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.medicine));
            } else if (dest.toLowerCase().contains("hospital")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.medicine));
            } else if (dest.toLowerCase().contains("restaurant")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant));
            } else if (dest.toLowerCase().contains("mall")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant));
            } else if (dest.toLowerCase().contains("caution")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.caution));
            } else if (dest.toLowerCase().contains("public toilet")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.toilets));
            } else if (dest.toLowerCase().contains("shops")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.departmentstore));
            } else if (dest.toLowerCase().contains("straight")) {
                mp.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_35x35));
            }
            mp.position(latLng);
            mp.title(description);
            mp.visible(true);


            // Kept in markerPoints as well as drawn.
            markerPoints.add(latLng);

            mMap.addMarker(mp);

            // Each POI moves the camera to zoom 17, so after ReadDB's loop the last animation
            // started, on the last POI, is the one left.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng).zoom(17).build();
            CameraUpdate updated = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.animateCamera(updated);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Turns a rotation-vector reading into a compass bearing corrected for declination and passes
     * it to updateCamera.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // Only rotation vector events are handled; events from other sensor types are ignored.
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(
                    mRotationMatrix, event.values);
            float[] orientation = new float[3];
            SensorManager.getOrientation(mRotationMatrix, orientation);
            // getOrientation gives azimuth in radians. For example, an azimuth of 90 degrees with
            // declination -1.5 gives 88.5.
            double bearing = Math.toDegrees(orientation[0]) + mDeclination;
            updateCamera(bearing);

        }

    }

    private void updateCamera(double bearing) {



    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        Log.d("MapActivity","onAccuracyChanged called");
    }


    /**
     * Every fix since creation, in order, drawn as the green travelled path.
     */
    private ArrayList<LatLng> arrayPoints = null;

    /**
     * The map calls this when its my-location layer starts using this source; the listener
     * receives every fix from onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        Log.d("MapActivity","activate called");
        myLocationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        Log.d("MapActivity","deactivate called");
        myLocationListener = null;
    }


    /**
     * Null outside activate and deactivate, and checked before each use.
     */
    private OnLocationChangedListener myLocationListener = null;

    /**
     * Initial bearing from the first point to the second. The arguments go straight into Math.sin
     * and Math.cos, so they must be in radians. The result is normalised to 0 to 360 and then
     * mirrored, so a computed 90 is returned as 270 and a computed 0 as 360.
     */
    private double angleFromCoordinate(double lat1, double long1, double lat2,
                                       double long2) {

        Log.d("MapActivity","angleFromCoordinate called");
        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;
        brng = 360 - brng;

        return brng;
    }

    /**
     * Dispatches taps by view id: the top panel speaks the nearest POI description, and two
     * bottom-panel ids open the POI list prompt.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {

            // firstDescription is filled by asynsDirection, so this speaks whatever the last
            // direction update found.
            case R.id.popViewTop:
                try {
                Log.d("MapActivity","popViewTop called");
                ttobj.setLanguage(new Locale("hin-IND"));

                ttobj.speak(firstDescription, TextToSpeech.QUEUE_FLUSH, null);
            }
            catch (Exception ex){
                ex.fillInStackTrace();
            }
                break;

            // Both ids lead to the same confirmation dialog.
            case R.id.tv_secound:
            case R.id.popup_elementbuttom:
                POIList();
                break;
        }

    }
    /**
     * The dialog cannot be dismissed with back. "Yes" opens TripHistory, the same screen as the
     * Trip menu item.
     */
    public void POIList() {
        Log.d("MapActivity","POIList called");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Do you want to view list of all POI?");
        builder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = new Intent(MapActivity.this, TripHistory.class);
                        startActivity(i);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Runs when the engine created in onCreate is ready. The location text is enabled only when
     * the Hindi locale is available.
     */
    @Override
    public void onInit(int status) {
        try {
        Log.d("MapActivity","onInit Speech  called");

        if (status == TextToSpeech.SUCCESS) {
            // setLanguage returns LANG_MISSING_DATA or LANG_NOT_SUPPORTED when the locale cannot
            // be used.
            int result = ttobj.setLanguage(new Locale("hin-IND"));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                poplocation.setEnabled(true);
            }

        } else {
            Log.e("MapActivity", "Initilization Failed!");
        }
    }
        catch (Exception ex){
            ex.fillInStackTrace();
        }

    }

    /**
     * Picks one entry of the android_colors array at random; each line string of a multi-line map
     * gets its own pick.
     */
    public int getRandomColor() {
        int[] colors = MapActivity.this.getResources().getIntArray(R.array.android_colors);
        return colors[new Random().nextInt(colors.length)];
    }

    /**
     * Loads the KML route off the UI thread. onPreExecute clears both databases, doInBackground
     * fills poiDb and the line lists, and onPostExecute draws the lines, calls ReadDB and starts
     * the first direction update. The instance fields carry the parsed lines from the background
     * step to the UI step.
     */
    private class ParsingTask extends AsyncTask<String, String, ArrayList<LatLng>> {
        ProgressDialog progress;
        final testDb obj_testdb = new testDb(getApplicationContext());
        final poiDb obj_poidb = new poiDb(getApplicationContext());
        ArrayList<LatLng> Arraylist;
        ArrayList<LineStringBO> lineStringList;
        int countLineString = 0;

        final Serializer kmlSerializer;

        public ParsingTask(){
            Log.d("MapActivity","ParsingTask called");
            kmlSerializer= new Serializer();
        }
        /**
         * Runs on the UI thread before parsing. It wipes the previous map's rows from testDb and
         * poiDb, so only this file's POIs remain.
         */
        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(MapActivity.this);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
                final Runnable r = new Runnable() {
                    public void run() {
                        progress.cancel();
                    }
                };

                // The spinner is cancelled after 3 s whether or not parsing has finished;
                // onPostExecute dismisses it if it is still showing.
                new Handler().postDelayed(r, 3000);
                Log.d("MapActivity","DELETE TEST DATABASE  called");
                obj_testdb.open();
                obj_testdb.deletAllRecourds();
                obj_testdb.close();

                Log.d("MapActivity","DELETE POI DATABASE called");
                obj_poidb.open();
                obj_poidb.deletAllRecourds();
                obj_poidb.close();

                Arraylist = new ArrayList<LatLng>();

                lineStringList = new ArrayList<LineStringBO>();
            }
            catch (Exception ex){
                ex.fillInStackTrace();
            }
            super.onPreExecute();
        }

        /**
         * Walks Document, then each Folder, then each Placemark and its geometries. Features
         * outside a Folder are not read. If the file is missing or unreadable the exception is
         * swallowed and the empty list is returned.
         */
        @Override
        protected ArrayList<LatLng> doInBackground(String... strings) {
            try {
                // The file is expected at files/kmlfiles/ followed by the "Data" extra.
                String path = getFilesDir().toString() ;
                path = path + "/kmlfiles/"+kmlname;
                File fileKML = new File(path);
                Kml kml = null;

                if (fileKML != null)
                    kml = kmlSerializer.read(fileKML);

                Log.d("MapActivity","kml.getFeature called");
                // The root feature is cast to Document; any other root type throws and ends
                // parsing.
                Document doc = (Document) kml.getFeature();
                for (Feature feature : doc.getFeatureList()
                        ) {
                    if (feature instanceof Folder) {
                        Folder folder = (Folder) feature;

                        for (Feature folderFeature : folder.getFeatureList()) {
                            if (folderFeature instanceof Placemark) {
                                Placemark placemark = (Placemark) folderFeature;
                                String placemarkName = placemark.getName();
                                String desc = placemark.getDescription();
                                for (Geometry geometry : placemark.getGeometryList()) {
                                    // LineStrings inside a MultiGeometry add points only to the
                                    // combined list, not to lineStringList.
                                    if (geometry instanceof MultiGeometry) {
                                        MultiGeometry multigeo = (MultiGeometry) geometry;
                                        for (Geometry multiGeometryPart : multigeo.getGeometryList()) {
                                            if (multiGeometryPart instanceof LineString) {
                                                List<Coordinate> coor = ((LineString) multiGeometryPart).getCoordinates().getList();
                                                for (Coordinate newcordinate : coor) {
                                                    LatLng myloc = new LatLng(newcordinate.getLatitude(), newcordinate.getLongitude());
                                                    Arraylist.add(myloc);
                                                }

                                            }
                                        }


                                    }

                                    // A Point becomes a POI stored as "lat;lng", the form ReadDB
                                    // and setUpPoi split on ";".
                                    if (geometry instanceof Point) {
                                        Point point = (Point) geometry;
                                        String latitute = point.getCoordinates().getLatitude().toString();
                                        String longitude = point.getCoordinates().getLongitude().toString();
                                        String Latlong = latitute + ";" + longitude;
                                        obj_poidb.open();
                                        // Drop a trailing numeric part after the last ", " from the description
                                        if(desc!=null) {
                                            if (desc.contains(", ")) {
                                                // The tail starts one character after ", " and is
                                                // trimmed. For example, "Gate, 12.97, 77.59" loses
                                                // only "77.59" and is stored as "Gate, 12.97";
                                                // "Gate, Main Road" is kept whole.
                                                String possibleLatLong = desc.substring(desc.lastIndexOf(", ") + 1).trim();
                                                if (isNumeric(possibleLatLong)) {
                                                    desc = desc.substring(0, desc.lastIndexOf(", "));
                                                }
                                            }
                                        }
                                        if(desc!=null)
                                            if(!desc.trim().equals("")) {
                                                // Only points with a non-blank description are
                                                // stored, each with the next id from poiCounter,
                                                // starting at 1. That id later seeds DeleteEntry's
                                                // countdown.
                                                obj_poidb.insertRecord(String.valueOf(poiCounter++), placemarkName, desc, Latlong);
                                            }
                                        obj_poidb.close();
                                    }



                                    // Each top-level LineString is counted from 1 and kept both in
                                    // the combined list and as its own LineStringBO.
                                    if (geometry instanceof LineString) {
                                        countLineString++;
                                        ArrayList<LatLng> list = new ArrayList<LatLng>();
                                        List<Coordinate> coordinates = ((LineString) geometry).getCoordinates().getList();
                                        for (Coordinate newCoordinate : coordinates) {
                                            LatLng myloc = new LatLng(newCoordinate.getLatitude(), newCoordinate.getLongitude());
                                            Arraylist.add(myloc);
                                            list.add(myloc);
                                        }
                                        LineStringBO obj_linestringBO = new LineStringBO();
                                        obj_linestringBO.setCount(countLineString);
                                        obj_linestringBO.setmLatLngList(list);
                                        lineStringList.add(obj_linestringBO);
                                    }

                                }//Placemark Geometry Close

                            }//Close of Placemark

                        }

                    }//Close of Folder

                }//Close of doc
            }//Try Close
            catch (IOException e) {
            }
            catch(Exception ex){
                ex.fillInStackTrace();
            }


            return Arraylist;
        }

        /**
         * Runs on the UI thread. With no line strings nothing is drawn, but POIs are still read
         * and marked.
         */
        @Override
        protected void onPostExecute(ArrayList<LatLng> list) {
            Log.d("MapActivity","onPostExecute called");
            //Procedure to draw the polyline

            try {

                // A single line string is drawn from the combined list in a fixed dark blue; that
                // list also holds any MultiGeometry points.
                if (lineStringList.size() > 0) {
                    if (lineStringList.size() == 1) {
                        PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(Color.rgb(22, 19, 117));
                        polylineOptions.width(10);
                        polylineOptions.addAll(list);

                        mMap.addPolyline(polylineOptions);
                    } else {
                        // Two or more line strings are drawn separately, each in a random colour
                        // from getRandomColor.
                        for (LineStringBO obj_lineString : lineStringList) {
                            PolylineOptions polylineOptions = new PolylineOptions();
                            int randomColour = getRandomColor();
                            polylineOptions.color(randomColour);
                            polylineOptions.width(10);
                            polylineOptions.addAll(obj_lineString.getmLatLngList());

                            mMap.addPolyline(polylineOptions);
                        }
                    }
                }


                // Runs after poiDb is filled, so markers and testDb distances reflect this map.
                ReadDB();
                if (progress.isShowing())
                    progress.dismiss();
                // When a fix is already known, guidance starts at once instead of waiting for the
                // next location update.
                if (getPub_location != null) {
                    asynsDirection directionTask = new asynsDirection(getPub_location);
                    directionTask.execute();
                }

            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            super.onPostExecute(list);
        }//PostExecute Close

    }

    /**
     * Check for numbers in String
     *
     * @param str text to check
     * @return true if the text, without whitespace and dots, contains only digits
     */
    public static boolean isNumeric(String str) {
        // Because whitespace and dots are removed first, "12.97" passes, and "" or "." also return
        // true; a leading "-" fails.
        str = str.replaceAll("\\s+", "");
        if (str.contains(".")) {
            str = str.replace(".", "");
        }
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    /**
     * Async task to get the direction of user travel and destination of POI.
     *
     */

    private class asynsDirection extends AsyncTask<String, String, String> {
        /**
         * Sorted distances in km to the POIs found in testDb.
         */
        Double[] distance;
        String firstLatlong;
        String latLong;
        /**
         * Nearest and second nearest distances in km. 9999999 and 8888888 mean no such POI. Both
         * keep the default 0.0 when doInBackground skips its work because of zero coordinates or
         * no rows.
         */
        double nearDistance;
        String secondDescription;
        double secondDistance;
        String secondLatlong;
        String secondName;
        //Reference for Local Database.
        final testDb obj_test = new testDb(getApplicationContext());
        final Location location;

        /**
         * This methode is used to store the current cordinates
         * @param location
         */
        private asynsDirection(Location location) {
            Log.d("MapActivity","asynsDirection called");
            this.location = location;
        }


        /**
         * Recomputes the distance from the task's fix to each candidate POI, writes it back to
         * testDb and keeps the two smallest. It returns null; results travel to onPostExecute
         * through the task and activity fields.
         */
        @Override
        protected String doInBackground(String... strings) {
            try {
                //Checking the cordinats with default 0
                if (location.getLatitude() != 0.0d && location.getLongitude() != 0.0d) {
                    // A fix at exactly 0.0 latitude or longitude counts as no fix and skips all
                    // work.
                    latLong = location.getLatitude() + "," + location.getLongitude();
                    //Creating object for database table
                    testDb obj_test = new testDb(getBaseContext());

                    obj_test.open();
                    String latlong = location.getLatitude() + ";" + location.getLongitude();

                    // Rows come back keyed by the "lat;lng" form of this fix; each row's "latlang"
                    // column is read below.
                    Cursor cr = obj_test.GetAllRecordsByLatLong(latlong);

                    if (cr != null) {
                        int rows = cr.getCount();
                        if (rows != 0) {
                            distance = new Double[rows];
                            hashMap = new HashMap<Double, String>();

                            //Saving and updaing distance in Hashmap
                            for (int count = 0; count < rows; count++) {
                                // Every row is visited by index, so rows equals the number of
                                // distances computed.
                                cr.moveToPosition(count);

                                String latlang = cr.getString(cr.getColumnIndex("latlang"));
                                String idpoi = cr.getString(cr.getColumnIndex("idpoi"));
                                String latarray[] = latlang.split(";");

                                Double poiLat = Double.parseDouble(latarray[0]);
                                Double poiLng = Double.parseDouble(latarray[1]);
                                Location next = new Location("");
                                next.setLatitude(poiLat);
                                next.setLongitude(poiLng);


                                // Metres divided by 1000 in float and then widened, for example
                                // 240 m becomes 0.24.
                                distance[count] = (double) (location.distanceTo(next) / 1000);

                                // Stores the fresh distance in testDb, matched by the POI's
                                // "lat;lng".
                                obj_test.updateDistance(distance[count], latlang);

                                // hashMap lets onPostExecute find the POI for a distance after
                                // sorting.
                                hashMap.put(distance[count], latlang);
                            }
                            cr.close();
                            obj_test.close();
                            // Sorts ascending; Double's ordering puts NaN last, so distance[0] is
                            // NaN only when every distance is NaN.
                            Arrays.sort(distance);
                            //getting shortest distance
                            if (distance[0].isNaN()) {

                                nearDistance = 9999999;

                            } else {
                                nearDistance = distance[0];
                                Log.e("nearDistance", nearDistance + "");
                            }

                            //getting second shortest distance
                            if (distance.length < 2 || distance[1].isNaN()) {
                                // With a single row there is no second POI, so the sentinel is
                                // used.
                                secondDistance = 8888888;
                            } else {
                                secondDistance = distance[1];
                                Log.e("secondDistance", secondDistance + "");
                            }

                        } else {
                            cr.close();
                            obj_test.close();
                        }
                    } else {
                        obj_test.close();
                    }
                }
            }
            catch(Exception ex){
                ex.fillInStackTrace();
            }

            return null;
        }

        /**
         * On the UI thread, fills the panels from the two nearest POIs, speaks guidance by
         * distance, calls DeleteEntry for POIs reached, and checks for a nearby next map when
         * testDb holds one row.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                // flag here is the activity field, which starts true.
                if (flag) {
                    // The row count is checked first; an empty testDb only closes the database.
                    obj_test.open();
                    Cursor cursor = obj_test.getAllRecords();
                    int count = cursor.getCount();
                    cursor.close();
                    if (count != 0) {
                        // Flags default to true when never written.
                        first = settings.getBoolean("first", true);
                        middle = settings.getBoolean("middle", true);
                        last = settings.getBoolean("last", true);

                        // The distance is an exact key from the same run, so the lookup finds the
                        // POI it was computed for.
                        if (nearDistance != 9999999) {

                            //Details of the nearest POI

                            String latlongval = hashMap.get(nearDistance);
                            Log.e("Near LatLong", latlongval);

                            // GetData returns the fields joined by "#$%": "lat;lng", name,
                            // description and POI id.
                            String firstData = obj_test.GetData(latlongval);
                            Log.e("First Destination", firstData);
                            // Pattern.quote is needed because "$" is a regex metacharacter and
                            // split takes a regex.
                            String separator = Pattern.quote("#$%");
                            String[] firstFields = firstData.split(separator);
                            firstLatlong = firstFields[0];
                            firstname = firstFields[1];
                            firstDescription = firstFields[2];
                            firstPOI=firstFields[3];
                            // Commas are removed, and in a description of the form "link##text"
                            // only the text after the first "##" is kept for display and speech.
                            firstname = firstname.replace(",","");
                            firstDescription = firstDescription.replace(",","");
                            if(firstDescription!=null)
                                if(firstDescription.contains("##"))
                                    firstDescription = firstDescription.split("##")[1];
                            Log.e("First Name", firstname);
                            Log.e("First Description", firstDescription);

                        }


                        if (secondDistance != 8888888) {

                            //Details of the second nearest POI
                            String latlng2 = hashMap.get(secondDistance);
                            String secondData = obj_test.GetData(latlng2);

                            String secondSeparator = Pattern.quote("#$%");
                            String[] secondFields = secondData.split(secondSeparator);

                            secondLatlong = secondFields[0];
                            secondName = secondFields[1];
                            secondDescription = secondFields[2];
                            secondPOI=secondFields[3];
                            secondName = secondName.replace(",","");
                            secondDescription = secondDescription.replace(",","");
                            if(secondDescription!=null)
                                if(secondDescription.contains("##"))
                                    secondDescription = secondDescription.split("##")[1];
                            Log.e("First Name", firstname);
                            Log.e("First Description", firstDescription);
                        }


                        // With no nearest POI the top panel shows "No Route avaliable" and 0.0 km.
                        if (nearDistance == 9999999) {
                            poplocation.setTypeface(tf);
                            poplocation.setText("No Route avaliable");


                            popMetercal.setText("0.0 km");
                        } else {
                            //Setting the POI name and distance to the textview.
                            poplocation.setText(firstDescription);
                            // UK formatting gives "." as the decimal mark and one fraction digit,
                            // for example 0.237 becomes "0.2 km".
                            NumberFormat formatter = NumberFormat.getInstance(Locale.UK);
                            formatter.setMaximumFractionDigits(1);
                            popMetercal.setText("");
                            popMetercal.setText(formatter.format(nearDistance) + " km");
                        }


                        // With no second POI, the distance text set just above is replaced with
                        // "0.0 meter  :".
                        if (secondDistance == 8888888) {
                            tv_second.setText("0.0 meter  :No Route avaliable");
                            popMetercal.setText("0.0 meter  :");
                        } else
                            tv_second.setText(secondDescription);
                        obj_test.close();

                        // Thresholds are in km: 0.25 is 250 m, 0.15 is 150 m, 0.1 is 100 m and
                        // 0.05 is 50 m.
                        if (nearDistance != 9999999) {
                            // A "turn" POI within 250 m takes priority. Between 150 and 250 m it
                            // is announced once, and SpeakText then sets first false and last
                            // true. Under 50 m it is updated through DeleteEntry and announced
                            // again, and the flags are reset to first true, last false.
                            if (secondDistance < 0.25 && secondName.toLowerCase().trim().contains("turn")) {
                                if (first) {
                                    SpeakText(secondDescription, false);
                                }
                                if (secondDistance <= .15 && secondDistance > 0.05) {
                                    if (first) {
                                        SpeakText(secondDescription, false);
                                    }

                                } else if (secondDistance <= 0.05 && secondDistance >= 0.0) {
                                    // Calls updateRecord on POI ids from the second POI down to 1.
                                    DeleteEntry(obj_test, firstLatlong, secondLatlong, secondPOI);
                                    if (last) {
                                        if (!ttobj.isSpeaking()) {
                                            ttobj.setLanguage(new Locale("hin-IND"));
                                            ttobj.speak(secondDescription, TextToSpeech.QUEUE_ADD, null);
                                        }
                                        editor.putBoolean("last", false);
                                        editor.putBoolean("first", true);
                                        editor.apply();
                                        editor.commit();
                                    }
                                }
                                SetArrowImage(secondName);
                            } else if (nearDistance <= 0.15 && nearDistance >= 0.1) {
                                // When the nearest POI is 100 to 150 m away its description is
                                // spoken once, then first becomes false.
                                if (first) {
                                    SpeakText(firstDescription, false);
                                }
                            } else if (nearDistance <= 0.05 && nearDistance >= 0.0) {
                                // Within 50 m the nearest POI is spoken if last is set, and
                                // SpeakText then resets first to true and last to false. Between
                                // 50 and 100 m nothing is spoken.
                                if (last) {
                                    SpeakText(firstDescription, true);
                                }

                                // Calls updateRecord on POI ids from the nearest POI down to 1.
                                DeleteEntry(obj_test, firstLatlong, null, firstPOI);
                            }
                            // Runs after every branch above, so the arrow finally shown follows
                            // the nearest POI's name.
                            SetArrowImage(firstname);
                        }
                    } else {
                        obj_test.close();
                    }
                }


                // Counted again after any DeleteEntry above, using a fresh connection.
                testDb obj_testdb = new testDb(getApplicationContext());
                obj_testdb.open();
                Cursor currentCursor = obj_testdb.getAllRecords();
                int currentPoiCount = currentCursor.getCount();
                currentCursor.close();

                // With exactly one row and no prompt open, it looks for another map near this fix,
                // passed as "lat,lng" because checkDistance splits on ",".
                if(currentPoiCount==1)
                {
                    if(!isAlertOpen){
                        checkNearestRoute(String.valueOf(location.getLatitude())+","+String.valueOf(location.getLongitude()));
                    }
                }
                obj_testdb.close();
            }
            catch (Exception ex){
                // Closes the shared connection on failure so a later run can open it again.
                obj_test.close();
                ex.fillInStackTrace();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Speech sysnthisizing using this methode.
     * @param description text to speak
     * @param isFirst which of the "first" and "last" flags is set afterwards
     */
    void SpeakText(String description,boolean isFirst){
        // Speaks only when the engine is idle and queues behind any pending speech. The flags
        // below are written whether or not speech happened.
        if (!ttobj.isSpeaking()) {
            ttobj.setLanguage(new Locale("hin-IND"));
            ttobj.speak(description, TextToSpeech.QUEUE_ADD, null);
        }
            if(isFirst) {
                editor.putBoolean("first", true);
                editor.putBoolean("last", false);
            }
            else
            {
                editor.putBoolean("first", false);
                editor.putBoolean("last", true);
            }
        // apply writes asynchronously and commit writes synchronously; both persist the same
        // edits.
        editor.apply();
        editor.commit();
    }
    /**
     * Updates the test database records from the given POI id down to 1.
     * @param obj_test test database
     * @param firstLatlong latitude and longitude of the first POI
     * @param secondLatlong latitude and longitude of the second POI
     * @param poi POI id to start from
     */
    void DeleteEntry(testDb obj_test,String firstLatlong,String secondLatlong,String poi){
        try {
            obj_test.open();
            // Counts down from the given id, so "4" calls updateRecord for "4", "3", "2" and "1".
            // A non-numeric id throws and is swallowed.
            for(int i=Integer.valueOf(poi);i>0;i--){
                obj_test.updateRecord(String.valueOf(i));
            }


            obj_test.close();
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }


    }

    /**
     * Manage the Arrow Visionluity in Nevigation Screen.
     * @param secondname
     */
    void SetArrowImage(String secondname){

        // Case-insensitive match: "Turn Right ahead" shows the right arrow, and any name without
        // "TURN LEFT" or "TURN RIGHT" shows forward.
        if(secondname.toUpperCase().trim().contains("TURN LEFT"))
            image.setImageResource(R.drawable.left);
        else if(secondname.toUpperCase().trim().contains("TURN RIGHT"))
            image.setImageResource(R.drawable.right);
        else
            image.setImageResource(R.drawable.forward);
    }

    /**
     * Shows a low memory warning dialog.
     */
    public void memoryAlertDialog() {
        try {
            View memoryView = getLayoutInflater().inflate(R.layout.activity_memory_usage, null);
            // These views are assigned here and filled by memoryDetail, which must be called after
            // this method.
            tvTotalMem = (TextView) memoryView.findViewById(R.id.tvTotalMem);
            tvFreeMem = (TextView) memoryView.findViewById(R.id.tvFreeMem);
            tvRequiredMem = (TextView) memoryView.findViewById(R.id.tvRequiredMem);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Warning")
                    .setIcon(R.drawable.ic_warning)
                    .setView(memoryView)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int id) {
                            // "Ok" opens HomeActivity without finishing this activity, and the
                            // dialog cannot be dismissed any other way.
                            startActivity(new Intent(MapActivity.this, HomeActivity.class));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Fills the memory warning dialog with total, free and required memory in MB.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void memoryDetail() {
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // Bytes to whole megabytes, for example 2147483648 bytes gives 2048 MB. totalMem needs API
        // 16, hence the JELLY_BEAN target.
        long totalMemory = memInfo.totalMem / 1048576L;
        long freeMemory = memInfo.availMem / 1048576L;
        String requiredMemory = String.valueOf(Runtime.getRuntime().maxMemory() / 1048576L);
        tvTotalMem.setText(totalMemory + " MB");
        tvFreeMem.setText(freeMemory + " MB");
        tvRequiredMem.setText(requiredMemory + " MB");
    }

    /**
     * Creating Prompt Alert Dialog
     * @param msg message to show
     */
    private void ShowDiaglogBox(String msg) {
        // Use the Builder class for convenient dialog construction
        if(!IsPopupVisible)
        {
            // Set before showing and not reset anywhere in this class, so at most one such dialog
            // appears per activity instance.
            IsPopupVisible = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(MapActivity.this, HomeActivity.class));
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
    /**
     * Guards ShowDiaglogBox.
     */
    boolean IsPopupVisible =false;
    /**
     * Built during construction with this activity as its argument; onCreate reads the check-in
     * time from it.
     */
    final utility util=new utility(this);
    /*Getting Battry percentage*/

    private void getBatteryPercentage() {
        try {
            // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state at once and
            // unregisters itself on that first delivery.
            BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

                public void onReceive(Context context, Intent intent) {
                    context.unregisterReceiver(this);
                    int currentLevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    int level = -1;
                    // Percentage from level and scale, for example 45 of 50 gives 90. It stays -1
                    // when either extra is missing or the scale is zero.
                    if (currentLevel >= 0 && scale > 0) {
                        level = (currentLevel * 100) / scale;
                    }
                    BattryLevel = String.valueOf(level);
                }
            };
            IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, batteryLevelFilter);
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * checkinTime is set in onCreate; checkoutTime starts null.
     */
    Date checkinTime=null,checkoutTime=null;
    /**
     * Marks auto check-in as stopped, opens HVK_Routo and finishes this screen instead of
     * returning to the previous one.
     */
    @Override
    public void onBackPressed() {
        autoCheckinRunOrStop(false);

        Intent obj_Intent = new Intent(this, HVK_Routo.class);
        startActivity(obj_Intent);
        finish();
    }


    /**
     * Any camera move clears getPub_location. Until the next fix, ReadDB then falls back to the
     * first POI as its origin and ParsingTask skips its immediate direction update.
     */
    public GoogleMap.OnCameraChangeListener getCameraChangeListener()
    {
        return new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                getPub_location=null;
            }
        };
    }

    /**
     * Among the three POIs nearest to getPub_location, logs the name of the one with the largest
     * row id. For example, distances 0.2 (id 7), 0.5 (id 8) and 0.9 (id 3) log the name of row 8.
     * It needs at least three testDb rows and a known fix.
     */
    public void getNearestPoint(){

        testDb objTestdb=new testDb(getBaseContext());
        objTestdb.open();
        Cursor cursor=objTestdb.getAllRecords();
        HashMap<String,String> idByLatLng=new HashMap<String,String>();
        HashMap<String,String> nameById=new HashMap<String,String>();
        HashMap<String, String> latLngByDistance = new HashMap<String,String>();
        while(cursor.moveToNext()){
            String rowId="";
            String latLng="";
            String poiName="";

            // Maps are keyed by "lat;lng" and by row id, so duplicate positions keep only the last
            // row.
            rowId=cursor.getString(cursor.getColumnIndex("_id"));
            latLng=cursor.getString(cursor.getColumnIndex("latlang"));
            poiName=cursor.getString(cursor.getColumnIndex("name"));
            idByLatLng.put(latLng,rowId);
            nameById.put(rowId,poiName);
            latlongPOI.add(latLng);
        }

        objTestdb.close();

        // Used as the origin for every distance below.
        myLat = getPub_location.getLatitude();
        myLong = getPub_location.getLongitude();

        for (int i = 0; i < latlongPOI.size(); i++) {
            String latlangarrar[] = latlongPOI.get(i).split(";");
            Double lat = Double.parseDouble(latlangarrar[0]);
            Double lng = Double.parseDouble(latlangarrar[1]);
            Location current_location = new Location("");
            current_location.setLatitude(myLat);
            current_location.setLongitude(myLong);

            Location mylocation = new Location("");

            mylocation.setLatitude(lat);
            mylocation.setLongitude(lng);

            float distance1 = current_location.distanceTo(mylocation);
            double dis = (distance1 / 1000);
            latLngByDistance.put("" + dis, latlongPOI.get(i));
            latlongPOID.add("" + dis);
            latlongPOIDValue.add(dis);
        }


        // Ascending then reversed gives descending order, so the last three indexes hold the three
        // smallest distances.
        Collections.sort(latlongPOIDValue);
        Collections.reverse(latlongPOIDValue);

        // Distances are keyed by their string form, so the same value converts back to the same
        // key.
        Double nearest1 = latlongPOIDValue.get(latlongPOIDValue.size() - 1); // last index
        Double nearest2 = latlongPOIDValue.get(latlongPOIDValue.size() - 2);
        Double nearest3 = latlongPOIDValue.get(latlongPOIDValue.size() - 3);

        String latlang1= latLngByDistance.get(""+nearest1);
        String latlang2= latLngByDistance.get(""+nearest2);
        String latlang3= latLngByDistance.get(""+nearest3);

        // Row ids are strings; parsing them as doubles allows the max comparison.
        Double maxproId1=Double.parseDouble(idByLatLng.get(latlang1));
        Double maxproId2=Double.parseDouble(idByLatLng.get(latlang2));
        Double maxproId3=Double.parseDouble(idByLatLng.get(latlang3));


        // Math.round turns the largest id back into a whole-number string such as "8" to look up
        // its name.
        Double MaxofAll=Math.max(Math.max(maxproId1,maxproId2),maxproId3);

        Log.d("Nearest Point is ", nameById.get(""+Math.round(MaxofAll)));
    }
    /**
     * These lists are not cleared between calls, so repeated calls to getNearestPoint add to
     * earlier entries.
     */
    ArrayList<String> latlongPOI = new ArrayList<>();
    ArrayList<String> latlongPOID=new ArrayList<>();
    ArrayList<Double> latlongPOIDValue=new ArrayList<>();
    /**
     * Starts true and gates all guidance in asynsDirection.onPostExecute.
     */
    boolean flag = true;
    /**
     * Next POI id handed out by ParsingTask, starting at 1 and not reset between parses in the
     * same activity.
     */
    int poiCounter = 1;

    ArrayList<LatLng> roadmarkers = new ArrayList<LatLng>();
    private String uri = "";
    Timer myTimer = new Timer();

    /**
     * Sends an empty POST to the given URL and returns the response body stream on status 200. Any
     * other status, or a connect, protocol, socket or IO failure, returns null. The caller owns
     * the stream.
     */
    public static InputStream sendData(String value) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        // The HTTPS scheme is registered on a new default client before the request.
        HttpClient httpClient = getHttpsClient(new DefaultHttpClient());


        BasicHttpParams params = new BasicHttpParams();


        // HTTP/1.1 and UTF-8 content charset are set on the request's own parameters.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        try {


            HttpPost httpPost = new HttpPost(value);

            httpPost.setParams(params);

            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == 200) {
                inputStream = response.getEntity().getContent();

            } else {
                Log.d("RADAR", "Error seding data");
            }


        } catch (ConnectTimeoutException e) {
            Log.w("Connection Tome Out", e);

        } catch (ClientProtocolException e) {
            Log.w("ClientProtocolException", e);

        } catch (SocketException e) {
            Log.w("SocketException", e);
        } catch (IOException e) {
            Log.w("IOException", e);
        }


        return inputStream;

    }

    /**
     * Builds a TLS context, wraps it in ExSSLSocketFactory, registers it for "https" on port 443
     * in the given client's scheme registry and returns a new client sharing that connection
     * manager and parameters. Any failure returns null.
     */
    public static HttpClient getHttpsClient(HttpClient client) {
        try {
            // Null key and trust managers in init make the context use the platform's default key
            // and trust managers.
            SSLContext ctx = SSLContext.getInstance("TLS");

            // Default trust managers of the platform
            ctx.init(null, null, null);

            SSLSocketFactory sf = new ExSSLSocketFactory(ctx);

            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            ClientConnectionManager ccm = client.getConnectionManager();

            ccm.getSchemeRegistry().register(new Scheme("https", sf, 443));

            return new DefaultHttpClient(ccm, client.getParams());

        } catch (Exception ex) {

            return null;
        }
    }
    //Info window showing the marker title
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Returning null here makes the map keep its default frame and call getInfoContents for
         * the inside.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
        @Override
        public View getInfoContents(Marker marker) {
    try{
            View binfoWin = getLayoutInflater().inflate(R.layout.info_window_layout_custom, null);
            ImageView imgIcon = (ImageView)binfoWin.findViewById(R.id.imgIcon);
            TextView tvtitle = (TextView) binfoWin.findViewById(R.id.tvTitle);
            TextView tvUrl = (TextView)binfoWin.findViewById(R.id.tvUrl);
            // A title of the form "link##text" shows only the text and reveals the URL hint view;
            // other titles are shown as they are.
            String title = marker.getTitle();
                if(title!=null) {
                    if (title.contains("##")) {
                        title = title.split("##")[1];
                        tvUrl.setVisibility(View.VISIBLE);
                    }
                }
            tvtitle.setText(title);

            return binfoWin;
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
            return null;
        }
    }

    /**
     * Fetches a bitmap through sendData in the background and sets it on the given ImageView, then
     * re-shows the marker's info window.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        Marker marker;
        boolean refresh;
        /**
         * Open Download Image Task
         * @param bmImage Image View
         * @param marker Marker
         */
        public DownloadImageTask(ImageView bmImage,Marker marker) {
            this.bmImage = bmImage;
            this.marker=marker;
            this.refresh=false;
        }
        /**
         * Sets refresh to true whatever argument is passed.
         */
        public void SetRefresh(boolean b){
            this.refresh=true;
        }
        /**
         * Takes the first URL only; a failed request leaves the bitmap null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = sendData(urldisplay);
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * The image is set and the window re-shown only while refresh is false, and refresh is set
         * true first.
         */
        protected void onPostExecute(Bitmap result) {
            if(!refresh)
            {
                SetRefresh(this.refresh);
                bmImage.setImageBitmap(result);
                marker.showInfoWindow();
            }

        }
    }

    /**
     * Titles with "##" carry a link before the "##"; clicking the window opens it in a viewer
     * activity.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        try {
            String title = marker.getTitle();
            if(title!=null) {
                if (title.contains("##")) {
                    String url = title.split("##")[0];

                    Intent i;
                    if (!url.contains("http"))
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + url));
                    else
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }

        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * True while the nearby-map prompt is in effect. It is cleared by OK on a single-map prompt
     * and by onCreate's five-minute timer.
     */
    boolean isAlertOpen = false;

    /**
     * Show Alert Box
     *
     * @param AlertFor Alert
     * @param message  Message
     * @param mapname  Map Name
     */
    private void alertForNavigation(final int AlertFor, String message, final String mapname) {
        // Set before showing so no second prompt starts while this one is open.
        isAlertOpen=true;

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For a single map, OK restarts this activity with the same intent, with "Data"
                // and "MapId" both set to the map name and no transition animation.
                if (AlertFor == 1) {
                    isAlertOpen=false;
                    finish();
                    overridePendingTransition(0, 0);
                    Intent i = getIntent();

                    i.putExtra("Data", mapname);
                    i.putExtra("MapId", mapname);
                    startActivity(i);
                    overridePendingTransition(0, 0);
                } else if (AlertFor == 2) {
                    isAlertOpen=true;
                    dialog.dismiss();
                }
            }
        });

        // Only the single-map prompt has Cancel. Cancel and OK on the multi-map prompt leave
        // isAlertOpen true until the five-minute reset.
        if (AlertFor == 1) {
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    isAlertOpen=true;
                    dialog.dismiss();
                }
            });
        }

        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Distance in whole metres between two "lat,lng" strings. It returns 0 for null, empty or
     * unparsable input and for identical points, so callers test for values above 0.
     */
    public int checkDistance(String fromLatLng, String toLatlang) {
        try {
            if (fromLatLng == null || toLatlang == null)
                return 0;

            if (!fromLatLng.equals("") && !toLatlang.equals("")) {
                Double startLat = Double.valueOf(fromLatLng.split(",")[0]);
                Double startLng = Double.valueOf(fromLatLng.split(",")[1]);
                Double currentLat = Double.valueOf(toLatlang.split(",")[0]);
                Double currentLng = Double.valueOf(toLatlang.split(",")[1]);
                Location startLocation = new Location("startLocation");
                Location currentLocation = new Location("currentLocation");
                startLocation.setLatitude(startLat);
                startLocation.setLongitude(startLng);
                currentLocation.setLatitude(currentLat);
                currentLocation.setLongitude(currentLng);
                // Truncated toward zero, for example 1234.8 m gives 1234.
                return (int) startLocation.distanceTo(currentLocation);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return 0;
    }

    /**
     * Check Near Map Available to Navigation
     */
    private void checkNearestRoute(String currentLatlng) {

        ArrayList<MapBO> arrMapList = new ArrayList<MapBO>();

        MapDatabase obj_MapDB = new MapDatabase(this);
        obj_MapDB.open();
        // Start point of the current map, looked up by its file name.
        String scannedMapLatlng = obj_MapDB.GetFromLatLng(kmlname);
        int distanceCell = checkDistance(scannedMapLatlng, currentLatlng);
        // Other maps are searched only when the current map's start is within 10 km of this fix.
        if(distanceCell<10000 && distanceCell>0){
            ArrayList<MapBO> listMapCoordinates = obj_MapDB.getAllRecords();
            if (listMapCoordinates.size() > 0) {
                for (int mapVar = 0; mapVar < listMapCoordinates.size(); mapVar++) {
                    // Each map whose start is under 10 km away is collected, including the current
                    // map, so the current map plus one other counts as two.
                    int distance = checkDistance(listMapCoordinates.get(mapVar).getFromLatLng().toString(), currentLatlng);
                    if (distance < 10000 && distance > 0) {
                        MapBO obj_InnerMapBO = new MapBO();
                        obj_InnerMapBO.setMapCode(String.valueOf(mapVar));
                        obj_InnerMapBO.setMapName(listMapCoordinates.get(mapVar).getMapName().toString());
                        // Stores whole kilometres as text in the FromLatLng field, for example
                        // 7421 m becomes "7".
                        obj_InnerMapBO.setFromLatLng(String.valueOf(distance / 1000));
                        arrMapList.add(obj_InnerMapBO);
                    }
                }
            }
            // A single other map gets the restart prompt; a single match equal to the current map
            // gets none; two or more get the multi-map notice.
            if (arrMapList.size() > 0) {
                if (arrMapList.size() == 1) {
                    String mapName = arrMapList.get(0).getMapName();
                    if (!kmlname.equals(mapName) && !isAlertOpen)
                        alertForNavigation(1, "Your next map " + Html.fromHtml("&ldquo;" + mapName + "&rdquo;") + " is ready to navigate.", mapName);
                } else if (arrMapList.size() >= 2)
                    alertForNavigation(2, "Multiple maps near you ready to navigate.", "");
            }
        }
        obj_MapDB.close();
    }

    /**
     * Metres per second times 3600 times 0.001 gives km/h, for example 10 m/s gives 36 km/h.
     */
    public double convertSpeed(double speed) {
        return speed * HOUR_MULTIPLIER * UNIT_MULTIPLIERS;
    }
}
