/*
 * Shows a grid of shop items fetched with the signed-in user's token, and sends a tap on an item
 * to a native screen, the browser or an in-app web view. onCreate reads the token from the session
 * and then starts GetAndroidShopMenu. That task fetches the list in the background while a
 * non-cancelable dialog blocks the screen. Its onPostExecute fills the grid and attaches the click
 * handler only when the list is non-empty. The task is kept in a field so onDestroy can reach its
 * dialog, and some web-view taps also fire a separate hit-count request whose result is ignored.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.ShopBO;
import com.evnovik.com.rout.adapter.ShopAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class HVK_Shop_Dynamic extends BaseActivity {
	
	/**
	 * Read once in onCreate before the menu task starts, because the task's background call uses
	 * it.
	 */
	private String Token;

	GridView gvProducts;
	/**
	 * Assigned in onCreate, so it is set by the time onDestroy reads its dialog.
	 */
	private GetAndroidShopMenu shopMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hvk_shop_dynamic);
		setupToolbar();
		
		HashMap<String, String> user = new SessionManager(HVK_Shop_Dynamic.this).getUserDetails();
		Token = user.get("Token");
		
		gvProducts = (GridView)findViewById(R.id.gvProducts);
		
		shopMenu = new GetAndroidShopMenu();
		shopMenu.execute();
	}
	
	public class GetAndroidShopMenu extends AsyncTask<Void, String, ArrayList<ShopBO>> {
		/**
		 * Created on the UI thread in onPreExecute; onPostExecute and onDestroy both read it.
		 */
		ProgressDialog pDialog = null;
		
		protected void onPreExecute() {
			try {
				Log.i("HVK_Shop", "onPreExecute");
				pDialog = new ProgressDialog(HVK_Shop_Dynamic.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
				super.onPreExecute();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}

		@Override
		protected ArrayList<ShopBO> doInBackground(Void... params) {
			try {
				// Any exception here turns into a null result, which onPostExecute reports as
				// "Unable to retrieve data."
				return util.GetAndroidShopMenu(Token);
			} catch (Exception e) {
				e.fillInStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<ShopBO> result) {
			// The dialog is closed first, so it goes away on success, on an empty list and on
			// failure alike.
			if (pDialog.isShowing())
				pDialog.cancel();
			if (result != null) {
				// An empty list shows "No record found." and sets no adapter or click handler.
				if(result.size() > 0 ) {
					ShopAdapter shopAdapter = new ShopAdapter(getApplicationContext(),R.layout.shop_list_style,result);
					gvProducts.setAdapter(shopAdapter);
					
					gvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						ShopBO shop = (ShopBO) parent.getItemAtPosition(position);
						// The name is lowercased and trimmed, so the title checks below ignore
						// case and surrounding spaces. The link is only trimmed, and opened as
						// the server gives it. Example: " Club 12 " becomes "club 12" and matches "club".
						String title = shop.getName().toLowerCase().trim();
						String link = shop.getUrl().trim();
						// parseBoolean gives true only for "true" in any case; any other text,
						// including null, makes the item unavailable.
						Boolean isClickable = Boolean.parseBoolean(shop.getClickable());
						if(!isClickable){
							Toast.makeText(getApplicationContext(), "This Product is not Available.", Toast.LENGTH_SHORT).show();
						}else{
							
							ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
							if (networkInfo != null && networkInfo.isConnected()) {
								// With no link, only the two title checks apply; a title matching
								// neither makes the tap do nothing.
								if(link.isEmpty()){
								   if(title.contains("club")){
									    startActivity(new Intent(getApplicationContext(), Club12Activity.class));
										return;
								   }
									
									if(title.contains("treebo")){
										startActivity(new Intent(getApplicationContext(), HotelBookingActivity.class));
										return;
									}
								}else{
									// These titles must match exactly after lowercasing, and their
									// link is handed to whatever app handles ACTION_VIEW.
									if(title.equals("sticker") || title.equals("book") || title.equals("t-shirt") || title.equals("map packages") || title.equals("go pro")){
										
										Intent intent = new Intent(Intent.ACTION_VIEW);
								        intent.setData(Uri.parse(link));
								        startActivity(intent);
									}else{
										// The hit count runs on its own, and the web view opens
										// whatever that request returns.
										if(title.contains("others") || title.contains("meets")){
											new Async_GetRegisterForDriveHitCount().execute();
										}
										Intent in=new Intent(getApplicationContext(),WebViewActivity.class); 
										   in.putExtra("LINK", link);
										   startActivity(in);   
									}
								}
							} else{
								util.showAlertForInetnet();
							}
						}
					}catch (Exception e) {
						e.getLocalizedMessage();
					}
				}
			});
				}else {
					Toast.makeText(getApplicationContext(), "No record found.", Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(getApplicationContext(), "Unable to retrieve data.", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
	
	
	
	/**
	 * Reports a hit to the server; its result is not used.
	 */
	public class Async_GetRegisterForDriveHitCount extends AsyncTask<Void, String, String> {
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
				// Reads the token fresh from the session rather than using the activity's field.
				HashMap<String, String> user = new SessionManager(getApplicationContext()).getUserDetails();
				String strToken = user.get("Token");
				return util.GetRegisterDriveCount(strToken);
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

	private void setupToolbar() {
		final ActionBar ab = getActionBarToolbar();
		ab.setHomeAsUpIndicator(R.drawable.ic_menu);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setTitle("HVK Shop");
    }

	@Override
	protected void onDestroy() {
		// A menu request still running outlives the screen: its dialog goes with the screen.
		if (shopMenu.pDialog != null && shopMenu.pDialog.isShowing())
			shopMenu.pDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	    // Back closes an open drawer first; otherwise it starts the home screen and finishes this
	    // one.
	    if (drawerLayout.isDrawerOpen(Gravity.START)) {
	        drawerLayout.closeDrawer(Gravity.START);
	    } else {
	        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			startActivity(intent);
			finish();
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home button opens the drawer instead of navigating up, matching the menu icon
			// set in setupToolbar.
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
