/*
 * Lists the map files saved on the device in a spinner, shows the selected map's description and
 * video button, and downloads a fresh set of maps from the server on demand. Map metadata comes
 * from MapDatabase, and the map files live in the app's private "kmlfiles" folder, each named
 * after its map name, which is how the spinner entry, the database record and the file are
 * matched. Expired maps are removed in onCreate, and onResume then rebuilds the spinner through
 * Get_kml. Asyns_getFiles clears the folder, downloads every map, replaces the database records
 * and refreshes the list. A fused location client runs between onStart and onStop and keeps the
 * latest position in mLocation.
 */
package com.evnovik.com.rout;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.util.LinkSpan;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own click, Google API connection and location listener, so mGoogleApiClient and the
 * button handlers all call back into this instance.
 */
public class HVK_Routo extends ActionBarActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    Button btnYoutube;
    TextToSpeech textToSpeech;
    /**
     * Static, so the last video code chosen here stays set for the whole process; the YouTube
     * button passes the current value as the "video_code" extra.
     */
    public static String videoCode = "";
    SessionManager session = null;
    private FragmentManager manager;
    String MapId;
    HashMap<String, String> kmlmap;
    private ProgressDialog pDialog;
    /**
     * Dialog id handed to showDialog and dismissDialog, and matched in onCreateDialog to build the
     * download progress bar.
     */
    public static final int progress_bar_type = 0;
    utility util = new utility(this);
    SharedPreferences sharedPreferences;
    public static final String PREFS_NAME = "LoginPrefs";
    private String Token;
    private String Email;
    private Spinner sp_tkml;
    ArrayAdapter<String> dataAdapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Base address for downloads: each '/'-separated segment of a map's file path is appended to
     * it as-is to form one download URL.
     */
    private static final String fileDownload = "https://kml-host.example/Kml_Files/";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Latest fix, set once from the last known location in onConnected and then replaced on every
     * onLocationChanged callback.
     */
    private Location mLocation;
    /**
     * Holds "latitude,longitude", the same form checkDistance parses; it is set only in
     * onConnected and only when a last location exists.
     */
    String mLatLng;
    TextView etDescription;
    LinearLayout llDesc, ll_totalkml, youtubeLinearLayout, youtube_btn_layout;
    /**
     * Cached database records, loaded in onCreate and reloaded after a download; the spinner
     * listener searches it by map name to find the description and video.
     */
    ArrayList<MapBO> myMapsList;
    MapDatabase myMapDB;
    EditText etTotalkml;

    View bottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routo_hvk);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Navigate");
        }
        // Builds the client only once, so a second onCreate pass on the same instance does not
        // replace a client that onStart/onStop manage.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        myMapDB = new MapDatabase(this);
        myMapsList = new ArrayList<>();
        etDescription = (TextView) findViewById(R.id.etDescription);
        etTotalkml = (EditText) findViewById(R.id.etTotalkml);
        sp_tkml = (Spinner) findViewById(R.id.sp_totalkml);
        llDesc = (LinearLayout) findViewById(R.id.llDesc);
        ll_totalkml = (LinearLayout) findViewById(R.id.ll_totalkml);

        session = new SessionManager(getApplicationContext());
        btnYoutube = (Button) findViewById(R.id.btnYoutube);
        youtube_btn_layout = (LinearLayout) findViewById(R.id.layout_youtube_btn);
        // TYPE_NULL keeps the keyboard from opening; this field is only shown as the placeholder
        // when there are no map files.
        etTotalkml.setInputType(InputType.TYPE_NULL);

        // The database is opened only for this read and closed at once; the same open/read/close
        // pattern is used each time the records are read.
        myMapDB.open();
        myMapsList = myMapDB.getAllRecords();
        myMapDB.close();

        // Until a spinner selection arrives, the first record decides whether the video button
        // shows; with no records the button's listener is never attached.
        if (!myMapsList.isEmpty()) {
            if (!TextUtils.isEmpty(myMapsList.get(0).getMapVideo())) {
                videoCode = myMapsList.get(0).getMapVideo();
                youtube_btn_layout.setVisibility(View.VISIBLE);
            } else {
                youtube_btn_layout.setVisibility(View.GONE);
            }

            btnYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HVK_Routo.this, YoutubeActivity.class);
                    intent.putExtra("video_code", videoCode);
                    startActivity(intent);
                }
            });
        }

        bottomSheet = findViewById(R.id.bottom_sheet);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Peek height 0 hides the sheet fully when collapsed instead of leaving a strip visible.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        // Each time the sheet returns to collapsed, the peek height is forced back to 0 so it
        // disappears again.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        manager = getSupportFragmentManager();

        // Runs before onResume, so files of expired maps are already gone when Get_kml first fills
        // the spinner.
        deleteExpiryMaps();
    }

    @Override
    public void onBackPressed() {
        // Back always opens RoutoMaps and finishes this screen, whatever activity came before it.
        startActivity(new Intent(getApplicationContext(), RoutoMaps.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Removes maps (records and kml files) whose end date is before today
    public void deleteExpiryMaps() {
        try {
            // Today's date is formatted and parsed back with the same pattern as the stored end
            // dates, so both sides compare at day precision.
            String device_todayDate = getDeviceTodayDate();
            MapDatabase myMapDB = new MapDatabase(HVK_Routo.this);
            myMapDB.open();
            ArrayList<MapBO> mapArrayList = myMapDB.getAllRecords();
            if (mapArrayList.size() > 0) {
                for (MapBO map : mapArrayList) {
                    String toDate = map.getToDate();
                    String mapName = map.getMapName();
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yy");
                    // Uses a strict "after", so a map whose end date is today is kept; it is
                    // deleted only from the next day on.
                    if (formatter.parse(device_todayDate).after(formatter.parse(toDate))) {
                        // The file is found by the map name because downloads are saved under
                        // getMapName; the record is deleted by both name and end date.
                        deleteKmlFiles(mapName);
                        myMapDB.deleteSingleRecord(mapName, toDate);
                    }
                }
            }
            myMapDB.close();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    /**
     * Deletes every file in the kmlfiles folder whose name exactly equals fileName; no match or a
     * missing folder (listFiles returns null) just does nothing.
     */
    public void deleteKmlFiles(String fileName) {
        File path = getFilesDir();
        File file = new File(path.toString() + "/kmlfiles");
        if (file != null) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file_delete : files) {
                    if (file_delete.getName().equals(fileName)) {
                        file_delete.delete();
                    }
                }
            }
        }
    }

    /**
     * Returns today as day, short month name and two-digit year, in the default locale, matching
     * the pattern the end dates are parsed with.
     */
    public String getDeviceTodayDate() {
        SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yy");
        Date d = new Date();
        return f.format(d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A download starts only when an active network is connected; otherwise the utility
            // shows its no-internet alert and nothing is deleted.
            case R.id.UpdateMaps:
                ConnectivityManager cmm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cmm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    new Asyns_getFiles().execute();
                } else {
                    util.showAlertForInetnet();
                }
                break;
            case R.id.btn_Show:
                try {
                    LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean network_enabled = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    boolean gps_enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    // Either the network or the GPS provider is enough; with both off the user is
                    // sent to the settings screen instead.
                    if (network_enabled || gps_enabled) {
                        Intent i = new Intent(this, MapActivityNew.class);
                        // With no spinner item selected, getSelectedItem returns null and toString
                        // throws, which the catch below turns into the "Please select map" toast.
                        String data = sp_tkml.getSelectedItem().toString();
                        MapId = sp_tkml.getSelectedItem().toString();
                        i.putExtra("Data", data);
                        i.putExtra("MapId", MapId);
                        startActivity(i);
                        finish();
                    } else if (!(network_enabled || gps_enabled)) {
                        utility internet = new utility(this);
                        internet.openNetworksetting();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    Toast.makeText(this, "Please select map", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads Email and Token from the session; if either is null or empty the Login screen is
     * started, but this activity is not finished and keeps running.
     */
    private void loadUserDetails() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserDetails();
            Email = user.get("Email");
            // Token is the credential Asyns_getFiles later sends to util.Getmap, so onStart must
            // run before a download is requested.
            Token = user.get("Token");
            if (Email == null || Token == null || Email.length() == 0 || Token.length() == 0) {
                Intent in = new Intent(this, Login.class);
                startActivity(in);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resolves name inside dir and throws IOException when the canonical path escapes it; for
     * example a name starting with "../" resolves outside and is refused.
     */
    private static File resolveInDirectory(File dir, String name) throws IOException {
        File target = new File(dir, name);
        // The trailing separator makes the prefix test exact, so a sibling folder whose name
        // merely begins with the same text cannot pass.
        String base = dir.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Splits url on '/' and downloads each segment from fileDownload into the file named title,
     * copying in 1024-byte chunks until read returns -1.
     */
    void DownloadFiles(String url, String title) {
        try {
            File path = getFilesDir();
            File file = new File(path.toString() + "/kmlfiles");
            file.mkdirs();
            String[] arr = url.split("/");
            for (int i = 0; i < arr.length; i++) {
                // Every pass resolves the same target title, so each new segment's
                // FileOutputStream starts the file over and the file ends up with the last
                // segment's data.
                File outputFile = resolveInDirectory(file, title);
                URL u = new URL(fileDownload + arr[i]);
                DataInputStream datastream = new DataInputStream(u.openStream());
                DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = datastream.read(buffer)) != -1) {
                    fos.write(buffer, 0, bytesRead);
                }
                datastream.close();
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.fillInStackTrace();
        } catch (IOException e) {
            e.fillInStackTrace();
            deleteKmlFiles(title);
        }
    }

    /**
     * Rebuilds the spinner from the files in kmlfiles and returns true when at least one exists;
     * with none it shows the placeholder, clears the description and returns false.
     */
    public boolean Get_kml() {
        ArrayList<String> kmlnames = getFileNames();
        try {
            if (kmlnames != null) {
                ll_totalkml.setVisibility(View.VISIBLE);
                etTotalkml.setVisibility(View.GONE);
                llDesc.setVisibility(View.VISIBLE);
                kmlmap = new HashMap<>();
                ArrayList<String> k_names = new ArrayList<String>();
                // k_names keeps the same order as kmlnames, so a spinner position i maps straight
                // back to kmlnames.get(i) in the listener.
                for (int i = 0; i < kmlnames.size(); i++) {
                    k_names.add(kmlnames.get(i));
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_layout, k_names);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                sp_tkml.setAdapter(adapter);
                // On each selection the matching record is looked up by file name; with no records
                // in myMapsList the selection changes nothing on screen.
                sp_tkml.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (myMapsList.size() > 0) {
                            MapBO mapBO = null;
                            String fileName = kmlnames.get(i);
                            for (int j = 0; j < myMapsList.size(); j++) {
                                if (myMapsList.get(j).getMapName().equals(fileName)) {
                                    mapBO = myMapsList.get(j);
                                    break;
                                }
                            }
                            if (mapBO != null) {
                                if (mapBO.getMapDesc() != null) {
                                    String description = mapBO.getMapDesc().trim();
                                    if (!description.equals("")) {
                                        // The description is parsed as HTML, then bare web
                                        // addresses in the text are turned into URLSpans so all
                                        // links can be replaced in one pass.
                                        Spanned mapDescription = Html.fromHtml(description);
                                        SpannableStringBuilder ssb = new SpannableStringBuilder(mapDescription);
                                        Linkify.addLinks(ssb, Linkify.WEB_URLS);
                                        LinkSpan linkSpan;
                                        URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
                                        // Replace each URL with a clickable "Link" label
                                        for (URLSpan span : spans) {
                                            linkSpan = new LinkSpan(span.getURL(), manager);
                                            int start = ssb.getSpanStart(span);
                                            int end = ssb.getSpanEnd(span);
                                            ssb.replace(start, end, "Link");
                                            // After the replace the span covers just the
                                            // four-character label; for a URL at 10 to 30, the
                                            // label spans 10 to 14.
                                            end = start + 4;
                                            ssb.setSpan(linkSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            ssb.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // Removing the original URLSpan leaves only LinkSpan
                                            // to handle the tap, and LinkMovementMethod below is
                                            // what makes the spans clickable.
                                            ssb.removeSpan(span);
                                        }
                                        etDescription.setMovementMethod(LinkMovementMethod.getInstance());
                                        etDescription.setText(ssb, TextView.BufferType.SPANNABLE);
                                    } else {
                                        etDescription.setText("Map description not available.");
                                    }
                                }
                                // The video button shows only in portrait orientation, and
                                // videoCode is updated only in that case, so in landscape it keeps
                                // the previous value.
                                if (!TextUtils.isEmpty(mapBO.getMapVideo())) {
                                    if (getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        videoCode = mapBO.getMapVideo();
                                        youtube_btn_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        youtube_btn_layout.setVisibility(View.GONE);
                                    }
                                } else {
                                    youtube_btn_layout.setVisibility(View.GONE);
                                }
                            } else {
                                // Reached when a file has no matching record, as with a file left
                                // over after its record was replaced.
                                etDescription.setText("Map description not available.");
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                return true;
            } else {
                ll_totalkml.setVisibility(View.GONE);
                etTotalkml.setVisibility(View.VISIBLE);
                llDesc.setVisibility(View.GONE);
                etDescription.setText("");
                return false;
            }
        } catch (Exception e) {
            Log.e("HVK_Routo", "An impossible exception", e);
            return false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties location updates to the time the screen
        // is visible.
        mGoogleApiClient.connect();
        loadUserDetails();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onResume() {
        // Refreshing in onResume means maps added or removed while the screen was away show up
        // when it returns.
        Get_kml();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns null both when the folder is missing and when it is empty, never an empty list;
     * Get_kml relies on null to choose the empty state.
     */
    public ArrayList<String> getFileNames() {
        ArrayList<String> mFiles = new ArrayList<String>();
        File path = getFilesDir();
        File fDirectory = new File(path.toString() + "/kmlfiles");
        if (fDirectory.exists() && fDirectory.isDirectory()) {
            String[] sFileList = fDirectory.list();
            if (sFileList.length == 0)
                return null;
            else {
                Collections.addAll(mFiles, sFileList);
            }
        } else {
            return null;
        }
        return mFiles;
    }

    /**
     * Download task: onPreExecute clears the folder on the UI thread, doInBackground fetches the
     * server list and files, and onPostExecute reloads the records and rebuilds the list.
     */
    private class Asyns_getFiles extends AsyncTask<String, String, String> {
        utility util = new utility(HVK_Routo.this);
        String userid;

        @Override
        protected void onPreExecute() {
            try {
                // showDialog calls onCreateDialog the first time for this id, which is where
                // pDialog is assigned; the background steps below assume it is already set.
                showDialog(progress_bar_type);
                super.onPreExecute();
                // All existing map files are deleted before the download, so the folder afterwards
                // holds only what this run fetched.
                File path = getFilesDir();
                File file = new File(path.toString() + "/kmlfiles");
                if (file != null) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (File file_delete : files) {
                            file_delete.delete();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // Token comes from loadUserDetails; any failure in Getmap or in saving records
                // falls to the outer catch, and the task still reaches onPostExecute.
                ArrayList<MapBO> myMapsActualList = util.Getmap(Token);

                int totalFiles = myMapsActualList.size();
                // A one-element array lets the UI-thread Runnable change the count, since captured
                // locals must be effectively final.
                final int[] counter = {0};
                for (final MapBO mapBO : myMapsActualList) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The message is posted before the count is raised; with 3 maps the
                            // first message reads "Pending map : 3", the second "2".
                            pDialog.setMessage("Downloading Maps. Please wait...\nTotal map : " + String.valueOf(totalFiles) + "\nPending map : " + String.valueOf(totalFiles - counter[0]));
                            counter[0]++;
                        }
                    });
                    try {

                        File path = getFilesDir();
                        File file = new File(path.toString() + "/kmlfiles");
                        file.mkdirs();
                        String[] arr = mapBO.getMapFile().split("/");

                        for (int i = 0; i < arr.length; i++) {

                            // The file is named by the map name, not by the URL, which is why
                            // deletions and spinner lookups use getMapName.
                            File outputFile = resolveInDirectory(file, mapBO.getMapName());
                            URL u = new URL(fileDownload + arr[i]);
                            URLConnection conn = u.openConnection();

                            // The server's reported size drives the percentage; after 512 of 2048
                            // bytes the published value is 512*100/2048 = 25.
                            int contentLength = conn.getContentLength();

                            DataInputStream datastream = new DataInputStream(u.openStream());
                            DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));

                            byte[] buffer = new byte[1024];
                            long total = 0;
                            int bytesRead;
                            while ((bytesRead = datastream.read(buffer)) != -1) {
                                total += bytesRead;
                                publishProgress("" + (int) ((total * 100) / contentLength));
                                fos.write(buffer, 0, bytesRead);
                            }

                            datastream.close();
                            fos.flush();
                            fos.close();
                        }

                    } catch (FileNotFoundException fnme) {
                        fnme.fillInStackTrace();
                    } catch (IOException ioe) {
                        // A failed download of one map deletes its partial file and moves on to
                        // the next map instead of stopping the loop.
                        ioe.fillInStackTrace();
                        deleteKmlFiles(mapBO.getMapName());
                    }
                }

                // The database is replaced only when the server returned at least one map, so an
                // empty reply keeps the old records.
                if (myMapsActualList.size() > 0) {
                    myMapDB.open();
                    myMapDB.deleteAllRecords();
                    myMapDB.insertRecord(myMapsActualList);
                    myMapDB.close();
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread with the percentage string from doInBackground; the bar's
            // maximum is 100, set in onCreateDialog.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // dismissDialog hides the managed dialog but keeps it for reuse, so the next
                // showDialog gets the same pDialog without onCreateDialog running again.
                dismissDialog(progress_bar_type);
                myMapDB.open();
                // Reloading myMapsList is needed because the spinner listener searches this cached
                // list, not the database.
                myMapsList = myMapDB.getAllRecords();
                myMapDB.close();
                Get_kml();

                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }

                // Get_kml's result chooses the toast: true means files were downloaded and listed,
                // false means nothing is available.
                if (Get_kml()) {
                    ll_totalkml.setVisibility(View.VISIBLE);
                    etTotalkml.setVisibility(View.GONE);
                    Toast.makeText(HVK_Routo.this, "New Maps are loaded in the list.", Toast.LENGTH_LONG).show();
                } else {
                    ll_totalkml.setVisibility(View.GONE);
                    etTotalkml.setVisibility(View.VISIBLE);
                    Toast.makeText(HVK_Routo.this, "Map(s) not available.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading maps. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setProgress(0);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine or coarse location permission it returns quietly; no updates are requested
        // and mLatLng stays unset.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for high-accuracy updates every 4000 ms; each one arrives in onLocationChanged on
        // this activity.
        mLocationRequest.setInterval(1000 * 4);

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        // The last known fix can be null right after connecting, in which case only later updates
        // set mLocation.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation != null) {
            mLatLng = String.valueOf(mLocation.getLatitude()) + "," + String.valueOf(mLocation.getLongitude());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request (7000 ms
     * interval, 5000 ms fastest); setAlwaysShow makes the prompt appear even if location was
     * turned off before.
     */
    public void checkLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            // Opens the system dialog to change the settings; its outcome comes
                            // back through onActivityResult with REQUEST_CHECK_SETTINGS, which
                            // ignores it.
                            status.startResolutionForResult(HVK_Routo.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {

                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Takes two "lat,lng" strings such as mLatLng and returns the straight-line distance in whole
     * meters; null, empty or unparsable input returns 0.
     */
    public int checkDistance(String Start, String end) {
        try {
            if (Start != null && end != null) {
                if (!Start.equals("") && !end.equals("")) {
                    Double latStart = Double.valueOf(Start.split(",")[0]);
                    Double lngStrt = Double.valueOf(Start.split(",")[1]);

                    Double latEnd = Double.valueOf(end.split(",")[0]);
                    Double lngEnd = Double.valueOf(end.split(",")[1]);

                    Location startLoc = new Location("startLocation");
                    Location endLoc = new Location("currentLocation");

                    startLoc.setLatitude(latStart);
                    startLoc.setLongitude(lngStrt);

                    endLoc.setLatitude(latEnd);
                    endLoc.setLongitude(lngEnd);

                    // distanceTo returns meters as a float and the cast drops the fraction, so
                    // 152.9 m becomes 152.
                    return (int) startLoc.distanceTo(endLoc);
                }
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return 0;
    }

}
