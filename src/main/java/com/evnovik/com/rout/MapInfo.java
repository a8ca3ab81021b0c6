/*
 * Shows the maps stored in the local map database as a list, using MapExpAdapter, with a bottom
 * sheet that starts fully hidden. onCreate first loads the user's email and token from
 * SessionManager, then the fragment manager, then fills the list, because the adapter is built
 * with that manager. The Back key and the action-bar Up arrow both start RoutoMaps and finish this
 * screen. An inner AsyncTask can instead fetch the maps with the stored token and fill the same
 * list behind a blocking progress dialog.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.adapter.MapExpAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MapInfo extends ActionBarActivity
{
    private ListView lvMaps = null;
    /**
     * Handed to every MapExpAdapter this screen builds, so it must be set before either
     * list-filling path runs.
     */
    private FragmentManager manager;
    /**
     * Read from the session in loadUserDetails; the token is what the fetch task passes to
     * utility.Getmap.
     */
    private String email, token;
    SessionManager session = null;
    View bottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;
    ProgressDialog pDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_info);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Maps Info");
            getSupportActionBar().getThemedContext().setTheme(R.style.AppTheme_ActionBar);
        }
        lvMaps = (ListView) findViewById(R.id.mapList);

        session = new SessionManager(getApplicationContext());
        loadUserDetails();
        // Must come before setMapsList: the adapter is constructed with manager, and reversing the
        // two lines would hand it null.
        manager = getSupportFragmentManager();
        setMapsList();
        bottomSheet = findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // A peek height of 0 together with the collapsed state leaves no part of the sheet on
        // screen until its state is changed to expanded.
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        mBottomSheetBehavior.setPeekHeight(0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState)
            {
                // Setting the peek height back to 0 on every collapse keeps a collapsed sheet
                // completely out of view.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                {
                    mBottomSheetBehavior.setPeekHeight(0);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
        });
    }


    /**
     * Back Pressed
     */
    @Override
    public void onBackPressed()
    {
        // Starts the RoutoMaps screen and finishes this one, instead of returning to whatever
        // activity lay beneath it on the back stack.
        startActivity(new Intent(getApplicationContext(), RoutoMaps.class));
        finish();
    }

   /**
    * Options selected
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow is sent down the same path as the Back key; every other item goes to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Get User Details
     */
    private void loadUserDetails()
    {
        try
        {
            session = new SessionManager(this);
            // The keys "Email" and "Token" must match what SessionManager stores; if the lookup
            // throws, both fields stay null.
            HashMap<String, String> user = session.getUserDetails();
            email = user.get("Email");
            token = user.get("Token");
        }catch (Exception e){e.fillInStackTrace();}
    }


    /**
     * Get List Of Asigned Maps And Display To Listview
     */
    private void setMapsList()
    {
        MapDatabase mapdb = new MapDatabase(this);
        mapdb.open();
        // The rows are copied into a list before close() is called, so the adapter works from
        // memory and not from an open database.
        ArrayList<MapBO> mapList = mapdb.getAllRecords();
        mapdb.close();
        // With no rows, no adapter is set and only a short toast appears, so the list stays empty.
        if (mapList.size() > 0)
        {
            MapExpAdapter mapAdapter = new MapExpAdapter(getApplicationContext(), R.layout.maps_info_style, mapList, manager);
            lvMaps.setAdapter(mapAdapter);
        }
        else
            Toast.makeText(this, "No map assigned.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Runs the network fetch off the UI thread. The dialog is shown in onPreExecute and dismissed
     * in onPostExecute.
     */
    private class Asyns_getFiles extends AsyncTask<Void, Void, Void>
    {
        ArrayList<MapBO> maps = null;

        @Override
        protected void onPreExecute()
        {
            try
            {
                // Built on the activity context; it cannot be cancelled, so the screen is blocked
                // until onPostExecute dismisses it.
                pDialog = new ProgressDialog(MapInfo.this);
                // Showing progress dialog bar
                pDialog.setMessage("Uploading maps. Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            }
            catch (Exception e){e.printStackTrace();}
        }

        @Override
        public Void doInBackground(Void... arg0)
        {
            try
            {
                // Any failure is swallowed here and leaves maps null, which onPostExecute reports
                // as "No map assigned."
                maps = new utility(MapInfo.this).Getmap(token);
            } catch (Exception e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            try
            {
                // The dialog is dismissed before the list is touched, so it closes even if
                // building the adapter then throws.
                if(pDialog.isShowing())
                { pDialog.dismiss();}
                if (maps != null)
                {
                    if (maps.size() > 0)
                    {
                        MapExpAdapter mapAdapter = new MapExpAdapter(getApplicationContext(), R.layout.maps_info_style, maps, manager);
                        lvMaps.setAdapter(mapAdapter);
                    } else
                        Toast.makeText(MapInfo.this, "No map assigned.", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(MapInfo.this, "No map assigned.", Toast.LENGTH_SHORT).show();
             } catch (Exception e) { e.fillInStackTrace(); }
            super.onPostExecute(result);
        }
    }
}
