/*
 * Lets a signed-in user change their password: the reset button checks the three fields in a fixed
 * order, then checks for an active network, then runs a background task. That task sends the saved
 * email and token, with the current and new passwords, through utility. The task's reply chooses a
 * success or a failure dialog. Confirming the success dialog clears the saved login state, stops
 * the check-in services and returns to the login screen. The click handler writes the entered
 * values into fields that the task reads later, so those fields must be set before the task is
 * executed.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evnovik.com.rout.util.Validation;

import java.util.HashMap;

public class ChangePassword extends BaseActivity
{
    
    EditText confirmPass, newPassWord, currentPassowrd;
    Button btnResetPassword, btnClosePopup;
    private PopupWindow pwindo;
    /**
     * Created with this activity as context. It is used both for the no-network alert and for the
     * password-change call made in the background task.
     */
    utility util = new utility(this);
    /**
     * Created anew in each task's onPreExecute and closed in its onPostExecute. It stays null
     * until the first task runs.
     */
    ProgressDialog pDialog = null;
    String email = "";
    /**
     * Filled from the text fields on each button press and read later by
     * ChangePasswordAsync.doInBackground, so the task always sends the values from the most recent
     * press.
     */
    String confirmPassword = "", newPassword = "", currentPass = "";
    String token = "";
    /**
     * Used twice: it is passed to Validation.IsValidPass, and it is shown as the new-password
     * error when that check fails.
     */
    String pass_msg = "Password must contain minimum 6 and maximum 15 characters";
    TextInputLayout layout_currentpassword,layout_newpassword,layout_confirmpassword;
    
    @SuppressWarnings("deprecation")
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setupToolbar();
        // The user's details are read once, when the screen is created. Every press takes Email
        // and Token from this same map.
        final SessionManager sessionManager = new SessionManager(ChangePassword.this);
        
        confirmPass = (EditText) findViewById(R.id.etConfirmPass);
        newPassWord = (EditText) findViewById(R.id.etNewPass);
        currentPassowrd = (EditText) findViewById(R.id.etCurrentPass);
        btnResetPassword = (Button) findViewById(R.id.btnResetPassword);
        layout_currentpassword = (TextInputLayout) findViewById(R.id.layout_currentpassword);
        layout_newpassword = (TextInputLayout) findViewById(R.id.layout_newpassword);
        layout_confirmpassword = (TextInputLayout) findViewById(R.id.layout_confirmpassword);

        final HashMap<String, String> userInfo = sessionManager.getUserDetails();
        btnResetPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                newPassword = newPassWord.getText().toString();
                currentPass = currentPassowrd.getText().toString();
                confirmPassword = confirmPass.getText().toString();
                email = userInfo.get("Email");
                
                token = userInfo.get("Token");
                
                // The checks stop at the first failure, so each press shows only one error. For
                // example, a blank current password hides any problem with the new one. Before
                // setting a field error, the code turns off that layout's password visibility
                // toggle; the field's text watcher turns it back on at the next edit.
                if(currentPass.contentEquals("")){
                    layout_currentpassword.setPasswordVisibilityToggleEnabled(false);
                    currentPassowrd.setError("Please Fill can not be blank");
                    
                }
                else if (newPassword.contentEquals(""))
                {
                    layout_newpassword.setPasswordVisibilityToggleEnabled(false);
                    newPassWord.setError("Please Fill can not be blank");
                }
                else if (newPassword.contentEquals(currentPass))
                {
                    // Reached when the new password equals the current one. This check runs before
                    // IsValidPass, so it is reported even when the new password would also fail
                    // validation.
                    layout_newpassword.setPasswordVisibilityToggleEnabled(false);
                    newPassWord.setError("Your new Password can not be the old password");
                }
                else if (!Validation.IsValidPass(newPassWord,pass_msg))
                {
                    layout_newpassword.setPasswordVisibilityToggleEnabled(false);
                    newPassWord.setError(pass_msg);

                }
                else if (confirmPassword.contentEquals(""))
                {
                    layout_confirmpassword.setPasswordVisibilityToggleEnabled(false);
                    confirmPass.setError("Please Fill can not be blank");
                    
                } else if (!newPassword.contentEquals(confirmPassword))
                {
                    // A mismatch is shown as a toast rather than a field error, so no visibility
                    // toggle is changed on this path.
                    Toast.makeText(ChangePassword.this, "New Password and Confirm Password is not matching",
                            Toast.LENGTH_SHORT).show();
                }
                else
                {

                    // Connectivity is tested only after every field check passes. With no active,
                    // connected network the task is not started and the internet alert is shown
                    // instead.
                    final ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isConnected())
                    {
                        new ChangePasswordAsync().execute();
                    }
                    
                    else
                        util.showAlertForInetnet();
                    
                }
                
            }
        });
        // Each watcher turns its layout's visibility toggle back on as soon as the text starts to
        // change, undoing the step taken when an error was set.
        currentPassowrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                layout_currentpassword.setPasswordVisibilityToggleEnabled(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        newPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                layout_newpassword.setPasswordVisibilityToggleEnabled(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        confirmPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                layout_confirmpassword.setPasswordVisibilityToggleEnabled(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });


    
    }
    
    /**
     * The home button shows the menu icon, and onOptionsItemSelected turns a press on it into
     * opening the navigation drawer rather than navigating up.
     */
    private void setupToolbar()
    {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("Change Password");
    }
    
    @Override
    public boolean providesActivityToolbar() {
        return true;
    }
    
    /**
     * Tells the base activity which drawer entry belongs to this screen.
     */
    @Override
    protected int getSelfNavDrawerItem()
    {
        return R.id.nav_change_password;
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. Otherwise it starts HomeActivity and finishes this
        // screen.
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
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Runs the change request off the main thread while a non-cancelable progress dialog is shown.
     * It reads email, token, currentPass and newPassword from the activity's fields.
     */
    public class ChangePasswordAsync extends AsyncTask<Void, String, String>
    {
        
        @Override
        protected void onPreExecute()
        {
            Log.i("routo", "onPreExecute");
            pDialog = new ProgressDialog(ChangePassword.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }
        
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // Any exception from the call becomes a null result, which onPostExecute shows as
                // "Network error!".
                return util.ChangePassword(email, token, currentPass, newPassword);
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        
        @Override
        protected void onPostExecute(String result)
        {
            try {
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }

                // Only the exact reply "SUCCESS" counts as success. Any other reply is shown word
                // for word as the failure message; no reply shows "Network error!".
                if ("SUCCESS".equals(result)) {
                    ShowAlertDialogBox("Success", "Password has been changed successfully.Please Login with new Password!", "OK", null);
                } else {

                    // The title "Failure" does not contain "Success", so this dialog's button only
                    // closes it and the user stays on the form to try again.
                    ShowAlertDialogBox("Failure", result != null ? result : "Network error!", "Try again", null);
                }
                super.onPostExecute(result);
            }
            catch (Exception e)
            {}


        }
    }
    
    /**
     * Builds a one-button dialog whose button action depends on the title: only a title containing
     * "Success" takes the logout path. Both callers pass null for img.
     */
    private void ShowAlertDialogBox(String title, String message, String btntitle, Drawable img)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(ChangePassword.this).create();
        alertDialog.setTitle(title);

        // Setting Dialog Message
        alertDialog.setMessage(message);

        // On success, log out and return to the login screen
        alertDialog.setButton(btntitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                // On success, in order: open Login, clear every entry in the autopref preferences,
                // and remove only the logged key from the login preferences. It then calls
                // checkinReceiver's BackService, AutocheckingStatus and StopautocheckingService
                // with the arguments shown, and finishes this screen.
                if(title.contains("Success"))
                {
                    Intent in = new Intent(ChangePassword.this, Login.class);
                    startActivity(in);
                    SharedPreferences sharedPreferences = getSharedPreferences(Login.PREFS_NAME, Context.MODE_PRIVATE);
                    SharedPreferences autoSharedPreferences = getSharedPreferences("autopref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor autoEditor = autoSharedPreferences.edit();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    autoEditor.clear();
                    autoEditor.apply();
                    editor.remove("logged");
                    editor.apply();
                    checkinReceiver.BackService(getApplicationContext(), false);
                    checkinReceiver.AutocheckingStatus(getApplicationContext(), 1);
                    checkinReceiver.StopautocheckingService(getApplicationContext());
                   finish();
                }

            }
        });


        // Showing Alert Message
        alertDialog.setIcon(img);
        alertDialog.show();

    }
}
