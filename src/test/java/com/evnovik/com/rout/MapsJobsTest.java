/*
 * Robolectric tests drive the app's map screens end to end against the test server from Backend,
 * each on a re-seeded server with the network connected and location on. A test signs in, walks
 * from Home through the maps screens by clicking views and building each activity the click
 * started, then checks what the screens show, which parameters the server received and what ended
 * up in MapDatabase and the kmlfiles directory. The helpers chain: next takes the started intent
 * from the shadow, open builds that activity and idles the main looper, and download, openViewMaps
 * and startNavigation wait until a toast or the map's text shows that the background work has
 * finished. GPS fixes from Backend.fix drive navigation, and spoken announcements are read back
 * from the last TextToSpeech instance.
 */
package com.evnovik.com.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnovik.com.rout.BO.MapBO;
import com.evnovik.com.rout.Db.MapDatabase;
import com.evnovik.com.rout.auto_checkin_service.Checkin_Receiver;
import com.evnovik.com.rout.util.LinkSpan;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.BackendServer;

/** Jobs 12-20: downloading, listing, viewing and navigating the maps, requesting a map, its video, auto check-in. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest {

    /**
     * A member the server's seed data accepts; signIn fails with Login's dialog message if it does
     * not.
     */
    static final String HVK = "hvk@routo.example", HVK_PASSWORD = "hvk12345";
    // on the Delhi-Jaipur map: Gurgaon (a route point), the Kherki Daula toll plaza, Jaipur
    static final double GURGAON_LAT = 28.4595, GURGAON_LNG = 77.0266;
    /**
     * TOLL_LAT + 0.0011 is 0.0011 degrees of latitude north of the plaza, about 0.0011 × 111 km ≈
     * 122 m, which is the "about 120 m" used by the announcement tests.
     */
    static final double TOLL_LAT = 28.3942, TOLL_LNG = 76.9807;

    /**
     * Re-seeded for each test; calls(name) gives the parameters of every request of that name,
     * oldest first.
     */
    BackendServer server;
    Application app;

    /**
     * Runs before each test: fresh() has to come first so the proxy settings and socket factory
     * point at the server before any screen makes a request.
     */
    @Before
    public void setUp() {
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
        // Network and location start on so screens open without their "disabled" dialogs; the
        // offline test switches the network off only after its screen is open.
        Backend.network(true);
        Backend.location(true);
    }

    // ---- job 12: download the assigned maps ----

    @Test
    public void downloadMaps_storesAssignedMapsAndFilesAndTheNextVisitRemovesTheExpiredMap() throws IOException {
        // The token returned from the session is the one every later request must carry.
        String token = Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        // last throws if GetUserMaps was never called, so this also proves the download went to
        // the server.
        assertEquals(token, Backend.last(server.calls("GetUserMaps")).get("token"));
        // Names come back in MapDatabase.getAllRecords order, so the order is part of the check.
        assertEquals(Arrays.asList("Delhi-Jaipur", "Jaipur-Ajmer"), storedMaps());
        assertTrue(read(new File(kmlDir(), "Delhi-Jaipur")).contains("Kherki Daula Toll Plaza"));
        assertTrue(read(new File(kmlDir(), "Jaipur-Ajmer")).contains("Thikariya Toll Plaza"));
        // The server records requests that arrive without TLS; an empty list is expected here.
        assertEquals("the maps come over HTTPS", Collections.emptyList(), server.plainRequests());

        // Jaipur-Ajmer ended on 31-Mar-25: opening the maps screen again removes it
        maps.onBackPressed();
        // openMaps builds a new HomeActivity; the expired map has to go when the maps screen is
        // created again, with no download click.
        openMaps();
        assertEquals(Collections.singletonList("Delhi-Jaipur"), storedMaps());
        // Both the database row and its file go, while the other map's file stays.
        assertFalse(new File(kmlDir(), "Jaipur-Ajmer").exists());
        assertTrue(new File(kmlDir(), "Delhi-Jaipur").exists());
    }

    @Test
    public void downloadMaps_offlineAsksToTurnOnInternet() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        Backend.network(false);
        // The click comes after the network is switched off, so the check happens at click time,
        // not when the screen opens.
        maps.findViewById(R.id.ll_download_map).performClick();
        assertEquals("Internet Services Disabled", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // No GetUserMaps call at all: the offline check comes before any request.
        assertTrue(server.calls("GetUserMaps").isEmpty());
    }

    @Test
    public void downloadMaps_takesAFileSentWithoutALengthAndKeepsNoHalfFile() throws IOException {
        Backend.signIn(HVK, HVK_PASSWORD);
        // Delhi-Jaipur comes without a Content-Length; Jaipur-Ajmer's transfer breaks off halfway
        server.chunked("delhi_jaipur.kml", false);
        // false sends the file without a Content-Length, true cuts it off halfway; null, used
        // further down, restores a whole transfer.
        server.chunked("jaipur_ajmer.kml", true);
        download(openMaps());
        // Both rows are stored even though only one file is written.
        assertEquals(Arrays.asList("Delhi-Jaipur", "Jaipur-Ajmer"), storedMaps());
        // The written file has to match the server's copy byte for byte, so a body read without a
        // length is taken to its end.
        assertEquals(read(served("delhi_jaipur.kml")), read(new File(kmlDir(), "Delhi-Jaipur")));
        // The cut transfer leaves no file behind.
        assertFalse(new File(kmlDir(), "Jaipur-Ajmer").exists());
    }

    // ---- job 13: map info ----

    @Test
    public void mapInfo_listsTheMapsWithDatesPlacesAndALinkedDescription() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        // Before any download the tile still starts MapInfo; next builds it so the toast it shows
        // can be read.
        maps.findViewById(R.id.ll_map_info).performClick();
        next(maps, MapInfo.class);
        assertEquals("No map assigned.", ShadowToast.getTextOfLatestToast());

        download(maps);
        maps.findViewById(R.id.ll_map_info).performClick();
        MapInfo info = next(maps, MapInfo.class);
        ListView list = (ListView) info.findViewById(R.id.mapList);
        // Both downloaded maps are listed here.
        assertEquals(2, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Delhi-Jaipur", text(row, R.id.tvMapName));
        // Dates are shown in the day-month-year form the server's data gives.
        assertEquals("01-Jan-26", text(row, R.id.tvStartDate));
        assertEquals("31-Dec-39", text(row, R.id.tvExpiryDate));
        assertEquals("New Delhi", text(row, R.id.tvSource));
        assertEquals("Jaipur", text(row, R.id.tvDestination));
        TextView description = row.findViewById(R.id.expand_text_view);
        // The message argument puts the actual text in the failure report.
        assertTrue(text(row, R.id.expand_text_view), text(row, R.id.expand_text_view).endsWith("Shahjahanpur. Road updates: Link"));

        // tapping "Link" opens the road-update page
        Spanned shown = (Spanned) description.getText();
        // Exactly one LinkSpan in the shown description, the trailing "Link".
        LinkSpan[] links = shown.getSpans(0, shown.length(), LinkSpan.class);
        assertEquals(1, links.length);
        // onClick is called directly as a tap would; the started intent is read from the
        // application's shadow.
        links[0].onClick(description);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://routes.example/delhi-jaipur", page.getDataString());
    }

    // ---- job 14: view maps ----

    @Test
    public void viewMaps_drawsEveryRouteWithStartAndEndAndATappedRouteOffersNavigation() {
        // openViewMaps signs in and downloads by itself, so this test has no signIn of its own.
        MapViewActivity view = openViewMaps();
        String map = mapText(view);
        assertTrue(map, map.contains("marker: Start - Delhi-Jaipur |  @ 28.5918,77.1617"));
        assertTrue(map, map.contains("marker: End - Delhi-Jaipur |  @ 26.9124,75.7873"));
        // Jaipur-Ajmer starts at the same coordinates where Delhi-Jaipur ends, which is what the
        // next-map test relies on.
        assertTrue(map, map.contains("marker: Start - Jaipur-Ajmer |  @ 26.9124,75.7873"));
        assertTrue(map, map.contains("marker: End - Jaipur-Ajmer |  @ 26.4499,74.6399"));
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals occurrences:
        // two polylines give three pieces.
        assertEquals(map, 2, map.split("polyline: 10 points", -1).length - 1);

        // Polyline 0 is Delhi-Jaipur, as the offer's title confirms.
        view.googleMap.tapPolyline(0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to start navigation - Delhi-Jaipur?", String.valueOf(shadowOf(offer).getTitle()));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        Intent navigation = shadowOf(view).getNextStartedActivity();
        assertEquals(MapActivityNew.class.getName(), navigation.getComponent().getClassName());
        // The chosen map travels to MapActivityNew by name in the "Data" extra.
        assertEquals("Delhi-Jaipur", navigation.getStringExtra("Data"));
    }

    // ---- job 15: navigate ----

    @Test
    public void navigate_showsTheRoutePoisAndTheNearestPoiWithItsDistanceAndAnnouncesIt() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        HVK_Routo routo = openNavigate(maps);
        // the expired Jaipur-Ajmer is gone; the chosen map's description has its link
        assertEquals(1, ((Spinner) routo.findViewById(R.id.sp_totalkml)).getCount());
        assertTrue(text(routo, R.id.etDescription), text(routo, R.id.etDescription).endsWith("Road updates: Link"));

        // startNavigation returns once the last POI, Sindhi Camp, is drawn.
        MapActivityNew navigation = startNavigation(routo);
        String map = mapText(navigation);
        assertTrue(map, map.contains("polyline: 10 points"));
        for (String poi : new String[] {"Dhaula Kuan, New Delhi", "Kherki Daula Toll Plaza", "Indian Oil fuel station, Dharuhera",
                "Highway King, Behror", "Turn right towards Amer", "Sindhi Camp, Jaipur"}) {
            // Markers carry the POI text with its comma; the navigation labels below show the same
            // places without it.
            assertTrue(map, map.contains("marker: " + poi + " | "));
        }

        Backend.fix(GURGAON_LAT, GURGAON_LNG);
        // The nearest-POI label is filled from a background result, so it is waited for rather
        // than read at once.
        Backend.waitFor(() -> "Kherki Daula Toll Plaza".equals(text(navigation, R.id.tv_poplocation)));
        // km() reproduces the screen's format from Location.distanceBetween, so the expected value
        // follows the same maths.
        assertEquals(km(GURGAON_LAT, GURGAON_LNG, TOLL_LAT, TOLL_LNG), text(navigation, R.id.tv_meter));
        assertEquals("Dhaula Kuan New Delhi", text(navigation, R.id.tv_secound));
        // Backend.fix sets no speed on the Location, so the speed label shows zero.
        assertEquals("0.0 km/h", text(navigation, R.id.tv_popspeed));

        // about 120 m before the toll plaza it is announced
        Backend.fix(TOLL_LAT + 0.0011, TOLL_LNG);
        // The second fix is about 122 m short of the plaza; the announcement is read from the last
        // TextToSpeech instance.
        Backend.waitFor(() -> "Kherki Daula Toll Plaza".equals(lastSpoken()));
    }

    @Test
    public void navigate_nearTheEndOfTheMapOffersTheNextMap() {
        MapViewActivity view = openViewMaps();
        view.googleMap.tapPolyline(0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The intent comes from the map-view screen, so open is used directly instead of next.
        MapActivityNew navigation = open(shadowOf(view).getNextStartedActivity(), MapActivityNew.class);
        Backend.waitFor(() -> mapText(navigation).contains("Sindhi Camp, Jaipur"));

        // driving on, under a kilometre from Jaipur, where Jaipur-Ajmer starts (each fix also starts
        // the background map download, which rewrites the map table the prompt is looked up in)
        AlertDialog prompt = null;
        // At most five fixes, each 0.0001 degrees of latitude (about 11 m) further on. From
        // 26.9200,75.7900 to Jaipur at 26.9124,75.7873 is about 0.845 km north and 0.267 km east,
        // roughly 0.89 km, so every fix is under a kilometre from Jaipur.
        for (int i = 0; i < 5 && prompt == null; i++) {
            Backend.fix(26.9200 + i * 0.0001, 75.7900);
            long end = System.currentTimeMillis() + 2000;
            // Each fix gets up to 2 seconds; waitFor(() -> true) idles the main looper once per
            // pass.
            while (prompt == null && System.currentTimeMillis() < end) {
                Backend.waitFor(() -> true);
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                // Only a showing dialog counts; otherwise the earlier, dismissed navigation offer
                // would be taken for the prompt.
                prompt = latest != null && latest.isShowing() ? latest : null;
            }
        }
        assertNotNull("no next-map prompt", prompt);
        // The map name sits in typographic quotes, written as Unicode escapes.
        assertEquals("Your next map \u201cJaipur-Ajmer\u201d is ready to navigate.", String.valueOf(shadowOf(prompt).getMessage()));
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        // Accepting starts a new MapActivityNew for the next map.
        Intent next = shadowOf(navigation).getNextStartedActivity();
        assertEquals(MapActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("Jaipur-Ajmer", next.getStringExtra("Data"));
    }

    @Test
    public void navigate_reDownloadTakesAFileSentWithoutALengthAndListsNoHalfMap() throws IOException {
        Backend.signIn(HVK, HVK_PASSWORD);
        HVK_Routo routo = openNavigate(openMaps());
        // The files are served in these modes from the moment of the re-download click.
        server.chunked("delhi_jaipur.kml", false);
        server.chunked("jaipur_ajmer.kml", true);
        // Counting toasts instead of matching text means a toast from before the click cannot end
        // the wait.
        int toasts = ShadowToast.shownToastCount();
        routo.findViewById(R.id.UpdateMaps).performClick();
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("New Maps are loaded in the list.", ShadowToast.getTextOfLatestToast());
        Spinner list = (Spinner) routo.findViewById(R.id.sp_totalkml);
        // Only the whole map is listed; the cut one is not.
        assertEquals(1, list.getCount());
        assertEquals("Delhi-Jaipur", list.getItemAtPosition(0));
        assertEquals(read(served("delhi_jaipur.kml")), read(new File(kmlDir(), "Delhi-Jaipur")));
    }

    @Test
    public void navigate_joinedNearTheEndShowsAndAnnouncesTheFinish() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        MapActivityNew navigation = startNavigation(openNavigate(maps));

        // about 120 m before Sindhi Camp, the last of the six POIs
        Backend.fix(26.9135, 75.7873);
        Backend.waitFor(() -> "Sindhi Camp Jaipur".equals(text(navigation, R.id.tv_poplocation)));
        assertEquals("Sindhi Camp Jaipur", lastSpoken());
    }

    @Test
    public void navigate_withOnlyTheFinishLeftItIsStillShownAndAnnounced() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        MapActivityNew navigation = startNavigation(openNavigate(maps));

        // at the right turn before Jaipur: it and every POI before it are passed
        Backend.fix(26.9857, 75.8513);
        Backend.waitFor(() -> "Turn right towards Amer".equals(text(navigation, R.id.tv_poplocation)));
        // about 120 m before Sindhi Camp, the one POI left
        Backend.fix(26.9135, 75.7873);
        Backend.waitFor(() -> "Sindhi Camp Jaipur".equals(lastSpoken()));
        // The label is read after the announcement so both come from the same fix.
        assertEquals("Sindhi Camp Jaipur", text(navigation, R.id.tv_poplocation));
    }

    @Test
    public void navigate_aTurnJustAfterAPoiIsAnnouncedButNotPassedBeforeItIsReached() {
        MapViewActivity view = openViewMaps();
        // Polyline 1 is Jaipur-Ajmer.
        view.googleMap.tapPolyline(1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        MapActivityNew navigation = open(shadowOf(view).getNextStartedActivity(), MapActivityNew.class);
        Backend.waitFor(() -> mapText(navigation).contains("Ajmer city"));

        // about 65 m before the Thikariya toll plaza and 210 m before the left turn just after it
        Backend.fix(26.8348, 75.6353);
        Backend.waitFor(() -> "Turn left towards Kishangarh".equals(lastSpoken()));
        // tv_secound asks whether to show the POI list; pressing yes starts TripHistory.
        navigation.findViewById(R.id.tv_secound).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        TripHistory trip = open(shadowOf(navigation).getNextStartedActivity(), TripHistory.class);
        ListView list = (ListView) trip.findViewById(R.id.contentlist);
        // Row 2 of this map's list is the left turn.
        View turn = list.getAdapter().getView(2, null, list);
        assertEquals("Turn Left", text(turn, R.id.tvName));
        // The turn must not be shown in the passed colour, the same colour the trip-list test
        // reads as passed.
        assertFalse("passed 210 m before it", ((ColorDrawable) turn.getBackground()).getColor() == Color.parseColor("#af9292"));
    }

    @Test
    public void navigate_takesNoFixesWhileAnotherScreenIsOnTopAndTakesThemAgainOnReturn() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        HVK_Routo routo = openNavigate(maps);
        routo.findViewById(R.id.btn_Show).performClick();
        // An ActivityController is kept so the test can drive pause, stop, restart and resume
        // itself.
        ActivityController<MapActivityNew> screen = Robolectric.buildActivity(MapActivityNew.class, shadowOf(routo).getNextStartedActivity()).setup();
        MapActivityNew navigation = screen.get();
        Backend.waitFor(() -> mapText(navigation).contains("Sindhi Camp, Jaipur"));

        // the trip POI list goes on top
        navigation.findViewById(R.id.tv_secound).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Pausing and stopping stand for the POI list covering the screen.
        screen.pause().stop();
        Backend.fix(GURGAON_LAT, GURGAON_LNG);
        Backend.waitFor(() -> true);
        // The fix sent while stopped must not add a one-point polyline to the map.
        assertFalse(mapText(navigation), mapText(navigation).contains("polyline: 1 points"));

        // back on navigation: the last fix is shown and new ones are taken again
        screen.restart().resume();
        Backend.waitFor(() -> "Kherki Daula Toll Plaza".equals(text(navigation, R.id.tv_poplocation)));
        // A further fix still reaches the screen, proving updates were taken up again.
        Backend.fix(TOLL_LAT + 0.0011, TOLL_LNG);
        Backend.waitFor(() -> "Kherki Daula Toll Plaza".equals(lastSpoken()));
    }

    // ---- job 16: trip POI list ----

    @Test
    public void tripPoiList_showsTheMapsPoisWithDistancesAndMarksThePassedOnes() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        MapActivityNew navigation = startNavigation(openNavigate(maps));

        // at the toll plaza: it and the start before it are passed
        Backend.fix(TOLL_LAT + 0.0002, TOLL_LNG);
        Backend.waitFor(() -> "Kherki Daula Toll Plaza".equals(lastSpoken()));
        navigation.findViewById(R.id.tv_secound).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to view list of all POI?", String.valueOf(shadowOf(ask).getTitle()));
        press(ask, DialogInterface.BUTTON_POSITIVE);
        TripHistory trip = open(shadowOf(navigation).getNextStartedActivity(), TripHistory.class);

        ListView list = (ListView) trip.findViewById(R.id.contentlist);
        assertEquals(6, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(text(row, R.id.tvName));
            boolean passed = ((ColorDrawable) row.getBackground()).getColor() == Color.parseColor("#af9292");
            // Rows 0 and 1 (Start, Toll) must be in the passed colour and all later rows must not.
            assertEquals(text(row, R.id.tvName), i < 2, passed);
        }
        assertEquals(Arrays.asList("Start", "Toll", "Petrol Pump", "Hotel", "Turn Right", "Finish"), names);
        View toll = list.getAdapter().getView(1, null, list);
        assertEquals("Kherki Daula Toll Plaza", text(toll, R.id.tvDescription));
        assertEquals("0 km", text(toll, R.id.tvDistance));
        // Accepts a whole or one-decimal distance, e.g. "95 km" or "95.3 km".
        assertTrue(text(list.getAdapter().getView(3, null, list), R.id.tvDistance).matches("\\d+(\\.\\d)? km"));
    }

    // ---- job 17: request a map ----

    @Test
    public void requestMap_checksTheFormSendsItAndShowsTheAnswer() {
        String token = Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        maps.findViewById(R.id.ll_request_map).performClick();
        RequestMaps form = next(maps, RequestMaps.class);

        // An empty submit sets errors on both required fields and sends nothing.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter source", String.valueOf(((EditText) form.findViewById(R.id.etSource)).getError()));
        assertEquals("Please enter destination", String.valueOf(((EditText) form.findViewById(R.id.etDestination)).getError()));
        assertTrue(server.calls("RequestMap").isEmpty());

        type(form, R.id.etSource, "Pune");
        type(form, R.id.etDestination, "Goa");
        type(form, R.id.etDateOfTravel, "24/01/2026");
        type(form, R.id.etVehicle, "MH12 AB 1234");
        type(form, R.id.etRemarks, "Coastal road please");
        ((CheckBox) form.findViewById(R.id.cbWithFamily)).setChecked(true);
        form.findViewById(R.id.btnSubmit).performClick();
        Backend.waitFor(() -> "Your map request has been sent.".equals(latestDialogMessage()));
        // The request's fields arrive under these lower-case parameter names.
        Map<String, String> request = Backend.last(server.calls("RequestMap"));
        assertEquals(token, request.get("token"));
        assertEquals("Pune", request.get("source"));
        assertEquals("Goa", request.get("destination"));
        assertEquals("24/01/2026", request.get("dateoftravel"));
        assertEquals("MH12 AB 1234", request.get("vehicle"));
        assertEquals("true", request.get("withfamily"));
        assertEquals("Coastal road please", request.get("remarks"));

        form.onBackPressed();
        // Back starts RoutoMaps explicitly instead of only finishing.
        assertEquals(RoutoMaps.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 18: map video ----

    @Test
    public void mapVideo_playsTheChosenMapsVideo() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        HVK_Routo routo = openNavigate(maps);
        // The YouTube button is visible only when the chosen map has a video.
        assertEquals(View.VISIBLE, routo.findViewById(R.id.layout_youtube_btn).getVisibility());
        routo.findViewById(R.id.btnYoutube).performClick();
        YoutubeActivity video = next(routo, YoutubeActivity.class);
        YouTubePlayerView view = video.findViewById(R.id.youtube_view);
        // The player comes up asynchronously, so its video id is polled.
        Backend.waitFor(() -> view.getPlayer() != null && view.getPlayer().getVideoId() != null);
        assertEquals("dj48route", view.getPlayer().getVideoId());

        video.findViewById(R.id.back).performClick();
        assertEquals(HVK_Routo.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 19: auto check-in ----

    @Test
    public void autoCheckin_whileNavigatingSendsTheFixWithTheMembersToken() {
        String token = Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        MapActivityNew navigation = startNavigation(openNavigate(maps));

        // navigation set the check-in alarm; when it goes off, Checkin_Receiver starts Bgservice
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // peekNextScheduledAlarm leaves the alarm in place; its PendingIntent's saved intent names
        // the receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(Checkin_Receiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Firing runs Checkin_Receiver, which only records a service start in Robolectric.
        alarms.fireAlarm(alarm);
        Backend.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(Bgservice.class.getName(), start.getComponent().getClassName());

        // Robolectric does not run started services, so Bgservice is built and given the recorded
        // intent by hand (flags 0, start id 1).
        Robolectric.buildService(Bgservice.class, start).create().startCommand(0, 1);
        Backend.waitFor(() -> true);
        Backend.fix(GURGAON_LAT, GURGAON_LNG);
        Backend.waitFor(() -> !server.calls("GetChekinDetails").isEmpty());
        Map<String, String> checkin = Backend.last(server.calls("GetChekinDetails"));
        assertEquals(token, checkin.get("token"));
        // latlong joins the two doubles with a colon: "28.4595:77.0266".
        assertEquals(GURGAON_LAT + ":" + GURGAON_LNG, checkin.get("latlong"));
        assertEquals("Bgservice", checkin.get("poi"));

        // leaving navigation turns auto check-in off
        navigation.onBackPressed();
        // The session flag is read back from a new SessionManager.
        assertFalse(new SessionManager(app).getIsAutoCheckin().get(SessionManager.KEY_AUTO_CHECKIN));
    }

    // ---- job 20: background download ----

    @Test
    public void backgroundDownload_aLocationUpdateDownloadsTheAssignedMaps() {
        String token = Backend.signIn(HVK, HVK_PASSWORD);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Only Home is opened and nothing is clicked, so no map is stored yet.
        assertTrue(storedMaps().isEmpty());

        Backend.fix(GURGAON_LAT, GURGAON_LNG);
        // The rows and the second file are waited on together, since the rows alone don't prove
        // the files are written.
        Backend.waitFor(() -> storedMaps().size() == 2 && new File(kmlDir(), "Jaipur-Ajmer").isFile());
        assertEquals(token, Backend.last(server.calls("GetUserMaps")).get("token"));
        assertEquals(Arrays.asList("Delhi-Jaipur", "Jaipur-Ajmer"), storedMaps());
        assertTrue(new File(kmlDir(), "Delhi-Jaipur").isFile());
        assertEquals("the maps come over HTTPS", Collections.emptyList(), server.plainRequests());
    }

    @Test
    public void backgroundDownload_takesAFileSentWithoutALengthAndFetchesACutFileAgain() throws IOException {
        Backend.signIn(HVK, HVK_PASSWORD);
        Robolectric.buildActivity(HomeActivity.class).setup();
        server.chunked("delhi_jaipur.kml", false);
        server.chunked("jaipur_ajmer.kml", true);
        Backend.fix(GURGAON_LAT, GURGAON_LNG);
        // The wait is on rows only, since the cut map's file must never appear.
        Backend.waitFor(() -> storedMaps().size() == 2);
        assertEquals(read(served("delhi_jaipur.kml")), read(new File(kmlDir(), "Delhi-Jaipur")));
        assertFalse(new File(kmlDir(), "Jaipur-Ajmer").exists());

        // the next update, with the transfer whole again, fetches the cut map
        server.chunked("jaipur_ajmer.kml", null);
        Backend.fix(TOLL_LAT, TOLL_LNG);
        // Length first, so the wait ends only when the whole file is written, then the content is
        // compared.
        Backend.waitFor(() -> new File(kmlDir(), "Jaipur-Ajmer").length() == served("jaipur_ajmer.kml").length());
        assertEquals(read(served("jaipur_ajmer.kml")), read(new File(kmlDir(), "Jaipur-Ajmer")));
    }

    // ---- the way there ----

    /** Home's maps tile. */
    private RoutoMaps openMaps() {
        // Each call builds a new HomeActivity; no earlier Home is reused.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnMaps).performClick();
        return next(home, RoutoMaps.class);
    }

    /** RoutoMaps' "download map", until the maps are in. */
    private void download(RoutoMaps maps) {
        // The wait ends on the toast text the screen shows when the download is done.
        maps.findViewById(R.id.ll_download_map).performClick();
        Backend.waitFor(() -> "New Maps are loaded in the list.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Signs in and downloads by itself, then waits until the last route's end marker is drawn.
     */
    private MapViewActivity openViewMaps() {
        Backend.signIn(HVK, HVK_PASSWORD);
        RoutoMaps maps = openMaps();
        download(maps);
        maps.findViewById(R.id.ll_map_all).performClick();
        MapViewActivity view = next(maps, MapViewActivity.class);
        try {
            Backend.waitFor(() -> mapText(view).contains("End - Jaipur-Ajmer"));
        } catch (AssertionError e) {
            // A timeout is rethrown with the map's text, so the failure shows what was drawn.
            throw new AssertionError(mapText(view), e);
        }
        return view;
    }

    private HVK_Routo openNavigate(RoutoMaps maps) {
        // ll_navigate starts HVK_Routo with the downloaded maps.
        maps.findViewById(R.id.ll_navigate).performClick();
        return next(maps, HVK_Routo.class);
    }

    /** HVK_Routo's "start navigation" with the chosen map, until its route and POIs are drawn. */
    private MapActivityNew startNavigation(HVK_Routo routo) {
        // btn_Show starts navigation on the map chosen in the spinner.
        routo.findViewById(R.id.btn_Show).performClick();
        MapActivityNew navigation = next(routo, MapActivityNew.class);
        Backend.waitFor(() -> mapText(navigation).contains("Sindhi Camp, Jaipur"));
        return navigation;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be taken
     * only once.
     */
    private <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(shadowOf(from).getNextStartedActivity(), screen);
    }

    /**
     * Fails if nothing was started or a different screen was; setup() takes the activity through
     * create, start and resume, and one idle lets posted work run.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Backend.waitFor(() -> true);
        return activity;
    }

    // ---- reading the screens ----

    /** What the map stand-in shows. */
    private static String mapText(FragmentActivity activity) {
        // The map fragment's view is read as a TextView listing markers and polylines.
        return String.valueOf(((TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText());
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** A dialog button: its listener runs from the main looper. */
    private static void press(AlertDialog dialog, int button) {
        // The button's listener runs from the main looper, hence the idle after the click.
        dialog.getButton(button).performClick();
        Backend.waitFor(() -> true);
    }

    /**
     * Null when no dialog is showing, so polling with equals on a literal never throws.
     */
    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
    }

    /**
     * Null until the app has created a TextToSpeech.
     */
    private static String lastSpoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return tts == null ? null : shadowOf(tts).getLastSpokenText();
    }

    /** The distance the navigation screen shows, in km with one decimal. */
    private static String km(double lat1, double lng1, double lat2, double lng2) {
        // distanceBetween puts metres in slot 0; the UK format uses a dot and up to one decimal,
        // e.g. 8240 m gives "8.2 km" and 8000 m gives "8 km".
        float[] metres = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, metres);
        NumberFormat format = NumberFormat.getInstance(Locale.UK);
        format.setMaximumFractionDigits(1);
        return format.format((double) (metres[0] / 1000)) + " km";
    }

    /**
     * Opens and closes MapDatabase on every call, since it is polled inside waitFor loops.
     */
    private List<String> storedMaps() {
        MapDatabase db = new MapDatabase(app);
        db.open();
        List<String> names = new ArrayList<>();
        for (MapBO map : db.getAllRecords()) {
            names.add(map.getMapName());
        }
        db.close();
        return names;
    }

    /**
     * Map files are named by map name, with no extension, under kmlfiles in the app's files
     * directory.
     */
    private File kmlDir() {
        return new File(app.getFilesDir(), "kmlfiles");
    }

    /**
     * Reads the whole file as UTF-8 so the two copies can be compared as text.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A map file as the stand-in holds it. */
    private static File served(String name) {
        // The server's copy, under the same data directory Backend.fresh() seeds from, relative to
        // the working directory.
        return new File("stubs/server/data/Kml_Files", name);
    }

    // ---- the device ----

}
