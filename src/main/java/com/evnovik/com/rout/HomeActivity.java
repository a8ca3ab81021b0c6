/*
 * Home screen of the drawer. onCreate builds its frame through BaseActivity.setContentView, shows
 * a menu icon that opens the drawer, and sends the three tiles to RoutoMaps, HVK_Radar_New and
 * HVK_Shop_Dynamic. When fine location is already granted, it also asks for location updates
 * delivered as broadcasts to MapsDownloadBroadcastReceiver.
 */
package com.evnovik.com.rout;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;

import com.evnovik.com.rout.background_services.MapsDownloadBroadcastReceiver;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * The home screen: a tile per section (maps, radar, shop) and the drawer.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, where the Toolbar is found; providesActivityToolbar returns
        // true, so the Toolbar is installed.
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("Home");

        findViewById(R.id.btnMaps).setOnClickListener(this);
        findViewById(R.id.btnRadar).setOnClickListener(this);
        findViewById(R.id.btnShop).setOnClickListener(this);

        // Background map download: fused-location updates go to MapsDownloadBroadcastReceiver.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The action string lets the receiver tell these broadcasts apart from others.
            Intent update = new Intent(this, MapsDownloadBroadcastReceiver.class).setAction(MapsDownloadBroadcastReceiver.ACTION_MAPS_DOWNLOAD);
            // LocationRequest.create() uses the library defaults for interval and priority. With
            // request code 0 and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is reused
            // and its extras replaced. FLAG_MUTABLE lets the location service add the location to
            // it.
            LocationServices.FusedLocationApi.requestLocationUpdates(new GoogleApiClient.Builder(this).addApi(LocationServices.API).build(),
                    LocationRequest.create(), PendingIntent.getBroadcast(this, 0, update, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnMaps) {
            // Each tile opens its screen on top of Home without finishing Home.
            startActivity(new Intent(this, RoutoMaps.class));
        } else if (id == R.id.btnRadar) {
            startActivity(new Intent(this, HVK_Radar_New.class));
        } else if (id == R.id.btnShop) {
            startActivity(new Intent(this, HVK_Shop_Dynamic.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button, shown as the menu icon set above, opens the drawer instead of going
            // back.
            openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second back leaves Home.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return R.id.nav_home;
    }

    @Override
    public boolean providesActivityToolbar() {
        return true;
    }
}
