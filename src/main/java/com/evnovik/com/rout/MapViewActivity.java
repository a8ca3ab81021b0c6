/*
 * Draws every map stored in the local map database on a Google Map and lets the user choose one to
 * navigate. When the map fragment reports ready, the map names are read and one ParsingTask per
 * name is chained. Each task reads a KML file, stores its points in the POI table, draws its lines
 * as polylines and places start and end markers from the POI rows, then launches the task for the
 * next index. A GoogleApiClient connected between onStart and onStop sends location fixes that
 * recenter the camera. mState drives a progress item and a counter in the action bar. Tapping a
 * polyline offers to open MapActivityNew for that map.
 */
package com.evnovik.com.rout;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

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
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.evnovik.com.rout.BO.LineStringBO;
import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.Db.poiDb;
import com.evnovik.com.rout.Db.testDb;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MapViewActivity extends ActionBarActivity implements
        GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener, LocationListener,OnMapReadyCallback, GoogleMap.OnPolylineClickListener
{
    /**
     * Built once in onCreate, connected in onStart and disconnected in onStop, so location updates
     * only flow while the activity is visible.
     */
    GoogleApiClient mGoogleApiClient;
    GoogleMap googleMap;
    Location myLocation;
    ProgressDialog progress;
    /**
     * Advanced each time the menu is prepared in STATE_CHANGE_TITLE, giving the number shown
     * before the slash in the loaded-maps title.
     */
    int mapCount = 0;
    /**
     * Filled in database order by setMapsList; a ParsingTask's mapNo is an index into this list,
     * and its size ends the chain.
     */
    ArrayList<String> mapNameList = new ArrayList<>();
    MenuItem mProgressBar;
    MenuItem mMapLoaded;
    private static String TAG = "MapViewActivity";
    private static final int STATE_IDLE=0;
    private static final int STATE_WORKING=1;
    private static final int STATE_CHANGE_TITLE=2;
    /**
     * Chooses what onPrepareOptionsMenu shows; change it through setState so the menu is rebuilt.
     */
    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_view);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("View Maps");
        }
        // Starting in STATE_WORKING makes the first menu preparation show the progress item while
        // the maps load.
        mState = STATE_WORKING;
        if (mGoogleApiClient == null)
        { mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The maps are parsed once the map is ready (onMapReady), so the tasks always have a map
        // to draw on.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map_view, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Both items are looked up again on every preparation, because the menu may have been
        // rebuilt since the last call.
        mProgressBar = menu.findItem(R.id.action_progress);
        mMapLoaded = menu.findItem(R.id.action_map_loaded);
        switch (mState)
        {
            case STATE_IDLE:
                mProgressBar.setVisible(false);
                break;
            case STATE_WORKING:
                mProgressBar.setVisible(true);
                break;
            case STATE_CHANGE_TITLE:
                // Post-increment: with mapCount 0 and three maps, the title reads "0/3" and the
                // counter becomes 1, so the next call shows "1/3". Progress visibility is left as
                // it was.
                int maps = mapCount++;
                mMapLoaded.setTitle(String.valueOf(maps) + "/" +String.valueOf(mapNameList.size()));
                break;
            default:
                mProgressBar.setVisible(false);
                mMapLoaded.setTitle("");
                break;
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which applies the
     * new state to the action bar.
     */
    private void setState(int state)
    {
        mState = state;
        invalidateOptionsMenu();
    }

    /**
     * Set list of exist maps.
     */
    private void setMapsList()
    {
        try
        {
            MapDatabase mapdb = new MapDatabase(getApplicationContext());
            mapdb.open();
            ArrayList<MapBO> maps = mapdb.getAllRecords();
            // Every stored map contributes its file name; a name appearing in two rows is parsed
            // and drawn twice.
            if(maps.size() > 0)
            {
                for (MapBO map : maps)
                    mapNameList.add(map.getMapName());
            }
            // The maps are parsed one after another in list order: each task starts the next once
            // its markers are read, because all of them share the POI table.
            if (mapNameList.size() > 0)
            {
                // AsyncTask parameters here are all Strings, so the starting index travels as "0"
                // and is parsed back in doInBackground.
                new ParsingTask().execute(mapNameList.get(0), "0");
            } else
                Toast.makeText(getApplicationContext(), "Map not available.", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){e.fillInStackTrace();}
    }


    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map is stored before setMapsList because every ParsingTask draws polylines and
        // markers on this field.
        this.googleMap = googleMap;
        setMapsList();
        // This return comes before the location layer and the polyline click listener are set.
        // Without a location permission the maps are still drawn, but tapping a line does nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        this.googleMap.setMyLocationEnabled(true);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.setOnPolylineClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting triggers onConnected, which starts location updates; disconnecting in onStop
        // ends them.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    /**
     * Connect map with gps
     */
    @Override
    public void onConnected(Bundle connectionHint)
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        LocationRequest request = LocationRequest.create(); //Create Object
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //High accuracy updates
        // Fixes are delivered to onLocationChanged on this activity for as long as the client
        // stays connected.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
        // The last known fix can be null, for example before any location has been found; only a
        // real fix is used to center the camera right away.
        myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (myLocation != null)
        {
            onLocationChanged(myLocation);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onLocationChanged(Location location)
    {
        myLocation = location;
        // Every fix, not only the first, animates the camera back to the user at zoom level 8, so
        // a user who pans the map is pulled back on the next update.
        CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng
                (location.getLatitude(),location.getLongitude())).zoom(8).build());
        // A fix can arrive before the map is ready.
        if (googleMap != null)
            googleMap.animateCamera(center);

    }

    @Override
    public void onBackPressed()
    {
        // Starts RoutoMaps and finishes this screen, replacing the default pop of the back stack.
        startActivity(new Intent(MapViewActivity.this, RoutoMaps.class));
        finish();
    }

    @Override
    public void onPolylineClick(Polyline polyline)
    {
        // The tag is the map file name that onPostExecute attached when it drew this polyline.
        showNavigatePopUp((String)polyline.getTag());
    }

    /**
     * For generating random color
     */
    public int getRandomColor()
    {
        try
        {
            // Picks one entry from the android_colors resource array. If the array is empty,
            // nextInt(0) throws, and the catch returns 0.
            int[] colorList = getResources().getIntArray(R.array.android_colors);
            Random random = new Random();
            int randomIndex = random.nextInt(colorList.length);
            return colorList[randomIndex];
        }
        catch (Exception e){e.fillInStackTrace(); return 0;}
    }

    /**
     * Method to validate string is a number:
     * @param str string to validate
     * @return true if string is a number, false otherwise.
     */
    public static boolean isNumeric(String str)
    {
        //remove all white spaces & dots, then check the remaining characters
        String noSpaceStr = str.replaceAll("\\s+","");
        // Example: "12. 5" loses its space to become "12.5", then its dot to become "125", and
        // every remaining character is a digit, so the result is true. An empty or all-space
        // string also returns true, because the loop never runs.
        if(noSpaceStr.contains("."))
            noSpaceStr = noSpaceStr.replace(".","");

        for (char c : noSpaceStr.toCharArray())
        {
            if (!Character.isDigit(c))
                return false;
        }
        return true;
    }

    /**
     * Walks every row of the POI table, handing each to setUpPoi with this map's name, then
     * empties the table so the next map starts from no rows.
     */
    private void ReadDB(String mapName)
    {
        try
        {
            Log.d("MapActivity", "ReadDB called");
            poiDb obj_poidb = new poiDb(getApplicationContext());
            try
            {
                obj_poidb.open();
                Cursor c_poi = obj_poidb.getAllRecords();
                if (c_poi.moveToFirst())
                {
                    do {
                        setUpPoi(c_poi, mapName);
                    } while (c_poi.moveToNext());
                }
                // This deletion runs even when the cursor had no rows. An exception raised before
                // it leaves the rows and the open database in place.
                obj_poidb.deletAllRecourds();
                obj_poidb.close();
            }
            catch (Exception e){e.fillInStackTrace();}
        }
        catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Places at most two markers per call chain: a start icon on the cursor's first row and a
     * finish icon on its last. Rows in between get none, and a single row gets only the start
     * marker.
     */
    private void setUpPoi(Cursor c_poi, String mapName)
    {
        try
        {
            Log.d("MapActivity", "setUpPoi called");
            // Column index 2 must hold "latitude;longitude" text, the form doInBackground writes.
            // Unparsable text throws, and the catch skips that row.
            String s_cord = c_poi.getString(2);
            String[] latLngParts = s_cord.split(";");
            double lat = Double.parseDouble(latLngParts[0]);
            double lng = Double.parseDouble(latLngParts[1]);
            LatLng latlng = new LatLng(lat, lng);
            MarkerOptions markerOptions = new MarkerOptions();
            if (c_poi.isFirst())
            {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.start));
                markerOptions.title("Start - "+mapName);
                markerOptions.position(latlng);
                markerOptions.visible(true);
                googleMap.addMarker(markerOptions);
            }
            else if (c_poi.isLast())
            {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.finish));
                markerOptions.title("End - "+mapName);
                markerOptions.position(latlng);
                markerOptions.visible(true);
                googleMap.addMarker(markerOptions);
            }
        }
        catch (Exception e){e.fillInStackTrace();}
    }

    /**
     * Parses one KML file and draws it. params[0] is the file name and params[1] the index in
     * mapNameList, as a String. onPostExecute starts the task for the next index, so the maps load
     * one at a time.
     */
    private class ParsingTask extends AsyncTask<String, String, ArrayList<LatLng>>
    {
        String mapName;
        int mapNo;
        final Serializer kmlSerializer;
        ArrayList<LatLng> routePoints;
        ArrayList<LineStringBO> lineStringList;
        /**
         * POI ids restart at 1 for each map; this is consistent because onPreExecute has just
         * emptied the POI table.
         */
        int nextPoiId = 1;
        final testDb obj_testdb = new testDb(getApplicationContext());
        final poiDb obj_poidb = new poiDb(getApplicationContext());
        /**
         * Gives each top-level LineString a 1-based number in the order it was read.
         */
        int countLineString = 0;

        public ParsingTask()
        {
            Log.d("MapActivity", "ParsingTask called");
            kmlSerializer = new Serializer();
        }

        @Override
        protected void onPreExecute()
        {
            try
            {
                Log.d("MapActivity", "DELETE TEST DATABASE  called");
                // Runs on the UI thread before parsing. Both tables are emptied so that rows left
                // from an earlier map cannot be read as points of this one.
                obj_testdb.open();
                obj_testdb.deletAllRecourds();
                obj_testdb.close();
                Log.d("MapActivity", "DELETE POI DATABASE called");
                obj_poidb.open();
                obj_poidb.deletAllRecourds();
                obj_poidb.close();
                routePoints = new ArrayList<>();
                lineStringList = new ArrayList<>();
            }
            catch (Exception e){e.fillInStackTrace();}
            super.onPreExecute();
        }

        @Override
        protected ArrayList<LatLng> doInBackground(String... params)
        {
            mapName = params[0];
            // A non-numeric index string throws here, outside the try, and fails the background
            // work.
            mapNo = Integer.parseInt(params[1]);
            Kml kml = null;
            try
            {
                setState(STATE_CHANGE_TITLE);
                File filesDir = getFilesDir();
                // Files are expected under kmlfiles in the app's private files directory, named
                // exactly as stored in the map database.
                File kmlFile = new File (filesDir.toString() + "/kmlfiles/" + mapName);
                kml = kmlSerializer.read(kmlFile);
                Log.d("MapActivity", "kml.getFeature called");
                // The root feature must be a Document. Any other root throws a ClassCastException,
                // which the catch swallows, leaving nothing parsed.
                final Document document = (Document) kml.getFeature();
                for (Feature feature : document.getFeatureList())
                {
                    // Only Placemarks directly inside a top-level Folder are read. Placemarks at
                    // the Document root or in nested Folders are skipped.
                    if (feature instanceof Folder) {
                        final Folder folder = (Folder) feature;
                        for (Feature f : folder.getFeatureList())
                        {
                            if (f instanceof Placemark)
                            {
                                final Placemark placemark = (Placemark) f;
                                String name = placemark.getName();
                                String disc = placemark.getDescription();
                                List<Geometry> lstGeometries = placemark.getGeometryList();
                                for (Geometry geometry : lstGeometries)
                                {
                                    // LineStrings inside a MultiGeometry go only into routePoints,
                                    // not into lineStringList. A file with nothing but such lines
                                    // therefore draws no polyline.
                                    if (geometry instanceof MultiGeometry)
                                    {
                                        final MultiGeometry mg = (MultiGeometry) geometry;
                                        final List<Geometry> lstMG = mg.getGeometryList();
                                        for (Geometry geo : lstMG)
                                        {
                                            if (geo instanceof LineString)
                                            {
                                                final LineString lstring = (LineString) geo;
                                                final List<Coordinate> lstCorrdinates = lstring.getCoordinates().getList();
                                                for (Coordinate coordinate : lstCorrdinates) {
                                                    LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                                                    routePoints.add(latLng);
                                                }
                                            }
                                        }
                                    }
                                    if (geometry instanceof Point)
                                    {
                                        Point pointPlace = (Point) geometry;
                                        // Stored as "latitude;longitude", the form setUpPoi splits
                                        // on ";" when it places markers.
                                        String poi = pointPlace.getCoordinates().getLatitude().toString()+";"+pointPlace.getCoordinates().getLongitude().toString();
                                        obj_poidb.open();
                                        if(disc != null)
                                        {
                                            // A trailing number is stripped from the description.
                                            // For "Cafe, 12", lastIndexOf(", ") is 4, so poiNm is
                                            // "Cafe" and num is " 12"; trimmed to "12" it is
                                            // numeric, and "Cafe" is kept.
                                            if(disc.contains(", "))
                                            {
                                                String poiNm = disc.substring(0, disc.lastIndexOf(", "));
                                                String num = disc.substring(disc.lastIndexOf(", ")+1);
                                                if(isNumeric(num.trim()))
                                                    disc = poiNm;
                                            }
                                            // Points with no description, or one that is blank
                                            // after stripping, are not stored, so they never get a
                                            // marker and use no id.
                                            if (!disc.trim().equals(""))
                                                obj_poidb.insertRecord(String.valueOf(nextPoiId++), name, disc, poi);
                                        }
                                        obj_poidb.close();
                                    }
                                    else if (geometry instanceof LineString)
                                    {
                                        // Each top-level LineString keeps its own point list for a
                                        // separate polyline, and also adds its points to
                                        // routePoints.
                                        countLineString++;
                                        ArrayList<LatLng> linePoints = new ArrayList<>();
                                        final LineString lstring = (LineString) geometry;
                                        final List<Coordinate> lstCorrdinates = lstring.getCoordinates().getList();
                                        for (Coordinate coordinate : lstCorrdinates) {
                                            LatLng latLng = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                                            routePoints.add(latLng);
                                            linePoints.add(latLng);
                                        }
                                        LineStringBO linestringbo = new LineStringBO();
                                        linestringbo.setCount(countLineString);
                                        linestringbo.setmLatLngList(linePoints);
                                        lineStringList.add(linestringbo);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e){e.fillInStackTrace();}
            // After an exception this returns whatever was collected before it, possibly an empty
            // list, and the chain still continues in onPostExecute.
            return routePoints;
        }
        @Override
        protected void onPostExecute(ArrayList<LatLng> result)
        {
            Log.d("MapActivity", "onPostExecute called");

            try {
                // Nothing is drawn unless at least one top-level LineString was found.
                if (lineStringList.size() > 0)
                {
                    if (lineStringList.size() == 1)
                    {
                        PolylineOptions rectLine = new PolylineOptions();
                        rectLine.color(Color.rgb(22, 19, 117));
                        rectLine.width(10);
                        // result is routePoints, so this single dark-blue line also takes any
                        // points gathered from MultiGeometry lines.
                        rectLine.addAll(result);
                        Polyline polyline = googleMap.addPolyline(rectLine);
                        polyline.setTag(mapName);
                        polyline.setClickable(true);
                    }
                    else
                    {
                        for (LineStringBO lineStringBO : lineStringList)
                        {
                            PolylineOptions rectLine = new PolylineOptions();
                            // With several lines, each gets a colour picked at random and draws
                            // only its own points. All of them carry the same map-name tag, so a
                            // tap on any one offers the same map.
                            rectLine.color(getRandomColor());
                            rectLine.width(10);
                            rectLine.addAll(lineStringBO.getmLatLngList());
                            googleMap.addPolyline(rectLine);
                            Polyline polyline = googleMap.addPolyline(rectLine);
                            polyline.setTag(mapName);
                            polyline.setClickable(true);
                        }
                    }
                }
                // The POI rows must be read before the next task starts: execute runs the next
                // task's onPreExecute at once on this thread, and that empties the POI table.
                ReadDB(mapName);
                // Starts the next map in the list. The chain ends at the last index.
                if (mapNo + 1 < mapNameList.size())
                    new ParsingTask().execute(mapNameList.get(mapNo + 1), String.valueOf(mapNo + 1));
                // True only for the task holding the last index. It blanks the counter title,
                // hides the progress item and reports that loading finished.
                if(mapNo == mapNameList.size()-1)
                {
                    mMapLoaded.setTitle("");
                    setState(STATE_IDLE);
                    Toast.makeText(MapViewActivity.this, "All maps loaded successfully.", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception e){e.fillInStackTrace();}
            super.onPostExecute(result);
        }
    }


    /**
     * Popup Start Navigation
     */
    public void showNavigatePopUp(final String mapName)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Do you want to start navigation - "+mapName+"?");

        // The dialog cannot be dismissed by tapping outside, so the user has to choose Yes or No.
        alertDialogBuilder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(MapViewActivity.this, MapActivityNew.class);
                        // The same map name is sent under both the "Data" and "MapId" extras. This
                        // screen then finishes, so Back from the navigation screen does not return
                        // here.
                        intent.putExtra("Data", mapName);
                        intent.putExtra("MapId", mapName);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
