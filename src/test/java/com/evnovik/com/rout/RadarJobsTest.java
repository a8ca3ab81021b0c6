/*
 * Drives the radar features end to end under Robolectric, against a test backend whose recorded
 * requests are read back by name through server.calls and Backend.last. Most tests sign in, go
 * from the home screen's radar tile through the radar menu to one screen, then assert on the map
 * fragment's text, toasts, dialogs and the request parameters the backend saw. setUp replaces the
 * server and the application before each test and turns network and location on, so a test that
 * wants either off switches it after that. Periodic refreshes are checked by advancing the main
 * looper's clock, then waiting until no progress dialog is still showing.
 */
package com.evnovik.com.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Jobs 21-26: the radar menu, HVK and CHD radar, POI radar, adding a POI and the vehicle search. */
@RunWith(RobolectricTestRunner.class)
public class RadarJobsTest {

    /**
     * Credentials for Backend.signIn; the marker, hotel and vehicle assertions below depend on
     * what the fresh backend returns for this account.
     */
    static final String HVK = "hvk@routo.example", HVK_PASSWORD = "hvk12345";
    // Gurgaon, where the sample data has an ATM, a toll plaza and a mechanic nearby
    static final double LAT = 28.4595, LNG = 77.0266;

    /**
     * Replaced in every setUp, so the exact call counts asserted in the refresh tests count only
     * the requests of the current test.
     */
    BackendServer server;
    /**
     * Used for the permission shadows and for reading the shared preferences the screens write.
     */
    Application app;

    @Before
    public void setUp() {
        // Every call count in a test is read from the server returned here.
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
        // Both start available, so the menu's checks pass unless a test switches one off later.
        Backend.network(true);
        Backend.location(true);
    }

    // ---- job 21: radar menu ----

    @Test
    public void radarMenu_homeTileOpensMenuAndEachTileItsScreen() {
        Backend.signIn(HVK, HVK_PASSWORD);
        HVK_Radar_New menu = openMenu();
        // The two arrays are parallel: the tile at index i must start the class at the same index,
        // so a new tile needs its class added at the same position.
        int[] tiles = {R.id.ll_hvk_radar, R.id.ll_chd_radar, R.id.ll_search_hivayking, R.id.ll_radar_poi, R.id.ll_add_poi};
        Class<?>[] screens = {HVK_Radar.class, Hvk_radar_chd.class, SearchVehicleActivity.class, ViewPOIRadar.class, AddPOI.class};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void radarMenu_missingPermissionLocationOrNetworkShowsItsMessage() {
        Backend.signIn(HVK, HVK_PASSWORD);
        HVK_Radar_New menu = openMenu();

        // Only fine location is denied, which is enough for the tile to refuse and ask again.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu.findViewById(R.id.ll_hvk_radar).performClick();
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        // the permissions are asked for; no radar screen opens
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(menu).getNextStartedActivity().getAction());
        // The first read took the permission request; null here shows the click started nothing
        // after it, so no radar screen opened.
        assertNull(shadowOf(menu).getNextStartedActivity());

        // With every permission granted, the location check is the next gate this click reaches.
        grantPermissions();
        Backend.location(false);
        menu.findViewById(R.id.ll_chd_radar).performClick();
        assertEquals("Location Services Disabled", latestDialogTitle());
        assertNull(shadowOf(menu).getNextStartedActivity());

        Backend.location(true);
        // Location is back on, so only the internet check can stop this click.
        Backend.network(false);
        menu.findViewById(R.id.ll_radar_poi).performClick();
        assertEquals("Internet Services Disabled", latestDialogTitle());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    // ---- job 22: HVK radar ----

    @Test
    public void hvkRadar_asksConsentThenSendsOwnStatusAndShowsOtherMembersAsMarkers() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        // Member info, loaded once, gives the own marker its title
        Robolectric.buildActivity(MembershipInfo.class).setup();
        // Blocking on the success toast makes the member load finish before the radar opens, which
        // the own marker's title needs.
        Backend.waitFor(() -> "Members information successfully loaded.".equals(ShadowToast.getTextOfLatestToast()));
        HVK_Radar radar = open(HVK_Radar.class, R.id.ll_hvk_radar);

        // the first visit asks before anything is shared
        AlertDialog consent = consentDialog();
        // Before any answer there is no status request, and the session flag is not "TRUE";
        // assertFalse on equals also passes when the flag is null.
        assertTrue(server.calls("UserHVkRadarStatus").isEmpty());
        assertFalse("TRUE".equals(new SessionManager(app).getRadarIsOnOff().get(SessionManager.KEY_IS_RADAR)));
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The other member's marker appears only after the status and member fetches are done, so
        // waiting on it orders the checks below.
        Backend.waitFor(() -> mapText(radar).contains("Demo Member"));
        Map<String, String> status = Backend.last(server.calls("UserHVkRadarStatus"));
        assertEquals("YES", status.get("status"));
        // Java concatenation of the doubles gives "28.4595,77.0266", the form the radar sends as
        // latLong.
        assertEquals(LAT + "," + LNG, status.get("latLong"));
        // the fuller view of the hvk account: last seen time and contact number
        assertTrue(mapText(radar).contains("marker: Demo Member | 2026-12-17 18:30:00//9829098290 @ 27.8869,76.2875"));
        // the member's own entry is drawn once, as the own marker
        assertTrue(mapText(radar).contains("marker: Harish Kapoor |  @ " + LAT + "," + LNG));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts occurrences:
        // "aXbX" split on "X" gives ["a","b",""], three pieces, two occurrences; without -1 the
        // trailing piece drops and an occurrence at the end would be missed.
        assertEquals(1, mapText(radar).split("Harish Kapoor", -1).length - 1);
    }

    @Test
    public void hvkRadar_offStopsSharingAndTheNextVisitAsksConsent() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        HVK_Radar radar = open(HVK_Radar.class, R.id.ll_hvk_radar);
        agree();
        Backend.waitFor(() -> mapText(radar).contains("Demo Member"));

        // The off button sends the member home at once; the NO status goes out afterwards, hence
        // the wait below.
        radar.findViewById(R.id.btn_off).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(radar).getNextStartedActivity().getComponent().getClassName());
        Backend.waitFor(() -> "NO".equals(Backend.last(server.calls("UserHVkRadarStatus")).get("status")));

        // back on the radar: sharing needs consent; declining reports NO and goes home
        int calls = server.calls("UserHVkRadarStatus").size();
        // Built directly, not through the menu; consentDialog throws unless the question is
        // showing, so this fails if switching off did not make the screen ask again.
        HVK_Radar declined = Robolectric.buildActivity(HVK_Radar.class).setup().get();
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the negative button's handler and any work it posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(declined).getNextStartedActivity().getComponent().getClassName());
        // the fix behind the dialog has reported nothing: the answer NO is the only call
        Backend.waitFor(() -> server.calls("UserHVkRadarStatus").size() >= calls + 1);
        assertEquals(calls + 1, server.calls("UserHVkRadarStatus").size());
        assertEquals("NO", Backend.last(server.calls("UserHVkRadarStatus")).get("status"));

        // agreeing shares the position again
        ShadowDialog.reset();
        Robolectric.buildActivity(HVK_Radar.class).setup();
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(() -> "YES".equals(Backend.last(server.calls("UserHVkRadarStatus")).get("status")));
        // Agreeing is stored as the boolean HVK_RADAR in HVK_Radar.PREFS_NAME.
        assertTrue(app.getSharedPreferences(HVK_Radar.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("HVK_RADAR", false));
    }

    @Test
    public void hvkRadar_sendsWhereTheMemberIsAndTheRefreshIconReloads() {
        Backend.signIn(HVK, HVK_PASSWORD);
        // no fix yet when the screen opens
        HVK_Radar radar = open(HVK_Radar.class, R.id.ll_hvk_radar);
        agree();
        // The fix arrives only after consent, so the status request must wait for it and still
        // carry this position.
        Backend.fix(LAT, LNG);
        Backend.waitFor(() -> mapText(radar).contains("Demo Member"));
        assertEquals(LAT + "," + LNG, Backend.last(server.calls("UserHVkRadarStatus")).get("latLong"));

        // the member moves on, then taps the refresh icon
        Backend.fix(28.5, 77.1);
        shadowOf(Looper.getMainLooper()).idle();
        radar.findViewById(R.id.ibRefresh).performClick();
        // Two calls means the open plus the tap; the refresh icon's animation being cleared marks
        // the reload as finished.
        Backend.waitFor(() -> server.calls("GetUserLastLocation").size() == 2 && radar.findViewById(R.id.ibRefresh).getAnimation() == null);
        // The refresh sends the latest fix, not the one reported at open.
        assertEquals("28.5,77.1", Backend.last(server.calls("GetUserLastLocation")).get("latLong"));
        Backend.waitFor(() -> mapText(radar).contains("Demo Member"));
    }

    @Test
    public void hvkRadar_refreshesOneChainUntilTheScreenIsLeft() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        // start keeps the controller, so the test can drive the screen through pause, stop and
        // destroy.
        ActivityController<HVK_Radar> controller = start(HVK_Radar.class, R.id.ll_hvk_radar);
        HVK_Radar radar = controller.get();
        agree();
        Backend.waitFor(() -> mapText(radar).contains("Demo Member"));
        shadowOf(radar).clickMenuItem(R.id.action_refresh);
        settle();
        // One call from opening and one from the menu's refresh item.
        assertEquals(2, server.calls("GetUserLastLocation").size());

        // the hvk account's refresh comes every five minutes, once
        after(Duration.ofMinutes(5));
        // Five minutes gives exactly one more call; a second timer chain started by the refresh
        // item would make it 4.
        assertEquals(3, server.calls("GetUserLastLocation").size());

        radar.onBackPressed();
        // After leaving and destroying, the five-minute timer must not fire again, so the count
        // stays at 3.
        controller.pause().stop().destroy();
        after(Duration.ofMinutes(5));
        assertEquals(3, server.calls("GetUserLastLocation").size());
    }

    @Test
    public void hvkRadar_deactivatedAccountIsLoggedOut() {
        // a member signed in on this device whose account has since been deactivated
        grantPermissions();
        // Writes a stored login and session so the screen starts as signed in; the backend's
        // answer for this account is what leads to the logout.
        app.getSharedPreferences(Login.PREFS_NAME, 0).edit().putString("logged", "logged").commit();
        new SessionManager(app).createLoginSession("old@routo.example", "OLD-SEED-TOKEN-0003");
        Backend.fix(LAT, LNG);

        HVK_Radar radar = Robolectric.buildActivity(HVK_Radar.class).setup().get();
        agree();
        // The screen finishes itself once the backend reports the account as deactivated.
        Backend.waitFor(() -> radar.isFinishing());
        assertTrue(ShadowToast.showedToast("Your account is deactivated."));
        Intent login = shadowOf(radar).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The default is also "", so this passes whether the flag was removed or set to an empty
        // string.
        assertEquals("", app.getSharedPreferences(Login.PREFS_NAME, 0).getString("logged", ""));
    }

    // ---- job 23: CHD radar ----

    @Test
    public void chdRadar_showsTheHotels() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        Hvk_radar_chd chd = open(Hvk_radar_chd.class, R.id.ll_chd_radar);

        // Waiting on one hotel's name makes the CHD data loaded before the markers are checked.
        Backend.waitFor(() -> mapText(chd).contains("Amer Road Inn Jaipur"));
        // the hvk account sees the hotels where they are, named, and the positions shown to others
        assertTrue(mapText(chd).contains("marker: Highway King Behror |  @ 27.8893,76.2851"));
        assertTrue(mapText(chd).contains("marker:  |  @ 27.895,76.28"));
        // The checkbox row is shown for this account.
        assertEquals(View.VISIBLE, chd.findViewById(R.id.llCheckbox).getVisibility());

        ((CheckBox) chd.findViewById(R.id.cbDummy)).performClick();
        // Ticking the box removes the untitled marker while the named hotels stay on the map.
        assertFalse(mapText(chd).contains("@ 27.895,76.28"));
        assertTrue(mapText(chd).contains("Midway Kotputli"));
    }

    @Test
    public void chdRadar_refreshesEveryTenMinutesUntilTheScreenIsLeft() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        ActivityController<Hvk_radar_chd> controller = start(Hvk_radar_chd.class, R.id.ll_chd_radar);
        Hvk_radar_chd chd = controller.get();
        Backend.waitFor(() -> mapText(chd).contains("Amer Road Inn Jaipur"));
        settle();
        // After settling, opening the screen has made exactly one GetCHD call.
        assertEquals(1, server.calls("GetCHD").size());

        after(Duration.ofMinutes(10));
        // Each ten minutes of clock time adds one GetCHD call: 1, then 2, then 3.
        assertEquals(2, server.calls("GetCHD").size());
        after(Duration.ofMinutes(10));
        assertEquals(3, server.calls("GetCHD").size());

        chd.onBackPressed();
        controller.pause().stop().destroy();
        after(Duration.ofMinutes(10));
        // Once the screen is left and destroyed, the timer stops and the count stays at 3.
        assertEquals(3, server.calls("GetCHD").size());
    }

    @Test
    public void chdRadar_sharesThePositionOfTheFirstFixWhenTheMemberAgreed() {
        Backend.signIn(HVK, HVK_PASSWORD);
        // the member agreed on the HVK radar earlier; no fix yet when the screen opens
        new SessionManager(app).setRadarIsOnOff("TRUE");
        Hvk_radar_chd chd = open(Hvk_radar_chd.class, R.id.ll_chd_radar);
        Backend.fix(LAT, LNG);
        // Hotels and the status report can arrive in either order, so the wait needs both.
        Backend.waitFor(() -> mapText(chd).contains("Amer Road Inn Jaipur") && !server.calls("UserHVkRadarStatus").isEmpty());
        assertEquals(LAT + "," + LNG, Backend.last(server.calls("UserHVkRadarStatus")).get("latLong"));
    }

    // ---- jobs 24 and 25: POI radar, add a POI ----

    @Test
    public void poiRadar_showsPoisOfTheChosenTypeNearby() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        ViewPOIRadar radar = open(ViewPOIRadar.class, R.id.ll_radar_poi);
        Backend.waitFor(() -> mapText(radar).contains("Kherki Daula Toll Plaza"));

        // The spinner shows "ATM" while the request below carries the lower-case type "atm".
        choose(radar, R.id.spr_place_type, "ATM");
        // The map lists each marker as "marker: type | description", a newline, the name of
        // whoever added it, then "@ lat,lng".
        Backend.waitFor(() -> mapText(radar).contains("marker: atm | SBI ATM, Cyber City, Gurgaon\nHarish Kapoor @ 28.4595,77.0266"));
        assertEquals("atm", Backend.last(server.calls("GetPOIs")).get("poiType"));
        assertEquals(LAT + "," + LNG, Backend.last(server.calls("GetPOIs")).get("latLong"));
        assertFalse(mapText(radar).contains("Kherki"));
        // the ATM at Behror is far away
        assertFalse(mapText(radar).contains("Behror"));

        int searches = server.calls("GetPOIs").size();
        radar.findViewById(R.id.btn_find).performClick();
        // The find button repeats the search with the type still chosen, so one more GetPOIs call
        // is enough to see it.
        Backend.waitFor(() -> server.calls("GetPOIs").size() > searches && mapText(radar).contains("SBI ATM"));
        assertEquals("atm", Backend.last(server.calls("GetPOIs")).get("poiType"));
        // unticking HVK clears the map, ticking it again brings the POIs back
        radar.findViewById(R.id.cbHVK).performClick();
        // Exactly empty: unticking removes every marker, not only the POIs.
        assertEquals("", mapText(radar));
        radar.findViewById(R.id.cbHVK).performClick();
        Backend.waitFor(() -> mapText(radar).contains("SBI ATM"));
    }

    @Test
    public void poiRadar_openedWhileOfflineSaysSo() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        HVK_Radar_New menu = openMenu();
        menu.findViewById(R.id.ll_radar_poi).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // the network drops as the screen opens
        Backend.network(false);
        ViewPOIRadar radar = Robolectric.buildActivity(ViewPOIRadar.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet Services Disabled", latestDialogTitle());
        // ticking HVK and unticking it again
        radar.findViewById(R.id.cbHVK).performClick();
        settle();
        radar.findViewById(R.id.cbHVK).performClick();
        // Toggling HVK while offline must leave the screen open.
        assertFalse(radar.isFinishing());
    }

    @Test
    public void addPoi_isThenFoundByThePoiRadar() {
        Backend.signIn(HVK, HVK_PASSWORD);
        // This fix becomes the POI's position, sent as "27.5,76.1".
        Backend.fix(27.5, 76.1);
        AddPOI add = open(AddPOI.class, R.id.ll_add_poi);
        shadowOf(Looper.getMainLooper()).idle();

        // The spinner label "Caution" is sent as "caution".
        choose(add, R.id.spPOI, "Caution");
        ((EditText) add.findViewById(R.id.etDescription)).setText("Cattle on the road after the bridge");
        add.findViewById(R.id.btnSubmit).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Success".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Your POI has been submitted successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Map<String, String> sent = Backend.last(server.calls("AddPOI"));
        assertEquals("caution", sent.get("poiType"));
        assertEquals("27.5,76.1", sent.get("latLong"));

        // Opened directly; the fix is still 27.5,76.1, so the radar searches near the POI just
        // added.
        ViewPOIRadar radar = Robolectric.buildActivity(ViewPOIRadar.class).setup().get();
        choose(radar, R.id.spr_place_type, "Caution");
        Backend.waitFor(() -> mapText(radar).contains("Cattle on the road"));
        assertTrue(mapText(radar).contains("marker: caution | Cattle on the road after the bridge\nHarish Kapoor @ 27.5,76.1"));
    }

    @Test
    public void addPoi_unreachableServerIsShownAsFailure() throws Exception {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        AddPOI add = open(AddPOI.class, R.id.ll_add_poi);
        ((EditText) add.findViewById(R.id.etDescription)).setText("Fuel station closed at night");
        // Made unreachable after the screen loaded, so only the submission fails.
        Backend.unreachable();
        add.findViewById(R.id.btnSubmit).performClick();
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Failure".equals(latestDialogTitle()));
        assertEquals("Unable to reach the server. Please try again later.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The request never reached the server, so no AddPOI call was recorded.
        assertTrue(server.calls("AddPOI").isEmpty());
    }

    @Test
    public void addPoi_emptyDescriptionIsRefused() {
        Backend.signIn(HVK, HVK_PASSWORD);
        Backend.fix(LAT, LNG);
        AddPOI add = open(AddPOI.class, R.id.ll_add_poi);
        // With an empty description the field gets an error and no request is made.
        add.findViewById(R.id.btnSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter Description", String.valueOf(((EditText) add.findViewById(R.id.etDescription)).getError()));
        assertTrue(server.calls("AddPOI").isEmpty());
    }

    // ---- job 26: vehicle search ----

    @Test
    public void searchVehicle_findsTheOwner() {
        Backend.signIn(HVK, HVK_PASSWORD);
        SearchVehicleActivity search = open(SearchVehicleActivity.class, R.id.ll_search_hivayking);
        ((EditText) search.findViewById(R.id.etVehicleNo)).setText("rj14cd5678");
        search.findViewById(R.id.btnSearch).performClick();

        Backend.waitFor(() -> "User Info loaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The number typed in lower case is sent in upper case: "rj14cd5678" becomes "RJ14CD5678".
        assertEquals("RJ14CD5678", Backend.last(server.calls("GetVehicleInfo")).get("VehicleNo"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.llVehicleDetail).getVisibility());
        ListView list = (ListView) search.findViewById(R.id.lstUserInfo);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a new row, so its views can be inspected.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Demo Member", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Maruti Swift", ((TextView) row.findViewById(R.id.tvVehicleBrand1)).getText().toString());
        // no photo: the initial stands in
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_imgText).getVisibility());
        // Without a photo the row shows the first letter of the owner's name instead of an image.
        assertEquals("D", ((TextView) row.findViewById(R.id.imgUserText)).getText().toString());

        // an owner with a photo
        ((EditText) search.findViewById(R.id.etVehicleNo)).setText("DL3CAB1234");
        // Both searches show the same toast text, so without a reset the wait below would match
        // the first search's toast at once.
        ShadowToast.reset();
        search.findViewById(R.id.btnSearch).performClick();
        Backend.waitFor(() -> "User Info loaded successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("DL3CAB1234", Backend.last(server.calls("GetVehicleInfo")).get("VehicleNo"));
        // The same list now shows the second search's owner at position 0.
        View photoRow = list.getAdapter().getView(0, null, list);
        assertEquals("Harish Kapoor", ((TextView) photoRow.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, photoRow.findViewById(R.id.ll_img).getVisibility());
    }

    @Test
    public void searchVehicle_invalidNumberIsRefusedAndNoMatchSaysSo() {
        Backend.signIn(HVK, HVK_PASSWORD);
        SearchVehicleActivity search = open(SearchVehicleActivity.class, R.id.ll_search_hivayking);
        EditText number = (EditText) search.findViewById(R.id.etVehicleNo);

        number.setText("1234");
        search.findViewById(R.id.btnSearch).performClick();
        // "1234" fails the number check on the field, before any request is sent.
        assertEquals("Invalid Vehicle Number", String.valueOf(number.getError()));
        assertTrue(server.calls("GetVehicleInfo").isEmpty());

        number.setText("MH01ZZ9999");
        search.findViewById(R.id.btnSearch).performClick();
        Backend.waitFor(() -> "Data not found.".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing matches, the detail section stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.llVehicleDetail).getVisibility());
    }

    // ---- the way there ----

    /** Home's radar tile, then the menu screen it opens. */
    private HVK_Radar_New openMenu() {
        // setup runs create, start and resume, so the home buttons are ready to click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnRadar).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HVK_Radar_New.class.getName(), intent.getComponent().getClassName());
        // Built with the captured intent, so anything home put in it reaches the menu.
        return Robolectric.buildActivity(HVK_Radar_New.class, intent).setup().get();
    }

    /** The screen a tile of the radar menu opens. */
    private <T extends Activity> T open(Class<T> screen, int tile) {
        return start(screen, tile).get();
    }

    /** The same, with its lifecycle to drive. */
    private <T extends Activity> ActivityController<T> start(Class<T> screen, int tile) {
        HVK_Radar_New menu = openMenu();
        menu.findViewById(tile).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Starting with the menu's own intent keeps any extras the screen expects.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs the work the screen posted while starting, before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Lets the time pass, then waits until the fetches it started are done. */
    private static void after(Duration time) {
        // idleFor moves the main looper's clock and runs the delayed tasks that fall due, such as
        // the periodic refreshes.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Waits until no "Please wait..." dialog shows: the fetches running are done. */
    private static void settle() {
        // Only fetches that show a progress dialog are waited for; work without one may still be
        // running when this returns.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
    }

    /**
     * Selects an item by its display text, compared with String.valueOf, and throws AssertionError
     * when no item matches.
     */
    private static void choose(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
                spinner.setSelection(i);
                // Idling lets the selection listener run and start its fetch before the caller
                // goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** What the map stand-in shows. */
    private static String mapText(FragmentActivity activity) {
        // The view of the fragment at R.id.map must be a TextView, or the cast throws; null text
        // comes back as "null".
        return String.valueOf(((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText());
    }

    private static AlertDialog consentDialog() {
        // Only a showing AlertDialog whose message matches exactly, trailing space included,
        // counts as the consent question.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && "You are sharing your location with other users in the community. Do you agree? "
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no consent asked");
    }

    /** Agrees to share the position on the HVK radar. */
    private static void agree() {
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the button's handler and the work it posts, so the sharing starts before the caller
        // waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latestDialogTitle() {
        // Reads only the latest alert dialog, so a newer dialog replaces an older one's title.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private void grantPermissions() {
        // Grants the six permissions the screens check, so only location or network settings can
        // stop a tile.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
