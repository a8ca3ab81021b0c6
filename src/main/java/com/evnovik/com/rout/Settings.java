/*
 * Shows the app's helpline numbers and version inside the navigation-drawer screen from
 * BaseActivity, and offers map reset, a server refresh of the numbers, the user guide and
 * notifications. onCreate reads the stored login email and token through SessionManager, then
 * fills the numbers from stored settings. When a network is up, the refresh button runs
 * AsyncSettings to fetch the numbers with that token and writes them back through
 * SessionManager.SetSettings. Map reset deletes the downloaded entries under files/kmlfiles and
 * restarts at SplashScreen; Logout clears a separate LoginPrefs file and restarts at Login in a
 * new task.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.SettingsBO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Settings extends BaseActivity implements View.OnClickListener {
    /**
     * Created in LoadKeys; LoadSettings and AsyncSettings.onPostExecute use it after that.
     */
    SessionManager session = null;
    /**
     * Shared by each AsyncSettings run: set in onPreExecute and cancelled in onPostExecute.
     */
    ProgressDialog pDialog = null;
    TextView tvSOSNumber, tvHighwayAsNumber, tvCentralHelpDesk, tvVersion;
    /**
     * Filled by LoadKeys from the session; the token is sent with the settings request.
     */
    String email, token;
    /**
     * Name of the preference file that Logout clears. It differs from the "tna" file that
     * SessionManager uses, so logging out here leaves that session data in place.
     */
    public static final String PREFS_NAME = "LoginPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupToolbar();

        tvSOSNumber = (TextView) findViewById(R.id.tvSOSnumber);
        tvHighwayAsNumber = (TextView) findViewById(R.id.tvHighwayAssistance);
        tvCentralHelpDesk = (TextView) findViewById(R.id.tvCentralHelpDesk);
        tvVersion = (TextView) findViewById(R.id.tvVersionNumber);

        // Shows the text from GetVersionName, which falls back to a fixed string when the package
        // lookup fails.
        tvVersion.setText(GetVersionName());

        // LoadKeys must run before LoadSettings, because LoadKeys is where session is created.
        LoadKeys();
        LoadSettings();

    }

    private void setupToolbar() {
        ActionBar ab = getActionBarToolbar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setTitle("Settings");
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only when the drawer is shut does it start
        // HomeActivity and finish.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button here opens the drawer instead of going up.
                openDrawer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnResetData:
                ResetData();
                break;
            case R.id.btnRefresh:
                // Any exception while checking connectivity or starting the task is swallowed, and
                // the screen stays unchanged.
                try {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = cm.getActiveNetworkInfo();
                    if (netInfo != null && netInfo.isConnected()) {
                        new AsyncSettings().execute();
                    } else {
                        utility util = new utility(this);
                        util.showAlertForInetnet();
                    }
                }catch (Exception ex) {

                }
                break;
            case R.id.btnUserGuide:
                // Guide and notifications open on top of this screen without finishing it.
                Intent intent = new Intent(this, Guide.class);
                startActivity(intent);
                break;

            case R.id.btnNotication:
                Intent intentNotify = new Intent(this, NotificationHandlerActivity.class);
                startActivity(intentNotify);
                break;
        }
    }

    private void LoadKeys() {
        try {
            session = new SessionManager(this);

            HashMap<String, String> user = session.getUserDetails();

            email = user.get(SessionManager.KEY_Email);
            token = user.get(SessionManager.KEY_Token);

            // The login screen opens only when a stored value equals the empty string. This
            // activity is not finished, so Back from Login returns here.
            if ("".equals(email) || "".equals(token))
                startActivity(new Intent(this, Login.class));

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    public void ResetData() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Settings.this);
        builder.setTitle("Are you sure you want to reset all downloaded maps?");
        // Nothing is deleted until the user confirms with Yes; No just closes the dialog.
        builder.setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                clearAllMaps();
                                Toast.makeText(getApplicationContext(),
                                        "Maps successfully reset.",
                                        Toast.LENGTH_LONG).show();

                                // After deletion the app restarts from SplashScreen and this
                                // screen is finished.
                                startActivity(new Intent(Settings.this, SplashScreen.class));
                                finish();
                            }
                        }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertReset = builder.create();
        alertReset.show();
    }

    @Override
    public void clearAllMaps() {
        File filePath;
        filePath = getFilesDir();
        // Maps sit in the kmlfiles folder under the app's private files directory; when that
        // folder is missing there is nothing to clear.
        File file = new File(filePath.toString() + "/kmlfiles");
        if (file.exists()) {
            String[] fileNames = file.list();
            for (String fileName : fileNames) {
                // Check for Maps Downloaded Directory
                if (!fileName.equals("lib")) {
                    // Every entry except the one named lib is deleted, whether file or folder; a
                    // failed delete is ignored and the loop goes on.
                    deleteDir(new File(file, fileName));
                    Log.i("TAG", "Downloaded Maps" + fileName + "Deleted");
                }
            }
        }
    }

    /**
     * Deletes depth first: each child is removed before its parent, and the first child that
     * cannot be deleted makes the method return false at once, leaving the rest. A plain file
     * skips the loop and is deleted directly. For example, a folder holding a.kml and sub/b.kml
     * loses sub/b.kml before sub, and both files before the folder itself.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir.delete();
    }

    @Override
    String GetVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // Prefixes the package's versionName with "Version "; any lookup failure yields the
            // fixed text Version 0.0.
            return "Version " + pInfo.versionName;
        } catch (Exception ex) {
            return "Version 0.0";
        }
    }

    public void Logout() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                Settings.this);
        builder.setTitle("Are you sure you want to logout?");
        builder.setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Toast.makeText(getApplicationContext(),
                                        "You have successfully logged out.",
                                        Toast.LENGTH_LONG).show();
                                // remove and clear are applied together in the background,
                                // emptying the LoginPrefs file.
                                SharedPreferences.Editor editor = getSharedPreferences(
                                        PREFS_NAME, MODE_PRIVATE).edit();
                                editor.remove("logged");
                                editor.clear();
                                editor.apply();
                                Intent intent = new Intent(Settings.this,
                                        Login.class);
                                intent.putExtra("finish", true);
                                // NEW_TASK together with CLEAR_TASK removes every existing
                                // activity in the task, so Back from Login cannot return to app
                                // screens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertLogout = builder.create();
        alertLogout.show();
    }

    public class AsyncSettings extends AsyncTask<Void, String, ArrayList<SettingsBO>> {
        @Override
        protected void onPreExecute() {
            try
            {
                Log.i("routo", "onPreExecute");
                pDialog = new ProgressDialog(Settings.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception e) {

            }
        }

        @Override
        protected ArrayList<SettingsBO> doInBackground(Void... params) {

            try {
                // The token from LoadKeys is sent as it is; any exception becomes null, which
                // onPostExecute reports as not loaded.
                return new utility(Settings.this).GetSettings(token);

            } catch (Exception ex) {
                return null;
            }

        }

        @Override
        protected void onPostExecute(ArrayList<SettingsBO> arlSettings) {
            try
            {
                if (pDialog.isShowing())
                    pDialog.cancel();
                // Null and empty results both get the same failure toast and change nothing on
                // screen or in storage.
                if (arlSettings != null && arlSettings.size() > 0) {
                    // Each element overwrites the three text views and the stored numbers, so with
                    // several elements the last one wins. With two elements, the second one's
                    // numbers are both shown and saved.
                    for (SettingsBO settingBO : arlSettings) {
                        tvSOSNumber.setText(settingBO.getSOSNumber());
                        tvHighwayAsNumber.setText(settingBO.getHANumber());
                        tvCentralHelpDesk.setText(settingBO.getCHDNumber());

                        session.SetSettings(settingBO.getSOSNumber(), settingBO.getHANumber(),settingBO.getCHDNumber());
                    }
                    Toast.makeText(Settings.this, "Numbers are successfully loaded from server.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(Settings.this, "Numbers not loaded from server.", Toast.LENGTH_LONG).show();
                }
                super.onPostExecute(arlSettings);
            } catch (Exception e) {

            }
        }
    }

    private void LoadSettings() {
        try {
            // Values are trimmed before the emptiness test, so a stored number made only of spaces
            // keeps the layout's text.
            HashMap<String, String> settings = session.GetSettings();
            if (settings != null) {
                if (!settings.get(SessionManager.SOSNumber).trim().isEmpty())
                    tvSOSNumber.setText(settings.get(SessionManager.SOSNumber));

                if (!settings.get(SessionManager.HighwayAsNumber).trim().isEmpty())
                    tvHighwayAsNumber.setText(settings.get(SessionManager.HighwayAsNumber));

                if (!settings.get(SessionManager.CentralHelpDeskNumber).trim().isEmpty())
                    tvCentralHelpDesk.setText(settings.get(SessionManager.CentralHelpDeskNumber));
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Marks the settings entry as the current screen in the drawer.
     */
    @Override
    protected int getSelfNavDrawerItem() {
        return R.id.nav_settings;
    }
    @Override
    public boolean providesActivityToolbar() { return true; }
}
