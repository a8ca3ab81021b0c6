/*
 * Shows the Club 12 membership offer: a styled title, a bulleted description and a button that
 * opens a link in WebViewActivity. The description and link are first drawn from values cached in
 * SessionManager. If a network is connected, they are then refreshed in the background; a usable
 * reply is saved back to the session and redrawn through the same setData path. Users without a
 * saved email and token are sent to the login screen.
 */
package com.evnovik.com.rout;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.regex.Pattern;

public class Club12Activity extends ActionBarActivity
{
	TextView tvTitle, tvDescription;
	Button btnClub12;
	utility util = new utility(this);
	/**
	 * The link opened by the button. It stays null until a cached or fetched link is found; while
	 * it is null or empty, pressing the button online does nothing.
	 */
	String url;
		private String Email, Token;


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_12);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setTitle("Club 12");
			}
		// Runs before the views are bound. Even when it sends the user to Login, the rest of
		// onCreate still runs.
		loadUserDetails();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		btnClub12 = (Button) findViewById(R.id.btnClub12);
		tvTitle.setText(Html.fromHtml("<big><font color='#ffffff'><b>Become a </font><font color='#f7cc2e'>Club 12 </font><font color='#ffffff'>Member</font></b><big>"));
		btnClub12.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
		final ConnectivityManager connMgr = (ConnectivityManager)
																					   getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					if (url != null && !url.isEmpty())
					{
						Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
						intent.putExtra("LINK", url);
						startActivity(intent);
					}
		}
				else
                {
                    util.showAlertForInetnet();
                }
				
			}
		});
		// Cached data is shown first so the screen fills without waiting for the network. The
		// fetch below then replaces it.
		setData();
		final ConnectivityManager connMgr = (ConnectivityManager)
				                                                    getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			new Async_GetClub12Data().execute();
		}
	}
	@Override
	public void onBackPressed()
	{

		finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the description from the session cache. Each "$#"-separated point becomes a bullet
	 * image span, a tab, the trimmed point and a blank line; for example "A$#B" gives two bulleted
	 * lines. A null description leaves the text view unchanged, while an all-whitespace one clears
	 * it.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void setData()
	{
		try {
			SessionManager sessionManager = new SessionManager(Club12Activity.this);
			HashMap<String, String> club12Data = sessionManager.getClub12Data();
			String club12Description = club12Data.get("club12Description");
			String club12Url = club12Data.get("club12Url");
			if (club12Description != null) {
				SpannableStringBuilder spannableString = new SpannableStringBuilder();
				// Points are separated by "$#"; each one gets a bullet image
				if (!club12Description.trim().isEmpty()) {
					String[] points = club12Description.trim().split(Pattern.quote("$#"));
					for (int i = 0; i < points.length; i++) {
						spannableString.append(" ", new ImageSpan(getApplicationContext(), R.drawable.club12_bullets_sm), 0)
								.append("\t")
								.append(points[i].trim())
								.append("\n\n");
					}

				}
				tvDescription.setText(spannableString);
			}
			// The cached link replaces url only when it is non-empty, so an empty cached link
			// keeps any earlier value.
			if (club12Url != null && !club12Url.isEmpty())
				url = club12Url;
		}
		catch (Exception e)
		{
			e.fillInStackTrace();
		}
	}
	private void loadUserDetails()
	{
		try {
			SessionManager sessionmanager = new SessionManager(Club12Activity.this);
			HashMap<String, String> userdetails = sessionmanager.getUserDetails();
			Email = userdetails.get("Email");
			Token = userdetails.get("Token");
			// A missing, empty or whitespace-only email or token sends the user to Login and
			// closes this screen.
			if (Email == null || Token == null || Email.trim().equals("") || Token.trim().equals("") || (Email.trim().length() == 0 || Token.trim().length() == 0)) {

				startActivity(new Intent(Club12Activity.this, Login.class));
				finish();
			}
		}
		catch(Exception e)
		{
			e.fillInStackTrace();
		}
	}
	public class Async_GetClub12Data extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			try{
				Log.i("routo", "onPreExecute");
				super.onPreExecute();
			}
			catch(Exception e)
			{
				e.fillInStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params)
		{
			try {
				// Only the token is sent. Any exception becomes null, which onPostExecute ignores.
				return util.GetClub12Data(Token);
			} catch (Exception e) {
				e.fillInStackTrace();
				return null;
			}
		}

		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		protected void onPostExecute(String result)
		{
			try{
				// Response is "description@#$$#@url"
				if (result != null && !result.isEmpty()) {
					String description = "";
					// A reply without the separator saves nothing and only redraws from the cache.
					// The -1 limit keeps a trailing empty piece, so "X@#$$#@" still yields two
					// parts and mainList[1] exists. The fetched link is stored in url even when it
					// is empty.
					if (result.contains("@#$$#@")) {
						String[] mainList = result.split(Pattern.quote("@#$$#@"), -1);
						description = mainList[0].trim();
						url = mainList[1].trim();
						SessionManager sessionManager = new SessionManager(Club12Activity.this);
						sessionManager.setClub12Data(description, url);
					}
					setData();
				}

			super.onPostExecute(result);
		}
		catch(Exception e)
		{
			e.fillInStackTrace();
		}

	}
	}
}
