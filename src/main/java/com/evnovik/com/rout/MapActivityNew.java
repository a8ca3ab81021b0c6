/*
 * Shows a route loaded from a KML file on a Google map and guides the user along it with on-screen
 * text, an arrow image and speech. onCreate starts a ParsingTask that clears two local tables,
 * reads the route file, stores its points of interest and draws its lines. Its onPostExecute calls
 * ReadDB to place markers and copy each POI into the working table with a distance. The fused
 * location client then feeds onLocationChanged, which draws the travelled trail, moves the camera
 * and launches asynsDirection to find the nearest and second-nearest POI, speak cues and check for
 * a nearby next map. Announcement state lives in the "nevigation" shared preferences, and
 * isAlertOpen gates the next-map dialog.
 */
package com.evnovik.com.rout;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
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
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Acts as the location client callback, the map's location source, the text-to-speech init
 * listener, the map-ready and info-window-click listener, and the click handler for the two info
 * panels; all these callbacks share the fields below.
 */
public class MapActivityNew extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationSource, LocationListener,
        View.OnClickListener, TextToSpeech.OnInitListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    /**
     * Multiplied with UNIT_MULTIPLIERS in convertSpeed to turn metres per second into kilometres
     * per hour, a combined factor of 3.6.
     */
    private static final int HOUR_MULTIPLIER = 3600;
    private static final double UNIT_MULTIPLIERS = 0.001;
    private GoogleApiClient mGoogleApiClient;
    MarkerOptions markerOptions;
    private GoogleMap mMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards each fix to it, so the
     * map's my-location dot follows the fused location updates.
     */
    private OnLocationChangedListener myLocationListener = null;
    /**
     * Text view for the second-nearest POI; it is static, so it is shared by every instance of
     * this activity.
     */
    private static TextView tv_second;
    private TextView poplocation, popMetercal;
    private TextView tvFreeMem, tvTotalMem, tvRequiredMem;
    private TextToSpeech ttobj;
    private TextView popspeed;
    /**
     * Positions of the markers placed by setUpPoi, in table order.
     */
    private ArrayList<LatLng> markerPoints;
    private String firstname;
    private String firstDescription;
    private String secondPOI;
    private String firstPOI;
    private String kmlname;
    private ImageView image;
    private Typeface tf;
    private float mDeclination;
    /**
     * Maps each POI's distance in km to its latlang string; asynsDirection.doInBackground fills it
     * and its onPostExecute reads it to get from a sorted distance back to a POI. Two POIs at
     * exactly the same distance share one key, so only the later row is kept.
     */
    private HashMap<Double, String> hashMap;
    ImageButton btnNavigationEnable, btnNavigationDisable, btnTrafficEnable, btnTrafficDisable;
    LinearLayout llBottomLayout;
    LinearLayout popViewTop;
    boolean flag = true;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    FileInputStream in;
    /**
     * Local copies of the "first", "middle" and "last" preferences, reloaded at the start of each
     * asynsDirection.onPostExecute pass.
     */
    boolean first, last, middle;
    /**
     * Toggled by the navigation buttons; when true, onLocationChanged turns the camera toward the
     * direction of travel at zoom 17.
     */
    boolean navigation = false;
    /**
     * Latest fix from onConnected or onLocationChanged; ReadDB measures distances from it and
     * ParsingTask's completion uses it to start the first lookup. It is null until the first fix
     * arrives.
     */
    public Location getPub_location;
    utility util = new utility(this);
    File file;
    Context context;
    Calendar cal;
    Date checkinTime = null;
    public String mapid;
    /**
     * String forms of the latest fix written by onLocationChanged; Latlong joins with ';' like the
     * latlang column, newLatLng joins with ',' like the inputs of checkDistance.
     */
    String _speed, bearing, Latlong, newLatLng, accuracy;
    /**
     * True while the next-map dialog is showing or after it was dismissed; checkNearestRoute is
     * skipped while it is set, and the Handler in onCreate clears it every five minutes.
     */
    boolean isAlertOpen = false;
    private final Checkin_Receiver checkinReceiver = new Checkin_Receiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_new);

        try {
            // Fullscreen plus keep-screen-on, so the screen does not sleep while guidance is
            // running.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags((WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));

            // Only asks for the map asynchronously; mMap is set later in onMapReady, so nothing in
            // onCreate may touch the map.
            setUpMapIfNeeded();
            // The client is built here but connected in onStart and onResume; onConnected then
            // requests the updates.
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            Log.d("MapActivity", "Oncreate Called");

            // Turns the auto check-in flag on for this session; onBackPressed turns it off again.
            autoCheckinRunOrStop(true);
            checkinReceiver.BackService(getApplicationContext(), true);

            nextPoiDistance = new ArrayList<>();

            tf = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa_Regular.ttf");
            // The activity itself is the init listener, so onInit runs once this engine is ready;
            // onResume later replaces this engine with another one.
            ttobj = new TextToSpeech(this, this);
            btnTrafficDisable = (ImageButton) findViewById(R.id.btnTrafficDisable);
            btnTrafficEnable = (ImageButton) findViewById(R.id.btnTrafficEnable);
            btnNavigationDisable = (ImageButton) findViewById(R.id.btnNavigationDisable);
            btnNavigationEnable = (ImageButton) findViewById(R.id.btnNavigationEnable);
            image = (ImageView) findViewById(R.id.image);
            TextView tv_mot = (TextView) findViewById(R.id.tv_mot);
            popMetercal = (TextView) findViewById(R.id.tv_meter);
            poplocation = (TextView) findViewById(R.id.tv_poplocation);
            popViewTop = (LinearLayout) findViewById(R.id.popViewTop);
            popViewTop.setOnClickListener(this);
            llBottomLayout = (LinearLayout) findViewById(R.id.llBottomLayout);
            llBottomLayout.setOnClickListener(this);
            popspeed = (TextView) findViewById(R.id.tv_popspeed);
            tv_second = (TextView) findViewById(R.id.tv_secound);
            popMetercal.setTypeface(tf);
            popspeed.setTypeface(tf);
            tv_second.setTypeface(tf);
            poplocation.setTypeface(tf);
            markerPoints = new ArrayList<LatLng>();

            Log.d("MapActivity", "Oncreate Called - Shared Preference");

            // The "nevigation" preferences hold the first/last announcement flags that SpeakText
            // and asynsDirection flip.
            settings = getSharedPreferences("nevigation", Context.MODE_PRIVATE);
            editor = settings.edit();
            Bundle bundle = getIntent().getExtras();
            String action = getIntent().getAction();

            poplocation.setTypeface(tf);
            // arrayPoints must exist before the first location fix, since onLocationChanged
            // appends to it.
            arrayPoints = new ArrayList<LatLng>();
            editor = settings.edit();
            editor.apply();
            editor.commit();

            // Data names the KML file under files/kmlfiles and MapId the map. Without extras no
            // ParsingTask runs, so the POI tables are not cleared and keep their earlier rows.
            if (bundle != null) {
                try {
                    kmlname = (String) bundle.get("Data");
                    mapid = (String) bundle.get("MapId");
                    Log.d("MapActivity", "Oncreate Called to parse - " + kmlname + " - " + mapid);
                    // Starts the whole load chain: clear the tables, parse, draw the lines, then
                    // ReadDB and the first asynsDirection.
                    new ParsingTask().execute();
                } catch (Exception e) {
                }
            }

            ttobj.setLanguage(new Locale("hin-IND"));
            ttobj.speak("Hello Welcome to Routo Application", TextToSpeech.QUEUE_FLUSH, null);
            loadUserDetails();

            checkinTime = util.GetCheckinTime();

            // Reposts itself every 300000 ms (5 minutes) and clears isAlertOpen each time, so a
            // dismissed next-map dialog can be offered again after at most five minutes.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    isAlertOpen = false;
                    handler.postDelayed(this, 5 * 60000);
                }
            };
            handler.postDelayed(runnable, 5 * 60000);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Stores the flag through SessionManager: true on entry to this screen and false when leaving
     * by back.
     */
    public void autoCheckinRunOrStop(Boolean doRun) {
        new SessionManager(getApplicationContext()).setIsAutoCheckin(doRun);
    }

    @Override
    public void onBackPressed() {
        // Clears auto check-in before returning to HVK_Routo; finish removes this screen from the
        // back stack.
        autoCheckinRunOrStop(false);
        Intent mapIntent = new Intent(MapActivityNew.this, HVK_Routo.class);
        startActivity(mapIntent);
        finish();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Without either location permission the method returns before mMap is set; map calls
            // in other methods then throw inside their try blocks and are ignored.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap = googleMap;
            mMap.setBuildingsEnabled(true);
            // Makes the my-location layer take its fixes from the listener passed to activate,
            // which onLocationChanged feeds.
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
            mMap.setTrafficEnabled(false);

            // The two traffic buttons form a toggle: the visible one hides itself, shows the other
            // and sets the traffic layer to match.
            btnTrafficDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnTrafficDisable.setVisibility(View.GONE);
                    btnTrafficEnable.setVisibility(View.VISIBLE);
                    mMap.setTrafficEnabled(true);
                }
            });

            btnTrafficEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnTrafficDisable.setVisibility(View.VISIBLE);
                    btnTrafficEnable.setVisibility(View.GONE);
                    mMap.setTrafficEnabled(false);
                }
            });

            // Same toggle pattern for the navigation flag that onLocationChanged reads.
            btnNavigationDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnNavigationDisable.setVisibility(View.GONE);
                    btnNavigationEnable.setVisibility(View.VISIBLE);
                    navigation = false;
                }
            });

            btnNavigationEnable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnNavigationEnable.setVisibility(View.GONE);
                    btnNavigationDisable.setVisibility(View.VISIBLE);
                    navigation = true;
                }
            });

            mMap.setOnInfoWindowClickListener(this);
            // Info windows keep the default frame, with contents from CustomInfoWindowAdapter,
            // which also records the title of the last opened marker.
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    SessionManager session = null;
    private String Email, Token;
    int poiCount = 1;

    /**
     * Reads Email and Token from SessionManager's user details; both stay null if that throws.
     */
    private void loadUserDetails() {
        try {
            Log.d("MapActivity", "SessionManager called");
            session = new SessionManager(this);

            HashMap<String, String> user = session.getUserDetails();
            Email = user.get("Email");
            Token = user.get("Token");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only requests the map while mMap is unset; the fragment answers through onMapReady.
     */
    private void setUpMapIfNeeded() {
        try {
            Log.d("MapActivity", "setUpMapIfNeeded called");
            if (mMap == null) {
                ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The travelled trail: every fix appends a point, and onLocationChanged draws a polyline
     * through all of them.
     */
    private ArrayList<LatLng> arrayPoints = null;

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MapActivity", "onStart called");
        // connect is also called from onResume; onConnected then requests updates.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart connects again, and onConnected asks for the updates again. A client that never
        // connected throws here and has no updates to remove.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("MapActivity", "onResume called");
        mGoogleApiClient.connect();
        try {
            // Replaces the engine on each resume with one using the device default locale; the
            // speak calls elsewhere set their own locale before speaking.
            ttobj = new TextToSpeech(getApplicationContext(),
                    new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (status != TextToSpeech.ERROR) {
                                ttobj.setLanguage(Locale.getDefault());
                            }
                        }
                    });
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the Trip item is handled here; it opens TripHistory without extras.
        if (id == R.id.Trip) {
            Intent mapIntent = new Intent(MapActivityNew.this, TripHistory.class);
            startActivity(mapIntent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // popViewTop reads the nearest POI's description aloud; the bottom bar and the second-line
        // text both offer the POI list dialog.
        switch (v.getId()) {

            case R.id.popViewTop:
                try {
                    // firstDescription is only set once asynsDirection has found a nearest POI.
                    String finalName = removeURL(firstDescription);
                    ttobj.setLanguage(new Locale("hin-IND"));
                    ttobj.speak(finalName, TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;
            case R.id.llBottomLayout:
                POIList();
                break;
            case R.id.tv_secound:

                POIList();

                break;
        }
    }

    /**
     * Linkify marks each web address in the text with a URLSpan, and the range of each span is
     * then replaced by the word Link, so speech does not read out addresses. Span positions are
     * read again for each span because the builder shifts later spans as earlier ones are
     * replaced. A description with one web address between two words comes back as those two words
     * around Link.
     */
    public String removeURL(String value) {

        SpannableStringBuilder spannableString1 = new SpannableStringBuilder(value);
        Linkify.addLinks(spannableString1, Linkify.WEB_URLS);

        int totalLen = spannableString1.length();
        URLSpan[] spans = spannableString1.getSpans(0, totalLen, URLSpan.class);

        for (final URLSpan span : spans) {
            int start = spannableString1.getSpanStart(span);
            int end = spannableString1.getSpanEnd(span);

            spannableString1.replace(start, end, "Link");
            spannableString1.removeSpan(span);

        }
        return spannableString1.toString();
    }

    /**
     * Asks before opening TripHistory. Yes passes the description field, which holds the title of
     * the marker whose info window was shown last, or an empty string if none was.
     */
    public void POIList() {
        Log.d("MapActivity", "POIList called");
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("Do you want to view list of all POI?");
        builder1.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        Intent vc = new Intent(MapActivityNew.this,
                                TripHistory.class);
                        vc.putExtra("Description", description);
                        startActivity(vc);

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertPOI = builder1.create();
        alertPOI.show();
    }

    @Override
    public void onInit(int status) {
        try {
            Log.d("MapActivity", "onInit Speech  called");
            if (status == TextToSpeech.SUCCESS) {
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
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Picks a uniform random index into the android_colors array resource; on failure it returns
     * 0, which as an ARGB colour is fully transparent.
     */
    public int getRandomColor() {
        try {
            int[] androidColors = getResources().getIntArray(R.array.android_colors);
            return androidColors[new Random().nextInt(androidColors.length)];
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return 0;
    }

    /**
     * Whitespace and every '.' are stripped before the digit check, so "12.5" and " 3 " pass while
     * "-4" and "1e3" fail. An empty or all-space string has no characters left and passes.
     * ParsingTask uses it to drop a trailing ", number" from POI descriptions.
     */
    public static boolean isNumeric(String my_value) {
        my_value = my_value.replaceAll("\\s+", "");
        if (my_value.contains("."))
            my_value = my_value.replace(".", "");
        char[] str = my_value.toCharArray();

        for (char c : str) {
            if (!Character.isDigit(c)) return false;
        }

        return true;
    }

    ArrayList<Double> nextPoiDistance;

    /**
     * Runs on the UI thread from ParsingTask.onPostExecute. The first pass places a marker for
     * every poi table row through setUpPoi. The second pass copies each row into the test table
     * with its distance in kilometres, which asynsDirection later reads and updates.
     */
    private void ReadDB() {
        try {
            Log.d("MapActivity", "ReadDB called");
            final poiDb obj_poidb = new poiDb(getApplicationContext());
            final testDb obj_test = new testDb(getApplicationContext());
            try {
                //Read data from poi_list table
                obj_poidb.open();
                Cursor one_record = obj_poidb.getAllRecords();
                if (one_record.moveToFirst()) {
                    do {
                        setUpPoi(one_record);
                    } while (one_record.moveToNext());
                }
                obj_poidb.close();
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                //Insert all record in TEST Table
                obj_poidb.open();
                Cursor tripHistoryCursor_ = obj_poidb.getAllRecords();
                obj_test.open();
                int nCount = tripHistoryCursor_.getCount();
                poiSeq = new String[nCount];
                distance = new Double[nCount];
                Location currentLocation = new Location("");
                boolean isLatlngSet = false;
                // Each column is read in its own try, so a missing column leaves that value empty
                // instead of skipping the row.
                for (int nIndex = 0; nIndex < nCount; nIndex++) {
                    try {
                        tripHistoryCursor_.moveToPosition(nIndex);
                    } catch (Exception e) {
                    }

                    String idpoi = "";
                    try {
                        idpoi = tripHistoryCursor_.getString(tripHistoryCursor_.getColumnIndex("poid"));
                    } catch (Exception e) {
                    }
                    String name = "";
                    try {
                        name = tripHistoryCursor_.getString(tripHistoryCursor_.getColumnIndex("name"));
                    } catch (Exception e) {
                    }
                    String descriptionFinal = "";
                    try {
                        descriptionFinal = tripHistoryCursor_.getString(tripHistoryCursor_.getColumnIndex("description"));
                    } catch (Exception e) {
                    }
                    String latlng = "";
                    try {
                        latlng = tripHistoryCursor_.getString(tripHistoryCursor_.getColumnIndex("latlang"));
                    } catch (Exception e) {
                    }
                    try {
                        // latlang is stored as "lat;lng"; a value without ';' or with a non-number
                        // throws, and only that row is skipped.
                        String fromLatLong[] = latlng.split(";");
                        if (!isLatlngSet) {
                            // Distances are measured from the current position, or from the first POI when there is none yet
                            currentLocation = getPub_location;
                            if (currentLocation == null) {
                                currentLocation = new Location("");
                                currentLocation.setLatitude(Double.parseDouble(fromLatLong[0].trim()));
                                currentLocation.setLongitude(Double.parseDouble(fromLatLong[1].trim()));
                            }
                        }
                        isLatlngSet = true;
                        Location destinationLocation_ = new Location("");
                        destinationLocation_.setLatitude(Double.parseDouble(fromLatLong[0].trim()));
                        destinationLocation_.setLongitude(Double.parseDouble(fromLatLong[1].trim()));

                        // distanceTo gives metres; dividing by 1000 stores kilometres, so a POI
                        // 1250 m away is stored as 1.25.
                        double distance = currentLocation.distanceTo(destinationLocation_) / 1000;
                        obj_test.insertRecord(idpoi, name, descriptionFinal, latlng, distance);

                    } catch (Exception e) {
                        e.fillInStackTrace();

                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Expects the cursor on a poi row with latlang in column 2, type in column 3 and description
     * in column 4.
     */
    private void setUpPoi(Cursor one_record) {
        try {
            Log.d("MapActivity", "setUpPoi called");

            final String latLang = one_record.getString(2);
            String POI_Types = one_record.getString(3);
            String descriptionEN = one_record.getString(4);

            String latLongSplit[] = latLang.split(";");

            LatLng markerLatLang = new LatLng(Double.parseDouble(latLongSplit[0]),
                    Double.parseDouble(latLongSplit[1]));
            MarkerOptions markerOptions = new MarkerOptions();

            // The first row gets the start icon and the last row the finish icon whatever its
            // type; a single-row table counts as first. Other rows take the icon of the first
            // keyword their lower-cased type contains, tested in the order below, so a type naming
            // both a hotel and a toll gets the hotel icon; with no match the default marker stays.
            if (one_record.isFirst()) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
            } else if (one_record.isLast()) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.finish));
            } else {
                if (POI_Types.toLowerCase().contains("url")) {
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                } else if (POI_Types.toLowerCase().contains("river bridge")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bridge_modern));
                } else if (POI_Types.toLowerCase().contains("hotel")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.hotel_1star));
                } else if (POI_Types.toLowerCase().contains("toll")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.toll));
                } else if (POI_Types.toLowerCase().contains("village")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.resort));
                } else if (POI_Types.toLowerCase().contains("petrol pump")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.fillingstation));
                } else if (POI_Types.toLowerCase().contains("fuel pump")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.fillingstation));
                } else if (POI_Types.toLowerCase().contains("fort")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.battlefield));
                } else if (POI_Types.toLowerCase().contains("check post")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.tollstation));
                } else if (POI_Types.toLowerCase().contains("bus stand")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.van));
                } else if (POI_Types.toLowerCase().contains("downhill road")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.bike_downhill));
                } else if (POI_Types.toLowerCase().contains("ferry")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ferry));
                } else if (POI_Types.toLowerCase().contains("power plant")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.powerplant));
                } else if (POI_Types.toLowerCase().contains("atm")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.atm));
                } else if (POI_Types.toLowerCase().contains("rail overbridge")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.barrier));
                } else if (POI_Types.toLowerCase().contains("medical shop")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.medicine));
                } else if (POI_Types.toLowerCase().contains("hospital")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.medicine));
                } else if (POI_Types.toLowerCase().contains("restaurant")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant));
                } else if (POI_Types.toLowerCase().contains("mall")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.restaurant));
                } else if (POI_Types.toLowerCase().contains("caution")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.caution));
                } else if (POI_Types.toLowerCase().contains("public toilet")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.toilets));
                } else if (POI_Types.toLowerCase().contains("shops")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.departmentstore));
                } else if (POI_Types.toLowerCase().contains("straight")) {
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.poi_35x35));

                }
            }
            markerOptions.position(markerLatLang);
            // The full description, including any "url##text" prefix, becomes the title; the info
            // window and its click handler split it on "##".
            markerOptions.title(descriptionEN);
            markerOptions.visible(true);
            markerPoints.add(markerLatLang);
            mMap.addMarker(markerOptions);
            // The camera is animated to every marker in turn at zoom 17, so it ends on the last
            // row placed.
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(markerLatLang).zoom(17).build());
            mMap.animateCamera(center);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }



    /**
     * Requests high-accuracy fixes about once a second, delivered only after at least 5 m of
     * movement, then pushes the last known fix through onLocationChanged at once so the panels
     * fill without waiting for movement.
     */
    @Override
    public void onConnected(Bundle arg0) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            locationRequest.setSmallestDisplacement(5);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
            getPub_location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (getPub_location != null) {
                onLocationChanged(getPub_location);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {
        Log.d("MapActivity", "onConnectionSuspended called");
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Log.d("MapActivity", "onLocationChanged called");
            // Built from the fix's position and altitude and the current time to get the magnetic
            // declination stored in mDeclination.
            GeomagneticField geomagneticField = new GeomagneticField(Double
                    .valueOf(location.getLatitude()).floatValue(), Double
                    .valueOf(location.getLongitude()).floatValue(), Double
                    .valueOf(location.getAltitude()).floatValue(),
                    System.currentTimeMillis());
            getPub_location = location;

            accuracy = String.valueOf(location.getAccuracy());
            bearing = String.valueOf(location.getBearing());
            Latlong = String.valueOf(location.getLatitude()) + ";" + String.valueOf(location.getLongitude());
            newLatLng = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            float speed = location.getSpeed();
            // getSpeed is in metres per second; for 10 m/s convertSpeed gives 36.0, and
            // roundDecimal keeps two decimals, so the panel shows "36.0 km/h".
            _speed = String.valueOf(roundDecimal(convertSpeed(speed)));
            String km = " km/h";
            popspeed.setText(_speed + km);
            mDeclination = geomagneticField.getDeclination();

            if (myLocationListener != null)
                myLocationListener.onLocationChanged(location);

            // Each fix builds and starts a new asynsDirection for this location.
            asynsDirection obj_asynsDirection = new asynsDirection(location);
            if (obj_asynsDirection.getStatus() == AsyncTask.Status.FINISHED) {
                obj_asynsDirection.execute();
            } else if (obj_asynsDirection.getStatus() == AsyncTask.Status.PENDING) {
                obj_asynsDirection.execute();
            }

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.color(Color.GREEN);
            polylineOptions.width(10);
            // Each fix adds a new polyline through the whole trail so far; earlier ones stay on
            // the map beneath it.
            arrayPoints.add(latLng);
            polylineOptions.addAll(arrayPoints);
            mMap.addPolyline(polylineOptions);

            LatLng pos = new LatLng(this.getPub_location.getLatitude(), this.getPub_location.getLongitude());

            // In navigation mode the camera heading is the bearing from the current camera centre
            // to the new fix, and the zoom ends at 17 because the second zoom call wins. Otherwise
            // the camera only recentres and keeps the user's zoom.
            if (navigation) {
                float bearing1 = bearingBetweenLatLngs(mMap.getCameraPosition().target,pos);
                CameraPosition currentPlace = new CameraPosition.Builder().target(pos).bearing(bearing1)
                        .zoom(mMap.getCameraPosition().zoom).zoom(17).build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace), 1000, null);

            } else {
                LatLng nextLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(nextLatLng, mMap.getCameraPosition().zoom);
                mMap.animateCamera(center);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Only latitude and longitude are set; the provider name is just a label.
     */
    private Location convertLatLngToLocation(LatLng latLng) {
        Location loc = new Location("someLoc");
        loc.setLatitude(latLng.latitude);
        loc.setLongitude(latLng.longitude);
        return loc;
    }

    /**
     * Bearing in degrees east of true north from the first point to the second, as
     * Location.bearingTo computes it.
     */
    private float bearingBetweenLatLngs(LatLng latLng1,LatLng latLng2) {
        Location pos1 = convertLatLngToLocation(latLng1);
        Location pos2 = convertLatLngToLocation(latLng2);

        return pos1.bearingTo(pos2);
    }

    /**
     * Called by the map after setLocationSource(this); the listener receives every fix from
     * onLocationChanged until deactivate.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        Log.d("MapActivity", "activate called");
        myLocationListener = listener;
    }

    @Override
    public void deactivate() {
        Log.d("MapActivity", "deactivate called");
        myLocationListener = null;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, then HALF_UP rounds to two decimals, so
     * 4.567 becomes 4.57 and 36.0 stays 36.0.
     */
    private double roundDecimal(double value) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        Log.d("MapActivity", "onConnectionFailed called");
    }

    /**
     * Loads the route. onPreExecute clears the test and poi tables on the UI thread,
     * doInBackground parses the KML, stores Point placemarks in the poi table and gathers line
     * coordinates, and onPostExecute draws the lines and hands over to ReadDB and asynsDirection.
     */
    private class ParsingTask extends AsyncTask<String, String, ArrayList<LatLng>> {
        final testDb obj_testdb = new testDb(getApplicationContext());
        final poiDb obj_poidb = new poiDb(getApplicationContext());
        /**
         * Every route coordinate in file order, from both MultiGeometry line strings and plain
         * LineStrings.
         */
        ArrayList<LatLng> Arraylist;
        ProgressDialog progress;
        /**
         * One entry per plain LineString geometry, numbered from 1 by countLineString; its size
         * decides how onPostExecute colours the route.
         */
        ArrayList<LineStringBO> lineStringList;
        int countLineString = 0;
        final Serializer kmlSerializer;

        public ParsingTask() {
            Log.d("MapActivity", "ParsingTask called");
            kmlSerializer = new Serializer();
        }

        @Override
        protected void onPreExecute() {
            try {
                // The Handler below cancels the spinner after 3000 ms even if parsing is still
                // running; onPostExecute dismisses it if it is still showing.
                progress = new ProgressDialog(MapActivityNew.this);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();

                Runnable progressRunnable = new Runnable() {

                    @Override
                    public void run() {
                        progress.cancel();
                    }
                };

                Handler pdCanceller = new Handler();
                pdCanceller.postDelayed(progressRunnable, 3000);

                Log.d("MapActivity", "DELETE TEST DATABASE  called");
                // Both tables are emptied before parsing, so the loaded route's POIs become the
                // only rows; poiCount is a field of the activity and keeps counting within one
                // activity instance.
                obj_testdb.open();
                obj_testdb.deletAllRecourds();
                obj_testdb.close();
                Log.d("MapActivity", "DELETE POI DATABASE called");
                obj_poidb.open();
                obj_poidb.deletAllRecourds();
                obj_poidb.close();

                Arraylist = new ArrayList<LatLng>();
                lineStringList = new ArrayList<LineStringBO>();

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LatLng> doInBackground(String... params) {
            try {
                File dirname = getFilesDir();
                // The file is read from files/kmlfiles/<kmlname> in internal storage; if reading
                // fails the exception is caught below and the empty list is returned.
                String filename = dirname.toString() + "/kmlfiles/" + kmlname;
                File file = new File(filename);

                Kml kml = null;
                if (file != null) {
                    kml = kmlSerializer.read(file);
                }
                Log.d("MapActivity", "kml.getFeature called");
                // Only placemarks directly inside a top-level Folder of the Document are read;
                // features elsewhere are ignored.
                Document doc = (Document) kml.getFeature();
                String description = null;
                for (Feature feature : doc.getFeatureList()) {
                    if (feature instanceof Folder) {
                        for (Feature feature_Folder : ((Folder) feature).getFeatureList()) {
                            if (feature_Folder instanceof Placemark) {
                                String nameEn = ((Placemark) feature_Folder).getName();
                                description = ((Placemark) feature_Folder).getDescription();
                                String FinalLatLang;
                                for (Geometry geometry_Placemark : ((Placemark) feature_Folder).getGeometryList()) {
                                    // MultiGeometry lines only add to the combined coordinate
                                    // list; they create no LineStringBO entries.
                                    if (geometry_Placemark instanceof MultiGeometry) {
                                        for (Geometry geometry_MultiGeometry : ((MultiGeometry) geometry_Placemark).getGeometryList()) {
                                            if (geometry_MultiGeometry instanceof LineString) {
                                                for (Coordinate coord : ((LineString) geometry_MultiGeometry).getCoordinates().getList()) {
                                                    LatLng latLng = new LatLng(coord.getLatitude(),
                                                            coord.getLongitude());
                                                    Arraylist.add(latLng);
                                                }
                                            }
                                        }
                                    }

                                    if (geometry_Placemark instanceof Point) {
                                        // Stored as "lat;lng", the format that ReadDB and
                                        // asynsDirection split on ';'.
                                        FinalLatLang = ((Point) geometry_Placemark).getCoordinates().getLatitude().toString() + ";" + ((Point) geometry_Placemark).getCoordinates().getLongitude().toString();
                                        obj_poidb.open();

                                        if (description != null) {
                                            // A trailing ", <number>" is stripped: for "Old
                                            // bridge, 12" the part after the last ", " trims to
                                            // "12", which isNumeric accepts, leaving "Old bridge".
                                            // "Bridge, east side" keeps its full text.
                                            if (description.contains(", ")) {
                                                String checkDescription = description.substring(0, description.lastIndexOf(", "));
                                                String checkNumbric = description.substring(description.lastIndexOf(", ") + 1).trim();
                                                if (isNumeric(checkNumbric)) {
                                                    description = checkDescription;
                                                }
                                            }

                                            // Placemarks whose description is null or blank are
                                            // not stored, so they get no marker and no
                                            // announcement; stored rows get ids 1, 2, 3 and so on
                                            // from poiCount.
                                            if (!description.trim().equals("")) {
                                                obj_poidb.insertRecord(String.valueOf(poiCount++), nameEn, description, FinalLatLang);
                                            }
                                        }
                                        obj_poidb.close();
                                    } else if (geometry_Placemark instanceof LineString) {
                                        countLineString = countLineString + 1;

                                        ArrayList<LatLng> list = new ArrayList<LatLng>();
                                        for (Coordinate coord : ((LineString) geometry_Placemark).getCoordinates().getList()) {
                                            LatLng latLng = new LatLng(coord.getLatitude(),
                                                    coord.getLongitude());
                                            Arraylist.add(latLng);
                                            list.add(latLng);
                                        }

                                        LineStringBO bo = new LineStringBO();
                                        bo.setCount(countLineString);
                                        bo.setmLatLngList(list);
                                        lineStringList.add(bo);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return Arraylist;
        }

        @Override
        protected void onPostExecute(ArrayList<LatLng> Arraylist) {
            Log.d("MapActivity", "onPostExecute called");
            try {
                // With exactly one LineString, the whole combined coordinate list, including any
                // MultiGeometry coordinates, is drawn as one dark blue line. With several, each
                // LineString is drawn on its own in a random colour from getRandomColor. With
                // none, no route line is drawn.
                if (lineStringList.size() > 0) {
                    if (lineStringList.size() == 1) {
                        PolylineOptions lineOptions_;
                        lineOptions_ = new PolylineOptions();
                        lineOptions_.color(Color.rgb(22, 19, 117));
                        lineOptions_.width(10);
                        lineOptions_.addAll(Arraylist);
                        mMap.addPolyline(lineOptions_);
                    } else {

                        for (LineStringBO bo : lineStringList) {
                            PolylineOptions lineOptions_;
                            lineOptions_ = new PolylineOptions();
                            lineOptions_.color(getRandomColor());
                            lineOptions_.width(10);
                            lineOptions_.addAll(bo.getmLatLngList());
                            mMap.addPolyline(lineOptions_);
                        }
                    }
                }

                // ReadDB needs the poi rows inserted during parsing, so it must come after parsing
                // has finished.
                ReadDB();
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Runs the first lookup at once when a fix is already known, instead of waiting
                // for the next location change.
                if (getPub_location != null)
                    new asynsDirection(getPub_location).execute();

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            super.onPostExecute(Arraylist);
        }
    }

    /**
     * Sized in ReadDB; inside asynsDirection its own distance array of the same name hides this
     * one.
     */
    Double[] distance;
    String[] poiSeq;

    /**
     * Finds the nearest and second-nearest POI to one fix. doInBackground recomputes the distance
     * of every returned row and sorts them. onPostExecute, on the UI thread, looks both POIs up,
     * updates the panels and arrow, decides what to speak and then checks for a nearby next map.
     */
    private class asynsDirection extends AsyncTask<String, String, String> {

        Double[] distance;
        /**
         * In kilometres; 9999999 and 8888888 mark "no nearest" and "no second" POI, set in
         * doInBackground and tested in onPostExecute. Both start at 0 and keep that value if
         * doInBackground returns early.
         */
        double nearDistance, secondDistance;
        final Location location;
        final testDb obj_test = new testDb(getApplicationContext());
        String latLong, firstLatlong, secondLatlong, secondName, secondDescription;

        private asynsDirection(Location _location) {
            Log.d("MapActivity", "asynsDirection called");
            location = _location;

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A fix with latitude or longitude exactly 0 is skipped and leaves both distances
                // at 0.
                if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                    latLong = location.getLatitude() + "," + location.getLongitude();
                    testDb db = new testDb(getBaseContext());
                    db.open();

                    // The ';' joined position is passed to GetAllRecordsByLatLong, and the
                    // distance column of each returned row is refreshed with updateDistance.
                    Cursor tripHistoryCursor = db.GetAllRecordsByLatLong(location.getLatitude() + ";" + location.getLongitude());

                    if (tripHistoryCursor != null) {
                        int nCount = tripHistoryCursor.getCount();

                        // An empty result only closes the cursor and database, so the distances
                        // keep their earlier values.
                        if (nCount == 0) {
                            tripHistoryCursor.close();
                            db.close();
                        } else {
                            distance = new Double[nCount];
                            hashMap = new HashMap<Double, String>();

                            for (int nIndex = 0; nIndex < nCount; nIndex++) {
                                tripHistoryCursor.moveToPosition(nIndex);
                                String latLng = tripHistoryCursor.getString(tripHistoryCursor.getColumnIndex("latlang"));
                                String poid = tripHistoryCursor.getString(tripHistoryCursor.getColumnIndex("idpoi"));

                                String fromLatLong_[] = latLng.split(";");
                                Double latitudeCurrent = Double.parseDouble(fromLatLong_[0]);
                                Double longitudeCurrent = Double.parseDouble(fromLatLong_[1]);

                                Location destinationLocation = new Location("");
                                destinationLocation.setLatitude(latitudeCurrent);
                                destinationLocation.setLongitude(longitudeCurrent);

                                // Metres to kilometres, as in ReadDB: 80 m becomes 0.08.
                                distance[nIndex] = (double) (location.distanceTo(destinationLocation) / 1000);

                                db.updateDistance(distance[nIndex], latLng);
                                hashMap.put(distance[nIndex], latLng);
                            }
                            tripHistoryCursor.close();
                            db.close();
                            // Arrays.sort on Double uses compareTo, which puts NaN after every
                            // number, so distance[0] is NaN only when all distances are. For
                            // sorted values 0.04, 0.2 and 1.3, the nearest is 0.04 and the second
                            // 0.2.
                            Arrays.sort(distance);

                            if (distance[0].isNaN()) {
                                nearDistance = 9999999;
                            } else {
                                nearDistance = distance[0];
                                Log.e("nearDistance", nearDistance + "");
                            }
                            // A single row has no second POI, so the second marker value is used.
                            if (distance.length < 2 || distance[1].isNaN()) {
                                secondDistance = 8888888;
                            } else {
                                secondDistance = distance[1];
                                Log.e("secondDistance", secondDistance + "");

                            }
                        }
                    } else {
                        db.close();
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (flag) {
                    obj_test.open();

                    // The whole pass is skipped when the test table is empty, as it is before a
                    // route is loaded.
                    Cursor tripHistoryCursor = obj_test.getAllRecords();
                    int nCount = tripHistoryCursor.getCount();
                    tripHistoryCursor.close();
                    if(nCount!=0){
                        // The announcement flags default to true, so the first approach and
                        // arrival cues after a fresh install are both allowed.
                        first = settings.getBoolean("first", true);
                        middle = settings.getBoolean("middle", true);
                        last = settings.getBoolean("last", true);
                        String getLatlng;

                        // hashMap turns the nearest distance back into a latlang, which GetData
                        // uses to fetch that POI's fields.
                        if (nearDistance != 9999999) {
                            getLatlng = hashMap.get(nearDistance);

                            Log.e("Near LatLong", getLatlng);
                            // GetData returns one string with fields separated by "#$%": latlang,
                            // name, description and POI id, in that order.
                            String firstData = obj_test.GetData(getLatlng);
                            Log.e("First Destination", firstData);
                            String[] myDescriptionArray = firstData.split(Pattern.quote("#$%"));
                            firstLatlong = myDescriptionArray[0];
                            firstname = myDescriptionArray[1];
                            firstDescription = myDescriptionArray[2];
                            firstPOI = myDescriptionArray[3];

                            // Commas are removed from the name and description; a description in
                            // the "url##text" form keeps only the text after "##".
                            firstname = firstname.replace(",", "");
                            firstDescription = firstDescription.replace(",", "");

                            if (firstDescription != null && firstDescription.contains("##")) {
                                firstDescription = firstDescription.split("##")[1];
                            }

                            Log.e("First Name", firstname);
                            Log.e("First Description", firstDescription);
                        }
                        if (secondDistance != 8888888) {
                            getLatlng = hashMap.get(secondDistance);

                            String[] myDescriptionArray = obj_test.GetData(getLatlng).split(Pattern.quote("#$%"));
                            secondLatlong = myDescriptionArray[0];
                            secondName = myDescriptionArray[1];
                            secondDescription = myDescriptionArray[2];
                            secondPOI = myDescriptionArray[3];

                            secondName = secondName.replace(",", "");
                            secondDescription = secondDescription.replace(",", "");

                            if (secondDescription != null && secondDescription.contains("##")) {
                                secondDescription = secondDescription.split("##")[1];
                            }
                            Log.e("First Name", firstname);
                            Log.e("First Description", firstDescription);

                        }
                        // The nearest marker value means no POI was found, so the panel shows a
                        // fallback message and 0.0 km. Otherwise it shows the nearest description
                        // and its distance with at most one decimal in UK number format; 1.26
                        // becomes "1.3 km".
                        if(nearDistance==9999999){

                            poplocation.setTypeface(tf);
                            poplocation.setText("No Route avaliable");
                            popMetercal.setText("0.0 km");
                        }
                        else{


                            poplocation.setText(firstDescription);

                            NumberFormat numberFormat = NumberFormat
                                    .getInstance(Locale.UK);

                            numberFormat.setMaximumFractionDigits(1);
                            popMetercal.setText("");
                            popMetercal.setText(
                                    numberFormat.format(nearDistance)
                                            + " km");

                        }
                        // With no second POI, the second line shows a fallback text and the
                        // distance panel is overwritten too.
                        if (secondDistance == 8888888) {
                            tv_second.setText("0.0 meter  :No Route avaliable");  popMetercal.setText("0.0 meter  :");
                        } else {
                            tv_second.setText(secondDescription);
                        }

                        obj_test.close();

                        // Distances are in km, so the thresholds are 250 m, 150 m, 100 m and 50 m.
                        // A second POI whose name contains "turn" and lies under 250 m takes
                        // precedence. Otherwise the nearest POI is announced between 100 and 150 m
                        // and again on arrival within 50 m; between 50 and 100 m nothing is said.
                        if (nearDistance != 9999999) {

                            if ((secondDistance < 0.25) && secondName.toLowerCase().trim().contains("turn")) {
                                // first and last are the values read at the top of this pass.
                                // SpeakText updates the stored flags but not these copies, so a
                                // second cue in the same pass still sees the old values and is
                                // held back only by isSpeaking.
                                if (first) {
                                    SpeakText(secondDescription,false);
                                }
                                // The inner check repeats the approach cue between 50 and 150 m of
                                // the turn.
                                if ((secondDistance <= 0.15) && (secondDistance > 0.05)) {

                                    if (first) {
                                        SpeakText(secondDescription,false);
                                    }
                                } else if ((secondDistance <= 0.05) && (secondDistance >= 0)) {
                                    // Within 50 m of the turn, DeleteEntry gets the turn POI's id
                                    // and the arrival cue is spoken only if nothing is playing;
                                    // the flags are then reset so the next POI's approach cue may
                                    // play.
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

                            } else if ((nearDistance <= 0.15) && (nearDistance >= 0.1)) {
                                if (first) {
                                    SpeakText(firstDescription,false);
                                }
                            } else if ((nearDistance <= 0.05) && (nearDistance >= 0)) {
                                if (last) {
                                    SpeakText(firstDescription,true);
                                }

                                DeleteEntry(obj_test, firstLatlong, null,
                                        firstPOI);
                            }

                            // Runs after every branch above, so the arrow left on screen follows
                            // the nearest POI's name and replaces any arrow set for the turn.
                            SetArrowImage(firstname);

                        }
                    } else {
                        obj_test.close();
                    }

                }
                try {
                    // The next-map check runs on every fix while no next-map dialog is pending,
                    // even when the test table is empty.
                    if (!isAlertOpen) {
                        String currentLatLng = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
                        checkNearestRoute(currentLatLng);
                    }


                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            } catch (Exception e) {
                obj_test.close();
                e.fillInStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Speaks the text with web addresses replaced by Link, as removeURL does, and speaks it only
     * when the engine is silent, so overlapping cues are dropped, not queued. isFirst true marks
     * an arrival cue (first=true, last=false) and false an approach cue (first=false, last=true).
     * asynsDirection reads these flags, so after one approach cue no further approach cue plays
     * until an arrival cue resets them.
     */
    void SpeakText(String descriptionFinal,boolean isFirst) {
        try {
            SpannableStringBuilder spannableString1 = new SpannableStringBuilder(descriptionFinal);
            Linkify.addLinks(spannableString1, Linkify.WEB_URLS);

            int totalLen = spannableString1.length();
            URLSpan[] spans = spannableString1.getSpans(0, totalLen, URLSpan.class);

            for (final URLSpan span : spans) {
                int start = spannableString1.getSpanStart(span);
                int end = spannableString1.getSpanEnd(span);

                spannableString1.replace(start, end, "Link");
                spannableString1.removeSpan(span);

            }

            if (!ttobj.isSpeaking()) {
                ttobj.setLanguage(new Locale("hin-IND"));
                ttobj.speak(spannableString1.toString(), TextToSpeech.QUEUE_ADD, null);

            }
            if (isFirst) {
                editor.putBoolean("first", true);
                editor.putBoolean("last", false);
            } else {
                editor.putBoolean("first", false);
                editor.putBoolean("last", true);
            }
            editor.apply();
            editor.commit();

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Parses secondpoi as an integer and calls updateRecord for that id and every lower id down to
     * 1; "4" updates ids 4, 3, 2 and 1. A null or non-numeric id throws and is caught, so nothing
     * is updated.
     */
    void DeleteEntry(testDb db, String firstLatlong, String secondLatlong, String secondpoi) {
        try {
            int poi = 0;
            db.open();
            poi = Integer.valueOf(secondpoi);
            for (int i = poi; i > 0; i--) {
                db.updateRecord(String.valueOf(i));
            }
            db.close();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The name is upper-cased, so "Turn left at bridge" shows the left arrow; anything without
     * TURN LEFT or TURN RIGHT shows the forward arrow. A null name throws and is caught, keeping
     * the current image.
     */
    void SetArrowImage(String name) {
        try {
            name = name.toUpperCase().trim();

            if (name.contains("TURN LEFT")) {
                image.setImageResource(R.drawable.left);
            } else if (name.contains("TURN RIGHT")) {
                image.setImageResource(R.drawable.right);
            } else {
                image.setImageResource(R.drawable.forward);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Supplies only the contents of the info window; getInfoWindow returning null tells the map to
     * keep its default frame.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        CustomInfoWindowAdapter() {
        }

        @Override
        public View getInfoContents(Marker marker) {
            try {
                View row = getLayoutInflater().inflate(
                        R.layout.info_window_layout_custom, null);

                TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
                TextView tvUrl = (TextView) row.findViewById(R.id.tvUrl);
                String title = marker.getTitle();
                // Stores the full title in the activity's description field, which POIList later
                // passes to TripHistory.
                description = title;

                // A "url##text" title shows only the text part and reveals the tvUrl view;
                // onInfoWindowClick opens the url part.
                if (title != null && title.contains("##")) {
                    title = title.split("##")[1];
                    tvUrl.setVisibility(View.VISIBLE);
                }

                tvTitle.setText(title);
                return (row);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            return (null);
        }
    }

    private String description = "";

    @Override
    public void onInfoWindowClick(Marker marker) {
        Intent intent = null;
        try {
            String title = marker.getTitle();

            if (title != null && title.contains("##")) {
                String url = title.split("##")[0];
                if (!url.contains("http")) {
                    url = "https://" + url;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }

                startActivity(intent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    //To check nearest route
    private void checkNearestRoute(String latLong) {
        try {
            ArrayList<MapBO> nearestMapList = new ArrayList<>();
            MapDatabase db_ = new MapDatabase(MapActivityNew.this);
            db_.open();

            // GetToLatLng gives the stored "lat,lng" of the current map; the other maps are
            // searched only when the user is within 3000 m of it but not exactly on it.
            String selectedMapFromDBLatLong = db_.GetToLatLng(kmlname);
            int distanceFirst = checkDistance(selectedMapFromDBLatLong, latLong);
            if (distanceFirst < 3000 && distanceFirst > 0) {
                ArrayList<MapBO> mapList = db_.getAllRecords();
                if (mapList.size() > 0) {
                    for (int i = 0; i < mapList.size(); i++) {
                        // Each map whose from-point lies within (0, 3000) m is collected with its
                        // list index as its code and its distance in whole kilometres: integer
                        // division turns 2500 m into 2.
                        int distance = checkDistance(mapList.get(i).getFromLatLng().toString(),latLong);
                        if (distance < 3000 && distance > 0) {

                            MapBO bo = new MapBO();
                            bo.setMapCode(String.valueOf(i));
                            bo.setMapName(mapList.get(i).getMapName().toString());
                            bo.setFromLatLng(String.valueOf(distance / 1000));
                            nearestMapList.add(bo);
                        }
                    }
                }

                // One nearby map other than the current one brings an offer to switch to it; two
                // or more only show an information dialog. The current map itself counts toward
                // the two.
                if (nearestMapList.size() > 0) {
                    if (nearestMapList.size() == 1) {
                        MapBO mapBo = nearestMapList.get(0);
                        String mapId = mapBo.getMapName();
                        if (!kmlname.equals(mapId) && !isAlertOpen)
                            alertForNavigation(1, "Your next map " + Html.fromHtml("&ldquo;" + mapId + "&rdquo;") + " is ready to navigate.", mapId);
                    } else if (nearestMapList.size() >= 2)
                        alertForNavigation(2, "Multiple maps near you ready to navigate.", "");
                }
            }
            db_.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Sets isAlertOpen before showing, so later fixes do not stack dialogs. OK on a single-map
     * alert restarts this activity with the same intent carrying the new map name as both Data and
     * MapId, which reloads the route through onCreate. Cancel, and OK on the multi-map alert,
     * leave isAlertOpen set until the five-minute Handler clears it.
     */
    private void alertForNavigation(final int alertFor, String text, final String mapId) {
        try {

            isAlertOpen = true;
            AlertDialog.Builder alert = new AlertDialog.Builder(MapActivityNew.this);
            alert.setTitle(R.string.app_name);
            alert.setMessage(text);
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (alertFor == 1) {
                        isAlertOpen = false;
                        finish();
                        overridePendingTransition(0, 0);
                        Intent intent = getIntent();
                        intent.putExtra("Data", mapId);
                        intent.putExtra("MapId", mapId);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    } else if (alertFor == 2) {
                        isAlertOpen = true;
                        dialog.dismiss();
                    }
                }
            });

            if (alertFor == 1)
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        isAlertOpen = true;
                        dialog.dismiss();
                    }
                });

            alert.setCancelable(false);
            alert.show();

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Both inputs must be "lat,lng" strings. Returns the distance in metres truncated to an int,
     * so 2999.7 m gives 2999; null, empty or unparsable input returns 0, which callers exclude
     * with their > 0 checks.
     */
    public int checkDistance(String startLocation, String currentLocation) {

        try {
            if (startLocation != null && currentLocation != null && !startLocation.equals("") && !currentLocation.equals("")) {
                Double startLatitude = Double.valueOf(startLocation.split(",")[0]);
                Double startLongitude = Double.valueOf(startLocation.split(",")[1]);

                Double currentLatitude = Double.valueOf(currentLocation.split(",")[0]);
                Double currentLongitude = Double.valueOf(currentLocation.split(",")[1]);

                Location start = new Location("startLocation");
                Location current = new Location("currentLocation");

                start.setLatitude(startLatitude);
                start.setLongitude(startLongitude);

                current.setLatitude(currentLatitude);
                current.setLongitude(currentLongitude);

                return (int) start.distanceTo(current);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return 0;
    }

    /**
     * Builds the dialog and binds the three memory TextViews; memoryDetail writes into those
     * views, so it has something to fill only after this has run. Ok leaves the screen through
     * onBackPressed.
     */
    public void memoryAlertDialog() {
        try {
            View promptView = getLayoutInflater().inflate(R.layout.activity_memory_usage, null);
            tvTotalMem = (TextView) promptView.findViewById(R.id.tvTotalMem);
            tvFreeMem = (TextView) promptView.findViewById(R.id.tvFreeMem);
            tvRequiredMem = (TextView) promptView.findViewById(R.id.tvRequiredMem);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Warning").setIcon(R.drawable.ic_warning).setView(promptView).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(DialogInterface dialog, int id) {
                    onBackPressed();
                }
            });
            AlertDialog alertD = alertDialogBuilder.create();
            alertD.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void memoryDetail() {
        try {
            ActivityManager actManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // 1048576 is 2^20, so bytes become whole mebibytes with the remainder dropped;
            // totalMem needs API level 16, hence the JELLY_BEAN target. Total and available memory
            // come from the device; the third figure is this process's heap limit.
            long availableMegs = memInfo.availMem / 1048576L;
            long totalInMB = memInfo.totalMem / 1048576L;
            long total = Runtime.getRuntime().maxMemory() / 1048576;
            tvTotalMem.setText(totalInMB+" MB");
            tvFreeMem.setText(availableMegs+" MB");
            tvRequiredMem.setText(total+" MB");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Converts m/s to km/h
    public double convertSpeed(double speed) {
        // For example 10 m/s × 3600 × 0.001 = 36 km/h.
        return speed * HOUR_MULTIPLIER * UNIT_MULTIPLIERS;
    }
}
