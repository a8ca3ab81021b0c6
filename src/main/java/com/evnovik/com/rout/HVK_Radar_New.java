/*
 * Shows a menu of radar tiles and sends each tap to another screen, after the checks that tile
 * needs. onCreate inflates the layout, sets up the toolbar and reads the session, then fills the
 * tile labels with styled HTML text. onClick switches on the tapped view's id. The HVK, CHD and
 * POI radar tiles each need three things: permissions from checkAndRequestPermissions, at least
 * one location provider enabled, and a connected active network. Add POI needs only permissions,
 * and Search needs none of these. Each successful route starts the target screen and finishes this
 * one, and Back returns to HomeActivity unless the drawer is open.
 */
package com.evnovik.com.rout;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class HVK_Radar_New extends BaseActivity implements View.OnClickListener{

    TextView tvHVKRadar;
    TextView tvCHDRadar;
    TextView tvSearchHivayking;
    TextView tvRadarPoi;
    TextView tvAddPoi;
    LinearLayout chdRadar;
    String Email;
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hvk_radar_new);
        setupToolbar();
        // sessionManager runs before the views are bound and catches every exception itself, so a
        // session failure never stops the rest of onCreate.
        sessionManager();

        tvHVKRadar = (TextView)findViewById(R.id.tvHVKRadar);
        tvCHDRadar = (TextView)findViewById(R.id.tvCHDRadar);
        tvSearchHivayking = (TextView)findViewById(R.id.tvSearchHivayking);
        tvRadarPoi = (TextView)findViewById(R.id.tvRadarPoi);
        tvAddPoi = (TextView) findViewById(R.id.tvAddPoi);

        // Html.fromHtml turns the markup into styled text: a small caption, a line break from the
        // br tag, then a large bold word. The two POI labels have no br, so their caption and word
        // share one line.
        tvHVKRadar.setText(Html.fromHtml("<small>HVK</small><br /><big><b>RADAR</b></big>"));
        tvCHDRadar.setText(Html.fromHtml("<small>Central Hotel Desk (CHD)</small><br /><big><b>RADAR</b></big>"));
        tvSearchHivayking.setText(Html.fromHtml("<small>Search</small><br /><big><b>Wayfarer</b></big>"));
        tvRadarPoi.setText(Html.fromHtml("<small>Radar</small><big><b> POI</b></big>"));
        tvAddPoi.setText(Html.fromHtml("<small>Add</small><big><b> POI</b></big>"));

        chdRadar = (LinearLayout)findViewById(R.id.ll_chd_radar);

    }




    @Override
    public void onClick(View view) {
        // Ids come from the layout. A view whose id has no case here falls to default and nothing
        // happens.
        switch (view.getId()) {
            case R.id.ll_hvk_radar:
                // Checks run in this order: permissions, then whether the network or GPS provider
                // is on, then whether an active network is connected. Example: GPS on but no
                // connection calls util.showAlertForInetnet. Both providers off calls
                // util.openNetworksetting, whatever the connectivity.
                if(checkAndRequestPermissions()){
                    try {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        if(network_enabled || isGPSEnabled) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                startActivity(new Intent(HVK_Radar_New.this, HVK_Radar.class));
                                // finish closes this menu right after the launch, so this instance
                                // is not kept behind the radar screen.
                                finish();
                            } else {
                                util.showAlertForInetnet();
                            }
                        }
                        else {
                            util.openNetworksetting();
                        }
                    }catch (Exception ex){ex.fillInStackTrace();}
                }
                else {
                    // Shown whenever checkAndRequestPermissions returns false. Every
                    // permission-gated tile uses the same message.
                    Toast.makeText(HVK_Radar_New.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
                break;

            // Same three checks and outcomes as the HVK tile; only the target screen differs.
            case R.id.ll_chd_radar:
                if(checkAndRequestPermissions()) {
                    try {
                        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        if (network_enabled || isGPSEnabled) {
                            if (activeNetwork != null && activeNetwork.isConnected()) {
                                startActivity(new Intent(HVK_Radar_New.this, Hvk_radar_chd.class));
                                finish();
                            } else {
                                util.showAlertForInetnet();
                            }
                        } else {
                            util.openNetworksetting();
                        }
                    }catch (Exception ex){ex.fillInStackTrace();}
                }
                else {
                    Toast.makeText(HVK_Radar_New.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }
                break;

            // Search opens with no permission, location or network check.
            case R.id.ll_search_hivayking:
                    startActivity(new Intent(HVK_Radar_New.this, SearchVehicleActivity.class));
                    finish();
                break;

            case R.id.ll_radar_poi:
                // This case has the same checks as the two above but no try/catch, so an exception
                // from the system services here is not caught in this method.
                if(checkAndRequestPermissions()){
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    boolean network_enabled= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (network_enabled || isGPSEnabled) {
                        if(activeNetwork != null && activeNetwork.isConnected())
                        {
                            startActivity(new Intent(HVK_Radar_New.this, ViewPOIRadar.class));
                            finish();
                        }
                        else {
                            util.showAlertForInetnet();
                        }
                    } else {
                        util.openNetworksetting();
                    }
                }
                else{
                    Toast.makeText(HVK_Radar_New.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }

                break;

            // Add POI checks permissions only, not location providers or connectivity.
            case R.id.ll_add_poi:
                if(checkAndRequestPermissions()){
                    startActivity(new Intent(HVK_Radar_New.this, AddPOI.class));
                    finish();
                }
                else{
                    Toast.makeText(HVK_Radar_New.this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * The home-as-up slot shows the menu icon. A tap on it arrives in onOptionsItemSelected as
     * android.R.id.home, which opens the drawer.
     */
    private void setupToolbar() {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("HVK Radar");
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it start
        // HomeActivity and finish this screen, in place of the default back behaviour.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(getApplicationContext(),HomeActivity.class));
            finish();
        }
    }





    /**
     * Creates the session for this screen and copies the stored Email. Any exception is caught
     * here and leaves Email unset; for example, a null user map from getUserDetails gives a
     * NullPointerException.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(HVK_Radar_New.this);
            // get user data from session
            HashMap<String, String> user = session.getUserDetails();
            // get email
            Email = user.get("Email");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return 0;
    }

    @Override
    public boolean providesActivityToolbar() {
        return true;
    }
}
