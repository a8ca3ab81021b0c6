/*
 * onCreate binds the form and reads the user's Token from SessionManager once. onClick requires a
 * non-blank source and destination and, when utility.openInternetSetting returns true, starts
 * AsyncRequestMap. That task copies the fields on the UI thread, sends them with the Token through
 * utility.RequestMap in the background, then shows the result in a dialog and clears the form on
 * SUCCESS. Back and the up button both start RoutoMaps and finish this screen.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.HashMap;

/**
 * RoutoMaps' "request map": a form for source, destination, date of travel, vehicle, with family
 * and remarks, sent with RequestMap. Back returns to RoutoMaps.
 */
public class RequestMaps extends ActionBarActivity implements View.OnClickListener {

    EditText etSource, etDestination, etDateOfTravel, etVehicle, etRemarks;
    CheckBox cbWithFamily;
    ProgressDialog pDialog = null;
    utility util = new utility(this);
    /**
     * Read once in onCreate; null when the user details hold no Token entry.
     */
    String Token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_maps);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Request Map");
        }
        etSource = (EditText) findViewById(R.id.etSource);
        etDestination = (EditText) findViewById(R.id.etDestination);
        etDateOfTravel = (EditText) findViewById(R.id.etDateOfTravel);
        etVehicle = (EditText) findViewById(R.id.etVehicle);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        cbWithFamily = (CheckBox) findViewById(R.id.cbWithFamily);
        HashMap<String, String> user = new SessionManager(this).getUserDetails();
        Token = user.get("Token");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                boolean valid = true;
                // Only source and destination are required, so date, vehicle and remarks may be
                // sent empty. Both checks always run, so both errors can show together.
                if (TextUtils.isEmpty(etSource.getText().toString().trim())) {
                    etSource.setError("Please enter source");
                    valid = false;
                }
                if (TextUtils.isEmpty(etDestination.getText().toString().trim())) {
                    etDestination.setError("Please enter destination");
                    valid = false;
                }
                if (valid) {
                    // A false result from openInternetSetting means nothing is sent and the form
                    // keeps its contents.
                    if (util.openInternetSetting()) {
                        new AsyncRequestMap().execute();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), RoutoMaps.class));
        finish();
    }

    private class AsyncRequestMap extends AsyncTask<Void, Void, String> {
        String source, destination, dateOfTravel, vehicle, remarks;
        boolean withFamily;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background call, and every text is trimmed.
            source = etSource.getText().toString().trim();
            destination = etDestination.getText().toString().trim();
            dateOfTravel = etDateOfTravel.getText().toString().trim();
            vehicle = etVehicle.getText().toString().trim();
            remarks = etRemarks.getText().toString().trim();
            withFamily = cbWithFamily.isChecked();
            pDialog = new ProgressDialog(RequestMaps.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The argument order differs from the form order: remarks comes before date and
            // vehicle.
            return util.RequestMap(Token, source, destination, remarks, dateOfTravel, vehicle, withFamily);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(RequestMaps.this);
            alert.setTitle("Request Map");
            // The constant-first compare is null-safe: null shows the fixed unreachable message,
            // and any other non-SUCCESS text is shown exactly as returned.
            if ("SUCCESS".equals(result)) {
                alert.setMessage("Your map request has been sent.");
                // The form is cleared only on success, so a failed request can be retried without
                // retyping.
                etSource.setText("");
                etDestination.setText("");
                etDateOfTravel.setText("");
                etVehicle.setText("");
                etRemarks.setText("");
                cbWithFamily.setChecked(false);
            } else {
                alert.setMessage(result != null ? result : "Unable to reach the server. Please try again later.");
            }
            // A null listener means OK only dismisses the dialog.
            alert.setPositiveButton("OK", null);
            alert.show();
        }
    }
}
