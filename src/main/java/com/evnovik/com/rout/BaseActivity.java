/*
 * Gives every drawer screen a shared frame. setContentView wraps the subclass layout in
 * activity_base and wires the NavigationView, so each tap closes the drawer and goes to
 * onNavigationItem, which starts the matching screen. Subclasses implement getSelfNavDrawerItem to
 * mark their own entry and providesActivityToolbar to let getActionBarToolbar install the Toolbar.
 * getActionBarToolbar must run after setContentView, because the toolbar field is set only there.
 * The class also supplies the permission check, the version label and the logout confirmation.
 */
package com.evnovik.com.rout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer screens. Each screen's own layout is placed under a Toolbar inside a DrawerLayout
 * whose NavigationView lists Home, the account screens and Log out.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult can match it to tell
     * that the answer belongs to checkAndRequestPermissions.
     */
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Built during construction, before onCreate, with this activity as its context.
     */
    utility util = new utility(this);
    /**
     * Created once per screen and exposed to subclasses; nothing in this class registers it.
     */
    protected final Checkin_Receiver checkinReceiver = new Checkin_Receiver();
    /**
     * Set by setContentView and null until then, which is why openDrawer checks it.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Found in the frame by setContentView and installed as the action bar only when
     * getActionBarToolbar is called.
     */
    private Toolbar toolbar;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the frame becomes the root view handed to
        // super.setContentView below.
        ViewGroup frame = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base, null);
        drawerLayout = (DrawerLayout) frame.findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) frame.findViewById(R.id.toolbar);
        // attachToRoot is true, so the subclass layout sits inside content_frame and its views are
        // found through findViewById once super.setContentView has run.
        getLayoutInflater().inflate(layoutResID, (ViewGroup) frame.findViewById(R.id.content_frame), true);
        super.setContentView(frame);

        NavigationView navigationView = (NavigationView) frame.findViewById(R.id.nav_view);
        // A value of 0 means the screen has no drawer entry, so no item is checked.
        if (getSelfNavDrawerItem() != 0) {
            navigationView.setCheckedItem(getSelfNavDrawerItem());
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START);
                onNavigationItem(item.getItemId());
                // Returning true shows the tapped item as selected in the NavigationView.
                return true;
            }
        });
    }

    /** Opens the screen of a drawer item; the current screen's own item only closes the drawer. */
    private void onNavigationItem(int id) {
        if (id == getSelfNavDrawerItem()) {
            return;
        }
        Class<?> screen;
        if (id == R.id.nav_home) {
            screen = HomeActivity.class;
        } else if (id == R.id.nav_member_info) {
            screen = MembershipInfo.class;
        } else if (id == R.id.nav_change_password) {
            screen = ChangePassword.class;
        } else if (id == R.id.nav_settings) {
            screen = Settings.class;
        } else if (id == R.id.nav_terms_of_use) {
            screen = TermsOfUse.class;
        } else if (id == R.id.nav_guide) {
            screen = Guide.class;
        } else if (id == R.id.nav_logout) {
            // Log out opens no screen directly: it shows the confirmation dialog, and this screen
            // stays until the user answers.
            Logout();
            return;
        } else {
            // Unknown ids do nothing.
            return;
        }
        startActivity(new Intent(this, screen));
        // Home stays below the screen it opened; the other screens are replaced.
        if (!(this instanceof HomeActivity)) {
            finish();
        }
    }

    /** Sets the screen's Toolbar as the support action bar and returns it. */
    protected ActionBar getActionBarToolbar() {
        // Installs the Toolbar only once, and only for screens that provide one. Otherwise it
        // returns whatever action bar the theme supplies, which can be null.
        if (providesActivityToolbar() && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        return getSupportActionBar();
    }

    protected void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /** The drawer item of this screen, or 0 when it has none. */
    protected abstract int getSelfNavDrawerItem();

    public abstract boolean providesActivityToolbar();

    /**
     * Returns true when every permission is held. Otherwise it asks for the missing ones and
     * returns false.
     */
    protected boolean checkAndRequestPermissions() {
        // Each of the six permissions is checked, and only the ones not yet granted are requested.
        // For example, if only CAMERA is missing, the request array holds just CAMERA.
        String[] permissions = {android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(permission);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // The answer arrives later in onRequestPermissionsResult with code 1, so false here
            // means the request is pending, not that it was denied.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /** Screens that keep downloaded maps override this. */
    public void clearAllMaps() {
    }

    String GetVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Prefixes the manifest versionName with "Version ". Any lookup failure gives the
            // fixed "Version 0.0" instead of throwing.
            return "Version " + pInfo.versionName;
        } catch (Exception ex) {
            return "Version 0.0";
        }
    }

    /**
     * After a confirmation the stored login ("LoginPrefs") is cleared and Login is started with
     * "finish"=true on a cleared task.
     */
    public void Logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Are you sure you want to logout?");
        // Not cancelable, so back or a tap outside cannot dismiss it; only Yes or No closes it.
        builder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "You have successfully logged out.", Toast.LENGTH_LONG).show();
                        SharedPreferences.Editor editor = getSharedPreferences(Login.PREFS_NAME, MODE_PRIVATE).edit();
                        // Removes every key in the Login prefs file, not just the credentials.
                        editor.clear();
                        editor.apply();
                        Intent intent = new Intent(BaseActivity.this, Login.class);
                        intent.putExtra("finish", true);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // back from Login cannot return to a signed-in screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
