/*
 * Robolectric tests that run the account screens end to end against a BackendServer. Each test
 * builds activities, types into fields and clicks, then asserts the next started intent, field
 * errors, dialogs, toasts, stored preferences and the request parameters the server recorded.
 * Tests that need a logged-in user call Backend.signIn first. Network failures are set up with
 * Backend.unreachable or Backend.network(false) just before the step under test. Results that
 * arrive later are awaited through Backend.waitFor conditions.
 */
package com.evnovik.com.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.com.rout.Db.NotificationDB;
import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import backend.BackendServer;

/** Jobs 1-11 and 33: start, account screens, drawer, guide, terms and the notification list. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Reassigned before every test; assertions read its records through calls and plainRequests.
     */
    private BackendServer server;
    private Context app;

    /**
     * Runs before each test, so every test starts from the server Backend.fresh() returns and from
     * the Robolectric application context.
     */
    @Before
    public void setUp() {
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() creates, starts, resumes and shows the activity, so its layout is inflated and
        // any redirect made while starting has already been queued when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Same, but with the intent Robolectric builds for the class, for screens opened without
     * extras.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The next screen the activity started, which must be the given one. */
    private static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the head of the started queue, so repeated calls on one
        // activity check successive starts in order, as in the drawer loop of job4.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        // The component holds the target class name, so matching on getName compares exact
        // classes.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Reads whatever TextView the id resolves to, including EditTexts and labels.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity activity, int id) {
        // Null when no error is set; callers wrap it in String.valueOf, so a missing error becomes
        // the text "null" and fails the equality.
        return ((TextView) activity.findViewById(id)).getError();
    }

    /** Waits for the app's dialog with that title (the progress dialog goes first). */
    private static AlertDialog dialog(String title) {
        // The exact title test passes over the progress dialog, which is the latest dialog while a
        // request is running.
        Backend.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf keeps a null message comparable as text.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles the main looper so work posted by the click, such as activity starts and toasts,
        // is done before the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only fills the form; each caller clicks btnLogin itself.
     */
    private Login loginWith(String email, String password) {
        Login login = open(Login.class);
        type(login, R.id.txtUser, email);
        type(login, R.id.txtPass, password);
        return login;
    }

    private void grantPermissions() {
        // Marks these six permissions as granted on the shadow application for the tests that call
        // this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.CALL_PHONE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    // ---- 1. sign in

    @Test
    public void job1_signInGoesThroughSplashToHome() {
        grantPermissions();
        Login login = loginWith("hvk@routo.example", "hvk12345");
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes once sign-in succeeds, so this wait marks the end of the round
        // trip before the started intent is read.
        Backend.waitFor(login::isFinishing);

        Intent splash = next(login, SplashScreen.class);
        // YES marks a sign-in made from the form; the stored-login test checks that its redirect
        // carries no such extra.
        assertEquals("YES", splash.getStringExtra("FirstTimeLog"));
        Map<String, String> call = server.calls("ValidateUser").get(0);
        // The server records parameters as they arrived; they must differ from what was typed, and
        // plainRequests must be empty, so every request went over HTTPS.
        assertNotEquals("the e-mail goes encrypted", "hvk@routo.example", call.get("email"));
        assertNotEquals("the password goes encrypted", "hvk12345", call.get("password"));
        assertEquals("the sign-in goes over HTTPS", Collections.emptyList(), server.plainRequests());
        assertEquals("hvk@routo.example", new SessionManager(app).getUserDetails().get(SessionManager.KEY_Email));
        // The stored token must contain a dash.
        assertTrue(new SessionManager(app).getUserDetails().get(SessionManager.KEY_Token).contains("-"));

        // Chains the real navigation: SplashScreen opens with the intent Login started, and
        // HomeActivity opens with the intent the splash started.
        HomeActivity home = open(HomeActivity.class, next(open(SplashScreen.class, splash), HomeActivity.class));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnMaps).getVisibility());
    }

    @Test
    public void job1_blankFieldsShowFieldErrors() {
        grantPermissions();
        // Two spaces count as a blank e-mail for the form check.
        Login login = loginWith("  ", "");
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("Please enter email Id.", String.valueOf(error(login, R.id.txtUser)));
        assertEquals("Please enter password.", String.valueOf(error(login, R.id.txtPass)));
        // A blank form never reaches the server.
        assertTrue(server.calls("ValidateUser").isEmpty());
    }

    @Test
    public void job1_wrongPasswordShowsInvalidCredentials() {
        grantPermissions();
        Login login = loginWith("hvk@routo.example", "wrong123");
        login.findViewById(R.id.btnLogin).performClick();

        assertEquals("Invalid Credentials", message(dialog("Login")));
        // Only the password is cleared after a rejected sign-in; the e-mail stays for another try.
        assertEquals("", text(login, R.id.txtPass));
        assertEquals("hvk@routo.example", text(login, R.id.txtUser));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void job1_typedIdIsRememberedAndOffered() {
        grantPermissions();
        // With the password blank, the click stops at validation, yet the typed id must still be
        // offered by the next Login's autocomplete.
        Login first = loginWith("demo@routo.example", "");
        first.findViewById(R.id.btnLogin).performClick();

        AutoCompleteTextView user = (AutoCompleteTextView) open(Login.class).findViewById(R.id.txtUser);
        assertEquals("demo@routo.example", user.getAdapter().getItem(0));
    }

    @Test
    public void job1_storedLoginSkipsTheForm() {
        // A stored login makes Login finish at once and go to SplashScreen without showing the
        // form.
        Backend.signIn("demo@routo.example", "demo1234");

        Login again = open(Login.class);
        assertTrue(again.isFinishing());
        Intent splash = next(again, SplashScreen.class);
        assertNull(splash.getStringExtra("FirstTimeLog"));
    }

    // ---- 2. register

    @Test
    public void job2_registerThenSignIn() {
        Login login = open(Login.class);
        login.findViewById(R.id.btnRegister).performClick();
        // The register screen opens with the intent Login started, so it runs as the app would
        // launch it.
        Register register = open(Register.class, next(login, Register.class));
        type(register, R.id.etFirstName, "Asha");
        type(register, R.id.etLastName, "Rao");
        type(register, R.id.etEmail, "asha.rao@routo.example");
        type(register, R.id.etPassword, "asha1234");
        type(register, R.id.etMobileNo, "9876543210");
        register.findViewById(R.id.btnRegister).performClick();

        // Confirming the success dialog leads back to Login.
        press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
        next(register, Login.class);
        // Fname and MobilePIN carry the typed first name and mobile number.
        Map<String, String> call = server.calls("RegisterNewUserName").get(0);
        assertEquals("Asha", call.get("Fname"));
        assertEquals("9876543210", call.get("MobilePIN"));

        // The new account can then sign in with its password.
        assertNotNull(Backend.signIn("asha.rao@routo.example", "asha1234"));
    }

    @Test
    public void job2_takenEmailShowsTheServerMessage() {
        Register register = open(Register.class);
        type(register, R.id.etFirstName, "Harish");
        type(register, R.id.etLastName, "Kapoor");
        // The e-mail differs from an existing account only in letter case, yet the server must
        // still refuse it.
        type(register, R.id.etEmail, "HVK@routo.example");
        type(register, R.id.etPassword, "secret99");
        type(register, R.id.etMobileNo, "9810012345");
        register.findViewById(R.id.btnRegister).performClick();

        AlertDialog failure = dialog("Failure");
        assertEquals("A user with this Email ID already exists. Enter a unique Email ID.", message(failure));
        press(failure, AlertDialog.BUTTON_POSITIVE);
        // No screen is started after a failed registration.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void job2_formIsCheckedBeforeSending() {
        Register register = open(Register.class);
        // Each field breaks a different rule: a digit in the first name, an empty last name, an
        // e-mail with no domain, a 3-character password and a 5-digit mobile number.
        type(register, R.id.etFirstName, "Asha1");
        type(register, R.id.etEmail, "asha.rao@");
        type(register, R.id.etPassword, "abc");
        type(register, R.id.etMobileNo, "98765");
        register.findViewById(R.id.btnRegister).performClick();

        assertEquals("Please enter valid First Name", String.valueOf(error(register, R.id.etFirstName)));
        assertEquals("Please enter Last Name", String.valueOf(error(register, R.id.etLastName)));
        assertEquals("Invalid Email", String.valueOf(error(register, R.id.etEmail)));
        assertEquals("Password must contain minimum 6 and maximum 15 characters", String.valueOf(error(register, R.id.etPassword)));
        assertEquals("Invalid Mobile Number", String.valueOf(error(register, R.id.etMobileNo)));
        // A form with any error never sends RegisterNewUserName.
        assertTrue(server.calls("RegisterNewUserName").isEmpty());
    }

    // ---- 3. reset password

    @Test
    public void job3_resetPasswordFromLogin() {
        Login login = open(Login.class);
        type(login, R.id.txtUser, "demo@routo.example");
        login.findViewById(R.id.btnForgotPassowrd).performClick();
        Resetpassword reset = open(Resetpassword.class, next(login, Resetpassword.class));
        // The e-mail typed on Login is carried over into the reset form.
        assertEquals("demo@routo.example", text(reset, R.id.etEmail));

        reset.findViewById(R.id.btnResetPassword).performClick();
        AlertDialog success = dialog("Success");
        assertEquals("Password reset link has been sent to your email-id.", message(success));
        // The request carries the pre-filled address unchanged.
        assertEquals("demo@routo.example", server.calls("ResetPassword").get(0).get("email"));
        press(success, AlertDialog.BUTTON_POSITIVE);
        next(reset, Login.class);
    }

    @Test
    public void job3_unknownEmailIsRefused() {
        // The EmailID extra pre-fills the form without going through Login.
        Intent intent = new Intent(app, Resetpassword.class).putExtra("EmailID", "nobody@routo.example");
        Resetpassword reset = open(Resetpassword.class, intent);
        reset.findViewById(R.id.btnResetPassword).performClick();

        assertEquals("Invalid Email-ID Provided", message(dialog("Failure")));
    }

    @Test
    public void job3_unreachableServerShowsNetworkError() throws Exception {
        Intent intent = new Intent(app, Resetpassword.class).putExtra("EmailID", "demo@routo.example");
        Resetpassword reset = open(Resetpassword.class, intent);
        // Called after the screen is open and right before the click, so only the reset request
        // meets the unreachable server.
        Backend.unreachable();
        reset.findViewById(R.id.btnResetPassword).performClick();

        assertEquals("Network error!", message(dialog("Failure")));
    }

    // ---- 4. home and drawer, 5. log out

    @Test
    public void job4_homeTilesAndDrawerOpenTheirScreens() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        HomeActivity home = open(HomeActivity.class);

        home.findViewById(R.id.btnMaps).performClick();
        next(home, RoutoMaps.class);
        home.findViewById(R.id.btnRadar).performClick();
        next(home, HVK_Radar_New.class);
        home.findViewById(R.id.btnShop).performClick();
        next(home, HVK_Shop_Dynamic.class);

        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        // Parallel arrays: each menu item id must sit at the same index as the screen it opens.
        int[] items = {R.id.nav_member_info, R.id.nav_change_password, R.id.nav_settings, R.id.nav_terms_of_use, R.id.nav_guide};
        Class<?>[] screens = {MembershipInfo.class, ChangePassword.class, Settings.class, TermsOfUse.class, Guide.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction fires the drawer's item handler as a tap on that item would.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            next(home, screens[i]);
        }

        // A drawer screen's drawer leads back home, and its Back does too.
        Settings settings = open(Settings.class);
        ((NavigationView) settings.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        next(settings, HomeActivity.class);
        // Going home from a drawer screen also finishes that screen.
        assertTrue(settings.isFinishing());
        Guide guide = open(Guide.class);
        guide.onBackPressed();
        next(guide, HomeActivity.class);
    }

    @Test
    public void job5_logOutClearsTheStoredLogin() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        HomeActivity home = open(HomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);

        // The logout confirmation uses the question itself as its title.
        press(dialog("Are you sure you want to logout?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("You have successfully logged out.", ShadowToast.getTextOfLatestToast());
        Intent toLogin = next(home, Login.class);
        // CLEAR_TASK drops the back stack, so Back from Login cannot return to signed-in screens.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The stored login flag is emptied on logout.
        assertEquals("", app.getSharedPreferences(Login.PREFS_NAME, 0).getString("logged", ""));

        // The next start shows the form again.
        Login login = open(Login.class);
        assertFalse(login.isFinishing());
        // Without a stored login, Login stays open and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- 6. change password

    @Test
    public void job6_changePasswordSignsOut() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        // Schedules the repeating auto check-in alarm first, so the test can see the password
        // change cancel it.
        new Checkin_Receiver().BackService(app, true);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ChangePassword change = open(ChangePassword.class);
        type(change, R.id.etCurrentPass, "hvk12345");
        type(change, R.id.etNewPass, "hvk54321");
        type(change, R.id.etConfirmPass, "hvk54321");
        change.findViewById(R.id.btnResetPassword).performClick();

        press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
        next(change, Login.class);
        assertEquals("", app.getSharedPreferences(Login.PREFS_NAME, 0).getString("logged", ""));
        // Changing the password signs the user out and cancels the alarm set up above.
        assertTrue("auto check-in stopped", shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Only the new password signs in afterwards.
        assertNotNull(Backend.signIn("hvk@routo.example", "hvk54321"));
    }

    @Test
    public void job6_passwordRules() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        ChangePassword change = open(ChangePassword.class);
        View button = change.findViewById(R.id.btnResetPassword);
        // The current password stays correct through the first three attempts.
        type(change, R.id.etCurrentPass, "hvk12345");

        // Same as the current password.
        type(change, R.id.etNewPass, "hvk12345");
        button.performClick();
        assertEquals("Your new Password can not be the old password", String.valueOf(error(change, R.id.etNewPass)));

        // Three characters is below the 6-character minimum.
        type(change, R.id.etNewPass, "abc");
        button.performClick();
        assertEquals("Password must contain minimum 6 and maximum 15 characters", String.valueOf(error(change, R.id.etNewPass)));

        type(change, R.id.etNewPass, "abcdef12");
        type(change, R.id.etConfirmPass, "abcdef13");
        button.performClick();
        assertEquals("New Password and Confirm Password is not matching", ShadowToast.getTextOfLatestToast());
        // None of the three local checks above let a request through.
        assertTrue(server.calls("ChangePassword").isEmpty());

        // Now every field is valid locally, so the request goes out and the server rejects the
        // wrong current password.
        type(change, R.id.etCurrentPass, "notmine1");
        type(change, R.id.etConfirmPass, "abcdef12");
        button.performClick();
        assertEquals("Invalid Credentials", message(dialog("Failure")));
    }

    @Test
    public void job6_unreachableServerShowsNetworkError() throws Exception {
        Backend.signIn("hvk@routo.example", "hvk12345");
        ChangePassword change = open(ChangePassword.class);
        type(change, R.id.etCurrentPass, "hvk12345");
        type(change, R.id.etNewPass, "hvk54321");
        type(change, R.id.etConfirmPass, "hvk54321");
        // The server is made unreachable only after the form is filled in, so the failure can only
        // come from the request.
        Backend.unreachable();
        change.findViewById(R.id.btnResetPassword).performClick();

        assertEquals("Network error!", message(dialog("Failure")));
    }

    // ---- 7. member info, 8. edit member details

    @Test
    public void job7_memberInfoIsShownAndKeptForOffline() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        MembershipInfo info = open(MembershipInfo.class);
        // The fields are read only after the load toast, which follows the server reply.
        waitForToast("Members information successfully loaded.");
        assertEquals("Harish Kapoor", text(info, R.id.tvMemberName));
        assertEquals("RTM1001", text(info, R.id.tvMembershipNo));
        assertEquals("DL3CAB1234", text(info, R.id.tvVehicleNo1));
        assertEquals("Yes", text(info, R.id.tv_isMember));

        // With the network off, a new screen must show the values kept from the first load.
        Backend.network(false);
        MembershipInfo offline = open(MembershipInfo.class);
        assertEquals("Harish Kapoor", text(offline, R.id.tvMemberName));
        assertEquals("9810012345", text(offline, R.id.tvMemberMobileNo));
        // A single GetMembershipInfo call proves the offline screen made no request.
        assertEquals(1, server.calls("GetMembershipInfo").size());
    }

    @Test
    public void job8_editedDetailsShowInMemberInfo() {
        Backend.signIn("demo@routo.example", "demo1234");
        MembershipInfo info = open(MembershipInfo.class);
        waitForToast("Members information successfully loaded.");
        info.findViewById(R.id.btnEdit).performClick();
        // The edit screen opens with the intent MembershipInfo started and is pre-filled from the
        // loaded details.
        EditMemberDetailsActivity edit = open(EditMemberDetailsActivity.class, next(info, EditMemberDetailsActivity.class));
        assertEquals("Demo", text(edit, R.id.etFirstName));
        type(edit, R.id.etHometown, "Pushkar");
        type(edit, R.id.etVehicleNo2, "RJ14XY0001");
        type(edit, R.id.etVehicleBrand2, "Tata Nexon");
        edit.findViewById(R.id.btnUpdate).performClick();

        // Confirming success returns to MembershipInfo, which reloads the details.
        press(dialog("Success"), AlertDialog.BUTTON_POSITIVE);
        MembershipInfo again = open(MembershipInfo.class, next(edit, MembershipInfo.class));
        Backend.waitFor(() -> "Pushkar".equals(text(again, R.id.tvHometown)));
        assertEquals("RJ14XY0001", text(again, R.id.tvVehicleNo2));
        assertEquals("Tata Nexon", text(again, R.id.tvVehicleBrand2));
        // The birth date, which this edit did not touch, still reads as before.
        assertEquals("02/02/1990", text(again, R.id.tvDOB));
    }

    @Test
    public void job8_invalidFieldsAreNotSent() {
        Backend.signIn("demo@routo.example", "demo1234");
        MembershipInfo info = open(MembershipInfo.class);
        waitForToast("Members information successfully loaded.");
        info.findViewById(R.id.btnEdit).performClick();
        EditMemberDetailsActivity edit = open(EditMemberDetailsActivity.class, next(info, EditMemberDetailsActivity.class));

        // A 5-digit WhatsApp number fails the mobile check and also brings up a general toast.
        type(edit, R.id.etWhatsAppNo, "12345");
        edit.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Invalid Mobile Number", String.valueOf(error(edit, R.id.etWhatsAppNo)));
        assertEquals("Please fill all the required fields properly.", ShadowToast.getTextOfLatestToast());

        type(edit, R.id.etWhatsAppNo, "9829098290");
        // Lower case here; the expected error shows the two vehicle numbers are compared without
        // regard to case.
        type(edit, R.id.etVehicleNo2, "rj14cd5678");
        type(edit, R.id.etVehicleBrand2, "Maruti Swift");
        edit.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Vehicle numbers are same.", String.valueOf(error(edit, R.id.etVehicleNo2)));
        // Neither attempt sends UpdateUserProfile.
        assertTrue(server.calls("UpdateUserProfile").isEmpty());
    }

    // ---- 9. settings

    @Test
    public void job9_refreshedNumbersAreShownAndCached() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        Settings settings = open(Settings.class);
        settings.findViewById(R.id.btnRefresh).performClick();
        // The numbers are read only after the toast confirms that the server load finished.
        waitForToast("Numbers are successfully loaded from server.");
        assertEquals("112", text(settings, R.id.tvSOSnumber));
        assertEquals("1033", text(settings, R.id.tvHighwayAssistance));
        assertEquals("01140001234", text(settings, R.id.tvCentralHelpDesk));

        // Offline, a newly opened screen shows the cached numbers.
        Backend.network(false);
        Settings offline = open(Settings.class);
        assertEquals("112", text(offline, R.id.tvSOSnumber));
        assertEquals("01140001234", text(offline, R.id.tvCentralHelpDesk));
    }

    @Test
    public void job9_resetMapsAndOpenGuideAndNotifications() throws Exception {
        Backend.signIn("hvk@routo.example", "hvk12345");
        // Builds a downloaded-map tree under files/kmlfiles: a map folder holding one kml file,
        // plus a lib folder beside it.
        File maps = new File(app.getFilesDir(), "kmlfiles");
        File map = new File(maps, "delhi_jaipur/delhi_jaipur.kml");
        File lib = new File(maps, "lib");
        // && short-circuits, so the test fails here if any folder or file could not be made.
        assertTrue(map.getParentFile().mkdirs() && map.createNewFile() && lib.mkdirs());

        Settings settings = open(Settings.class);
        settings.findViewById(R.id.btnResetData).performClick();
        press(dialog("Are you sure you want to reset all downloaded maps?"), AlertDialog.BUTTON_POSITIVE);
        // Reset removes the map folder but must keep lib.
        assertFalse(map.getParentFile().exists());
        assertTrue(lib.exists());
        assertEquals("Maps successfully reset.", ShadowToast.getTextOfLatestToast());
        // After a reset, the app goes to SplashScreen.
        next(settings, SplashScreen.class);

        Settings again = open(Settings.class);
        again.findViewById(R.id.btnUserGuide).performClick();
        next(again, Guide.class);
        again.findViewById(R.id.btnNotication).performClick();
        next(again, NotificationHandlerActivity.class);
    }

    // ---- 10. user guide, 11. terms of use

    @Test
    public void job10_guideLoadedAtSignInAndOnRefresh() {
        Backend.signIn("hvk@routo.example", "hvk12345");
        // The guide text is already cached from sign-in, so the screen shows it with no refresh.
        assertTrue(text(open(Guide.class), R.id.tvContent).contains("Getting started"));

        // Emptying the cached guide shows that the refresh menu item fetches it again.
        new SessionManager(app).setUserGuide("");
        Guide guide = open(Guide.class);
        assertEquals("", text(guide, R.id.tvContent));
        shadowOf(guide).clickMenuItem(R.id.ic_refresh);
        Backend.waitFor(() -> text(guide, R.id.tvContent).contains("Getting started"));
        // The cache keeps the HTML source, while the view shows its text.
        assertTrue(new SessionManager(app).getUserGuide().contains("<h3>Radar</h3>"));
    }

    @Test
    public void job11_termsOfUseShowTheAsset() {
        Backend.signIn("demo@routo.example", "demo1234");
        TermsOfUse terms = open(TermsOfUse.class);
        String shown = text(terms, R.id.tvContent);
        assertTrue(shown.startsWith("Terms of Use"));
        // The asset's HTML is rendered, so no tags are left in the text shown.
        assertFalse(shown.contains("<p>"));
    }

    // ---- 33. notification list

    @Test
    public void job33_storedNoticesAreListedAndTheirLinksOpen() {
        Backend.signIn("demo@routo.example", "demo1234");
        // Two notices are inserted directly; the newer one carries a link, and the list must show
        // it first.
        NotificationDB db = new NotificationDB(app);
        db.open();
        db.insertRecord("Road closed", "NH48 closed near Behror", "2026-12-17 10:00:00", "", "", "0", "");
        db.insertRecord("Club meet", "Join the meet on Sunday", "2026-12-17 12:00:00", "http://club12.example/meet", "", "0", "");
        db.close();

        Settings settings = open(Settings.class);
        settings.findViewById(R.id.btnNotication).performClick();
        NotificationHandlerActivity list = open(NotificationHandlerActivity.class, next(settings, NotificationHandlerActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lvNotifications);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Club meet", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView) first.findViewById(android.R.id.text2)).getText().toString().contains("2026-12-17 12:00:00"));

        // Position 1 is the older notice, which has no link and opens nothing.
        rows.performItemClick(null, 1, 1);
        assertNull("a notice without a link opens nothing", shadowOf(list).getNextStartedActivity());
        rows.performItemClick(null, 0, 0);
        // Position 0 opens its link in a viewer through ACTION_VIEW.
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://club12.example/meet", link.getDataString());
    }

    @Test
    public void job33_noNoticesSaysSo() {
        // No records are inserted here, so the adapter is empty and the tvEmpty view shows.
        NotificationHandlerActivity list = open(NotificationHandlerActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.lvNotifications);
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tvEmpty).getVisibility());
    }
}
