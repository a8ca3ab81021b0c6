/*
 * Handles sign-in for the app. onCreate requests runtime permissions and goes straight to
 * SplashScreen when a "logged" flag is stored. Otherwise it wires the form, offers past user ids
 * as suggestions, and warns when location or network is off. A tap on the login button runs
 * Login(), which checks the fields and connectivity and then starts AsyncValidateUser. That task
 * encrypts the credentials off the main thread; on a result containing a dash it stores the flag
 * and session, starts userGuide and opens SplashScreen. Recent user ids live newest first as one
 * comma-separated string in a separate preferences file.
 */
package com.evnovik.com.rout;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own View.OnClickListener; onClick picks the action from the clicked view's
 * id.
 */
public class Login extends ActionBarActivity implements View.OnClickListener {

    /**
     * Preferences file holding the "logged" flag. AsyncValidateUser sets it on success, and
     * onCreate checks it to skip this screen on later launches.
     */
    public final static String PREFS_NAME = "LoginPrefs";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored there.
     */
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Separate preferences file for remembered user ids, stored under the "remembered" key in the
     * form "newest,older,...," with a trailing comma.
     */
    private final static String SHARED_PREFERENCES_FILE_NAME = "remembered_xml";
    private final static String FIELD_FLAG_STR = "remembered";
    /**
     * Static, so a message can reach it without a reference to this instance; it is replaced on
     * each onCreate that gets past the early returns.
     */
    public static Handler Close;
    TextView tv = null;
    Button btnLogin = null;
    EditText link = null;
    SessionManager session = null;
    ProgressDialog pDialog = null;
    ImageView tna = null;
    TextView tvAppName = null;
    Button btnRegister = null;
    Button btnForgotPassowrd = null;
    utility util = new utility(this);
    /**
     * Back presses seen so far; onBackPressed leaves the app once this has reached 1.
     */
    int backButtonCount = 0;
    TextView tvVersion;
    TextView tvNeedHelp;
    private EditText etPwd;
    private AutoCompleteTextView etUserID;
    TextInputLayout layout_password;
    /**
     * Written by Login() from the form; AsyncValidateUser reads the text fields again instead of
     * these.
     */
    private static String user;
    private static String pwd;

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        // MultiDex is installed before super.onCreate so that classes in secondary dex files can
        // be loaded during the rest of startup.
        MultiDex.install(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.routologin);

        Fabric.with(this, new Crashlytics());

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.mipmap.ic_routo_logo);
            getSupportActionBar().setTitle("HVK Login");
        }

        // Runs before the early finishes below, so the permission prompt is requested even when
        // this instance closes at once. Its result is ignored here and checked again on each login
        // tap.
        checkAndRequestPermissions();

        // An intent extra "finish" set to true closes this screen immediately, before any view is
        // looked up.
        boolean close = getIntent().getBooleanExtra("finish", false);
        if (close) {
            finish();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String logged = prefs.getString("logged", "");
        // A stored "logged" flag skips the form and goes straight to SplashScreen. The return skips
        // all view and dialog setup on this finishing instance.
        if (logged.equals("logged")) {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }


        session = new SessionManager(getApplicationContext());

        etUserID = (AutoCompleteTextView) findViewById(R.id.txtUser);
        etPwd = (EditText) findViewById(R.id.txtPass);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnForgotPassowrd = (Button) findViewById(R.id.btnForgotPassowrd);

        tvVersion = (TextView) findViewById(R.id.tvVersionNumber);
        tvVersion.setText(GetVersionName());

        tvNeedHelp = (TextView) findViewById(R.id.tvNeedHelp);
        tvNeedHelp.setText(Html.fromHtml("Need Help? <br /><u>SupportDesk@help.example<u/>"));

        layout_password=(TextInputLayout)findViewById(R.id.layout_password);
        // Only a message with what == 0 finishes the activity; any other value does nothing beyond
        // the base handler.
        Login.Close = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    finish();
                }
            }

        };

      // Must run after etUserID is found, since it attaches the suggestion adapter to that view.
      initAutoCompleteTextView("remembered", etUserID);

        LocationManager locationManager =
                (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        ConnectivityManager connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Shows at most one alert. Location services being off (neither the network nor the GPS
        // provider enabled) takes precedence; a missing or unconnected active network is reported
        // only when some provider is on.
        if (!(isNetworkEnabled||isGPSEnabled) )
            util.openNetworksetting();
        else if(activeNetwork==null|| !activeNetwork.isConnected())
            util.showAlertForInetnet();

        // Only beforeTextChanged acts: any edit turns the password visibility toggle back on,
        // reversing what Login() does when it flags an empty password.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                layout_password.setPasswordVisibilityToggleEnabled(true);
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
     * Splits the stored comma list into suggestions; split drops the trailing empty piece, so
     * "c,a,b," gives ["c","a","b"]. The five-slot array is used only when more than five ids are
     * stored.
     */
    private void initAutoCompleteTextView(String tag, AutoCompleteTextView simpleAutoCompleteTextView) {

        String[] newestIds = new String[5];
        String[] savedIds = getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getString(tag, "").split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, savedIds);
        // Suggest at most the five most recent user ids
        if(savedIds.length>5) {
            // Ids are prepended on save, so the first five are the newest. For seven stored ids
            // "g,f,e,d,c,b,a," the adapter gets g, f, e, d and c.
            System.arraycopy(savedIds, 0, newestIds, 0, 5);
            adapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, newestIds);
        }
        simpleAutoCompleteTextView.setAdapter(adapter);
    }

    /**
     * Prepends the typed user id to the stored list unless it is already present, so repeated
     * logins with one id keep a single entry at its old position.
     */
    private void saveSharedPreferences(String tag, AutoCompleteTextView simpleAutoCompleteTextView) {
        String id = simpleAutoCompleteTextView.getText().toString();
        SharedPreferences sp = getSharedPreferences(SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        String strList = sp.getString(tag, "");
        // Wrapping both sides in commas matches whole ids only. With "ab,c," stored, ",ab,c," does
        // not contain ",b,", so "b" is added, giving "b,ab,c,". With nothing stored the check also
        // fails, and the result is "b,".
        if (!("," + strList).contains("," + id + ",")) {
            StringBuilder sb = new StringBuilder(strList);
            sb.insert(0, id + ",");
            // commit writes synchronously, so the list is saved before the click handler returns.
            sp.edit().putString(tag, sb.toString()).commit();
        }
    }

    /**
     * Collects the permissions not yet granted and requests them all in one call. It returns true
     * only when none is missing, so false means a request dialog is now pending, not that the user
     * refused.
     */
    private boolean checkAndRequestPermissions() {
        int permissionReadPhoneState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        int  permissionLocation= ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        int perMissionCall =  ContextCompat.checkSelfPermission(this,android.Manifest.permission.CALL_PHONE);
        int perMissionCamera =  ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA);
        int perMissionWrite=  ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int perMissionRead= ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (perMissionCall != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CALL_PHONE);
        }
        if (permissionReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (perMissionCamera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (perMissionWrite != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (perMissionRead != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Nothing is requested when every permission is held, so no empty prompt appears.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:{

                // Permissions absent from the result arrays keep the granted default, so only
                // those actually answered in this result can count as denied.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions granted
                perms.put(android.Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE,PackageManager.PERMISSION_GRANTED);

                // An empty grantResults array, which Android delivers when the request is
                // interrupted, leaves everything as is and shows nothing.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check whether any permission was denied
                    if (perms.get(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                            || perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            || perms.get(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                            ||perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                            ||perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED
                            ||perms.get(android.Manifest.permission.CAMERA) !=PackageManager.PERMISSION_GRANTED
                            ) {
                        // Show permission is required
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.CALL_PHONE)
                           ) {
                            // The dialog cannot be cancelled, so the user must press OK, which
                            // requests the permissions again through checkAndRequestPermissions.
                            // This repeats while a permission is denied and a rationale may still
                            // be shown.
                            showDialogOK("Device, Location and Camera Services Permission required for HVK App.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }
    /**
     * Builds a non-cancelable dialog with only an OK button; okListener receives BUTTON_POSITIVE
     * when the button is pressed.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)

                .create()
                .show();
    }

  /**
   * Offers a single button that opens this app's details page in system settings, where
   * permissions can be changed, and then finishes this activity. The dialog is not cancelable, so
   * that button is the only way out.
   */
  public void showAlertForPermission()
  {
      android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(Login.this);
      alertDialog.setMessage("Allow permissions to use HVK App");
      alertDialog.setPositiveButton("Go to settings and allow permissions",new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              Uri uri = Uri.fromParts("package", Login.this.getPackageName(), null);
              intent.setData(uri);
              startActivity(intent);
              finish();

          }
      });
      alertDialog.setCancelable(false);
      alertDialog.show();
  }

  /**
   * Ends the app by killing its own process and then exiting the VM.
   */
  public void appKill()
  {
      android.os.Process.killProcess(android.os.Process.myPid());
      System.exit(0);
  }


    @Override
    public void onClick(View v) {
        // Picks the action from the view id; every branch catches its exceptions, so a failure
        // leaves the user on this screen.
        int i = v.getId();
        if (i == R.id.btnLogin) {
            try
            {
                // A login starts only when all permissions are already held. Otherwise
                // checkAndRequestPermissions has just shown the request dialog, and the toast
                // appears with it.
                if( checkAndRequestPermissions())
                    Login();
                else
                    Toast.makeText(this, "Go to Settings and enable permissions", Toast.LENGTH_SHORT).show();

                // Runs after either branch, so the typed id is remembered even when no login was
                // started.
                saveSharedPreferences("remembered", etUserID);
            }
            catch (Exception ex) {
            }


        } else if (i == R.id.btnRegister) {
            try {
                Intent intent = new Intent(this, Register.class);
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }  else if (i == R.id.btnForgotPassowrd) {
            try {
                Intent intent = new Intent(this, Resetpassword.class);
                // The typed user id goes to Resetpassword under the "EmailID" extra, as an empty
                // string when the field is blank.
                intent.putExtra("EmailID",etUserID.getText().toString());
                startActivity(intent);
                finish();

            } catch (Exception ex) {
            }

        } else if (i == R.id.tvNeedHelp) {
            try {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:supportdesk@help.example"));
                startActivity(emailIntent);
            }catch (Exception ex)
            {

            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home icon, opens a fresh Login instance on top of this one
        // with request code 0.
        startActivityForResult(new Intent(getApplicationContext(), Login.class), 0);
        return true;
    }

    /**
     * Both fields must be non-blank after trimming, so whitespace-only input gets the same field
     * error as empty input. AsyncValidateUser starts only when a connected network is active;
     * otherwise the internet alert is shown.
     */
    private void Login() {

        user = etUserID.getText().toString();
        pwd = etPwd.getText().toString();

        if (user.trim().length() > 0 && pwd.trim().length() > 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                AsyncValidateUser task = new AsyncValidateUser();
                task.execute();
            } else {
                util.showAlertForInetnet();
            }
        } else {
            if (user.trim().length() == 0) {
                etUserID.setError("Please enter email Id.");
            }
            if (pwd.trim().length() == 0) {

                // The password toggle stays off while this error shows, until the TextWatcher
                // turns it on at the next edit.
                layout_password.setPasswordVisibilityToggleEnabled(false);
                etPwd.setError("Please enter password.");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
       // The first press only warns and counts. After that, any press opens the home screen in a
       // new task and finishes this activity.
       if (backButtonCount >= 1) {
           Intent intent = new Intent(Intent.ACTION_MAIN);
           intent.addCategory(Intent.CATEGORY_HOME);
           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
           startActivity(intent);
           finish();



        } else {
            Toast.makeText(this, "Press the back button once again to exit.", Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }

    /**
     * Builds "Version " followed by the package's versionName. If the package lookup throws, it
     * returns the default "Version 0.0".
     */
    String GetVersionName() {
        String versionName = "Version 0.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = "Version " + pInfo.versionName;
        } catch (Exception e) {
            return versionName;
        }
        return versionName;
    }


    /**
     * Fetches the user guide off the main thread after a login and stores it in the session back
     * on the main thread; a null result leaves the session untouched. It uses the activity's
     * session field, which onCreate sets before any login can start.
     */
    class userGuide extends AsyncTask<Void, Void, Void> {
        utility util = new utility(Login.this);
        String data = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            data = util.LoadUserGuide();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (data != null) {
                session.setUserGuide(data);
            }
        }
    }

    /**
     * Runs the credential check. The progress dialog appears before the work starts and is closed
     * before the result is handled; a null result means the call itself failed.
     */
    public class AsyncValidateUser extends AsyncTask<Void, String, String> {
        final utility util = new utility(Login.this.getApplicationContext());
        SessionManager sessionManager = new SessionManager(Login.this);

        @Override
        protected void onPreExecute() {
            Log.i("routo", "onPreExecute");
            // Kept in the activity field so onPostExecute can close it. It is not cancelable, so
            // the form stays blocked until the task ends.
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {


            try {
                String user = etUserID.getText().toString();
                String pwd = etPwd.getText().toString();
                // One Fb value is passed to both Encrypt calls and then to ValidateUser along with
                // the two encrypted strings.
                String Fb = util.GetRandomFb();
                utility ut = new utility(Login.this);

                try {
                    String key = ut.getKey();
                    user = utility.Encrypt(user, key, Fb);
                    pwd = utility.Encrypt(pwd, key, Fb);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                return ut.ValidateUser(user, pwd, Fb);


            } catch (Exception e) {
                // Any failure in the call yields null, which onPostExecute reports as a network
                // error rather than as invalid credentials.
                return null;
            }
        }


        @Override
        protected void onPostExecute(String result) {

            try {
                if (pDialog.isShowing())
                    pDialog.cancel();

                if (result != null) {
                    // A result containing a dash counts as success and is stored in the session
                    // next to the typed user id. Any other non-null text is treated as rejected
                    // credentials.
                    if (result.contains("-")) {
                        // Setting this flag makes the next onCreate skip the form and go to
                        // SplashScreen.
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
                        editor.putString("logged", "logged");
                        editor.apply();
                        sessionManager.createLoginSession(etUserID.getText().toString(), result);
                        sessionManager.setIsFCMSend("FALSE");
                        // Started before finish() so the guide is still fetched after this screen
                        // closes.
                        new userGuide().execute();
                        Intent intent = new Intent(Login.this, SplashScreen.class);
                        intent.putExtra("FirstTimeLog", "YES");
                        startActivity(intent);
                        finish();
                    } else {
                        util.ShowAlertDialog(Login.this, "Login", "Invalid Credentials", false);
                        // Only the password is cleared, so the user id stays for another try.
                        etPwd.setText("");
                    }
                } else {
                    util.ShowAlertDialog(Login.this, "Login", "Network error!", false);
                    etPwd.setText("");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

}
