/*
 * Lets the user edit a member's profile, filled from the MembershipBO passed in the "UserInfo"
 * intent extra, and sends the edited values to the server. onCreate binds and fills the fields. It
 * then adds watchers that enable a group of fields only while the field leading it has text: the
 * state, the emergency number or each vehicle number. The Update button runs Update(), which
 * validates in order; if all six counted groups pass and a network is connected, it starts
 * AsyncUpadteDetails. That task copies the fields into a new MembershipBO and posts it with the
 * session token that loadUserDetails read. Dates come from alertDatePicker, with full DOB and DOA
 * kept in _dob and _doa, and a success reply leads back to MembershipInfo.
 */
package com.evnovik.com.rout;

import android.annotation.TargetApi;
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
import android.support.annotation.IdRes;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evnovik.com.rout.BO.MembershipBO;
import com.evnovik.com.rout.util.Validation;

import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All screen state lives in the view fields and the few strings below, shared between onCreate's
 * listeners, Update and the background task.
 */
public class EditMemberDetailsActivity extends ActionBarActivity {

    View v;
    /**
     * Form inputs, bound once in onCreate and read again by Update for validation and by the
     * background task when it builds the request.
     */
    EditText etFirstName, etMiddleName, etLastName, etMobileNo, etEmailId, etCity, etHometown, etMembershipNo, etPresentLocation,
            etWhatsAppNo, etEmergencyContactNo, etStateName, etDOB, etVehicleNo1, etVehicleNo2, etVehicleBrand1, etVehicleBrand2,
            etEmergencyContactNoRelation, etEmergencyContactNoName, etFacebookId, etDOA, etVehicle1PUCEXDate, etVehicle1INSEXDate,
            etVehicle2PUCEXDate, etVehicle2INSEXDate;
    RadioGroup rgGender, rgMember;
    /**
     * The currently checked gender and member buttons. Only the group listeners set them, so they
     * stay null until some button is checked; Update stops on a null rbGender, and a null rbMember
     * is sent as not a member.
     */
    RadioButton rbGender, rbMember;
    /**
     * email and token are filled by loadUserDetails from the session; token is what the update
     * request is sent with.
     */
    String email, token;
    /**
     * Full dd/MM/yyyy values for the DOB and DOA sent in the request. They start from the
     * prefilled values and are replaced only when a date is picked with type 1 or 2, because the
     * field then shows just day and month.
     */
    String _dob = "", _doa = "";
    SessionManager session = null;
    utility util = new utility(this);
    /**
     * Created in onPreExecute and cancelled in onPostExecute of the update task; null before the
     * first update runs.
     */
    ProgressDialog pDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_member_details);

        // The action bar can be absent, so the up arrow and title are set only when one exists;
        // the arrow's press is handled in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Edit Member Info");
        }

        session = new SessionManager(this);
        etFirstName = (EditText) findViewById(R.id.etFirstName);
        etMiddleName = (EditText) findViewById(R.id.etMiddleName);
        etLastName = (EditText) findViewById(R.id.etLastName);
        etMembershipNo = (EditText) findViewById(R.id.etMembershipNo);
        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etEmailId = (EditText) findViewById(R.id.etEmailId);
        etCity = (EditText) findViewById(R.id.etCity);
        etHometown = (EditText) findViewById(R.id.etHometown);
        etPresentLocation = (EditText) findViewById(R.id.etPresentLocation);
        etWhatsAppNo = (EditText) findViewById(R.id.etWhatsAppNo);
        etEmergencyContactNo = (EditText) findViewById(R.id.etEmergencyContactNo);
        etStateName = (EditText) findViewById(R.id.etStateName);
        etDOB = (EditText) findViewById(R.id.etDOB);
        etVehicleNo1 = (EditText) findViewById(R.id.etVehicleNo1);
        etVehicleNo2 = (EditText) findViewById(R.id.etVehicleNo2);
        // AllCaps upper-cases vehicle numbers as they are entered; the request upper-cases them
        // again when sending.
        etVehicleNo1.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etVehicleNo2.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        etVehicleBrand1 = (EditText) findViewById(R.id.etVehicleBrand1);
        etVehicleBrand2 = (EditText) findViewById(R.id.etVehicleBrand2);
        etEmergencyContactNoRelation = (EditText) findViewById(R.id.etEmergencyContactNoRelation);
        etEmergencyContactNoName = (EditText) findViewById(R.id.etEmergencyContactNoName);
        etFacebookId = (EditText) findViewById(R.id.etFacebookId);
        etDOA = (EditText) findViewById(R.id.etDOA);
        etVehicle1PUCEXDate = (EditText) findViewById(R.id.etVehicle1PUCEXDate);
        etVehicle1INSEXDate = (EditText) findViewById(R.id.etVehicle1INSEXDate);
        etVehicle2PUCEXDate = (EditText) findViewById(R.id.etVehicle2PUCEXDate);
        etVehicle2INSEXDate = (EditText) findViewById(R.id.etVehicle2INSEXDate);


        rgGender = (RadioGroup) findViewById(R.id.rgGender);
        rgMember = (RadioGroup) findViewById(R.id.rgMember);

        // These listeners are registered before the prefill below checks a button, so the prefill
        // itself sets rbMember and rbGender; registering them after it would leave both null until
        // the user taps a button.
        rgMember.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                rbMember = (RadioButton) findViewById(checkedId);
            }
        });

        rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // get selected radio button from radioGroup
                rbGender = (RadioButton) findViewById(checkedId);
            }
        });


        // Each date field opens the picker on click. Types 1 and 2 also store the full date in
        // _dob or _doa, while type 3 only writes the field's text.
        etDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(1, etDOB);// 1 for dob
            }
        });

        etDOA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(2, etDOA);// 2 for doa
            }
        });

        etVehicle1PUCEXDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(3, etVehicle1PUCEXDate);// 3 for Vehicle 1 PUC Expiry Date
            }
        });

        etVehicle1INSEXDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(3, etVehicle1INSEXDate);// 3 for Vehicle 1 Insurance Expiry Date
            }
        });

        etVehicle2PUCEXDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(3, etVehicle2PUCEXDate);// 3 for Vehicle 2 PUC Expiry Date
            }
        });

        etVehicle2INSEXDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(3, etVehicle2INSEXDate);// 3 for Vehicle 2 Insurance Expiry Date
            }
        });


        Button btnUpdate = (Button) findViewById(R.id.btnUpdate);

        // Prefill runs only when a MembershipBO arrives under "UserInfo"; otherwise the fields
        // keep their layout defaults and _dob and _doa stay empty.
        Intent intent = this.getIntent();
        if (intent != null) {
            if (intent.getSerializableExtra("UserInfo") != null) {
                MembershipBO MboObject = (MembershipBO) intent.getSerializableExtra("UserInfo");
                if (MboObject != null) {
                    etMembershipNo.setText(MboObject.getMembershipNumber());
                    etEmailId.setText(MboObject.getEmailId());
                    etMobileNo.setText(MboObject.getMobileNumber());
                    etCity.setText(MboObject.getCity());
                    etHometown.setText(MboObject.getHometown());
                    etFirstName.setText(MboObject.getFirstName());
                    etMiddleName.setText(MboObject.getMiddleName());
                    etLastName.setText(MboObject.getLastName());
                    etPresentLocation.setText(MboObject.getPresent_location());
                    etWhatsAppNo.setText(MboObject.getWhatsAppNum());
                    etEmergencyContactNo.setText(MboObject.getEmergencyContactNum());
                    etStateName.setText(MboObject.getStateName());
                    etDOB.setText(MboObject.getDOB());
                    // _dob and _doa take the same stored values as the fields, so a date the user
                    // does not touch is sent back unchanged.
                    _dob = MboObject.getDOB();
                    etVehicleNo1.setText(MboObject.getVehicleNo1());
                    etVehicleNo2.setText(MboObject.getVehicleNo2());
                    etVehicleBrand1.setText(MboObject.getVehicleBrand1());
                    etVehicleBrand2.setText(MboObject.getVehicleBrand2());
                    etEmergencyContactNoRelation.setText(MboObject.getEmergencyContactNumRelation());
                    etEmergencyContactNoName.setText(MboObject.getEmergencyContactNumName());
                    etFacebookId.setText(MboObject.getFacebookId());
                    etDOA.setText(MboObject.getDOA());
                    _doa = MboObject.getDOA();
                    etVehicle1PUCEXDate.setText(MboObject.getVehicle1PUCExpiryDate());
                    etVehicle1INSEXDate.setText(MboObject.getVehicle1InsuranceExpiryDate());
                    etVehicle2PUCEXDate.setText(MboObject.getVehicle2PUCExpiryDate());
                    etVehicle2INSEXDate.setText(MboObject.getVehicle2InsuranceExpiryDate());


                    // Any case of "true" selects Yes; any other value, or none, selects No. This
                    // pairs with the request, which sends "true" only when the checked label reads
                    // "yes".
                    if (MboObject.getIsMember() != null) {
                        if (MboObject.getIsMember().toLowerCase().equals("true")) {
                            ((RadioButton) findViewById(R.id.rYes)).setChecked(true);
                        } else {
                            ((RadioButton) findViewById(R.id.rNo)).setChecked(true);
                        }
                    } else {
                        ((RadioButton) findViewById(R.id.rNo)).setChecked(true);
                    }

                    // Gender is matched exactly, case included, against each radio button's
                    // trimmed label. If the stored value matches neither, nothing is checked,
                    // rbGender stays null and Update stops at "Select Gender".
                    if (MboObject.getGender() != null) {
                        if (((RadioButton) findViewById(R.id.rbMale)).getText().toString().trim().equals(MboObject.getGender())) {
                            ((RadioButton) findViewById(R.id.rbMale)).setChecked(true);
                        } else if (((RadioButton) findViewById(R.id.rbFemale)).getText().toString().trim().equals(MboObject.getGender())) {
                            ((RadioButton) findViewById(R.id.rbFemale)).setChecked(true);
                        }
                    } else {
                        // With no stored gender the group is cleared and Male is checked, which
                        // through the listener makes rbGender the Male button.
                        rgGender.clearCheck();
                        ((RadioButton) findViewById(R.id.rbMale)).setChecked(true);
                        ((RadioButton) findViewById(R.id.rbFemale)).setChecked(false);
                    }
                }
            }
        }

        // Any exception thrown from Update is caught and dropped, so a failure inside it leaves
        // the screen as it is with no message from here.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Update();
                } catch (Exception ex) {

                }
            }
        });

        // Reads email and token for the update request; it must have run before the update task
        // starts, since the task sends token.
        loadUserDetails();

        // The initial enable state of each dependent group is set here, after the prefill. The
        // text watchers below are attached later and do not fire for the prefilled text.
        etCity.setEnabled(false);
        etCity.setBackgroundResource(R.color.colorGrayLight);

        // City is usable only while a state is entered. With no prefilled state, any prefilled
        // city is wiped so a city is never kept without its state.
        if (etStateName.getText().length() > 0) {
            // The keyboard action becomes Next when the following field is open and Done when it
            // is not; the emergency and vehicle fields repeat this pattern.
            etStateName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            etCity.setEnabled(true);
            etCity.setBackgroundResource(android.R.color.white);
        } else {
            etStateName.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            etCity.setEnabled(false);
            etCity.setBackgroundResource(R.color.colorGrayLight);
            etCity.setText("");
        }

        etStateName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the state locks and empties the city, matching Update, which requires a
                // city only when a state is present.
                if (s.toString().length() > 0) {
                    etCity.setEnabled(true);
                    etCity.setBackgroundResource(android.R.color.white);
                } else {
                    etCity.setEnabled(false);
                    etCity.setBackgroundResource(R.color.colorGrayLight);
                    etCity.setText("");

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // EmergencyContact Number
        if (etEmergencyContactNo.getText().length() > 0) {
            // With a prefilled emergency number the name and relation fields open; when the number
            // is empty this initial branch disables them but, unlike the watcher, does not clear
            // their text.
            etEmergencyContactNo.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            etEmergencyContactNoName.setEnabled(true);
            etEmergencyContactNoRelation.setEnabled(true);

            etEmergencyContactNoName.setBackgroundResource(android.R.color.white);
            etEmergencyContactNoRelation.setBackgroundResource(android.R.color.white);
        } else {
            etEmergencyContactNo.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            etEmergencyContactNoName.setEnabled(false);
            etEmergencyContactNoRelation.setEnabled(false);

            etEmergencyContactNoName.setBackgroundResource(R.color.colorGrayLight);
            etEmergencyContactNoRelation.setBackgroundResource(R.color.colorGrayLight);
        }

        etEmergencyContactNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a number opens name and relation; deleting it entirely locks and clears
                // both, so they are not sent without a number.
                if (s.toString().length() > 0) {
                    etEmergencyContactNo.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                    etEmergencyContactNoName.setEnabled(true);
                    etEmergencyContactNoRelation.setEnabled(true);

                    etEmergencyContactNoName.setBackgroundResource(android.R.color.white);
                    etEmergencyContactNoRelation.setBackgroundResource(android.R.color.white);
                } else {
                    etEmergencyContactNo.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                    etEmergencyContactNoName.setEnabled(false);
                    etEmergencyContactNoRelation.setEnabled(false);

                    etEmergencyContactNoName.setBackgroundResource(R.color.colorGrayLight);
                    etEmergencyContactNoRelation.setBackgroundResource(R.color.colorGrayLight);

                    etEmergencyContactNoName.setText("");
                    etEmergencyContactNoRelation.setText("");

                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Vehicle No 1
        if (etVehicleNo1.getText().length() > 0) {
            // Vehicle 1 brand and both its expiry dates follow the vehicle number. The initial
            // branch only disables them, so prefilled dates can remain with no number; Update
            // rejects that case.
            etVehicleNo1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            etVehicleBrand1.setEnabled(true);
            etVehicle1PUCEXDate.setEnabled(true);
            etVehicle1INSEXDate.setEnabled(true);

            etVehicleBrand1.setBackgroundResource(android.R.color.white);
            etVehicle1PUCEXDate.setBackgroundResource(android.R.color.white);
            etVehicle1INSEXDate.setBackgroundResource(android.R.color.white);
        } else {
            etVehicleNo1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            etVehicleBrand1.setEnabled(false);
            etVehicle1PUCEXDate.setEnabled(false);
            etVehicle1INSEXDate.setEnabled(false);

            etVehicleBrand1.setBackgroundResource(R.color.colorGrayLight);
            etVehicle1PUCEXDate.setBackgroundResource(R.color.colorGrayLight);
            etVehicle1INSEXDate.setBackgroundResource(R.color.colorGrayLight);
        }

        etVehicleNo1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the number clears the brand and both dates, so nothing is sent for a
                // vehicle that is no longer entered.
                if (s.toString().length() > 0) {
                    etVehicleBrand1.setEnabled(true);
                    etVehicle1PUCEXDate.setEnabled(true);
                    etVehicle1INSEXDate.setEnabled(true);
                    etVehicleNo1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);

                    etVehicleBrand1.setBackgroundResource(android.R.color.white);
                    etVehicle1PUCEXDate.setBackgroundResource(android.R.color.white);
                    etVehicle1INSEXDate.setBackgroundResource(android.R.color.white);
                } else {
                    etVehicleBrand1.setEnabled(false);
                    etVehicle1PUCEXDate.setEnabled(false);
                    etVehicle1INSEXDate.setEnabled(false);

                    etVehicleBrand1.setBackgroundResource(R.color.colorGrayLight);
                    etVehicle1PUCEXDate.setBackgroundResource(R.color.colorGrayLight);
                    etVehicle1INSEXDate.setBackgroundResource(R.color.colorGrayLight);
                    etVehicleNo1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

                    etVehicleBrand1.setText("");
                    etVehicle1PUCEXDate.setText("");
                    etVehicle1INSEXDate.setText("");
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Vehicle No 2
        if (etVehicleNo2.getText().length() > 0) {
            // Same rule as vehicle 1, applied to the second vehicle's brand and expiry dates.
            etVehicleNo2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
            etVehicleBrand2.setEnabled(true);
            etVehicleBrand2.setBackgroundResource(android.R.color.white);
            etVehicle2PUCEXDate.setEnabled(true);
            etVehicle2INSEXDate.setEnabled(true);

            etVehicle2PUCEXDate.setBackgroundResource(android.R.color.white);
            etVehicle2INSEXDate.setBackgroundResource(android.R.color.white);
        } else {
            etVehicleNo2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            etVehicleBrand2.setEnabled(false);
            etVehicleBrand2.setBackgroundResource(R.color.colorGrayLight);

            etVehicle2PUCEXDate.setEnabled(false);
            etVehicle2INSEXDate.setEnabled(false);

            etVehicle2PUCEXDate.setBackgroundResource(R.color.colorGrayLight);
            etVehicle2INSEXDate.setBackgroundResource(R.color.colorGrayLight);
        }

        etVehicleNo2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches give focus back to the vehicle 2 number field after changing the
                // state of the dependent fields.
                if (s.toString().length() > 0) {
                    etVehicleBrand2.setEnabled(true);
                    etVehicle2PUCEXDate.setEnabled(true);
                    etVehicle2INSEXDate.setEnabled(true);
                    etVehicleNo2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NEXT);
                    etVehicleNo2.requestFocus();


                    etVehicleBrand2.setBackgroundResource(android.R.color.white);
                    etVehicle2PUCEXDate.setBackgroundResource(android.R.color.white);
                    etVehicle2INSEXDate.setBackgroundResource(android.R.color.white);
                } else {
                    etVehicleBrand2.setEnabled(false);
                    etVehicle2PUCEXDate.setEnabled(false);
                    etVehicle2INSEXDate.setEnabled(false);

                    etVehicleBrand2.setBackgroundResource(R.color.colorGrayLight);
                    etVehicle2PUCEXDate.setBackgroundResource(R.color.colorGrayLight);
                    etVehicle2INSEXDate.setBackgroundResource(R.color.colorGrayLight);
                    etVehicleNo2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                    etVehicleNo2.requestFocus();

                    etVehicleBrand2.setText("");
                    etVehicle2PUCEXDate.setText("");
                    etVehicle2INSEXDate.setText("");
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });


        // Touching the right-hand drawable clears the date field
        etVehicle1INSEXDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only a press whose x position lies within the width of the right-hand compound
                // drawable (index 2) at the field's right edge clears the text. For example, with
                // a right edge of 1000 and a drawable width of 60, x from 940 clears. Returning
                // true consumes that press, so it does not also reach the field's click handling,
                // which opens the date picker. Any other touch returns false and passes on.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (etVehicle1INSEXDate.getRight() - etVehicle1INSEXDate.getCompoundDrawables()[2].getBounds().width())) {
                        etVehicle1INSEXDate.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same right-drawable clear, for the vehicle 1 PUC date.
        etVehicle1PUCEXDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (etVehicle1PUCEXDate.getRight() - etVehicle1PUCEXDate.getCompoundDrawables()[2].getBounds().width())) {
                        etVehicle1PUCEXDate.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same right-drawable clear, for the vehicle 2 insurance date.
        etVehicle2INSEXDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (etVehicle2INSEXDate.getRight() - etVehicle2INSEXDate.getCompoundDrawables()[2].getBounds().width())) {

                        etVehicle2INSEXDate.setText("");
                        return true;
                    }
                }
                return false;
            }
        });

        // Same right-drawable clear, for the vehicle 2 PUC date.
        etVehicle2PUCEXDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (event.getRawX() >= (etVehicle2PUCEXDate.getRight() - etVehicle2PUCEXDate.getCompoundDrawables()[2].getBounds().width())) {

                        etVehicle2PUCEXDate.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Copies the session's "Email" and "Token" entries into the fields. If the lookup throws, the
     * exception is swallowed and both keep their earlier values, null on the first run.
     */
    private void loadUserDetails() {
        try {
            session = new SessionManager(this);
            AbstractMap<String, String> user = session.getUserDetails();
            email = user.get("Email");
            token = user.get("Token");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Validates the form top to bottom and starts the update only when everything passes. Some
     * failures return at once: gender, emergency name or relation, a vehicle brand, equal vehicle
     * numbers, state, city, hometown, Facebook ID, and expiry dates without a number. Others only
     * leave totalITEM short, which ends in the generic toast.
     */
    private void Update() {

        // Counts the validated groups; all six must pass before submitting
        int totalITEM = 0;

        // First name, last name, WhatsApp, emergency contact and each vehicle add one each when
        // valid or, for the optional ones, when left empty. Example: two valid names (2), empty
        // WhatsApp (3), empty emergency number (4), a vehicle 1 number accepted by IsVehicleNo (5)
        // and empty vehicle 2 (6) reach the submit branch. An invalid WhatsApp number instead
        // leaves 5.
        if (!Validation.IsEmpty(etFirstName, "Please enter First Name")) {
            if (Validation.IsOnlyText(etFirstName, "Please enter valid First Name")) {
                totalITEM = totalITEM + 1;
            }
        }
        if (!Validation.IsEmpty(etLastName, "Please enter Last Name")) {
            if (Validation.IsOnlyText(etLastName, "Please enter valid Last Name")) {
                totalITEM = totalITEM + 1;
            }
        }
        // Gender is checked only after both names and returns immediately with a toast rather than
        // counting, so no later group is validated while no gender is selected.
        if (rbGender == null) {
            Toast.makeText(getApplicationContext(), "Select Gender", Toast.LENGTH_SHORT).show();
            return;
        }
        // The WhatsApp number is optional: empty counts as passing, and a non-empty value counts
        // only if IsValidMobile accepts it.
        if (etWhatsAppNo.getText().toString().trim().length() > 0) {
            if (Validation.IsValidMobile(etWhatsAppNo, "Invalid Mobile Number")) {
                totalITEM = totalITEM + 1;
            }
        } else {
            totalITEM = totalITEM + 1;
        }

        // EmergencyContactNumber Validation
        if (etEmergencyContactNo.getText().toString().trim().length() > 0) {
            // An invalid emergency number does not return here; it only misses its count. The name
            // and relation must then be non-empty and text-only, otherwise Update returns at once.
            if (Validation.IsValidMobile(etEmergencyContactNo, "Invalid Mobile Number")) {
                totalITEM = totalITEM + 1;
            }
            if (Validation.IsEmpty(etEmergencyContactNoName, "Please enter Name")) {
                return;
            } else if (Validation.IsOnlyText(etEmergencyContactNoName, "Please enter valid Name")) {
            } else {
                return;
            }

            if (Validation.IsEmpty(etEmergencyContactNoRelation, "Please enter Relation")) {
                return;
            } else if (Validation.IsOnlyText(etEmergencyContactNoRelation, "Please enter valid Relation")) {
            } else {
                return;
            }
        } else {
            totalITEM = totalITEM + 1;
        }
        // End


        // Vehicle 1 Validation
        if (etVehicleNo1.getText().toString().trim().length() > 0) {
            // The number counts only if IsVehicleNo accepts it with the argument 16. A missing
            // brand stops the update whether or not the number was accepted.
            if (Validation.IsVehicleNo(etVehicleNo1, "Invalid Vehicle Number", 16)) {
                totalITEM = totalITEM + 1;
            }
            if (Validation.IsEmpty(etVehicleBrand1, "Please enter Vehicle Details")) {

                return;
            }
        } else {
            totalITEM = totalITEM + 1;
        }
        // End Vehicle 1 Validation

        // Vehicle 2 Validation
        if (etVehicleNo2.getText().toString().trim().length() > 0) {
            if (Validation.IsVehicleNo(etVehicleNo2, "Invalid Vehicle Number", 16)) {
                totalITEM = totalITEM + 1;
            }

            // As used here, a true result from isVehicleNoMatch means the two numbers are treated
            // as the same, and the update stops.
            if (Validation.isVehicleNoMatch(etVehicleNo1, etVehicleNo2, "Vehicle numbers are same.")) {

                return;
            }


            if (Validation.IsEmpty(etVehicleBrand2, "Please enter Vehicle Details")) {

                return;
            }


        } else {
            totalITEM = totalITEM + 1;
        }

        // End Vehicle 2 Validation
        if (etStateName.getText().toString().trim().length() > 0) {

            // State is optional, but once given it must be text-only, and city then becomes
            // required and text-only too.
            if (Validation.IsOnlyText(etStateName, "Please enter valid state")) {
            } else {
                return;
            }
            if (Validation.IsEmpty(etCity, "Please enter City")) {
                return;
            } else if (Validation.IsOnlyText(etCity, "Please enter valid city")) {
            } else {
                return;
            }
        }
        // Hometown is optional; when present it must be text-only.
        if (etHometown.getText().toString().trim().length() > 0) {

            if (Validation.IsOnlyText(etHometown, "Please enter valid hometown")) {
            } else {
                return;
            }

        }
        // Any non-empty emergency name must be text-only, including when the emergency number
        // branch above did not check it.
        if (etEmergencyContactNoName.getText().toString().trim().length() > 0) {

            if (Validation.IsOnlyText(etEmergencyContactNoName, "Please enter valid name")) {
            } else {
                return;
            }
        }
        if (etFacebookId.getText().toString().trim().length() > 0) {
            // A non-empty Facebook ID has to pass IsValidEmail to continue.
            if (Validation.IsValidEmail(etFacebookId, "Invalid Email")) {
            } else {
                return;
            }
        }

        // An expiry date without its vehicle number is rejected with an error on the number field.
        // This also covers prefilled dates, which the initial setup disables but does not clear.
        if (etVehicle1PUCEXDate.getText().toString().trim().length() > 0 ||
                etVehicle1INSEXDate.getText().toString().trim().length() > 0) {
            if (etVehicleNo1.getText().toString().trim().length() <= 0) {
                etVehicleNo1.setError("Please enter Vehicle No.");
                return;
            }
        }


        if (etVehicle2PUCEXDate.getText().toString().trim().length() > 0 ||
                etVehicle2INSEXDate.getText().toString().trim().length() > 0) {
            if (etVehicleNo2.getText().toString().trim().length() <= 0) {
                etVehicleNo2.setError("Please enter Vehicle No.");
                return;
            }
        }

        // Submission needs exactly six counts and a connected network. getActiveNetworkInfo
        // returns null when no network is active, which is treated as offline and shows the
        // internet alert from util.
        if (totalITEM == 6) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (isConnected) {
                AsyncUpadteDetails async = new AsyncUpadteDetails();
                async.execute();
            } else {
                util.showAlertForInetnet();
            }

        } else {
            Toast.makeText(this, "Please fill all the required fields properly.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs the profile update off the UI thread. onPreExecute shows a modal progress dialog,
     * doInBackground builds and sends the request, and onPostExecute closes the dialog and reports
     * the result.
     */
    public class AsyncUpadteDetails extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            Log.i("routo","onPreExecute");
            pDialog = new ProgressDialog(EditMemberDetailsActivity.this);
            pDialog.setMessage("Please wait...");
            // Not cancellable, so the user cannot dismiss the progress dialog before the response
            // arrives.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The request carries a one-element list holding a fresh MembershipBO built from
                // the current field values. City, Facebook ID, WhatsApp and emergency number are
                // sent without trimming.
                List<MembershipBO> list = new ArrayList<MembershipBO>();
                MembershipBO mo = new MembershipBO();

                mo.setFirstName(etFirstName.getText().toString().trim());
                mo.setMiddleName(etMiddleName.getText().toString().trim());
                mo.setLastName(etLastName.getText().toString().trim());
                mo.setCity(etCity.getText().toString());
                mo.setStateName(etStateName.getText().toString().trim());
                mo.setHometown(etHometown.getText().toString().trim());
                mo.setPresent_location(etPresentLocation.getText().toString().trim());
                mo.setFacebookId(etFacebookId.getText().toString());
                mo.setWhatsAppNum(etWhatsAppNo.getText().toString());
                mo.setEmergencyContactNum(etEmergencyContactNo.getText().toString());
                // rbGender is non-null here because Update returns before starting the task when
                // it is null.
                mo.setGender(rbGender.getText().toString());
                mo.setVehicleNo1(etVehicleNo1.getText().toString().toUpperCase().trim());
                mo.setVehicleBrand1(etVehicleBrand1.getText().toString().trim());
                mo.setVehicleNo2(etVehicleNo2.getText().toString().toUpperCase().trim());
                mo.setVehicleBrand2(etVehicleBrand2.getText().toString().trim());
                mo.setEmergencyContactNumRelation(etEmergencyContactNoRelation.getText().toString().trim());
                mo.setEmergencyContactNumName(etEmergencyContactNoName.getText().toString().trim());
                // DOB and DOA come from _dob and _doa, not from the field text. They hold the
                // prefilled dates until a date is picked on this screen.
                mo.setDOB(_dob);
                mo.setDOA(_doa);
                mo.setVehicle1PUCExpiryDate(etVehicle1PUCEXDate.getText().toString().trim());
                mo.setVehicle1InsuranceExpiryDate(etVehicle1INSEXDate.getText().toString().trim());
                mo.setVehicle2PUCExpiryDate(etVehicle2PUCEXDate.getText().toString().trim());
                mo.setVehicle2InsuranceExpiryDate(etVehicle2INSEXDate.getText().toString().trim());

                // Membership is sent as the string "true" only when the checked member button's
                // label reads "yes" in any case; no selection sends "false".
                if (rbMember != null && rbMember.getText() != null) {
                    if (rbMember.getText().toString().toLowerCase().equals("yes")) {
                        mo.setIsMember("true");
                    } else {
                        mo.setIsMember("false");
                    }
                } else {
                    mo.setIsMember("false");
                }


                list.add(mo);
                // The response string from UpdateUserProfile goes to onPostExecute. Any exception
                // while building or sending ends in null, which is reported as a failure.
                return util.UpdateUserProfile(token, list);

            } catch (Exception ex) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(String response) {

            try {
                // The progress dialog is cancelled only if still showing, then the reply decides
                // which alert appears.
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }

                // Success is any response containing "SUCCESS" in any case, and the server's own
                // text is shown. Everything else, including null, shows a fixed failure message
                // with a "Try again" button.
                if (response != null) {
                    if (response.toUpperCase().contains("SUCCESS")) {
                        ShowAlertDialogBox("Success", response, "OK", null);
                    } else {
                        ShowAlertDialogBox("Failure", "Unknown error occurred. Please try again later", "Try again", null);
                    }
                } else {
                    ShowAlertDialogBox("Failure", "Unknown error occurred. Please try again later", "Try again", null);
                }

                super.onPostExecute(response);

            } catch (Exception ex) {

            }
        }

    }


    /**
     * Shows a one-button alert. Only a title containing "Success" makes the button open
     * MembershipInfo and finish this screen; for "Failure" the button just dismisses, leaving the
     * form filled for another try. Every caller here passes a null icon.
     */
    private void ShowAlertDialogBox(final String title, String message, String button, Drawable icon) {

        AlertDialog alertDialog = new AlertDialog.Builder(EditMemberDetailsActivity.this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (title.contains("Success")) {

                    Intent memINfo = new Intent(EditMemberDetailsActivity.this, MembershipInfo.class);
                    startActivity(memINfo);
                    finish();
                }
            }
        });

        alertDialog.setIcon(icon);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow goes through onBackPressed, so both ways out lead to
        // MembershipInfo.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Back starts MembershipInfo and finishes this activity; edits not yet sent are discarded.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MembershipInfo.class);
        startActivity(intent);
        finish();
    }


    /**
     * Shows a date picker in a dialog and, on Ok, writes the chosen date into txt. type picks the
     * text format and whether _dob or _doa is also replaced.
     */
    public void alertDatePicker(final int type, final EditText txt) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = (DatePicker) view.findViewById(R.id.myDatePicker);
        // Hiding the calendar view leaves only the spinners.
        myDatePicker.setCalendarViewShown(false);
        new AlertDialog.Builder(this)
                .setView(view)
                .setTitle("Set Date")
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The calendar starts at the current time and takes the picked
                                // day, month and year. DatePicker and Calendar both count months
                                // from 0, so getMonth passes through unchanged. Example: picking 5
                                // March 1990 gives month 2. Type 1 then shows "05/03" and stores
                                // "05/03/1990" in _dob; type 3 shows "05/03/1990".
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                                cal.set(Calendar.MONTH, myDatePicker.getMonth());
                                cal.set(Calendar.YEAR, myDatePicker.getYear());

                                String formattedDate = null;
                                SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
                                // DOB and DOA show day/month only but keep the full date for the update
                                if (type == 1) {
                                    formattedDate = (new SimpleDateFormat("dd/MM")).format(cal.getTime());
                                    _dob = sdfDate.format(cal.getTime());
                                } else if (type == 2) {
                                    formattedDate = (new SimpleDateFormat("dd/MM")).format(cal.getTime());
                                    _doa = sdfDate.format(cal.getTime());
                                } else if (type == 3) {
                                    formattedDate = sdfDate.format(cal.getTime());
                                }
                                txt.setText(formattedDate);
                                // The dialog is closed only after the field has been written.
                                dialog.cancel();
                            }
                        }).show();
    }

}
