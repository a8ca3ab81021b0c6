/*
 * Shows a map screen that shares the device's location with a community and plots other members'
 * last known positions. On create it sets up the location client and the map, then either confirms
 * sharing from the stored status or asks for consent. Fixes from the fused provider reach
 * onLocationChanged, which draws the user's own marker; on the first fix after consent it reports
 * the status and starts the member fetch. The fetch task draws one marker per other member, then
 * posts the next fetch on refreshHandler, a repeating chain that onDestroy cancels. A battery
 * receiver keeps batteryLevel current for the status report, and the off button, the cancel choice
 * and a deactivated-account reply each leave the screen.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnovik.com.rout.BO.UserLastLocationBO;
import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class HVK_Radar extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

	/**
	 * Latest fix coordinates, copied from each Location in onLocationChanged; they stay 0 until
	 * the first fix arrives.
	 */
	double mLatitude = 0, mLongitude = 0;
	Location myLocation;
	/**
	 * The fix as "latitude,longitude", for example "12.5,77.25"; it is null until the first fix,
	 * and both background tasks send it as it stands.
	 */
	String mlatLng;
	LatLng latLng;
	GoogleMap googleMap;
	Marker now;
	private Context context = null;
	private int PROXIMITY_RADIUS = 5000;

	/**
	 * Holds the stored sharing status, "TRUE" or "FALSE"; onLocationChanged starts the radar only
	 * when it is exactly "TRUE".
	 */
	String isRadar;
	SessionManager session = null;
	utility util = new utility(this);
	boolean isRadarOff = false;
	/**
	 * Battery percentage as text, filled by batteryInfoReceiver and sent with each status report;
	 * it is empty until the first battery broadcast.
	 */
	String batteryLevel = "";

	ImageView ibRefresh;
	TextView tvUsersCount;

	ToggleButton tbHVKRadar;
	SharedPreferences sharedPreferences;
	public static final String PREFS_NAME = "HVKPrefs";

	public static final String PREFS_NAME_Login = "LoginPrefs";

	String email, token;
	Button btn_off;
	String userName;
	/**
	 * Set after the first fix that centres the map and starts the radar, so later fixes only move
	 * the yellow marker for the life of this activity.
	 */
	boolean isOpenFirst = false;
	// Runs the members' refresh every few minutes while the screen is open.
	final Handler refreshHandler = new Handler();

	/**
	 * The order matters here: the client is built before onStart connects it, and the map is
	 * requested before the consent dialog can need googleMap.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hvk_radar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("HVK Radar");
		}

		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
		}

		context = this;

		// Turns auto check-in on while this screen is open; onBackPressed turns it off again.
		autoCheckinRunOrStop(true);
		// The receiver is a field initialised at construction, so it already exists when onCreate
		// runs.
		checkinReceiver.BackService(getApplicationContext(), true);

		((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

		tvUsersCount = (TextView) findViewById(R.id.tvUsersCount);
		tbHVKRadar = (ToggleButton) findViewById(R.id.tbHVKRadar);
		btn_off = (Button) findViewById(R.id.btn_off);

		sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		session = new SessionManager(this);
		HashMap<String, String> radarStatus = session.getRadarIsOnOff();
		// If the session returns an empty map, isRadar stays null, so neither branch below runs
		// and location fixes never start the radar.
		if (radarStatus.size() > 0) {
			// No status stored yet asks for consent, as "FALSE" does.
			isRadar = radarStatus.get("isRadar") != null ? radarStatus.get("isRadar") : "FALSE";
		}

		LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		boolean mobileDataEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		boolean gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// Sharing needs a location provider and a live connection; with neither provider on, the
		// user is sent to settings, and with no connection only an alert is shown.
		if (!mobileDataEnabled && !gpsEnable) {
			util.openNetworksetting();
		} else if (networkInfo != null && networkInfo.isConnected()) {//Internet is active and connected
			// "FALSE" (also when no status was stored) asks for consent first, and the dialog
			// cannot be dismissed without choosing.
			if (isRadar != null) {
				// A status already stored as "TRUE" needs no dialog: the preference is set, and
				// the first fix starts the radar through onLocationChanged.
				if (isRadar.equals("TRUE")) {
					if (googleMap != null) {
						googleMap.clear();
					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("HVK_RADAR", true);
					editor.commit();

				} else if (isRadar.equals("FALSE")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle("HVK Radar");
					builder.setMessage("You are sharing your location with other users in the community. Do you agree? ");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


							if (googleMap != null) {
								googleMap.clear();
							}
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("HVK_RADAR", true);
							editor.commit();
							// Sharing starts only now, from the fix that may have come meanwhile.
							isRadar = "TRUE";
							if (myLocation != null) {
								onLocationChanged(myLocation);
							}
						}
					});

					// Declining stores "FALSE" in both the session and the "HVK_RADAR" preference,
					// reports "NO" to the server, and returns to the home screen.
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							session.setRadarIsOnOff("FALSE");
							new AsynUserHVkRadarStatus().execute("NO");
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putBoolean("HVK_RADAR", false);
							editor.commit();

							startActivity(new Intent(HVK_Radar.this, HomeActivity.class));
							finish();

						}
					});
					builder.setCancelable(false);
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}


		} else
			util.showAlertForInetnet();


		// The off button does the same as declining consent, so the next visit asks again.
		btn_off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("HVK_RADAR", false);

				editor.commit();
				session.setRadarIsOnOff("FALSE");
				new AsynUserHVkRadarStatus().execute("NO");
				isRadarOff = true;

				startActivity(new Intent(HVK_Radar.this, HomeActivity.class));
				finish();
			}
		});

		ibRefresh = (ImageView) findViewById(R.id.ibRefresh);
		ibRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The provider and connection checks are repeated on each tap because either may
				// have changed since onCreate.
				LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
				boolean mobileDataEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				boolean gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
				ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();

				if (!mobileDataEnabled && !gpsEnable) {
					util.openNetworksetting();
				} else if (networkInfo != null && networkInfo.isConnected()) {//Internet is active and connected


					// The spin repeats without end; Asyns_UserLastLocation.onPostExecute clears it
					// whether or not the fetch succeeded.
					Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_refresh);
					anim.setRepeatCount(Animation.INFINITE);
					ibRefresh.startAnimation(anim);
					if (googleMap != null) {
						googleMap.clear();
					}
					// the fetch stops the spin when it is done
					new Asyns_UserLastLocation().execute();

				} else
					util.showAlertForInetnet();
			}
		});
	}

	/**
	 * Stores the flag in the session; it is read elsewhere through SessionManager.
	 */
	public void autoCheckinRunOrStop(Boolean isRun) {
		SessionManager sessionManager = new SessionManager(getApplicationContext());
		sessionManager.setIsAutoCheckin(isRun);
	}

	private final Checkin_Receiver checkinReceiver = new Checkin_Receiver();

	/**
	 * Tapping the notification reopens this activity's current intent on top of its parent stack.
	 * The fixed id 9999 means each call replaces the previous notification rather than adding
	 * another.
	 */
	public void showNotification(String title, String message) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setSmallIcon(R.mipmap.ic_routo_logo);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		Intent resultIntent = this.getIntent();
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(this);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(9999, mBuilder.build());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_hvk_radar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}

		// Unlike the refresh icon, this path does not clear the map first, so the new member
		// markers are added over the ones already shown.
		if (id == R.id.action_refresh) {
			LocationManager manager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			boolean mobileDataEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			boolean gpsEnable = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (!mobileDataEnabled && !gpsEnable) {
				util.openNetworksetting();
			} else if (networkInfo != null && networkInfo.isConnected()) {//Internet is active and connected


				//refresh
				new AsynUserHVkRadarStatus().execute("YES");

				// Marks sharing as on in the session so that later visits skip the consent dialog.
				session.setRadarIsOnOff("TRUE");

				new Asyns_UserLastLocation().execute();

			} else
				util.showAlertForInetnet();
			return true;
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * Battery changes arrive as a sticky broadcast, so registering also delivers the current level
	 * at once.
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);

			// The level is scaled to a percentage and rounded; for example, level 37 of scale 50
			// gives 74.0, stored as "74".
			double percent = Math.round(100 * level / (double) scale);
			HVK_Radar.this.batteryLevel = String.valueOf((int) percent);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		registerReceiver(batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// Syncs the toggle with the preference written by the consent, off and cancel paths.
		boolean ischecked = sharedPreferences.getBoolean("HVK_RADAR", false);
		tbHVKRadar.setChecked(ischecked);

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending refresh so the fetch chain does not outlive the screen.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;

		// Draws the platform's own location dot; the yellow marker from onLocationChanged is added
		// separately.
		googleMap.setMyLocationEnabled(true); //Set your location enable if you want to show current location(bit).

		googleMap.getUiSettings().setMapToolbarEnabled(false);

	}

	GoogleApiClient mGoogleApiClient;

	@Override
	protected void onStart() {
		super.onStart();
		//Connect the client.
		loadUserDetails();
		// loadUserDetails runs just before this, so token, email and userName are set before any
		// fix can start a task that sends them.
		mGoogleApiClient.connect();
		registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onStop() {
		super.onStop();
		//Disconnecting the client invalidates it.
		mGoogleApiClient.disconnect();
		// Paired with the registration in onStart.
		unregisterReceiver(batteryInfoReceiver);
	}


	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}


	@Override
	public void onConnected(Bundle bundle) {
		//If everything went fine lets get latitude and longitude
		LocationRequest lr = LocationRequest.create();
		// Asks for high-accuracy fixes every 4000 ms, each delivered to onLocationChanged.
		lr.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		lr.setInterval(4000);
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, lr, this);
		// The last known fix, if any, is used at once so the marker and radar need not wait for
		// the first update.
		myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		if (myLocation != null) {

			mlatLng = String.valueOf(myLocation.getLatitude()) + "," + String.valueOf(myLocation.getLongitude());
			onLocationChanged(myLocation);
		}
	}

	/**
	 * Each fix replaces the single own-location marker, refreshes mlatLng for the tasks, and on
	 * the first consented fix centres the map at zoom 13 and starts the radar.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Removing the old marker first keeps exactly one yellow marker for the user.
		if (now != null) {
			now.remove();
		}
		myLocation = location;
		mLatitude = myLocation.getLatitude();
		mLongitude = myLocation.getLongitude();
		// Create a LatLng object for the current location
		latLng = new LatLng(mLatitude, mLongitude);
		mlatLng = String.valueOf(mLatitude) + "," + String.valueOf(mLongitude);
		// Until the map is ready a later fix draws the marker and starts the radar.
		if (googleMap == null) {
			return;
		}

		MarkerOptions marker = new MarkerOptions();

		marker.position(latLng);
		marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
		marker.title(userName);
		// The marker is kept in now so the next fix can remove it.
		now = googleMap.addMarker(marker);


		// Show the current location in Google Map; the radar starts once sharing is agreed to
		if (latLng != null && !isOpenFirst && "TRUE".equals(isRadar)) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));

			// Zoom in the Google Map
			CameraPosition main_cameraPosition = new CameraPosition.Builder()
					.target(latLng)
					.zoom(13)
					.build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(main_cameraPosition));


			// Set before the tasks start, so fixes arriving while they run do not start a second
			// radar.
			isOpenFirst = true;
			new AsynUserHVkRadarStatus().execute("YES");
			session.setRadarIsOnOff("TRUE");
			new Asyns_UserLastLocation().execute();
		}

	}

	/**
	 * Adds a default marker at point titled with message and a "Last seen:" snippet, then opens
	 * its info window at once.
	 */
	private void drawMarker(LatLng point, String add, String message, String readTime, String distanceInfo) {
		googleMap.addMarker(new MarkerOptions()
				.position(point)
				.title(message)
				.snippet("Last seen: " + readTime)).showInfoWindow();
	}

	/**
	 * Reads the stored login details; the display name falls back to the email when the stored
	 * name is blank.
	 */
	private void loadUserDetails() {
		try {
			Log.d("MapActivity", "SessionManager called");
			session = new SessionManager(this);
			HashMap<String, String> user = session.getUserDetails();
			email = user.get("Email");
			token = user.get("Token");

			// Any exception here, for example a missing "UserName" entry, is caught and leaves
			// userName as it was.
			if (!user.get("UserName").trim().equals("") && user.get("UserName").trim().length() > 0) {
				userName = user.get("UserName");
			} else {
				userName = email;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Sends the user's sharing choice ("YES" or "NO"), position and battery level to the server,
	 * and handles the deactivated-account reply.
	 */
	public class AsynUserHVkRadarStatus extends AsyncTask<String, String, String> {


		protected void onPreExecute() {
			Log.i("Routo", "onPreExecute");
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... strings) {

			try {

				utility objUtility = new utility(HVK_Radar.this);
				// strings[0] is the choice passed to execute; mlatLng and batteryLevel are read at
				// the time the task runs.
				return objUtility.GetUserHVkRadarStatus(token, strings[0], mlatLng, batteryLevel);

			} catch (Exception e) {


				// A failed request yields null, which onPostExecute ignores.
				return null;
			}

		}

		protected void onPostExecute(String result) {
			try {

				if (result != null) {

					// "102" means the account has been deactivated
					if (result.equals("102")) {
						Toast.makeText(getApplicationContext(), "Your account is deactivated.", Toast.LENGTH_LONG).show();
						// The whole login preferences file is cleared, so the remove just before
						// clear has no further effect.
						SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME_Login, Context.MODE_PRIVATE).edit();
						editor.remove("logged");
						editor.clear();
						editor.apply();
						// Deletes the stored map files and database files before returning to the
						// login screen.
						clearAllMaps();
						clearAllRecords();
						Intent i = new Intent(HVK_Radar.this, Login.class);
						i.putExtra("finish", true);
						// The new task clears the back stack, so the user cannot return to this
						// screen.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(i);
						finish();
					}
				}

				super.onPostExecute(result);
			} catch (Exception ex) {

			}
		}
	}


	/**
	 * Fetches the other members' last locations, draws them, and schedules the next fetch.
	 */
	public class Asyns_UserLastLocation extends AsyncTask<Void, String, ArrayList<UserLastLocationBO>> {


		/**
		 * Created in onPreExecute and dismissed in onPostExecute; it cannot be cancelled, so the
		 * screen is blocked while the fetch runs.
		 */
		ProgressDialog pDialog = null;


		protected void onPreExecute() {
			try {

				Log.i("tnalog", "onPreExecute");


				pDialog = new ProgressDialog(HVK_Radar.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();

				super.onPreExecute();
			} catch (Exception ex) {
			}
		}

		@Override
		protected ArrayList<UserLastLocationBO> doInBackground(Void... params) {

			try {

				utility objUtility = new utility(HVK_Radar.this);
				// Sends the token and the current "lat,lng" string; any exception becomes null,
				// shown as a retry message.
				return objUtility.GetUserLastLocation(token, mlatLng);

			} catch (Exception e) {

				return null;
			}

		}

		protected void onPostExecute(ArrayList<UserLastLocationBO> members) {
			try {

				// Dismiss the progress dialog
				if (pDialog.isShowing())
					pDialog.cancel();
				// Stops the refresh icon spin started by the tap handler; if nothing is spinning,
				// this changes nothing.
				ibRefresh.clearAnimation();

				if (members != null) {

					if (members.size() > 0) {

						for (UserLastLocationBO member : members) {
							try {

								String latLong = member.getLatLong();

								// latLong is split at its commas: for example, "12.5,77.25" gives
								// latitude "12.5" and longitude "77.25". A value without a comma
								// throws inside the per-member try, so only that member is
								// skipped.
								String latitude = latLong.split(",")[0];
								String longitude = latLong.split(",")[1];
								String emailId = member.getEmailId();
								String fullName = member.getFullName();
								String dateTime = member.getDateTime();

								String contactNumber = member.getContactNumber();
								// A missing contact number is shown as "-" in the info window.
								if (contactNumber == null) {
									contactNumber = "-";
								}
								String isCLUP12Member = member.getIsClup12Member();

								session = new SessionManager(context);
								HashMap<String, String> user = session.getUserDetails();
								MarkerOptions marker = new MarkerOptions();


								// The user's own entry is skipped by a case-insensitive email
								// match, because the yellow marker already marks the user.
								if (!emailId.toLowerCase().equals(user.get("Email").toLowerCase())) {

									// A trimmed, case-insensitive "true" gives a green marker; any
									// other value gives red.
									if (isCLUP12Member.toLowerCase().trim().equals("true")) {
										marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));

									} else {
										marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
									}
									marker.position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
									marker.title(fullName);

									// Only the two accounts named in string resources see contact
									// numbers: their snippet is "dateTime//contactNumber", which
									// the custom info window splits. Other accounts get the time
									// alone.
									if (user.get("Email").toLowerCase().equals(getString(R.string.hvkEmail)) || user.get("Email").toLowerCase().equals(getString(R.string.demoEmail))) {
										marker.snippet(dateTime + "//" + contactNumber);
										marker.visible(true);

										googleMap.addMarker(marker);


										// Each call resets the map's single info-window adapter;
										// the adapter reads the tapped marker, not these
										// arguments.
										drawCustomInfoWindow(marker, fullName, contactNumber, dateTime, new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
									} else {
										marker.snippet(dateTime);
										marker.visible(true);

										googleMap.addMarker(marker);
									}


								}
							} catch (Exception ex) {
							}
						}

					} else {
						// An empty list from the server still reaches the scheduling below, so the
						// next refresh is posted anyway.
						Toast.makeText(HVK_Radar.this, "No record found.", Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(HVK_Radar.this, "Unable to retrieve data. Please try again.", Toast.LENGTH_LONG).show();
				}


				final long interval;
				// 1 * 60 * 10000 = 600000 ms, which is ten minutes.
				interval = 1 * 60 * 10000;//10 min

				HashMap<String, String> loginData;
				SessionManager session = new SessionManager(HVK_Radar.this);
				loginData = session.getUserDetails();
				String emailId = loginData.get("Email");

				long delayInMilliseconds = interval;
				// The same two accounts refresh every 300000 ms, which is five minutes.
				if (emailId.toLowerCase().trim().equals(getString(R.string.hvkEmail)) || emailId.toLowerCase().trim().equals(getString(R.string.demoEmail))) {
					delayInMilliseconds = 300000;//5 mins
				}

				// A screen being left starts no further refresh.
				if (isFinishing())
					return;
				// Each run of this task replaces the follow-up run still pending, so one refresh
				// chain runs until the screen is destroyed.
				refreshHandler.removeCallbacksAndMessages(null);
				refreshHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (googleMap != null) {
							googleMap.clear();
						}

						// the new task schedules the next refresh when it finishes
						new Asyns_UserLastLocation().execute();
					}
				}, delayInMilliseconds);
				super.onPostExecute(members);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Installs one adapter for the whole map that fills a custom layout from the tapped marker's
	 * title and snippet; the parameters are not read.
	 */
	public void drawCustomInfoWindow(MarkerOptions marker, String fullName, String mobileNo, String dateTime, LatLng position) {

		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker shownMarker) {
				// Returning null keeps the default window frame and puts the contents from
				// getInfoContents inside it.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {


				View v = getLayoutInflater().inflate(R.layout.custom_map_info_window_layout, null);

				TextView tvUserName = (TextView) v.findViewById(R.id.tvUserName);
				TextView tvMobileNo = (TextView) v.findViewById(R.id.tvMobileNo);

				TextView tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);

				// For example, the snippet "10:30//555" shows "Mobile No.: 555" and "Last seen:
				// 10:30". A snippet without "//" throws, the catch returns null, and the default
				// contents are shown instead.
				try {

					tvUserName.setText(marker.getTitle());

					// snippet format: "dateTime//contactNumber"
					tvMobileNo.setText("Mobile No.: " + marker.getSnippet().split("//")[1]);
					tvDateTime.setText("Last seen: " + marker.getSnippet().split("//")[0]);


				} catch (Exception ex) {
					ex.fillInStackTrace();
					return null;
				}
				return v;
			}
		});
	}

	/**
	 * Back and the action bar's up button both leave through here, switching auto check-in off and
	 * opening HVK_Radar_New.
	 */
	@Override
	public void onBackPressed() {

		autoCheckinRunOrStop(false);
		startActivity(new Intent(HVK_Radar.this, HVK_Radar_New.class));
		finish();
	}

	public String getAddress(Context context, double lat, double lng) {
		String fullAddress = "";

		Geocoder geocoder = new Geocoder(context, Locale.getDefault());

		List<Address> addresses;
		StringBuilder sb = new StringBuilder();
		try {
			addresses = geocoder.getFromLocation(lat, lng, 1);
			if (addresses.size() > 0) {

				Address address = addresses.get(0);
				String featureName = address.getFeatureName();
				String cityName = address.getAddressLine(1);
				String stateName = address.getThoroughfare();
				String knownName = address.getAddressLine(2);
				String countryName = address.getCountryName();

				sb.append(featureName + ", ");
				sb.append(cityName + ", ");
				sb.append(stateName + ". ");
				sb.append("\n");
				sb.append(knownName + ", ");
				sb.append("\n");
				sb.append(countryName + ". ");


			}
		} catch (IOException e) {
			Log.e("tag", e.getMessage());
		}
		fullAddress = sb.toString();


		return fullAddress;
	}

	/**
	 * Deletes every entry under the files directory's "kmlfiles" folder except one named "lib".
	 */
	public void clearAllMaps() {
		File dir = getFilesDir();
		File file = new File(dir.toString() + "/kmlfiles");
		if (file.exists()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				if (!children[i].equals("lib")) {
					deleteDir(new File(file, children[i]));
					Log.i("TAG", "Downloaded Maps" + children[i] + "Deleted");
				}
			}
		}
	}

	/**
	 * Deletes every entry except "lib" in the directory that getDatabasePath resolves for the
	 * databases path.
	 */
	public void clearAllRecords() {
		String packageName = getApplicationContext().getPackageName();
		String databasesRef = "/data/data/" + packageName + "/databases";
		File dir = this.getDatabasePath(databasesRef);

		File dir2 = getFilesDir();
		if (dir.exists()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				if (!children[i].equals("lib")) {
					deleteDir(new File(dir, children[i]));
					Log.i("TAG", "Delete Database" + children[i] + "Deleted");
				}
			}
		}
	}

	/**
	 * Deletes depth-first, so children go before their directory; the first child that fails stops
	 * the walk and returns false.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A plain file skips the loop and is deleted directly.
		return dir.delete();
	}

}
