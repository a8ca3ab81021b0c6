/*
 * Lets the user look up a vehicle number and shows the matching records in a list. A search starts
 * from the keyboard's search action or from a btnSearch click, and both go through validate.
 * validate checks the text, checks for an active network, hides the keyboard and runs
 * Async_VehicleDetail. That task shows a blocking progress dialog and fetches VehicleInfoBO
 * records on a background thread through utility.GetVehicleDetail. Back on the UI thread, it
 * either fills lstUserInfo and shows llVehicleDetail or hides the panel with a toast; Back and the
 * up arrow both leave for HVK_Radar_New and finish this screen.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.VehicleInfoBO;
import com.evnovik.com.rout.adapter.VehicleInfoAdapter;
import com.evnovik.com.rout.util.Validation;

import java.util.ArrayList;

public class SearchVehicleActivity extends ActionBarActivity implements View.OnClickListener {
    EditText etVehicleNo;
    /**
     * Built at field initialisation with this activity as its context; only its internet alert is
     * used here.
     */
    utility util = new utility(this);
    ListView lstUserInfo;
    ImageView imgClear;
    LinearLayout llVehicleDetail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_vehicle);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Search HiVayKing");
        }
        llVehicleDetail = (LinearLayout)findViewById(R.id.llVehicleDetail);
        etVehicleNo = (EditText) findViewById(R.id.etVehicleNo);
        lstUserInfo = (ListView)findViewById(R.id.lstUserInfo);
        imgClear = (ImageView)findViewById(R.id.imgClear);

        // Clearing empties the input and hides the result panel, so earlier results are not left
        // beside a blank field.
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVehicleNo.setText("");
                llVehicleDetail.setVisibility(View.GONE);
            }
        });

        // Returning true for the search action consumes it; any other action returns false and
        // gets the default handling.
        etVehicleNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search when the keyboard's search action is pressed
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    validate();
                    return true;
                }



                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow reuses onBackPressed, so both paths land on the same screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSearch:
                validate();
                break;
        }
    }

    /**
     * The vehicle number check runs only when the empty check passes, because && short-circuits.
     * Each Validation call gets the field and a message, and the second also gets 16. When either
     * check fails nothing further happens.
     */
    private void validate() {
        boolean bReturn = !Validation.IsEmpty(etVehicleNo, "Please enter Vehicle Number");
        bReturn = bReturn && Validation.IsVehicleNo(etVehicleNo, "Invalid Vehicle Number", 16);

        if (bReturn) {
            // With no connected active network the lookup is skipped and the internet alert is
            // shown instead.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // When no view has focus, a null window token is passed.
                imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                        getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                new Async_VehicleDetail().execute();
            }else {
                util.showAlertForInetnet();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back always starts HVK_Radar_New and finishes this activity instead of returning to
        // whatever was below it.
        Intent intent = new Intent(getApplicationContext(), HVK_Radar_New.class);
        startActivity(intent);
        finish();
    }


    public class Async_VehicleDetail extends AsyncTask<String, String, ArrayList<VehicleInfoBO>> {
        /**
         * Created on each run in onPreExecute and cancelled in onPostExecute; it cannot be
         * cancelled by the user, so the user waits for the lookup.
         */
        ProgressDialog pDialog = null;
        @Override
        protected void onPreExecute() {
            try
            {
                // Any exception while building or showing the dialog is swallowed, and the task
                // still goes on to doInBackground.
                Log.i("routo", "onPreExecute");
                pDialog = new ProgressDialog(SearchVehicleActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception e) {

            }
        }

        @Override
        protected ArrayList<VehicleInfoBO> doInBackground(String... params) {

            try {
                // The input is upper-cased and trimmed before the lookup, e.g. " ab12cd " becomes
                // "AB12CD". Any exception returns null, which the user is told as a failure.
                return new utility(SearchVehicleActivity.this).GetVehicleDetail(etVehicleNo.getText().toString().toUpperCase().trim());
            } catch (Exception ex) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<VehicleInfoBO> arlVehicleInfo) {
            try
            {
                // The dialog is closed before any result is shown, whatever the outcome.
                if (pDialog.isShowing())
                    pDialog.cancel();
                // A null result (the lookup failed) and an empty list both hide the panel; only the
                // empty list says "Data not found."
                if (arlVehicleInfo != null) {
                    if (arlVehicleInfo.size() > 0) {
                        llVehicleDetail.setVisibility(View.VISIBLE);
                        // Each successful search builds a new adapter over the returned list,
                        // replacing the previous results in lstUserInfo.
                        VehicleInfoAdapter vehicleInfoAdapter = new VehicleInfoAdapter(getApplicationContext(),
                                R.layout.user_list_info_style, arlVehicleInfo);
                        lstUserInfo.setAdapter(vehicleInfoAdapter);
                        Toast.makeText(SearchVehicleActivity.this, "User Info loaded successfully.", Toast.LENGTH_SHORT).show();
                    } else {
                        llVehicleDetail.setVisibility(View.GONE);
                        Toast.makeText(SearchVehicleActivity.this, "Data not found.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    llVehicleDetail.setVisibility(View.GONE);
                    Toast.makeText(SearchVehicleActivity.this, "Unable to retrieve data. Please try again.", Toast.LENGTH_SHORT).show();
                }


                super.onPostExecute(arlVehicleInfo);
            } catch (Exception e) {

            }
        }
    }


}
