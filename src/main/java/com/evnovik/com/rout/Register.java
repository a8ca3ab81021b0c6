/*
 * Submit validates all five fields through Validation, then checks connectivity and either starts
 * RegisterAsync or shows the no-internet alert. RegisterAsync reads the fields and shows a
 * blocking progress dialog on the UI thread, then calls utility.RegisterUser in the background. In
 * onPostExecute it closes the dialog and reports the answer through ShowAlertDialogBox. Both the
 * up button and back open a fresh Login and finish this screen.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evnovik.com.rout.util.Validation;

/**
 * Login's Register button: a new member's names, e-mail, password and mobile number, sent with
 * utility.RegisterUser. The server's answer is shown; SUCCESS leads back to Login.
 */
public class Register extends ActionBarActivity implements View.OnClickListener {

    /**
     * Built at field initialisation with this activity as context; used both for RegisterUser and
     * for the no-internet alert.
     */
    utility util = new utility(this);
    EditText etFirstName, etLastName, etEmail, etPassword, etMobileNo;
    /**
     * Shared with RegisterAsync: created in onPreExecute and closed in onPostExecute, so it is
     * null before the first send.
     */
    ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Register");
        }

        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister) {
            Submit();
        }
    }

    /** Every field is checked, so all errors show at once; the form is sent only when all pass. */
    private void Submit() {
        boolean valid = true;
        // The || short-circuits, so the format check runs only when the field is not empty.
        if (Validation.IsEmpty(etFirstName, "Please enter First Name")
                || !Validation.IsOnlyText(etFirstName, "Please enter valid First Name")) {
            valid = false;
        }
        if (Validation.IsEmpty(etLastName, "Please enter Last Name")
                || !Validation.IsOnlyText(etLastName, "Please enter valid Last Name")) {
            valid = false;
        }
        if (Validation.IsEmpty(etEmail, "Please enter Email")
                || !Validation.IsValidEmail(etEmail, "Invalid Email")) {
            valid = false;
        }
        if (Validation.IsEmpty(etPassword, "Please enter password")
                || !Validation.IsValidPass(etPassword, "Password must contain minimum 6 and maximum 15 characters")) {
            valid = false;
        }
        if (Validation.IsEmpty(etMobileNo, "Please enter Mobile Number")
                || !Validation.IsValidMobile(etMobileNo, "Invalid Mobile Number")) {
            valid = false;
        }
        if (valid) {
            // Connectivity is checked only after validation passes, so an invalid form never
            // triggers the network alert.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                new RegisterAsync().execute();
            } else {
                util.showAlertForInetnet();
            }
        }
    }

    public class RegisterAsync extends AsyncTask<Void, String, String> {
        String email, password, mobile, fname, lname;

        @Override
        protected void onPreExecute() {
            // Fields are read in onPreExecute on the UI thread because doInBackground must not
            // touch views. Names, email and mobile are trimmed, but the password is sent exactly
            // as typed.
            email = etEmail.getText().toString().trim();
            password = etPassword.getText().toString();
            mobile = etMobileNo.getText().toString().trim();
            fname = etFirstName.getText().toString().trim();
            lname = etLastName.getText().toString().trim();
            pDialog = new ProgressDialog(Register.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the UI thread; a null result is shown as "Network error!" by onPostExecute.
            return util.RegisterUser(email, password, mobile, fname, lname);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pDialog.isShowing()) {
                pDialog.cancel();
            }
            // The constant-first equals is null-safe: null goes to the failure branch, and any
            // other text is shown verbatim under the Failure title.
            if ("SUCCESS".equals(result)) {
                ShowAlertDialogBox("Success", "Registration successful. Please login.");
            } else {
                ShowAlertDialogBox("Failure", result != null ? result : "Network error!");
            }
        }
    }

    private void ShowAlertDialogBox(final String title, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(Register.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the Success dialog leads back to Login. OK on Failure just dismisses the
                // dialog, so the form can be corrected and sent again.
                if (title.equals("Success")) {
                    onBackPressed();
                }
            }
        });
        alertDialog.show();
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
        // Back always opens a new Login instead of returning to the previous screen, so the up
        // button and back behave the same.
        startActivity(new Intent(Register.this, Login.class));
        finish();
    }
}
