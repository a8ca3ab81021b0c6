/*
 * Shows the user guide as HTML, using the copy cached in SessionManager. The refresh action
 * fetches a new copy in the background, caches it and shows it. Back closes an open drawer or else
 * goes to HomeActivity, and the home icon opens the drawer.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class Guide extends BaseActivity
{
	TextView tvContent;
	SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		setupToolbar();
		session = new SessionManager(Guide.this);
		tvContent = (TextView) findViewById(R.id.tvContent);
		String data = session.getUserGuide();
		// With no cached guide, the text view keeps its layout content until a refresh succeeds.
		if (data !=null)
		tvContent.setText(Html.fromHtml(data));
	}

	private void setupToolbar() {
		ActionBar ab = getActionBarToolbar();
		ab.setHomeAsUpIndicator(R.drawable.ic_menu);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setTitle("User Guide");
	}

	@Override
	public boolean providesActivityToolbar() {
		return true;
	}

	@Override
	protected int getSelfNavDrawerItem() {
		return R.id.nav_guide;
	}

	@Override
	public void onBackPressed()
	{
		if (drawerLayout.isDrawerOpen(GravityCompat.START))
		{
			drawerLayout.closeDrawer(GravityCompat.START);
		}
		else {
			startActivity(new Intent(getApplicationContext(),HomeActivity.class));
			finish();
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_guide, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				openDrawer();
				return true;
			case R.id.ic_refresh:
				new userGuide().execute();
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}
	}
	/**
	 * The fetched text is held in the data field between doInBackground and onPostExecute. A null
	 * result leaves both the cache and the screen unchanged.
	 */
	class userGuide extends AsyncTask<Void, Void, Void> {

		utility util = new utility(Guide.this);
		String data = null;
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Guide.this);
			pDialog.setMessage("Please Wait");
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			//Call to utility method
			data = util.LoadUserGuide();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The progress dialog is dismissed before the result is applied, whether or not any
			// data arrived.
			if (pDialog.isShowing())
				pDialog.dismiss();
			if (data != null)
			{
				session.setUserGuide(data);
				tvContent.setText(Html.fromHtml(data));
			}

		}

	}

}
