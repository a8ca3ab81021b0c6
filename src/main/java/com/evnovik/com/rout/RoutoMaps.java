/*
 * Hub screen for offline map files. It loads stored map records, drops maps whose end date has
 * passed, and routes the tiles to viewing, requesting, info and navigation screens after a
 * permission check. The download tile starts a background task that fetches the user's map list
 * with the session token and decides, per map, whether its file under the app's kmlfiles folder is
 * missing or outdated. It downloads those files behind a progress dialog and then replaces the
 * database records with the fetched list. Files on disk are stored under the map name, which is
 * also how records and files are matched.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RoutoMaps extends BaseActivity implements View.OnClickListener {

    /**
     * Activity-level database handle. onCreate reads records through it into myMapsList, and the
     * download task uses it for the final replace and reload.
     */
    MapDatabase myMapDB;
    SessionManager session = null;
    /**
     * Filled from the session in onStart. The token is what the download task sends to fetch the
     * map list.
     */
    private String Email, Token;
    String timeold = null;
    String timenew = null;
    ArrayList<MapBO> myMapsList;
    TextView tvMapInfo, tvMapAll, tvRequestMap,tvDownloadMap;
    private ProgressDialog pDialog;
    ArrayList<MapBO> kml;
    HashMap<String, String> kmlmap;
    String map_name;
    private static final String fileDownload = "https://maps.example/Kml_Files/";
    ArrayList<MapBO> nonDuplicatekml = new ArrayList<>();
    /**
     * Counts pending downloads for DownloadFiles, which sets downloaded to true once this reaches
     * zero.
     */
    int counter = 0;
    Boolean filefound = false;
    Boolean downloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routo_maps);
        setupToolbar();
        session = new SessionManager(getApplicationContext());
        myMapDB = new MapDatabase(RoutoMaps.this);
        myMapsList = new ArrayList<MapBO>();
        tvMapInfo = (TextView) findViewById(R.id.tvMapInfo);
        tvMapAll = (TextView) findViewById(R.id.tvMapAll);
        tvRequestMap = (TextView) findViewById(R.id.tvRequestMap);
        tvDownloadMap = (TextView)findViewById(R.id.tvDownloadMap);

        tvMapInfo.setText(Html.fromHtml("<big><b>MAP</b></big><br /><small>INFO</small>"));
        tvMapAll.setText(Html.fromHtml("<big><b>VIEW</b></big><br /><small>MAPS</small>"));
        tvRequestMap.setText(Html.fromHtml("<small>REQUEST</small><br /><big><b>MAP</b></big>"));
        tvDownloadMap.setText(Html.fromHtml("<small>DOWNLOAD</small><br /><big><b>MAP</b></big>"));
        // The database is opened only around each read, so no connection is held while the screen
        // is shown.
        myMapDB.open();
        myMapsList = myMapDB.getAllRecords();
        myMapDB.close();
        deleteExpiryMaps();
    }

    /**
     * Removes every map whose to-date is before today, deleting both its file and its database
     * row. Because both dates are compared as day values, a map ending today is kept until the
     * next day.
     */
    public void deleteExpiryMaps(){
        try{
            String todayDate = getDeviceTodayDate();
            MapDatabase myMapDB = new MapDatabase(this);
            myMapDB.open();
            ArrayList<MapBO> dbMapsList = myMapDB.getAllRecords();
            if (dbMapsList.size() > 0) {
                for (MapBO mo : dbMapsList) {
                    String toDate = mo.getToDate();
                    String mapName = mo.getMapName();
                    // Formatting today with this pattern and parsing it back drops the time of
                    // day, so the comparison is by date only. A toDate in another format raises a
                    // ParseException, which the outer catch absorbs.
                    SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yy");
                    Date d1 = s.parse(todayDate);
                    Date d2 = s.parse(toDate);
                    if(d1.after(d2)==true){
                        deleteKmlFiles(mapName);
                        myMapDB.deleteSingleRecord(mapName,toDate);
                    }
                }
            }
            myMapDB.close();
        }
        catch(Exception ex){
            ex.getLocalizedMessage();
        }
    }

    /**
     * Deletes files in the kmlfiles folder whose name equals the map name exactly. A missing
     * folder gives a null listing, and then nothing happens.
     */
    public void deleteKmlFiles(String mapName){
        File dir = getFilesDir();
        File file = new File(dir.toString() + "/kmlfiles");
        if (file != null) {
            File list[] = file.listFiles();
            if (list != null) {
                for (File f : list) {
                    if (f.getName().equals(mapName)) {
                        f.delete();
                    }
                }
            }
        }
    }

    public String getDeviceTodayDate(){
        // Uses the default locale for month abbreviations, the same as the parser in
        // deleteExpiryMaps. Stored to-dates must therefore use that locale's abbreviations.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
        return sdf.format(new Date());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_map_all:
                // Every tile except download goes through checkAndRequestPermissions first. On
                // success, this activity finishes after starting the next one.
                if (checkAndRequestPermissions()) {
                    MapDatabase myMapDB = new MapDatabase(RoutoMaps.this);
                    myMapDB.open();
                    ArrayList<MapBO> _myMapList = myMapDB.getAllRecords();
                    // Viewing is only offered when at least one stored map exists. The count is
                    // read fresh from the database, not from myMapsList.
                    if (_myMapList.size() > 0) {
                        Intent viewMaps = new Intent(getApplicationContext(), MapViewActivity.class);
                        startActivity(viewMaps);
                        finish();
                    } else {
                        Toast toast = Toast.makeText(this, "No map assigned.", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.ll_request_map:
                if (checkAndRequestPermissions()) {
                    Intent requestMap = new Intent(this, RequestMaps.class);
                    startActivity(requestMap);
                    finish();
                } else {
                    Toast toast = Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.ll_map_info:
                if (checkAndRequestPermissions()) {
                    Intent mapInfo = new Intent(this, MapInfo.class);
                    startActivity(mapInfo);
                    finish();
                } else {
                    Toast toast = Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.ll_navigate:
                if (checkAndRequestPermissions()) {
                    Intent navigation = new Intent(this, HVK_Routo.class);
                    startActivity(navigation);
                    finish();
                } else {
                    Toast toast = Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case R.id.ll_download_map:
                // Downloading skips the permission check and needs only an active connection.
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isConnected()) {
                    new Asyns_getFiles().execute();
                } else {
                    util.showAlertForInetnet();
                }
                break;
        }
    }

    private void setupToolbar() {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("RoutO MAPS");
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 0;
    }

    @Override
    public boolean providesActivityToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only a second back leaves for Home.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Runs on every start, so a session that has lost its email or token sends the user to
        // Login each time this screen comes back.
        super.onStart();
        loadUserDetails();
    }

    private void loadUserDetails() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserDetails();
            Email = user.get("Email");
            Token = user.get("Token");
            // A null or empty value for either counts as logged out. This screen is not finished,
            // so going back from Login can return here.
            if (Email == null || Token == null || Email.length() == 0 || Token.length() == 0) {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Background sync of map files. onPreExecute builds the progress dialog and the database
     * object. doInBackground fetches the list, picks maps to download, writes the files and
     * replaces the records. onProgressUpdate feeds percentages to the dialog. onPostExecute
     * reloads the records, prunes files absent from the list and reports the result by toast. Its
     * kml field shadows the activity's field of the same name.
     */
    private class Asyns_getFiles extends AsyncTask<String, String, String> {

        /**
         * Built on the application context rather than on the activity.
         */
        utility util = new utility(getApplicationContext());

        /**
         * Holds the maps chosen for download. It stays null when the fetched list is empty.
         */
        ArrayList<MapBO> kmlNotExist;
        MapDatabase mapDatabase;
        ArrayList<MapBO> kml;
        String userid;
        ArrayList<MapBO> databaseMaps;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(RoutoMaps.this);
                pDialog.setMessage("Downloading maps. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setProgress(0);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The Cancel button requests cancellation with interruption. The dialog itself
                // cannot be dismissed by back or by touching outside it.
                pDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel(true);
                    }
                });
                pDialog.setCancelable(false);
                pDialog.show();
                mapDatabase = new MapDatabase(RoutoMaps.this);
                super.onPreExecute();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... params) {
            try {
                mapDatabase.open();
                databaseMaps = mapDatabase.getAllRecords();
                mapDatabase.close();

                // Fetches the server map list with the token loaded from the session in onStart.
                kml = util.Getmap(Token);

                if (kml.size() > 0) {
                    kmlNotExist = new ArrayList<MapBO>();
                    for (MapBO mo : kml) {
                        // A map with no local file is always queued. A map that has a file is
                        // checked against its stored record, matched by name; if several records
                        // share the name, the last one wins.
                        if (kmlFileExist(mo.getMapName()) ==false) {
                            MapBO tempobj = new MapBO();
                            tempobj.setMapName(mo.getMapName());
                            tempobj.setMapFile(mo.getMapFile());
                            kmlNotExist.add(tempobj);
                        }
                        else if(kmlFileExist(mo.getMapName()) ==true){
                            MapBO mbo = null;
                            for (MapBO bo : databaseMaps) {
                                if (bo.getMapName().equals(mo.getMapName()))
                                    mbo = bo;
                            }

                            if (mbo != null) {
                                // Both stored and server dates use this pattern, where hh is the
                                // 12-hour field. Empty strings are left as null dates.
                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());
                                String fileModified = mbo.getMapModifiedDate();
                                String assignedDate = mbo.getMapAssignedDate();
                                String mapModifiedDate = mo.getMapModifiedDate();
                                Date modifiedDate = null;
                                Date dateMapModified = null;
                                Date assignedDt = null;

                                if (!fileModified.equals(""))
                                    modifiedDate = sdf.parse(fileModified);
                                if (!mapModifiedDate.equals(""))
                                    dateMapModified = sdf.parse(mapModifiedDate);
                                if (!assignedDate.equals(""))
                                    assignedDt = sdf.parse(assignedDate);

                                // The old file is deleted before queueing, so the later download
                                // writes a fresh file under the map name.
                                if ((modifiedDate == null) && (dateMapModified != null)) {
                                    // Stored map has no modified date but the server copy has one
                                    deleteKmlFiles(mbo.getMapName());
                                    MapBO tempobj = new MapBO();
                                    tempobj.setMapName(mo.getMapName());
                                    tempobj.setMapFile(mo.getMapFile());
                                    kmlNotExist.add(tempobj);
                                } else if ((modifiedDate != null) && (dateMapModified != null) && (assignedDt != null)) {
                                    if (modifiedDate.after(assignedDt) == true) {
                                        if (modifiedDate.equals(dateMapModified) == false) {
                                            //Map file date is changed
                                            deleteKmlFiles(mbo.getMapName());
                                            MapBO tempobj = new MapBO();
                                            tempobj.setMapName(mo.getMapName());
                                            tempobj.setMapFile(mo.getMapFile());
                                            kmlNotExist.add(tempobj);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (kmlNotExist.size() > 0) {
                        // A one-element array lets the UI-thread runnable increment the count. The
                        // runnable runs later on the UI thread, so the number shown can trail the
                        // file actually being fetched.
                        final int[] current={0};
                        final int fileCount = kmlNotExist.size();
                        for (final MapBO map : kmlNotExist) {
                            try {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        current[0] = current[0] + 1;
                                        pDialog.setMessage("Please wait...\nDownloading Maps :     " + String.valueOf(current[0]) + "/" + String.valueOf(fileCount));
                                    }
                                });
                                int count1;
                                File dir = getFilesDir();
                                File file = new File(dir.toString() + "/kmlfiles");
                                file.mkdirs();
                                // The map file value can hold several '/'-separated names, and
                                // each is fetched from the base URL. Every part opens the same
                                // map-named file for writing from the start, so a later part
                                // replaces an earlier one.
                                String spt[] = map.getMapFile().split("/");
                                for (int i = 0; i < spt.length; i++) {
                                    // kmlFile rejects names that resolve outside the kmlfiles
                                    // folder by throwing an IOException. The catch below handles
                                    // it by deleting any file with that name.
                                    File f1 = kmlFile(file, map.getMapName());
                                    URL url = new URL("https://maps.example/Kml_Files/" + spt[i]);
                                    int lenghtOfFile = url.openConnection().getContentLength();
                                    DataInputStream input = new DataInputStream(url.openStream());
                                    DataOutputStream output = new DataOutputStream(new FileOutputStream(f1));
                                    byte data[] = new byte[1024];
                                    long total = 0;

                                    while ((count1 = input.read(data)) != -1) {
                                        total += count1;
                                        // Percent of the current part: 512 of 2048 bytes reads as
                                        // 25. The bar restarts for each file.
                                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                        output.write(data, 0, count1);
                                    }

                                    input.close();
                                    output.flush();
                                    output.close();
                                }
                            } catch (FileNotFoundException e) {
                                e.fillInStackTrace();
                            } catch (IOException e) {
                                e.fillInStackTrace();
                                deleteKmlFiles(map.getMapName());
                            }
                        }
                    }
                    // Runs after all downloads, including failed ones. The whole table is replaced
                    // by the fetched list, so the server's dates become the stored dates compared
                    // on the next sync.
                    if(kml.size()>0){
                        myMapDB.open();
                        myMapDB.deleteAllRecords();
                        myMapDB.insertRecord(kml);
                        myMapDB.close();
                    }
                }
            } catch(Exception e){
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Values arrive as strings from publishProgress and are parsed back to int.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        protected void onPostExecute(String result) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Reloads records on the UI thread after the background replace. deleteFiles then
                // removes local files whose names are not in the fetched list.
                myMapDB.open();
                myMapsList = myMapDB.getAllRecords();
                myMapDB.close();
                deleteFiles(kml);
                // Chooses among three messages: empty fetched list, nothing queued, or at least
                // one map queued. A map whose download failed still counts as queued.
                if (kml.size() > 0) {
                    if (kmlNotExist.size() > 0) {
                        Toast.makeText(getApplicationContext(),"New Maps are loaded in the list.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(),"New map(s) not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"Map(s) not available.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    public static final int progress_bar_type = 0;

    /**
     * Downloads each '/'-separated part of url into the kmlfiles file called name. Any existing
     * file with that name is deleted after the connection opens and before writing. Only a run
     * without an exception decrements counter, and reaching zero sets downloaded.
     */
    void DownloadFiles(String url, final String name, String modifiedDate) {

        try {
            File dir = getFilesDir();
            File file = new File(dir.toString() + "/kmlfiles");
            file.mkdirs();
            String urls[] = url.split("/");
            for (int i = 0; i < urls.length; i++) {
                File f1 = kmlFile(file, name);
                URL url1 = new URL("https://maps.example/Kml_Files/" + urls[i]);

                DataInputStream input = new DataInputStream(url1.openStream());
                deleteSelectedfiel(name);
                byte data[] = new byte[1024];
                int count;
                DataOutputStream output = new DataOutputStream(new FileOutputStream(f1));
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                input.close();
                output.flush();
                output.close();
            }
            counter = counter - 1;
            if (counter == 0)
                downloaded = true;
        } catch (FileNotFoundException e) {
            e.fillInStackTrace();
        } catch (UnknownHostException e) {
            e.fillInStackTrace();
        } catch (IOException e) {
            e.fillInStackTrace();
            deleteSelectedfiel(name);
        }
    }

    /**
     * Resolves name inside baseDir and compares canonical paths. A name such as "../x" resolves
     * outside the folder and is rejected. The trailing separator keeps a sibling folder whose name
     * starts with the same prefix from passing.
     */
    private File kmlFile(File baseDir, String name) throws IOException {
        File f = new File(baseDir, name);
        String base = baseDir.getCanonicalPath() + File.separator;
        if (!f.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid map name: " + name);
        }
        return f;
    }

    /**
     * Uses the same matching as deleteKmlFiles: an exact file name inside kmlfiles.
     */
    public void deleteSelectedfiel(String mapName) {

        File dir = getFilesDir();
        File file = new File(dir.toString() + "/kmlfiles");
        if (file != null) {
            File list[] = file.listFiles();
            if (list != null) {        // null when the directory is missing or unreadable
                for (File f : list) {
                    if (f.getName().equals(mapName)) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Lists the folder and compares names exactly. A missing folder, or an exception while
     * checking, gives false.
     */
    public boolean kmlFileExist(String mapName) {
        boolean exists = false;
        try {
            File dir = getFilesDir();
            File file = new File(dir.toString() + "/kmlfiles");
            if (file != null) {
                File list[] = file.listFiles();
                if (list != null) {        // null when the directory is missing or unreadable
                    for (File f : list) {
                        if (mapName.equals(f.getName())) {
                            exists = true;
                            break;
                        }
                    }
                }
            }
        }
        catch(Exception ex){
            ex.fillInStackTrace();
        }
        return exists;
    }

    /**
     * Prunes local files whose names are not in kml. Names are collected first and then deleted
     * through deleteKmlFiles. The kmlfiles folder must exist, because a null listing makes the
     * loop throw.
     */
    public void deleteFiles(ArrayList<MapBO> kml){
        ArrayList<String> deletefileNames = new ArrayList<String>();
        File dir = getFilesDir();
        File path = new File(dir.toString() + "/kmlfiles");
        File[] files = path.listFiles();
        for (File file : files) {
            Log.d("Files", "FileName:" + file.getName());
            boolean exists = false;
            for(MapBO mo: kml){
                if(file.getName().equals(mo.getMapName())){
                    exists =true;
                }
            }
            if(exists==false){
                deletefileNames.add(file.getName());
            }
        }
        if(deletefileNames.size()>0){
            for(String file: deletefileNames){
                deleteKmlFiles(file);
            }
        }
    }
}
