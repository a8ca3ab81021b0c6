/*
 * Shows a hotel coupon code with its description, plus buttons that open a booking page or its
 * terms in an in-app web view. The data lives in the session. setHotelAndCouponData draws whatever
 * is stored, so cached values appear first. Async_GetCouponCode then fetches a delimited string,
 * parses it, saves it to the session and draws again, and the refresh menu item runs the same
 * fetch. Opening either page also starts Async_GetHotelHitCount, whose result is ignored, while
 * loadUserDetails sends the user to Login when the stored email or token is missing or blank.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.regex.Pattern;

public class HotelBookingActivity extends ActionBarActivity {
	
	/**
	 * Set by loadUserDetails; Token is sent with both the coupon and the hit-count requests.
	 */
	private String Token,Email;
	
	TextView tvCode,tvDescription,tvDisclaimerPolicy;
	ImageView imgCopyCode;
	Button btnBookNow;
	LinearLayout llCode;
	
	/**
	 * Filled from the session or from a parsed response; while either one is null or empty, its
	 * button does nothing.
	 */
	String siteUrl,siteTermsUrl;
	
	utility util = new utility(this);
	/**
	 * Holds only the most recent fetch, so onDestroy can dismiss that fetch's dialog; a refresh
	 * replaces it.
	 */
	private Async_GetCouponCode couponRequest;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_booking);
		
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowHomeEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setTitle("Hotel Booking");					
		}

		// finish() here does not end onCreate, so the views below are still set up before the
		// screen closes.
		loadUserDetails();
		//Find Control By IDs.
		tvDescription = (TextView)findViewById(R.id.tvDescription);
		tvCode = (TextView)findViewById(R.id.tvCode);
		tvDisclaimerPolicy = (TextView)findViewById(R.id.tvDisclaimerPolicy);
		btnBookNow = (Button)findViewById(R.id.btnBookNow);
		imgCopyCode = (ImageView)findViewById(R.id.imgCopyCode);
		llCode = (LinearLayout)findViewById(R.id.llCode);
		// Hidden until setHotelAndCouponData finds a non-empty code.
		llCode.setVisibility(View.GONE);
		
		tvDisclaimerPolicy.setText(Html.fromHtml("<u>Disclaimer Policy<u/>"));
		
		tvCode.setOnLongClickListener(new View.OnLongClickListener(){
			public boolean onLongClick(View view) {
				  // The long press and the copy icon both copy the same trimmed code text.
				  String text = tvCode.getText().toString().trim();
				  android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			      clipboard.setText(text);
				  Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
				  return true;
			}
		});
		
		imgCopyCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 String text = tvCode.getText().toString().trim();
				 android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			     clipboard.setText(text);
				 Toast.makeText(getApplicationContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
			}
        });
		
		tvDisclaimerPolicy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
						// With no terms link the tap does nothing and no hit is counted.
						if (siteTermsUrl != null && !siteTermsUrl.isEmpty()) {
						new Async_GetHotelHitCount().execute();
						Intent in=new Intent(getApplicationContext(),WebViewActivity.class); 
							  in.putExtra("LINK", siteTermsUrl);
							  startActivity(in);		
					   }
				} else{
					util.showAlertForInetnet();
				}
			}
		});
		
		btnBookNow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					   if(siteUrl != null && !siteUrl.isEmpty()) {
							new Async_GetHotelHitCount().execute();
							Intent in=new Intent(getApplicationContext(),WebViewActivity.class); 
							  in.putExtra("LINK", siteUrl);
							  startActivity(in);	
					   }
				}else{
					util.showAlertForInetnet();
				}
			}
		});
		// Cached session data is shown before any network check, so an offline user still sees the
		// last saved coupon.
		setHotelAndCouponData();
		
		ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			couponRequest = new Async_GetCouponCode();
			couponRequest.execute();
		}else{
		  util.showAlertForInetnet();
		}	
	}
	
	
	public class Async_GetCouponCode extends AsyncTask<Void, String, String> {
		ProgressDialog pDialog = null;
		protected void onPreExecute() {
			try {
				Log.i("routo", "onPreExecute");
				pDialog = new ProgressDialog(HotelBookingActivity.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
				super.onPreExecute();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return util.GetCouponCode(Token);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (pDialog.isShowing())
					pDialog.cancel();
				// The response holds two halves split on "$#@@#$": the code and description, then
				// the booking url and terms url, each pair split on "@#$$#@". Example: "abc
				// @#$$#@Save more$#@@#$u1@#$$#@u2" gives code "ABC", description "Save more",
				// siteUrl "u1" and siteTermsUrl "u2".
				if (result != null && !result.isEmpty()) {
						if(result.contains("$#@@#$")){
							// A limit of -1 keeps trailing empty pieces, so a response ending in
							// the separator still yields an empty parts[1]; any pieces past the
							// second are ignored.
							String[] parts = result.split(Pattern.quote("$#@@#$"), -1);
							String couponCode_desc_str=parts[0];
							String sites_urls_str=parts[1];
							String couponCode = null,description = null;
							// Without the inner separator, the code and description stay null and
							// are saved as null, which hides the code block.
							if(couponCode_desc_str.contains("@#$$#@")){
								String [] code_desc = couponCode_desc_str.split(Pattern.quote("@#$$#@"), -1);
								couponCode = code_desc[0].toUpperCase().trim();
								description = code_desc[1];
							}
							// Without this separator the urls keep whatever values they already
							// had, and those are saved again.
							if(sites_urls_str.contains("@#$$#@")) {
								String[] sites_urls = sites_urls_str.split(Pattern.quote("@#$$#@"), -1);
								siteUrl = sites_urls[0].trim();
								siteTermsUrl = sites_urls[1].trim();
							}
							
							SessionManager session = new SessionManager(HotelBookingActivity.this);
							// The data is saved before drawing because setHotelAndCouponData reads
							// only from the session; this also caches it for the next visit.
							session.setHotelData(couponCode, description, siteUrl, siteTermsUrl);
							
							setHotelAndCouponData();
							Toast.makeText(getApplicationContext(), "Data loaded successfully.", Toast.LENGTH_LONG).show();
						}else {
							// On a malformed or empty response the code is hidden, but the
							// description and urls shown earlier stay.
							llCode.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "Data not fetched.", Toast.LENGTH_LONG).show();
						}
				}else {
					llCode.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), "Unable to retrieve data.", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	}
	
	private void setHotelAndCouponData() {
		String  couponCode=null,description=null,hotelUrl=null,hotelTermsUrl=null;
		try {
			SessionManager session = new SessionManager(HotelBookingActivity.this);
			HashMap<String, String> hotelData = session.getHotelData();
			couponCode = hotelData.get("couponCode");
			description = hotelData.get("description");
			hotelUrl = hotelData.get("hotelUrl");
			hotelTermsUrl = hotelData.get("hotelTermsUrl");
			
			// A missing or empty stored code hides the whole code row.
			if(couponCode != null && !couponCode.isEmpty()) {
				tvCode.setText(couponCode);
				llCode.setVisibility(View.VISIBLE);
			}else {
				llCode.setVisibility(View.GONE);
			}
			
			if(description != null && !description.isEmpty()) {
				// "$#" marks the start of a new bullet point
				if(description.contains("$#")){
					// Example: "Intro$#One$#Two" becomes "Intro<br/> &#8226;One<br/> &#8226;Two".
					description = description.replace("$#","<br/> &#8226;");
				}
				tvDescription.setText(Html.fromHtml(description));
			}
			
			// An empty stored url leaves the field as it was instead of clearing it.
			if(hotelUrl != null && !hotelUrl.isEmpty()) {
				siteUrl=hotelUrl;
			}
			if(hotelTermsUrl != null && !hotelTermsUrl.isEmpty()) {
				siteTermsUrl=hotelTermsUrl;
			}
		}catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
	/**
	 * Reports a hit on a hotel page; its result is not used.
	 */
	public class Async_GetHotelHitCount extends AsyncTask<Void, String, String> {
		
		protected void onPreExecute() {
			try {
				Log.i("routo", "onPreExecute");
				super.onPreExecute();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				return util.GetHotelHitCount(Token);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					result.isEmpty();
				}
				super.onPostExecute(result);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_hotel_booking, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			onBackPressed();
			return true;
		// Refresh reruns the fetch, and a successful response overwrites the saved session data.
		case R.id.ic_refresh:
			ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				couponRequest = new Async_GetCouponCode();
				couponRequest.execute();
			}else{
			  util.showAlertForInetnet();
			}	
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// A coupon request still running outlives the screen: its dialog goes with the screen.
		if (couponRequest != null && couponRequest.pDialog != null && couponRequest.pDialog.isShowing())
			couponRequest.pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back only finishes this screen, returning to whatever screen opened it.
		finish();
	}
	
	private void loadUserDetails() {
		try {
			SessionManager session = new SessionManager(HotelBookingActivity.this);
			HashMap<String, String> user = session.getUserDetails();
			Email = user.get("Email");
			Token = user.get("Token");
			
			// A null email or token, or one made only of spaces, sends the user to Login and
			// closes this screen.
			if (Email == null || Token == null) {
				Intent in = new Intent(HotelBookingActivity.this, Login.class);
				startActivity(in);
				finish();
			} else if (Email.trim().equals("") || Token.trim().equals("")) {
				Intent in = new Intent(HotelBookingActivity.this, Login.class);
				startActivity(in);
				finish();
			} else if (Email.trim().length() == 0 || Token.trim().length() == 0) {
				Intent in = new Intent(HotelBookingActivity.this, Login.class);
				startActivity(in);
				finish();
			}
		}
		catch (Exception e) {
			e.fillInStackTrace();
		}
	}
	
}
