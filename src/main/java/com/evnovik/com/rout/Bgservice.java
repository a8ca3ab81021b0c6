/*
 * Background service that, after each start command, sends a check-in for the signed-in user with
 * the map id passed in the starting intent. Creating the service builds a Google API client; once
 * connected it streams high-accuracy fixes that update the stored coordinates, accuracy, bearing
 * and speed. About one second after the start command, a timer task decides on the main thread
 * whether to send now, send without a fix, or wait a minute and try once more. The check-in itself
 * runs in an AsyncTask that joins location, battery, GPS and network state into one
 * slash-separated string.
 */
package com.evnovik.com.rout;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Bgservice extends Service implements GoogleApiClient.ConnectionCallbacks,com.google.android.gms.location.LocationListener,
		GoogleApiClient.OnConnectionFailedListener, LocationSource, SensorEventListener {

	private String Token;
	String Latlong;
	private String Email;
	/**
	 * MapID comes from the bgmapid extra of the starting intent; mLatLng only decides whether a
	 * check-in is sent, while Latlong is the value sent.
	 */
	String MapID, mLatLng; 
	/**
	 * Whole kilometres per hour from the latest fix; it picks the movement mode.
	 */
	int speedKmh;
	
	Float accuracy;
	Float bearing;
	String BattryLevel;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Created when the service object is constructed on the main thread, so runnables posted to it
	 * run there.
	 */
	private final Handler mHandler = new Handler();
	
	
	/**
	 * Together these convert metres per second to kilometres per hour: multiplying by 3600 and
	 * then by 0.001 gives 3.6 times the input.
	 */
	private static final int HOUR_MULTIPLIER = 3600;
	private static final double UNIT_MULTIPLIERS = .001;


	

	SessionManager session;

	
	
	public int onStartCommand(Intent intent, int flags, int startId) {

	
		
		
		// A null intent or missing extras throws here and is caught, leaving MapID unchanged for
		// the check-in.
		try {
			Bundle extras = intent.getExtras();
			MapID = extras.getString("bgmapid");

		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
		
		mGoogleApiClient.connect();
		
		
		// The task runs once, about one second after each start command; it is not repeated.
		Timer timer = new Timer();
		timer.schedule(new Autocheckings(), 1000);
		loadUserDetails();
		// START_NOT_STICKY: the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	

	private void loadUserDetails() {
		try {

			session = new SessionManager(Bgservice.this);

			HashMap<String, String> user = session.getUserDetails();

			Email = user.get("Email");
			Token = user.get("Token");

		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}
	
	
	public class Autocheckings extends TimerTask {
		utility util = new utility(Bgservice.this);
		
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					
					// A fix seen since connecting triggers an immediate check-in; with location
					// services off the check-in is sent without coordinates; otherwise it waits.
					if (mLatLng != null) {

						new AsynsCheckin().execute();
						
					} else {
						if(!util.HasLocationService(getApplicationContext())){
							new AsynsCheckin().execute();							
						}
						else{
							 // retry once after a minute if location services are on but no fix yet
							 ScheduledExecutorService worker =  Executors.newSingleThreadScheduledExecutor();							  													 														
							 worker.schedule(new Runnable() {							 
							 @Override																
							 	public void run () { 																	
							 
							 // If there is still no fix after the minute, nothing is sent.
							 if (mLatLng != null) {

									new AsynsCheckin().execute();
									
								}																	
							 }					 
							 }, 1, TimeUnit.MINUTES );
							 // The scheduled retry still runs; the thread ends after it.
							 worker.shutdown();
						
						}
						
					}
					
				}

			});
		}

		public class AsynsCheckin extends AsyncTask<Void, Void, Void> {
			utility util = new utility(Bgservice.this);
			
			

			SessionManager session = null;

			@Override
			protected Void doInBackground(Void... params) {
				try {

					// The battery reading arrives later through a broadcast on the main thread, so
					// the string built below may still carry the previous level, or null on the
					// first check-in.
					getBatteryPercentage();
					
					String smode ="";
					
					// Speeds up to 20 and from 140 upward give Walking; 21 to 139 give Driving.
					if (speedKmh <=20){
						smode = "Walking";
						
					}
					else if(speedKmh >=140){
						smode = "Walking";
					}
					else{
						smode = "Driving";
					}
					
					// Fields are joined by slashes in a fixed order: accuracy, speed, bearing,
					// battery, GPS state, internet state, a literal 0 and the mode; accuracy and
					// bearing print as null before the first fix.
					String deviceOptions = String.valueOf(accuracy)+ "/"+speedKmh +"/"+bearing +"/"+BattryLevel+"/"+util.isGpsWorking(Bgservice.this)+"/"+util.HasInternetWorking(Bgservice.this)+"/0/"+smode;

                     
					util.GetChekinDetails(Bgservice.this, Token, Latlong,"Bgservice", Email, String.valueOf(util.GetDeviceName()), MapID, util.GetTime(), "", deviceOptions);

					

					

				} catch (Exception ex) {
					ex.fillInStackTrace();
				}
				return null;
			}
			
			
		}

	}
	
	
	private void getBatteryPercentage() {

	
		 IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

		   registerReceiver(new BroadcastReceiver() {
		        @Override
		        public void onReceive(Context context, Intent intent) {

		           // Unregistering inside onReceive makes each registration handle a single
		           // battery broadcast.
		           context.unregisterReceiver(this);

		           // Missing extras default to -1 and keep level at -1; for example 45 on a scale
		           // of 100 gives 45, and 3 on a scale of 4 gives 75.
		           int currentLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		           int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		            int level = -1;
		            if (currentLevel >= 0 && scale > 0) {
		               level = (currentLevel * 100) / scale;
		            }
		            
		            BattryLevel = String.valueOf(level);
		            

		        }
		     }, iFilter);

		     
	}

	
	public void onCreate() {

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this) 
				.addOnConnectionFailedListener(this).build();

		super.onCreate();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		mGoogleApiClient.connect();
	}

	public void onDestroy() {
		mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void deactivate() {
	}

	@Override
	public void onConnected(Bundle bundle) {
		// Once connected, high-accuracy updates are requested about every second and delivered to
		// onLocationChanged until onDestroy disconnects the client.
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(1000);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
		

	}

	@Override
	public void onConnectionSuspended(int cause) { }

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {  }
	

	@Override
	public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) { }

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event) {  }

	@Override
	public void onLocationChanged(Location location) {
		
		
		if(location!=null){
		
			// Both strings hold latitude and longitude joined by a colon, e.g. 12.5:77.25.
			mLatLng = String.valueOf(location.getLatitude()) + ":"+ String.valueOf(location.getLongitude());		
			Latlong = String.valueOf(location.getLatitude()) + ":"	+ String.valueOf(location.getLongitude());

			accuracy = location.getAccuracy();
			
			bearing = location.getBearing();
			// For 8.33 m/s: 8.33 × 3.6 = 29.988, rounded to 29.99, and the int cast drops the
			// fraction, giving 29.
			speedKmh = (int) roundDecimal(convertSpeed(location.getSpeed()));
		}
		
		
	}
	
	
	
	private double roundDecimal(double value) {
		// The BigDecimal is built from the exact binary value of the double before half-up
		// rounding to two decimal places.
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
	
	private double convertSpeed(double speed) {
		return ((speed * HOUR_MULTIPLIER) * UNIT_MULTIPLIERS);		
	}

}
