/*
 * Lets a user request a password reset by email. The field is pre-filled from an "EmailID" extra.
 * The reset button validates it, checks for an active network, and runs a background task that
 * sends the trimmed address to the shared utility's ResetPassword. The task's string result
 * decides which dialog follows. Confirming the success dialog, like going back, opens the Login
 * screen. The progress dialog field is shared between the activity and its inner task.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evnovik.com.rout.util.Validation;

public class Resetpassword extends ActionBarActivity implements View.OnClickListener{

    /**
     * Built during construction with this activity as context. It is used both for the no-internet
     * alert and for the reset call on the background thread.
     */
    utility util = new utility(Resetpassword.this);
    private EditText etEmail;
    ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Reset Password");
        }
        // Relaxes the main-thread StrictMode policy on every API level above 9, so network or disk
        // access on the UI thread is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        etEmail = (EditText)findViewById(R.id.etEmail);
        // Extras are null when the activity is started without any, and then the field stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            etEmail.setText(bundle.getString("EmailID"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow reuses onBackPressed, so it also goes to Login rather than simply
            // closing this screen.
            case android.R.id.home:
                onBackPressed();
                return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnResetPassword:
                // Any exception from validation or from starting the task is dropped here, leaving
                // the screen as it was.
                try{
                    Submit();
                }
                catch(Exception ex){}
                break;
        }
    }

    private void Submit(){
        boolean isEmailValid = false;

        // The format check runs only when the field is non-empty, so at most one of the two
        // messages applies. Both checks must pass before the network is touched.
        if(!Validation.IsEmpty(etEmail,"Please enter Email")){
            if(Validation.IsValidEmail(etEmail,"Invalid Email")){
                isEmailValid=true;
            }
        }

        if(isEmailValid) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no connection at all. Either that or a disconnected
            // network shows the internet alert instead of starting the task.
            if (activeNetwork != null && activeNetwork.isConnected()) {
                new ResetPasswordAsync().execute();
            } else {
                util.showAlertForInetnet();
            }
        }
    }

    private void ClearTextFields(){
        etEmail.setText("");
    }

    public class ResetPasswordAsync extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            Log.i("routo", "onPreExecute");
            pDialog = new ProgressDialog(Resetpassword.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String responseString="";
            try{
                // Runs off the UI thread and reads the field directly rather than taking it as a
                // parameter. Any exception turns the result into null, which onPostExecute reports
                // as a network error.
                responseString = util.ResetPassword(etEmail.getText().toString().trim());
            }
            catch(Exception ex){
                responseString = null;
            }
            return responseString;
        }

        protected void onPostExecute(String result) {
            try{
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                // Only the exact string SUCCESS counts as success. Any other non-null reply is
                // shown verbatim as the failure message.
                if ("SUCCESS".equals(result)) {
                    ClearTextFields();
                    ShowAlertDialogBox("Success", "Password reset link has been sent to your email-id.", "OK", null);
                } else {
                    ShowAlertDialogBox("Failure",result != null ? result : "Network error!","Try again",null);
                }
                super.onPostExecute(result);
            }
            catch(Exception ex){}
        }
    }

    private void ShowAlertDialogBox(String _title, String message, String buttonText, Drawable icon){
        AlertDialog alertDialog = new AlertDialog.Builder(Resetpassword.this).create();
        alertDialog.setTitle(_title);
        alertDialog.setMessage(message);
        alertDialog.setButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The title decides navigation: only the success dialog's button opens Login,
                // while the failure dialog's button just closes the dialog.
                if(_title.contains("Success")){
                    Intent intent = new Intent(Resetpassword.this, Login.class);
                    startActivity(intent);
                }
            } });
        alertDialog.setIcon(icon);
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens Login and finishes this screen, whatever screen came before.
        startActivity(new Intent(Resetpassword.this, Login.class));
        finish();
    }

}
