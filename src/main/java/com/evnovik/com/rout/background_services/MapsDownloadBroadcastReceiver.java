/*
 * Checks whether a location broadcast should trigger a map refresh and, when the device has a
 * connected network, starts a background task that keeps a local folder of KML map files in sync
 * with the server's map list. The task reads the map records saved by the previous run and fetches
 * the current list with the user's session token. It downloads maps that are missing or whose
 * saved dates mark them as outdated, then replaces the saved records with the new list. Finally,
 * on the main thread, it deletes local files that are no longer listed. The helper methods all
 * work on the "kmlfiles" folder under the app's private files directory and read the context
 * stored by onReceive.
 */
package com.evnovik.com.rout.background_services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.SessionManager;
import com.evnovik.com.rout.utility;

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
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receiver whose helper methods and inner task all depend on mContext, so none of them may run
 * before onReceive has stored a context.
 */
public class MapsDownloadBroadcastReceiver extends BroadcastReceiver {
    /**
     * Overwritten on every broadcast. The task created in onReceive and its field initialisers
     * read it, so it must be assigned before the task is constructed.
     */
    Context mContext;
    private static final String TAG = MapsDownloadBroadcastReceiver.class.getSimpleName();
    /**
     * Sender and receiver must use exactly this action string; any other action is ignored.
     */
    public static final String ACTION_MAPS_DOWNLOAD = "com.evnovik.com.routo.background_services" +
            ".action.PROCESS_DOWNLOAD";

    /**
     * Work starts only when all three conditions hold: the action matches, the intent carries a
     * LocationResult, and there is an active connected network. If any one fails, the broadcast is
     * dropped with no retry.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_MAPS_DOWNLOAD.equals(action)) {
                // Intents without location data give null here, so plain broadcasts of this action
                // do nothing.
                final LocationResult result = LocationResult.extractResult(intent);
                if (result == null) {
                    // Do nothing on empty case
                } else {
                    result.getLocations();
                        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        if( activeNetwork != null && activeNetwork.isConnected()) {
                            // A new task is started for each qualifying broadcast, so two close
                            // location updates can run two syncs over the same folder and database
                            // at once.
                            new Asyns_getFiles().execute();
                        }
                }
            }
        }
    }

    /**
     * Matches the exact file name in the kmlfiles folder and ignores case-only differences. It
     * returns false when the folder does not exist yet (listFiles gives null) or when any
     * exception is swallowed.
     */
    public boolean kmlFileExist(String fileName)
    {
        File file;
        Boolean fileFound= false;
        try {
            file = mContext.getFilesDir();
            File mapfiles = new File(file.toString() + "/" + "kmlfiles");
            if (mapfiles != null) {
                File[] fileList = mapfiles.listFiles();
                if (fileList != null) {
                    for (File files : fileList) {
                        if (fileName.equals(files.getName())) {
                            fileFound = true;
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
        return fileFound;
    }

    /**
     * Keeps only files whose names match some map name in mList and deletes the rest one by one.
     * Example: folder {a, b, c} with list {a, c} deletes b. An empty list deletes every file in
     * the folder.
     */
    public  void deleteFiles(ArrayList<MapBO> mList)
    {
        ArrayList<String> toBeDeleted = new ArrayList<String>();

        File file = mContext.getFilesDir();
        File mapfiles = new File(file.toString() + "/" + "kmlfiles");

        File[] fileList = mapfiles.listFiles();
        for (File filesToDelete : fileList) {
            Log.d("Files", "FileName:" + filesToDelete.getName());
            boolean isMatch = false;
            for(MapBO mapBO : mList)
            {
                if(filesToDelete.getName().equals(mapBO.getMapName())) {
                    isMatch=true;
                }
            }
            if(!isMatch){
                toBeDeleted.add(filesToDelete.getName());
            }
        }

        if(toBeDeleted.size()>0)
        {
            for(String tbd : toBeDeleted){
                deleteKmlFiles(tbd);
            }
        }
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. Example: base
     * /files/kmlfiles with child name "../x" resolves to /files/x, which does not start with
     * "/files/kmlfiles/", so the result is false. The separator suffix also rejects a sibling such
     * as /files/kmlfiles2.
     */
    private static boolean isInsideDirectory(File dir, File child) throws IOException {
        String basePath = dir.getCanonicalPath();
        String childPath = child.getCanonicalPath();
        return childPath.startsWith(basePath + File.separator);
    }

    /**
     * Looks the file up by listing the folder instead of building a path, so only a direct child
     * with exactly this name is deleted. A missing name or folder is a silent no-op.
     */
    public  void deleteKmlFiles(String fileName)
    {
        File file = mContext.getFilesDir();
        File mapfiles = new File(file.toString() + "/" + "kmlfiles");
        if(mapfiles!=null)
        {
            File[] fileList = mapfiles.listFiles();
            if(fileList!=null) {
                for (File files : fileList) {
                    if (files.getName().equals(fileName)) {
                        files.delete();
                    }
                }
            }
        }

    }

    /**
     * Sync task: network and file work happen in doInBackground, and the cleanup of unlisted files
     * happens afterwards on the main thread.
     */
    private class Asyns_getFiles extends AsyncTask<String, String, String> {

        /**
         * Initialised when the task object is constructed, which happens inside onReceive after
         * mContext has been set.
         */
        utility util = new utility(mContext);
        ArrayList<MapBO> kmlNotExist;
        MapDatabase mapDatabase;
        ArrayList<MapBO> myMapsList;

        /**
         * Prefix to which each "/"-separated segment of a map's file path is appended to form its
         * download address.
         */
        final String fileDownload = "https://kml-staging.example/Kml_Files/";
        ArrayList<MapBO> kml;
        ArrayList<MapBO> databaseMaps;

        /**
         * Runs on the calling thread before doInBackground and creates the database helper that
         * both later phases open and close.
         */
        @Override
        protected void onPreExecute() {
            try {

                mapDatabase = new MapDatabase(mContext);
                myMapsList = new ArrayList<>();

                super.onPreExecute();

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * The order matters: saved records are read before the server list is fetched and are only
         * replaced at the end. This lets the date comparison see the previous run's values. Any
         * uncaught exception, such as a date parse failure, ends the whole run, so neither the
         * download nor the database rewrite happens.
         */
        public String doInBackground(String... args) {
            try {
                SessionManager session = new SessionManager(mContext);
                HashMap<String, String> user = session.getUserDetails();

                String userToken = user.get("Token");

                mapDatabase.open();
                databaseMaps = mapDatabase.getAllRecords();
                mapDatabase.close();

                // Server's current map list for this user; it becomes both the new database
                // content and the keep-list for deleteFiles.
                kml = util.Getmap(userToken);

                if (kml.size() > 0) {
                    kmlNotExist = new ArrayList<>();

                    for (MapBO mapBO : kml) {
                        // A map with no local file is always queued, whatever its dates say.
                        if (!kmlFileExist(mapBO.getMapName())) {
                            MapBO map = new MapBO();
                            map.setMapName(mapBO.getMapName());
                            map.setMapFile(mapBO.getMapFile());
                            kmlNotExist.add(map);
                        } else {
                            if (kmlFileExist(mapBO.getMapName())) {
                                MapBO savedMap = null;
                                //retrive modified date and assigned date from db
                                for (MapBO map : databaseMaps) {
                                    if (map.getMapName().equals(mapBO.getMapName())) {
                                        savedMap = map;
                                    }
                                }
                                if (savedMap != null) {
                                    //Cast all to Date
                                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss", Locale.getDefault());
                                    String dbModifiedDate = savedMap.getMapModifiedDate();
                                    String dbAssignedDate = savedMap.getMapAssignedDate();
                                    String apiModifiedDate = mapBO.getMapModifiedDate();

                                    Date dbModifiedDateCasted = null;
                                    Date dbAssignedDateCasted = null;
                                    Date apiModifiedDateCasted = null;

                                    if (!dbModifiedDate.equals(""))
                                        dbModifiedDateCasted = sdfDateTime.parse(dbModifiedDate);


                                    if (!apiModifiedDate.equals(""))
                                        apiModifiedDateCasted = sdfDateTime.parse(apiModifiedDate);

                                    if (!dbAssignedDate.equals(""))
                                        dbAssignedDateCasted = sdfDateTime.parse(dbAssignedDate);

                                    // First rule: the saved record has no modified date but the
                                    // server now has one, so the local file is deleted and queued
                                    // for download again.
                                    if (dbModifiedDateCasted == null && apiModifiedDateCasted != null) {
                                        //Outdated KML
                                        deleteKmlFiles(savedMap.getMapName());
                                        MapBO map = new MapBO();
                                        map.setMapName(mapBO.getMapName());
                                        map.setMapFile(mapBO.getMapFile());
                                        kmlNotExist.add(map);
                                    } else {
                                        // Second rule, used only when all three dates exist:
                                        // redownload if the saved modified date is after the saved
                                        // assigned date and differs from the server's modified
                                        // date. Example: assigned 01/01/2020, saved modified
                                        // 05/01/2020, server modified 07/01/2020 gives a
                                        // redownload. If the saved modified date is 01/01/2020
                                        // (not after assigned), the file is kept whatever the
                                        // server says.
                                        if (dbModifiedDateCasted != null && apiModifiedDateCasted != null && dbAssignedDateCasted != null) {
                                            if (dbModifiedDateCasted.after(dbAssignedDateCasted)) {
                                                if (!dbModifiedDateCasted.equals(apiModifiedDateCasted)) {
                                                    //Outdated KML
                                                    deleteKmlFiles(savedMap.getMapName());
                                                    MapBO map = new MapBO();
                                                    map.setMapName(mapBO.getMapName());
                                                    map.setMapFile(mapBO.getMapFile());
                                                    kmlNotExist.add(map);
                                                }
                                            }

                                        }
                                    }

                                }
                            }

                        }
                    }
                }

                // Each map is downloaded inside its own try, so one failed map does not stop the
                // others.
                if (kmlNotExist.size() > 0) {
                    int totalMapFileSize = kmlNotExist.size();
                    int mapFileSize = 0;
                    for (MapBO mapBo :
                            kmlNotExist) {
                        try {
                            int count;

                            File file = mContext.getFilesDir();
                            File mapfile = new File(file.toString() + "/" + "kmlfiles");
                            mapfile.mkdirs();
                            // Example: a map file path "x/y.kml" gives parts ["x", "y.kml"]. Each
                            // part is fetched and written to the same target file named after the
                            // map, so the file ends up with the last part's content.
                            String[] parts = mapBo.getMapFile().split("/");
                            for (int i = 0; i < parts.length; i++) {

                                File dnDir = new File(mapfile.toString(), mapBo.getMapName());
                                // The target is built from the server-supplied map name, so a name
                                // that resolves outside kmlfiles is skipped and nothing is written
                                // for it.
                                if (!isInsideDirectory(mapfile, dnDir)) {
                                    continue;
                                }
                                URL url = new URL(fileDownload + parts[i]);
                                URLConnection conection = url.openConnection();
                                // this will be useful so that you can show a tipical 0-100% progress bar
                                int lenghtOfFile = conection.getContentLength();

                                // download the file
                                DataInputStream input = new DataInputStream(url.openStream());
                                DataOutputStream output = new DataOutputStream(new FileOutputStream(dnDir));
                                // Copies in 1 KB chunks. The progress value is the percentage of
                                // the reported content length received so far.
                                byte data1[] = new byte[1024];
                                long total = 0;

                                while ((count = input.read(data1)) != -1) {
                                    total += count;
                                    // publishing the progress....
                                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                                    output.write(data1, 0, count);
                                }
                                input.close();
                                output.flush();
                                output.close();
                            }
                        } catch (FileNotFoundException fnf) {
                            fnf.fillInStackTrace();

                        } catch (IOException ex) {
                            ex.fillInStackTrace();
                            deleteKmlFiles(mapBo.getMapName());

                        }
                    }
                }

                // Replaces all saved records with the server list only when that list is
                // non-empty, so an empty reply leaves the previous records in place.
                if (kml.size() > 0) {
                    mapDatabase.open();
                    mapDatabase.deleteAllRecords();
                    mapDatabase.insertRecord(kml);
                    mapDatabase.close();
                }

                Log.i(TAG, "KML SIZE : " + String.valueOf(kml.size()));

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. Passing the server list to deleteFiles
         * removes local files for maps the server no longer lists; exceptions here are swallowed.
         */
        @Override
        protected void onPostExecute(String file_url) {

            try {
                mapDatabase.open();
                myMapsList = mapDatabase.getAllRecords();

                mapDatabase.close();

                deleteFiles(kml);

            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }
            super.onPostExecute(file_url);
        }
    }
}
