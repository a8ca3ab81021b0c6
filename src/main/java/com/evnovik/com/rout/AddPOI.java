/*
 * Lets a signed-in user submit a point of interest: a validated description plus a type picked in
 * a spinner, sent with the device's last known coordinates and the session token. onStart reloads
 * email and token and connects the Google API client, whose onConnected stores the last location
 * in latLng. Submit then checks location providers and connectivity before running AsyncSubmit.
 * That task shows a blocking progress dialog, calls the server through utility on a background
 * thread and branches on the reply: success clears the form, code 102 signs the user out and wipes
 * local maps and databases, and any other reply is shown as an error.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.evnovik.com.rout.util.Validation;

import java.io.File;
import java.util.HashMap;

public class AddPOI extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		android.location.LocationListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	Button btnSubmit ; 
	Button btnUploadImg;
	private ImageView imgView;
	EditText etDescription;
	Spinner spPOI;	
	
	SessionManager session;
	String Email, Token;
	private Bitmap bitmap;
	static final int REQUEST_IMAGE_CAPTURE = 1;
	
	
	ProgressDialog pDialog = null;
	/**
	 * Built when the field is initialised, with this activity as its context; it supplies the
	 * settings redirect, the offline alert and the AddPOIType server call.
	 */
	utility util = new utility(this);
	
	/**
	 * Type codes read from the poi_types resource; the spinner shows add_poi_type_name instead,
	 * and doInBackground maps a spinner position to the code one index further on.
	 */
	String [] mPOIType = null;
	public static final String PREFS_NAME_Login = "LoginPrefs";
	
	/**
	 * Set in onConnected as latitude and longitude joined by a comma; it stays null when no last
	 * location was available, and that null is what gets submitted.
	 */
	String latLng;
	GoogleApiClient mGoogleApiClient;	
	Location myLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_poi);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Add POI");
		}
		
		
		// The client is only built here; it is connected in onStart and disconnected in onStop.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.addApi(Places.GEO_DATA_API)
					.addApi(Places.PLACE_DETECTION_API).build();
		}
		
		session = new SessionManager(this);
		
		etDescription = (EditText) findViewById(R.id.etDescription);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);	
		spPOI = (Spinner) findViewById(R.id.spPOI);
		
		mPOIType = getResources().getStringArray(R.array.poi_types);		
		spPOI.setOnItemSelectedListener(this);
		
		// The spinner labels come from a different array than mPOIType, so the two resources must
		// stay aligned with the one-position offset used at submit time.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.add_poi_type_name,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spPOI.setAdapter(adapter);		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {

		// Only the submit button is handled; any exception from Submit is swallowed, so a failure
		// there leaves the screen unchanged with no message.
		switch (v.getId()) {
		case R.id.btnSubmit:
			try{
			Submit();
			}catch(Exception ex){}
			break;
		}
	}

	private void Submit() {

		// The checks short-circuit: when the description is empty the maximum-length check is
		// skipped, and flag is true only when neither check reports a problem.
		boolean flag = !(Validation.IsEmpty(etDescription, "Please enter Description")
				|| Validation.IsEmptyMaxLimilt(etDescription,"Maximum Limit 150 words"));
				
		if (flag) {
			final LocationManager manager = (LocationManager) getSystemService( LOCATION_SERVICE );
			boolean  network_enabled  = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			 boolean  gps_enabled  = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			 ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			 
			 
			 // Location providers are checked before connectivity: with both network and GPS
			 // providers off the user is sent to settings even if online; the upload runs only
			 // when at least one provider is on and an active network is connected.
			 if (!network_enabled && !gps_enabled) {
				
				 util.openNetworksetting();
				 
			 }else if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				 
				
				new AsyncSubmit().execute();			
		
			}
			else {
				util.showAlertForInetnet();

			}
		}

	}

	private void ClearTextFields() {

		etDescription.setText("");
		

	}

	/**
	 * Shows a one-button alert; the listener calls cancel only when the title contains Success,
	 * which matches the title used after a successful upload.
	 */
	private void ShowAlertDialogBox(String DialogTitle, String MessageText,	String ButtonText, Drawable img) {

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle(DialogTitle);

		// Setting Dialog Message
		alertDialog.setMessage(MessageText);

		// Setting OK Button
		alertDialog.setButton(ButtonText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (DialogTitle.contains("Success")) {
									dialog.cancel();
								}
							}
						});

		// Showing Alert Message
		alertDialog.setIcon(img);
		alertDialog.show();
	}
	
	/**
	 * Each time the screen becomes visible the client reconnects, which later fires onConnected,
	 * and the session email and token are reloaded, so a submit after a new login uses the current
	 * token.
	 */
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
		loadUserDetails();
	}

	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}
	
	private void loadUserDetails() {
		try {

			// A fresh SessionManager replaces the one built in onCreate; a failure here is caught,
			// leaving Email and Token as they were.
			session = new SessionManager(AddPOI.this);

			HashMap<String, String> user = session.getUserDetails();

			Email = user.get("Email");
			Token = user.get("Token");

		} catch (Exception ex) {
			ex.fillInStackTrace();
		}
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		
		// Only the last known fix is read, once per connection, and no updates are requested, so
		// latLng reflects where the device was when the client connected.
		myLocation = LocationServices.FusedLocationApi
				.getLastLocation(mGoogleApiClient);
		if (myLocation != null) {

			// For example latitude 12.5 and longitude 77.25 give 12.5,77.25.
			latLng = String.valueOf(myLocation.getLatitude()) + ","+ String.valueOf(myLocation.getLongitude());		

		} 
	}

	@Override
	public void onConnectionSuspended(int i) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onLocationChanged(Location location) {

		myLocation = location;
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
	
	}

	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
	
	
	
      
    // AsyncTask <type of input parameters, type of onProgressUpdate params, return type>
	public class AsyncSubmit extends AsyncTask<Void, String,String> {

		@Override
		protected void onPreExecute() {
			Log.i("routo", "onPreExecute");
			// The dialog is not cancelable, so the user stays on it until onPostExecute closes it.
			pDialog = new ProgressDialog(AddPOI.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {

			try {

				
				String POIType ="";
				// The description and spinner position are read on the background thread, so the
				// values sent are the ones on screen when the task starts running.
				String Description = etDescription.getText().toString().trim();
				int pos = spPOI.getSelectedItemPosition();
	
				// Position 0 maps to mPOIType[1], position 1 to mPOIType[2], and so on; an index
				// past the array's end throws and is caught below, so the task returns null.
				POIType = mPOIType[pos+1];
				return util.AddPOIType(Token, POIType, Description,latLng);

			} catch (Exception e) {

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {

				if (pDialog.isShowing())
					pDialog.cancel();
				// A failed call or lookup gives null: the user is told it failed.
				if (result == null)
					result = "Unable to reach the server. Please try again later.";

				// Only the exact string SUCCESS counts as success and clears the description; 102
				// means the account is deactivated; any other text, including the null replacement
				// above, is shown as the failure message.
				if (result.equals("SUCCESS")) {

					ClearTextFields();
					ShowAlertDialogBox("Success",
							"Your POI has been submitted successfully.", "OK",
							null);

				} else if (result.equals("102")) {

					Toast.makeText(getApplicationContext(), "Your account is deactivated.", Toast.LENGTH_LONG).show();
					// Every login preference is removed, then downloaded maps and database files
					// are deleted, so no local session data remains before Login opens.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME_Login, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
				    editor.remove("logged");
				    editor.clear();
				    editor.apply();	
				    
				    clearAllMaps();	
				    clearAllRecords();
				    
				    Intent intent = new Intent(AddPOI.this,Login.class);
					intent.putExtra("finish", true); // if you are checking for this in your other Activities
					// CLEAR_TASK with NEW_TASK starts Login in a fresh task with every earlier
					// activity removed, so back cannot return to the signed-out screens.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(intent);
					finish();

					
				}  else {
					ShowAlertDialogBox("Failure", result, "Try again", null);
				}
				
				super.onPostExecute(result);
				
				
			} catch (Exception ex) {}

		}
	}
	
	/**
	 * Deletes each entry inside the kmlfiles folder under the app files directory, except one
	 * named lib; the kmlfiles folder itself is kept.
	 */
	public void clearAllMaps() 
	{   
		
		File filesDir = getFilesDir();
		File file = new File(filesDir.toString()+"/kmlfiles");
	    if (file.exists()) 
		    {  
		            String[] children = file.list();
		            for (String child :children ) 
		            { 
		            	if (!child.equals("lib")) 
		                { 
		                    deleteDir(new File(file, child)); 
		                    Log.i("TAG", "Downloaded Maps" + child + "Deleted"); 
		                    
		                } 
		            	
		            } 
		      }
		    
		      
	} 
	
	public void clearAllRecords() 
	{   
		
		String PATH = "/data/data/" + getApplicationContext().getPackageName() + "/databases";
		
		// The absolute path resolves to the app's databases folder; every entry in it except one
		// named lib is deleted through deleteDir.
		File file = getDatabasePath(PATH);
		
		
		getFilesDir();
	    if (file.exists()) 
		    {  
		            String[] children = file.list();
		            for (String child :children ) 
		            { 
		            	if (!child.equals("lib")) 
		                { 
		                    deleteDir(new File(file, child)); 
		                    Log.i("TAG", "Delete Database" + child + "Deleted"); 
		                    
		                } 
		            	
		            } 
		      }
		    
		      
	} 
	
	/**
	 * Deletes depth first: each child goes before its parent, and the first child that fails to
	 * delete makes the whole call return false, leaving the remaining entries and the parent in
	 * place. A plain file skips the loop and is deleted directly.
	 */
	static public boolean deleteDir(File dir) 
	{ 
	    if (dir != null && dir.isDirectory()) 
	    {  String[] children = dir.list(); 
	        for (int i = 0; i < children.length; i++) 
	        { 
	            boolean success = deleteDir(new File(dir, children[i])); 
	            if (!success) 
	            { 
	                return false; 
	            } 
	        } 
	        
	    } 

	    // The directory is now empty so delete it 
	    return dir.delete(); 
	} 
	
	/**
	 * Back, and the home arrow which calls this, opens HVK_Radar_New and closes this screen rather
	 * than returning to the previous activity.
	 */
	public void onBackPressed() {
		startActivity(new Intent(getApplicationContext(),
				HVK_Radar_New.class));
		finish();
	}

}
