/*
 * Shows the signed-in member's profile on one screen. onCreate binds the views, then either starts
 * MembershipInfoTask (when a network connection is active) or reads the local MemberInfoDatabase
 * through setEmpData. The task also falls back to setEmpData when the fetch yields null, so both
 * paths end in setData, which copies the fields into memberUser and writes them to the text views.
 * A successful fetch is also stored in the database and its user name and membership number passed
 * to SessionManager, so a later offline visit can show it. The Edit button hands memberUser to
 * EditMemberDetailsActivity.
 */
package com.evnovik.com.rout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.com.rout.BO.MembershipBO;
import com.evnovik.com.rout.Db.MemberInfoDatabase;

import java.util.AbstractMap;
import java.util.ArrayList;

public class MembershipInfo extends BaseActivity {
    /**
     * Filled in doInBackground from the session details; only token is passed on to the fetch.
     */
    String token, email;
    TextView tvMemberName, tvMembershipNo, tvMemberEmail, tvMemberMobileNo, tvDOB, tvGender
            , tvCity, tvHometown, tvPresentLocation, tvState, tvWhatsAppNo, tvVehicleNo1, tvVehicleNo2, tvVehicleBrand1, tvVehicleBrand2, tvFacebookId, tvEmergencyContactNoName, tvEmergencyContactNo, tvEmergencyContactNoRel, tvDOA, tvVehicle1PUCEXDate, tvVehicle1INSEXDate, tvVehicle2PUCEXDate, tvVehicle2INSEXDate, tv_isMember;
    /**
     * Replaced in onCreate by an empty MembershipBO, then overwritten field by field by setData;
     * this is the object the Edit button sends on.
     */
    MembershipBO memberUser = null;
    /**
     * Created in onPreExecute and cancelled in onPostExecute; it is shared through the activity
     * because the task methods run at different times.
     */
    ProgressDialog pDialog = null;
    Button btnEdit;
    /**
     * Local copy of the profile; each read or write opens and closes it around the call.
     */
    MemberInfoDatabase myMemInfoDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_info);
        setupToolbar();

        // Both objects must exist before the task starts or setEmpData runs, because both load
        // paths end in setData, which writes into memberUser.
        myMemInfoDB = new MemberInfoDatabase(this);
        memberUser = new MembershipBO();
        tvMemberName = (TextView) findViewById(R.id.tvMemberName);
        tvMembershipNo = (TextView) findViewById(R.id.tvMembershipNo);
        tvMemberMobileNo = (TextView) findViewById(R.id.tvMemberMobileNo);
        tvMemberEmail = (TextView) findViewById(R.id.tvMemberEmail);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvHometown = (TextView) findViewById(R.id.tvHometown);
        tvPresentLocation = (TextView) findViewById(R.id.tvPresentLocation);
        tvWhatsAppNo = (TextView) findViewById(R.id.tvWhatsAppNo);
        tvEmergencyContactNo = (TextView) findViewById(R.id.tvEmergencyContactNo);
        tvEmergencyContactNoName = (TextView) findViewById(R.id.tvEmergencyContactNoName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvDOB = (TextView) findViewById(R.id.tvDOB);
        tvState = (TextView) findViewById(R.id.tvState);
        tvVehicleNo1 = (TextView) findViewById(R.id.tvVehicleNo1);
        tvVehicleNo2 = (TextView) findViewById(R.id.tvVehicleNo2);
        tvVehicleBrand1 = (TextView) findViewById(R.id.tvVehicleBrand1);
        tvVehicleBrand2 = (TextView) findViewById(R.id.tvVehicleBrand2);
        tvEmergencyContactNoRel = (TextView) findViewById(R.id.tvEmergencyContactNoRel);
        tvFacebookId = (TextView) findViewById(R.id.tvFacebookId);
        tvDOA = (TextView) findViewById(R.id.tvDOA);
        tvVehicle1PUCEXDate = (TextView) findViewById(R.id.tvVehicle1PUCEXDate);
        tvVehicle1INSEXDate = (TextView) findViewById(R.id.tvVehicle1INSEXDate);
        tvVehicle2PUCEXDate = (TextView) findViewById(R.id.tvVehicle2PUCEXDate);
        tvVehicle2INSEXDate = (TextView) findViewById(R.id.tvVehicle2INSEXDate);
        tv_isMember = (TextView) findViewById(R.id.tv_isMember);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        // If this is pressed before either load path has finished, memberUser is still the empty
        // object created above.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), EditMemberDetailsActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable compiles here only because MembershipBO is Serializable.
                bundle.putSerializable("UserInfo", memberUser);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the edit screen
                // does not return to a stale copy of it.
                finish();
            }
        });

        ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network exists, so the null check must come
        // before isConnected.
        NetworkInfo nInfo = cManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            MembershipInfoTask task = new MembershipInfoTask();
            task.execute();
        } else {
            // The offline path runs synchronously on the UI thread; no progress dialog is shown
            // for it.
            setEmpData();
        }
    }

    private void setupToolbar() {
        ActionBar toolbar = getActionBarToolbar();
        // The up arrow is replaced by a menu icon; the home press is handled in
        // onOptionsItemSelected by opening the drawer rather than navigating up.
        toolbar.setHomeAsUpIndicator(R.drawable.ic_menu);
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Member Info");
    }

    @Override
    public boolean providesActivityToolbar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open drawer; only when the drawer is closed does it go to
        // HomeActivity and finish this screen.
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
                openDrawer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every cached record is passed to setData in list order, so with several records the last one
     * decides both memberUser and the views. With an empty list only a toast appears and the views
     * keep their layout text. Any exception is swallowed after opening, which skips the close
     * call.
     */
    private void setEmpData() {
        try {
            myMemInfoDB.open();
            ArrayList<MembershipBO> collection = myMemInfoDB.getAllRecords();
            if (collection.size() > 0) {
                for (MembershipBO bo : collection) {
                    setData(bo);
                }
            } else {
                Toast.makeText(this, "Members information not loaded." , Toast.LENGTH_LONG).show();
            }
            myMemInfoDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Works in two halves: first it copies every field into memberUser, including ones never
     * displayed such as profession, hobbies and blood group, so the edit screen receives them;
     * then it writes a subset to the views.
     */
    private void setData(MembershipBO memberUserInfo) {
        memberUser.setUserName(memberUserInfo.getUserName());
        memberUser.setFirstName(memberUserInfo.getFirstName());
        memberUser.setMiddleName(memberUserInfo.getMiddleName());
        memberUser.setLastName(memberUserInfo.getLastName());
        memberUser.setMembershipNumber(memberUserInfo.getMembershipNumber());
        memberUser.setEmailId(memberUserInfo.getEmailId());
        memberUser.setMobileNumber(memberUserInfo.getMobileNumber());
        memberUser.setCity(memberUserInfo.getCity());
        memberUser.setHometown(memberUserInfo.getHometown());
        memberUser.setPresent_location(memberUserInfo.getPresent_location());
        memberUser.setProfession(memberUserInfo.getProfession());
        memberUser.setHobby1(memberUserInfo.getHobby1());
        memberUser.setHobby2(memberUserInfo.getHobby2());
        memberUser.setVehicleBrand1(memberUserInfo.getVehicleBrand1());
        memberUser.setVehicleBrand2(memberUserInfo.getVehicleBrand2());
        memberUser.setVehicleBrand3(memberUserInfo.getVehicleBrand3());
        memberUser.setFacebookId(memberUserInfo.getFacebookId());
        memberUser.setWhatsAppNum(memberUserInfo.getWhatsAppNum());
        memberUser.setEmergencyContactNum(memberUserInfo.getEmergencyContactNum());
        memberUser.setAlternateEmailId(memberUserInfo.getAlternateEmailId());
        memberUser.setDOB(memberUserInfo.getDOB());
        memberUser.setGender(memberUserInfo.getGender());
        memberUser.setSalutation(memberUserInfo.getSalutation());
        memberUser.setGoogleId(memberUserInfo.getGoogleId());
        memberUser.setTwitterId(memberUserInfo.getTwitterId());
        memberUser.setBloodGroup(memberUserInfo.getBloodGroup());
        memberUser.setStateName(memberUserInfo.getStateName());
        memberUser.setVehicleNo1(memberUserInfo.getVehicleNo1());
        memberUser.setVehicleNo2(memberUserInfo.getVehicleNo2());
        memberUser.setEmergencyContactNumRelation(memberUserInfo.getEmergencyContactNumRelation());
        memberUser.setEmergencyContactNumName(memberUserInfo.getEmergencyContactNumName());
        memberUser.setDOA(memberUserInfo.getDOA());
        memberUser.setVehicle1PUCExpiryDate(memberUserInfo.getVehicle1PUCExpiryDate());
        memberUser.setVehicle1InsuranceExpiryDate(memberUserInfo.getVehicle1InsuranceExpiryDate());
        memberUser.setVehicle2PUCExpiryDate(memberUserInfo.getVehicle2PUCExpiryDate());
        memberUser.setVehicle2InsuranceExpiryDate(memberUserInfo.getVehicle2InsuranceExpiryDate());
        memberUser.setIsMember(memberUserInfo.getIsMember());

        // Only the display half follows; fields copied above but not shown here still reach the
        // edit screen through memberUser.
        tvMemberName.setText(memberUserInfo.getUserName());
        tvMembershipNo.setText(memberUserInfo.getMembershipNumber());
        tvMemberEmail.setText(memberUserInfo.getEmailId());
        tvMemberMobileNo.setText(memberUserInfo.getMobileNumber());
        tvCity.setText(memberUserInfo.getCity());
        tvHometown.setText(memberUserInfo.getHometown());
        tvPresentLocation.setText(memberUserInfo.getPresent_location());
        tvWhatsAppNo.setText(memberUserInfo.getWhatsAppNum());
        tvEmergencyContactNo.setText(memberUserInfo.getEmergencyContactNum());
        tvGender.setText(memberUserInfo.getGender());
        tvDOB.setText(memberUserInfo.getDOB());
        tvState.setText(memberUserInfo.getStateName());
        tvVehicleNo1.setText(memberUserInfo.getVehicleNo1());
        tvVehicleNo2.setText(memberUserInfo.getVehicleNo2());
        tvVehicleBrand1.setText(memberUserInfo.getVehicleBrand1());
        tvVehicleBrand2.setText(memberUserInfo.getVehicleBrand2());
        tvEmergencyContactNoRel.setText(memberUserInfo.getEmergencyContactNumRelation());
        tvEmergencyContactNoName.setText(memberUserInfo.getEmergencyContactNumName());
        tvFacebookId.setText(memberUserInfo.getFacebookId());
        tvDOA.setText(memberUserInfo.getDOA());
        tvVehicle1PUCEXDate.setText(memberUserInfo.getVehicle1PUCExpiryDate());
        tvVehicle1INSEXDate.setText(memberUserInfo.getVehicle1InsuranceExpiryDate());
        tvVehicle2PUCEXDate.setText(memberUserInfo.getVehicle2PUCExpiryDate());
        tvVehicle2INSEXDate.setText(memberUserInfo.getVehicle2InsuranceExpiryDate());
        // The flag is a string compared case-insensitively: "true" or "TRUE" gives Yes, while
        // null, "1" or any other text gives No.
        if (memberUserInfo.getIsMember() != null && memberUserInfo.getIsMember().toLowerCase().equals("true")) {
            tv_isMember.setText("Yes");
        } else {
            tv_isMember.setText("No");
        }

    }

    @Override
    protected int getSelfNavDrawerItem() {
        return R.id.nav_member_info;
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so views and the dialog are touched only in the first and last steps.
     */
    public class MembershipInfoTask extends AsyncTask<Void, String, MembershipBO> {
        @Override
        protected void onPreExecute() {
            try {
                Log.i("routo", "onPreExecute");
                // A non-cancelable dialog keeps the user from acting on the screen until
                // onPostExecute dismisses it.
                pDialog = new ProgressDialog(MembershipInfo.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception ex) {
            }
        }


        @Override
        protected MembershipBO doInBackground(Void... params) {
            try {
                SessionManager sManager = new SessionManager(getApplicationContext());
                AbstractMap<String, String> detail = sManager.getUserDetails();
                email = detail.get("Email");
                token = detail.get("Token");
                return util.GetMembershipInfo(token);
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(MembershipBO result) {
            try {
                // The dialog is dismissed before branching so it closes on both the success and
                // the fallback path.
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                if (result != null) {
                    // The screen is updated before the session and database writes, so if one of
                    // those throws, the catch below swallows it, the fetched data stays visible,
                    // and the success toast is skipped.
                    setData(result);
                    new SessionManager(getApplicationContext()).setUserName(result.getUserName(), result.getMembershipNumber());
                    myMemInfoDB.open();
                    // Stored so that setEmpData can show this profile when the device is offline.
                    myMemInfoDB.insertRecord(result);
                    myMemInfoDB.close();
                    Toast.makeText(MembershipInfo.this, "Members information successfully loaded.", Toast.LENGTH_LONG).show();
                } else {
                    // A failed or empty fetch falls back to the cached records, the same as having
                    // no network.
                    setEmpData();
                }
                super.onPostExecute(result);
            } catch (Exception ex) {
            }
        }

    }
}
