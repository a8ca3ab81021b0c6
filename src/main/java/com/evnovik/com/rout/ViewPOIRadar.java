/*
 * Shows points of interest around the user's position on a map, picked by type from a spinner and
 * fetched from the app's server. Startup chooses the type list by login email and builds the map
 * and location client; connecting the client gives the current position, which centers the map and
 * starts the first load. Every load, whether from the Find button, the spinner, the checkbox or
 * the first fix, goes through AsyncPOIs, which asks the server for POIs near the last known
 * position and draws markers once the task completes. A second path, PlacesTask then ParserTask,
 * turns a JSON places reply into red markers, and sendData and getHttpsClient do the HTTPS POST
 * for that path.
 */
package com.evnovik.com.rout;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evnovik.com.rout.BO.POIsBO;
import com.evnovik.com.rout.util.ExSSLSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Screen activity; it is its own Google API client callback, location listener and map-ready
 * callback, so all of those events land on the UI thread here.
 */
public class ViewPOIRadar extends ActionBarActivity
implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener,OnMapReadyCallback {
	
	/**
	 * Last position used to center the map; set from the fused provider in onConnected and again
	 * in onLocationChanged.
	 */
	Location myLocation;
	private int PROXIMITY_RADIUS = 25000;
	/**
	 * Server type keys, matched by index to mPlaceTypeName, so a spinner position picks the key at
	 * the same index.
	 */
	String[] mPlaceType =null;
	String[] mPlaceTypeName = null;
	/**
	 * Latitude and longitude of the last fix, stored by onLocationChanged to build latLng.
	 */
	double mLatitude=0;
	double mLongitude=0; 
	private Context context=null;
	SessionManager session=null;
	GoogleMap mGoogleMap;
	CheckBox cbHVK;
	CheckBox cbGoogle;
	TextView tvRadarPoi;
	/**
	 * Session token read in loadUserDetails and passed to every POI lookup in AsyncPOIs.
	 */
	String token;
	String email;
	LatLng latLng;
	/**
	 * Position as "lat,lng" text, e.g. "12.5,77.25", sent with each POI request; it is only set in
	 * onConnected, so it holds null until the first fix arrives.
	 */
	String mlatLng;
	GoogleApiClient mGoogleApiClient;
	 private  String  loginEmail;
	Double[] distance;
	
	 public static final String PLACE_API_KEY= "YOUR_PLACES_API_KEY";
	  /**
	   * False until the spinner's first selection callback has run, so that callback is not
	   * treated as a user choice.
	   */
	  boolean isPageLoaded=false;
	  private ArrayList<LatLng> markerPoints;
	
	  Spinner mSprPlaceType;
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_poiradar);
		
		if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("POI Radar");
        }
		
		// The client is built only once per activity instance; onStart connects it and onStop
		// disconnects it.
		if (mGoogleApiClient == null) {
		      mGoogleApiClient = new GoogleApiClient.Builder(this)
		        .addConnectionCallbacks(this)
		        .addOnConnectionFailedListener(this)
		        .addApi(LocationServices.API)
		        .addApi(Places.GEO_DATA_API)
		        .addApi(Places.PLACE_DETECTION_API)
		        .build();
		    }
		
		tvRadarPoi=(TextView)findViewById(R.id.tvRadarPoi);
		tvRadarPoi.setText(Html.fromHtml("<small>Radar</small><b> POI</b>"));
		
		//getting Login Email from Sessionmanger.
		SessionManager session = new SessionManager(ViewPOIRadar.this);
        HashMap<String, String> userDetails = session.getUserDetails();
        loginEmail= userDetails.get("Email");
		
        // Both type arrays must be filled before setPOIsTypeInSpinner, because the spinner adapter
        // reads mPlaceTypeName; the two matching emails get one list, every other user gets the
        // other list.
        if(loginEmail.toLowerCase().trim().equals(getString(R.string.hvkEmail)) ||
        		loginEmail.toLowerCase().trim().equals(getString(R.string.demoEmail))){
        	
		mPlaceType = getResources().getStringArray(R.array.poi_types);
		mPlaceTypeName = getResources().getStringArray(R.array.poi_type_name);
		
        }else{
        	  mPlaceType = getResources().getStringArray(R.array.poi_types_other);
      		  mPlaceTypeName =getResources().getStringArray(R.array.poi_type_name_other);
        }
		
		// This local session shadows the field; the field is filled later in loadUserDetails.
		mSprPlaceType =(Spinner)findViewById(R.id.spr_place_type);
		setPOIsTypeInSpinner();
		
		Button btnFind =(Button)findViewById(R.id.btn_find);
		 cbHVK  = ((CheckBox)findViewById(R.id.cbHVK));
		 cbGoogle  = ((CheckBox)findViewById(R.id.cbGoogle));
				
		//check internet
		Context context =getApplicationContext();
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// The map and the Find button are set up only when a network is up and Play Services is
		// available; otherwise the screen stays without a map and mGoogleMap stays null.
		if(networkInfo!=null && networkInfo.isConnected()){
					// Getting status
				int	status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
				// Showing status
				if(status!=ConnectionResult.SUCCESS){ 
								// Google Play Services are not available
					int requestCode = 10;
					// Lets the user resolve the Play Services problem; 10 is the request code
					// handed back with that dialog's result.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
					dialog.show();
		
				}else{
							// Google Play Services are available
					// Getting reference to the SupportMapFragment of activity_view_poiradar.xml
				SupportMapFragment fm = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
				// The map arrives later in onMapReady; until then mGoogleMap is null.
				fm.getMapAsync(this);
					// Array of points
					markerPoints = new ArrayList<LatLng>();
					
					cbHVK.setChecked(true);
					
       			// The Find button re-checks connectivity on each tap, clears all markers, then
       			// loads the selected type again.
       			btnFind.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						//check internet
						Context context =getApplicationContext();
						ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
						if(networkInfo!=null && networkInfo.isConnected()){
							
							// Clearing before the load means only the new results are shown,
							// whichever path drew the old markers.
							mGoogleMap.clear();
							
							cbHVK.setChecked(true);
							
							//Getting selected POI type from spinner
							 int  selectedPosition = mSprPlaceType.getSelectedItemPosition();
							 String type = mPlaceType[selectedPosition];
							 new AsyncPOIs().execute(type);
					        
						}else{
							new utility(ViewPOIRadar.this).showAlertForInetnet();
						}
						
						}
				});
			}
		}else{
			new utility(this).showAlertForInetnet();
		}
		
		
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
	 
 /**
  * Binds the type names to the spinner and reloads POIs whenever the user picks a new type.
  */
 public void setPOIsTypeInSpinner(){
	// Creating an array adapter with an array of Place types
 		// to populate the spinner
 		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(ViewPOIRadar.this, android.R.layout.simple_spinner_dropdown_item, mPlaceTypeName);
 		// Setting the adapter drop down to the spinner
 		mSprPlaceType.setAdapter(adapterType);
 		
 		// Android calls onItemSelected once when the adapter is first attached; that call only
 		// sets isPageLoaded, and later calls run the same clear-and-load steps as the Find button.
 		mSprPlaceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

 			@Override
 			public void onItemSelected(AdapterView<?> parent, View view,
 					int position, long id) {
 				
 				// the first selection happens when the page is loaded
 				if(isPageLoaded){	
 					//Check Internet
 					Context context =getApplicationContext();
 					ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
 					NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
 					if(networkInfo!=null && networkInfo.isConnected()){
 						
 						mGoogleMap.clear();
 						
 						cbHVK.setChecked(true);
 						
 	 				 //Getting selected POI type from spinner
 	 				  int  selectedPosition = mSprPlaceType.getSelectedItemPosition();
 	 				  String type = mPlaceType[selectedPosition];
 			        
 			        	new AsyncPOIs().execute(type);
 					 
 					}else{
 						new utility(ViewPOIRadar.this).showAlertForInetnet();
 					}
 				}else{
 					 isPageLoaded=true;
 				 }
 					}

 			
 			@Override
 			public void onNothingSelected(AdapterView<?> parent) {
 			}
 	});

 	
 	}
 
 /**
  * Same clear-and-load steps as the Find button, called from onConnected to show POIs as soon as
  * the first position is known.
  */
 public void setPOIsOnMaps(){
	 //loads the POIs of the type selected in the spinner
	 
	  //Check Internet
	  Context context =getApplicationContext();
	  ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	  
	  if(networkInfo!=null && networkInfo.isConnected()){
		  
	 mGoogleMap.clear();
	 
	 cbHVK.setChecked(true);
	 
	 //Getting selected POI type from spinner
	  int  selectedPosition = mSprPlaceType.getSelectedItemPosition();
	  String type = mPlaceType[selectedPosition];
	
	  new AsyncPOIs().execute(type);
	  
	  
	}else{
		 new utility(ViewPOIRadar.this).showAlertForInetnet();
	  }
 }

		/**
		 * Stores the map for all marker work and turns on the own-location layer with the map
		 * toolbar hidden.
		 */
		@Override
		public void onMapReady(GoogleMap map) {
			mGoogleMap = map;
			mGoogleMap.setMyLocationEnabled(true);
			mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
		}

		/**
		 * Has the public void (View) signature that the android:onClick attribute needs. Only
		 * cbHVK is handled: checking it loads the selected type again, and unchecking it clears
		 * every marker on the map.
		 */
		public void onCheckboxClicked(View view) {
	    // Is the view now checked?
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    // Check which checkbox was clicked
	    switch(view.getId()) {
	        case R.id.cbHVK:
	            if (checked){
	            	//Getting selected POI type from spinner
					 int  selectedPosition = mSprPlaceType.getSelectedItemPosition();
					 String type = mPlaceType[selectedPosition];
					 new AsyncPOIs().execute(type);
	            }else if (mGoogleMap != null) // no map when the screen opened offline
	            	 mGoogleMap.clear(); 
	            break;
	    }
	}
		/**
		 * User details are loaded before connecting, so the token is already set when onConnected
		 * starts the first POI request.
		 */
		@Override
			protected void onStart() {
				super.onStart();
				
				//SessionManger
				loadUserDetails();
				
			    // Connect the client.
			    mGoogleApiClient.connect();
			  }
		
		  @Override
		  protected void onStop() {
		    // Disconnects before the superclass stop, mirroring the connect in onStart.
		    mGoogleApiClient.disconnect();
		    super.onStop();
		  }
		  /**
		   * Uses the fused provider's last known location, which can be null, in which case
		   * nothing is centered or loaded yet. For a fix at 12.5, 77.25 mlatLng becomes
		   * "12.5,77.25"; the map is then centered and POIs for the spinner's current type are
		   * loaded.
		   */
		  @Override
		  public void onConnected(Bundle connectionHint) {
			  myLocation = LocationServices.FusedLocationApi.getLastLocation(
				        mGoogleApiClient);
				    if (myLocation != null) {
				    	mlatLng = String.valueOf(myLocation.getLatitude())+","+String.valueOf(myLocation.getLongitude());
				    	// Without the map (not ready yet, or not asked for offline) there is nothing to show.
				    	if (mGoogleMap == null) return;
				    	
				    	onLocationChanged(myLocation);
				    	
					    setPOIsOnMaps(); 
				    }
		  }


		  @Override
		  public void onConnectionSuspended(int cause) {
		  }

		  @Override
		  public void onConnectionFailed(ConnectionResult result) {
		    // Refer to the javadoc for ConnectionResult to see what error codes might be returned in
		    // onConnectionFailed.
		  }

		  @Override
		  public void onStatusChanged(String s, int i, Bundle bundle) {
		  }

		  @Override
		  public void onProviderEnabled(String provider) {
		  }

		  @Override
		  public void onProviderDisabled(String provider) {
		  }
		  
		  /**
		   * Needs a non-null map, which onConnected checks before calling it. The camera first
		   * jumps to 0,0, then animates to the fix at zoom 10 over 2000 ms with no completion
		   * callback.
		   */
		  @Override
		  public void onLocationChanged(Location location) {
			    myLocation = location;

				// Getting latitude of the current location
				mLatitude = myLocation.getLatitude();
				
				// Getting longitude of the current location
				mLongitude = myLocation.getLongitude();
			    
		        latLng = new LatLng(mLatitude, mLongitude);
		
		        //Zoom to Current Location
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0,0)));
				CameraPosition cameraPosition = new  CameraPosition.Builder().target(latLng).zoom(10).build();
				mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition),2000,null);
		  }
		  

	//SessionManager method is used to get email and user token from the session.
	private void loadUserDetails() {
		 // Any failure reading the session is only logged, leaving email and token as they were.
		 try{
			  Log.d("MapActivity", "SessionManager called");
			  session = new SessionManager(this);
			  	HashMap<String, String> userDetails = session.getUserDetails();
		        email= userDetails.get("Email");
		        token= userDetails.get("Token");
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		 
	}

	// fetches json data from the server
	// and parses it
    private class PlacesTask extends AsyncTask<String, Integer, String>{

		 /**
		  * Holds the raw reply, or stays null if sendData throws, and that null is passed on to
		  * ParserTask.
		  */
		 String data = null;

		 @Override
		 protected void onPreExecute()
		 {
			 try {
				 Log.i("routo", "onPreExecute");
				 super.onPreExecute();
			 } catch (Exception e) {
			 }
		 }
        /**
         * Runs off the UI thread; only the first URL argument is used.
         */
        @Override
        protected String doInBackground(String... url) {
           
            try{
            	data =  sendData(url[0]);
            }catch(Exception e){
                 Log.d("Background Task",e.toString());
            }
            return data;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(String result){
            // A new ParserTask is started for each reply, because an AsyncTask instance can run
            // only once.
            ParserTask parserTask = new ParserTask();
            
            // Start parsing the Google places in JSON format
            // Invokes the "doInBackground()" method of the class ParseTask
            parserTask.execute(result);
        }
        
    }
    
    /** A class to parse the Google Places in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String,String>>>{
         
    	/**
    	 * Parsed reply; a null or malformed JSON string makes the constructor throw, and the catch
    	 * below leaves places as null.
    	 */
    	JSONObject jObject;
    	
        @Override
        protected List<HashMap<String,String>> doInBackground(String... jsonData) {
            
        	List<HashMap<String, String>> places = null;
			PlaceJSONParser placeJsonParser = new PlaceJSONParser();
            try{
                jObject = new JSONObject(jsonData[0]);
                /** Getting the parsed data as a List construct */
                places = placeJsonParser.parse(jObject);
            }catch(Exception e){
                Log.d("Exception",e.toString());
            }
            return places;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(List<HashMap<String,String>> list){
        	
        	 // A null list, meaning the JSON could not be parsed, shows the toast; an empty list
        	 // adds nothing and shows no toast.
        	 if (list!=null){ 
             if(list.size()!=0){
	        	 for(int i=0;i<list.size();i++){
	 
	                // Getting a place from the places list
	                HashMap<String, String> hmPlace = list.get(i);
	 
	                // Getting latitude of the place
	                double lat = Double.parseDouble(hmPlace.get("lat"));
	 
	                // Getting longitude of the place
	                double lng = Double.parseDouble(hmPlace.get("lng"));
	 
	                // Getting name
	                String name = hmPlace.get("place_name");
	 
	                //Getting icon
	                String iconURL = hmPlace.get("icon");
	                
	                //Getting vicinity
	                String vicinity = hmPlace.get("vicinity");
	                
	                // Each place becomes a red default marker titled with its name and with the
	                // vicinity as snippet; the icon URL is read but not used here.
	                LatLng latLong = new LatLng(lat, lng);
	                
	                Marker placeMarker =mGoogleMap.addMarker(new MarkerOptions()
	                .position(latLong).title(name)
	               .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).snippet(vicinity));
	                // The map shows one info window at a time, so after the loop only the last
	                // marker's window stays open.
	                placeMarker.showInfoWindow();
	             }
        	 }
             }else{
        		 Toast.makeText(ViewPOIRadar.this, "No google POIs available."
		    			, Toast.LENGTH_SHORT).show();
        	 }
        }
        
   }

	
	/**
	 * POSTs to the given URL over the HTTPS client below and returns the body with "\n" after each
	 * line. A non-200 status returns "", and so does any caught timeout, protocol, socket or I/O
	 * error, since response is only assigned after the whole body is read.
	 */
	public static String sendData(String url) {

		String response = "";
		StringBuilder sb = new StringBuilder();

		HttpClient httpclient = ViewPOIRadar.getHttpsClient(new DefaultHttpClient());

		// HTTP/1.1 with a UTF-8 content charset, set on this request only.
		HttpParams httpParameters = new BasicHttpParams();
		// Set request protocol version
		HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
		// set content charset as UTF-8
		HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);

		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setParams(httpParameters);
			HttpResponse resp = httpclient.execute(httppost);

			int httpStatus = resp.getStatusLine().getStatusCode();

			if (httpStatus == 200) {
				InputStream jsonStream = resp.getEntity().getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(jsonStream));
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}

				reader.close();

				response = sb.toString();

				Log.d("RADAR", "Successfuly :" + response);

				return response;
			}
		    else {
				Log.d("RADAR", "Error seding data");
				return "";
			}

		} catch (ConnectTimeoutException e) {
			Log.w("Connection Tome Out", e);
		} catch (ClientProtocolException e) {
			Log.w("ClientProtocolException", e);
		} catch (SocketException e) {
			Log.w("SocketException", e);
		} catch (IOException e) {
			Log.w("IOException", e);
		}

		return response;
	}
	
	/**
	 * Adds an "https" scheme on port 443 to the given client's scheme registry and returns a new
	 * client that shares that connection manager and its params. Any exception while setting up
	 * TLS returns null instead.
	 */
	public static HttpClient getHttpsClient(HttpClient client) {
        try {
            SSLContext ctx = SSLContext.getInstance("TLS");
            // default trust managers validate the server certificate chain
            ctx.init(null, null, null);
            SSLSocketFactory sf = new ExSSLSocketFactory(ctx);
            // Browser-compatible checking accepts a wildcard certificate name for one or more
            // subdomain levels.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            ClientConnectionManager ccm = client.getConnectionManager();
            SchemeRegistry sr = ccm.getSchemeRegistry();
            sr.register(new Scheme("https", sf, 443));
            return new DefaultHttpClient(ccm, client.getParams());
            
        } catch (Exception ex) {
            return null;
        }
    }	
	
	/*Loads the POIs from the server and sets them on the map*/
	
	 public class AsyncPOIs extends AsyncTask<String, String, ArrayList<POIsBO>>{
			
			//progress bar.
			ProgressDialog pDialog = null;

			 /**
			  * Shows a non-cancelable progress dialog for the whole lookup; onPostExecute
			  * dismisses it.
			  */
			 @Override
			 protected void onPreExecute()
			 {
				 try {
					 Log.i("routo", "onPreExecute");
					 pDialog = new ProgressDialog(ViewPOIRadar.this);
					 pDialog.setMessage("Please wait...");
					 pDialog.setCancelable(false);
					 pDialog.show();
					 super.onPreExecute();
				 } catch (Exception e) {
				 }
			 }
			
			/**
			 * Asks the server for POIs of the given type near mlatLng with the session token. Any
			 * exception is swallowed and leaves the result null, which onPostExecute reports as a
			 * failed lookup.
			 */
			@Override
			protected  ArrayList<POIsBO> doInBackground(String... params) {
				 ArrayList<POIsBO> POIs = null;
				 
				 try {
					 utility util = new utility(ViewPOIRadar.this);
					 POIs = util.GetPOIs(token,mlatLng,params[0]);
					
				} catch (Exception e) {
				}
				 
				return POIs;
			 }
			 
			 /**
			  * Runs on the UI thread. Null means failure, an empty list means no POIs, and
			  * otherwise each POI becomes one marker.
			  */
			 @Override
			 protected void onPostExecute(ArrayList<POIsBO> list) {
				 try {
					 
					 //progress bar...
						if(pDialog.isShowing()){
							pDialog.cancel();
						}
					// A null result means the lookup failed, and the user is told so.
					if (list == null) {
						Toast.makeText(ViewPOIRadar.this, "Unable to retrieve data. Please try again."
				    			, Toast.LENGTH_SHORT).show();
						return;
					}
					// A POI whose position text lacks a comma or a number is skipped by the inner
					// catch, so the rest are still drawn.
					if (list.size() !=0) {
						for(POIsBO bo : list) {
							try {
								String _latLng = bo.get_latLng();
								// Position text is "lat,lng"; for "12.97,77.59" the marker goes at
								// latitude 12.97 and longitude 77.59.
								String _lat = _latLng.split(",")[0];
								String _lng = _latLng.split(",")[1];
								
								String _poi = bo.get_poi();
								String _location = bo.get_location();
					            String _addedBy = bo.get_addedBy();
								
								// Users with the two matching emails get markers showing who added
								// the POI; all others get plain markers.
								if(loginEmail.toLowerCase().trim().equals(getString(R.string.hvkEmail)) ||
				            		loginEmail.toLowerCase().trim().equals(getString(R.string.demoEmail))){
						            drawCustomInfoWindow(new LatLng(Double.parseDouble(_lat), Double.parseDouble(_lng)),
						            		_poi, _location,_addedBy);
								}
					            else{
					            	drawMarker(new LatLng(Double.parseDouble(_lat), Double.parseDouble(_lng)),
									_poi, _location);
					            }
				               
							} catch (Exception e) {
							e.fillInStackTrace();
							}
						}
							
		        	}else{
						
		        		// With cbGoogle checked the map is kept and only a toast is shown; with
		        		// only cbHVK checked the map is cleared as well.
		        		if(cbGoogle.isChecked()){
		        			
		        			Toast.makeText(ViewPOIRadar.this, "No POIs available."
					    			, Toast.LENGTH_SHORT).show();
		        		}
		        		else if(!cbGoogle.isChecked() && cbHVK.isChecked()){
		        			
		        			mGoogleMap.clear();
		        			
		        			Toast.makeText(ViewPOIRadar.this, "No POIs available."
					    			, Toast.LENGTH_SHORT).show();
		        		}
		        		
					}
				// The outer catch means any error here, including a null dialog if onPreExecute
				// failed, is silently dropped.
				super.onPostExecute(list);
				 } catch (Exception e) {
				}
			 }	 
	 }
		 /*Draws a POI marker on the map*/
		private void drawMarker(LatLng point, String _poi, String _location){
			// Creating an instance of MarkerOptions
			MarkerOptions markerOptions = new MarkerOptions();

			// Set position for markerOptions
			markerOptions.position(point);
			// The icon comes from the POI text itself, so the same text always gets the same icon.
			markerOptions.icon(setIconOfPOI(_poi));
			markerOptions.title(_poi);
			markerOptions.snippet(_location);
				  
			// Add new marker to the Google Map Android API V2
			mGoogleMap.addMarker(markerOptions).showInfoWindow();
			
		}
		
		/*This method set custom window on google map*/
		public void drawCustomInfoWindow(LatLng point, final String _poi, final String _location, String _addedBy){
			
			// Creating an instance of MarkerOptions
			MarkerOptions markerOptions = new MarkerOptions();
			
			// Set position for markerOptions
			markerOptions.position(point);
			markerOptions.icon(setIconOfPOI(_poi));
			markerOptions.title(_poi);
			markerOptions.snippet(_location + "\n" + _addedBy);
			
			// Add new marker to the Google Map Android API V2
			mGoogleMap.addMarker(markerOptions);
			
			// Returning null from getInfoWindow keeps the default frame, and only the contents
			// come from the custom layout.
			mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
				
				// Use default InfoWindow frame
			    @Override
			    public View getInfoWindow(Marker marker) {
			        return null;
			    }

			    // Defines the contents of the InfoWindow
			    @Override
			    public View getInfoContents(Marker marker) {
				        // Getting view from the layout file custom_map_info_window_layout
				        View infoView = getLayoutInflater().inflate(R.layout.custom_map_info_window_layout, null);

				        // Getting reference of custom info window xml file elements
				        TextView tvUserName = (TextView) infoView.findViewById(R.id.tvUserName);
				        TextView tvMobileNo = (TextView) infoView.findViewById(R.id.tvMobileNo);
				        TextView tvDateTime = (TextView) infoView.findViewById(R.id.tvDateTime);
				        	        
			        try{
				        //Set info into the info window views
				        tvUserName.setText(marker.getTitle());
				        // Snippet "Ring Road\nadmin" shows "Ring Road" and "Added by: admin". A
				        // snippet with no "\n", as drawMarker and ParserTask produce, throws on
				        // index 1; the catch returns null, so the map uses its default contents.
				        tvMobileNo.setText(marker.getSnippet().split("\n")[0]);
				        tvDateTime.setText("Added by: "+marker.getSnippet().split("\n")[1]);
				        return infoView;
	        	}catch(Exception e){
	        		e.fillInStackTrace();
	        		return null;
	        	}
			    }
			  });
		}

		/**
		 * Picks an icon by lower-cased substring test; the first match in this order wins, so text
		 * holding both "hotel" and "atm" gets the hotel icon. Text matching no test, or "others",
		 * gets the yellow default marker; null text throws.
		 */
		public BitmapDescriptor setIconOfPOI(String POI){
			
			BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
			
		 if(POI.toLowerCase().contains("gs_home")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.gs_home);
			}else if(POI.toLowerCase().contains("gs_office")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.gs_office);
			}
			else if(POI.toLowerCase().contains("restaurant")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.restaurant);
			}
			else if(POI.toLowerCase().contains("hotel")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.hotel_1star);
			}
			else if(POI.toLowerCase().contains("atm")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.atm);
			}
			else if(POI.toLowerCase().contains("hospital")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.medicine);
			}
			else if(POI.toLowerCase().contains("petrol_pump")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.fillingstation);
			}
			else if(POI.toLowerCase().contains("toll")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.tollstation);
			}
			else if(POI.toLowerCase().contains("caution")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.caution);
			}
			else if(POI.toLowerCase().contains("bank")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.bank);
			}
			else if(POI.toLowerCase().contains("movie_theater")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.theater);
			}
			else if(POI.toLowerCase().contains("airport")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.airport);
			}
			else if(POI.toLowerCase().contains("puncher_repair")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.puncture);
			}
			else if(POI.toLowerCase().contains("bus_station")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.van);
			}
			else if(POI.toLowerCase().contains("mechanics")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.mechanic);
			}
			else if(POI.toLowerCase().contains("temple")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.temple);
			}
			else if(POI.toLowerCase().contains("church")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.church);
			}
			else if(POI.toLowerCase().contains("mosque")){
				icon=BitmapDescriptorFactory.fromResource(R.drawable.mosque);
			}
			else if(POI.toLowerCase().contains("others")){
				  icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);
			}
			
			return icon;
			
		}

		/**
		 * Back always opens HVK_Radar_New and finishes this screen instead of returning to the
		 * previous screen; the Up arrow goes through here too.
		 */
		@Override
		public void onBackPressed() {
			
			Intent intent = new Intent(getApplicationContext(), HVK_Radar_New.class);
			startActivity(intent);
			finish();
		}	
}
