/*
 * Robolectric tests that drive the shop, Club12, hotel coupon, web viewer and push-message
 * features against an in-process BackendServer, checking both the screens and the requests the
 * server recorded. Each test starts from a new server and a signed-in token, both set in setUp.
 * The helpers open a screen through its full start-up, take the Intent it started next, and tap
 * shop items by name. Requests run asynchronously, so the tests wait on a condition with
 * Backend.waitFor before they assert on results or on the per-name lists of parameter maps that
 * server.calls returns.
 */
package com.evnovik.com.rout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovik.com.rout.BO.NotificationBO;
import com.evnovik.com.rout.BO.ShopBO;
import com.evnovik.com.rout.Db.NotificationDB;
import com.evnovik.com.rout.notification_service.MyFirebaseMessagingService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Jobs 27-32: shop, Club12, hotel coupon, web page viewer, push registration and push messages. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * Records every request the app makes; tests count and inspect them by request name.
     */
    private BackendServer server;
    private Context app;
    /**
     * The session token from sign-in; tests compare it with the "token" parameter the app sends.
     */
    private String token;

    @Before
    public void setUp() {
        // The exact counts asserted below, such as one RegisterDeviceId, depend on a server with
        // no calls recorded from earlier tests.
        server = Backend.fresh();
        app = RuntimeEnvironment.getApplication();
        // Signed in before any screen opens, so requests made from onCreate already have a token
        // to send.
        token = Backend.signIn("hvk@routo.example", "hvk12345");
    }

    // ---- helpers

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so whatever a screen starts
        // loading in those steps has begun by the time the screen is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, which must be the given one. */
    private static Intent next(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call sees the
        // next start; calling next twice for one start fails here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Home's shop tile -> HVK_Shop_Dynamic with the server's menu in its grid. */
    private HVK_Shop_Dynamic openShop() {
        // A null Intent opens Home the way the launcher would, with no extras.
        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.btnShop).performClick();
        // The Shop screen is opened with the exact Intent Home started, so any extras Home adds
        // reach it.
        HVK_Shop_Dynamic shop = open(HVK_Shop_Dynamic.class, next(home, HVK_Shop_Dynamic.class));
        GridView grid = (GridView) shop.findViewById(R.id.gvProducts);
        // The adapter is set only once the menu has arrived, so this wait marks the end of
        // loading.
        Backend.waitFor(() -> grid.getAdapter() != null);
        return shop;
    }

    /** Taps the grid item with that name. */
    private static void tap(HVK_Shop_Dynamic shop, String name) {
        // Matches on ShopBO.getName(), so the adapter must hold ShopBO items; a name that appears
        // twice hits its first position.
        GridView grid = (GridView) shop.findViewById(R.id.gvProducts);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShopBO) grid.getAdapter().getItem(i)).getName().equals(name)) {
                // A null view is passed, and the position doubles as the row id; the click
                // handlers here need only the position.
                grid.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown name fails the test instead of silently tapping nothing.
        throw new AssertionError("no item " + name);
    }

    private static String link(Intent intent) {
        // "LINK" is the extra WebViewActivity loads, as webPageViewerOpensTheLink shows.
        return intent.getStringExtra("LINK");
    }

    /** SplashScreen as Login starts it after a sign-in. */
    private void splash() {
        // FirstTimeLog "YES" marks a start right after sign-in; the push tests rely on this path
        // to send the device token.
        open(SplashScreen.class, new Intent(app, SplashScreen.class).putExtra("FirstTimeLog", "YES"));
    }

    // ---- 27 shop

    @Test
    public void shopShowsTheServerMenuAndItsItemsOpenTheirPages() {
        HVK_Shop_Dynamic shop = openShop();
        GridView grid = (GridView) shop.findViewById(R.id.gvProducts);
        // Seven cells, including the hidden Go Pro item: items marked not visible stay in the
        // adapter and only their cell is hidden.
        assertEquals(7, grid.getAdapter().getCount());
        // The cell for position 0 is built directly with no parent view to recycle, which makes
        // the server's first item, Club 12, the first cell.
        View club = grid.getAdapter().getView(0, null, grid);
        assertEquals("Club 12", ((TextView) club.findViewById(R.id.tvTitle)).getText().toString());
        // Go Pro has visibility False: its cell is hidden.
        assertEquals(View.GONE, grid.getAdapter().getView(6, null, grid).getVisibility());

        // The link is opened as the server spells it.
        tap(shop, "India 501");
        assertEquals("http://shop.example/India-501?Ref=HVK", link(next(shop, WebViewActivity.class)));
        tap(shop, "Club 12");
        next(shop, Club12Activity.class);
        tap(shop, "Treebo Hotels");
        next(shop, HotelBookingActivity.class);
        tap(shop, "Book");
        // Book opens outside the app: the Intent is a plain ACTION_VIEW carrying the URL, not
        // WebViewActivity.
        Intent store = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://shop.example/book", store.getDataString());
        // None of these four taps counts a drive hit; only the drive item sends DriveHitCount.
        assertTrue(server.calls("DriveHitCount").isEmpty());
    }

    @Test
    public void shopDriveItemCountsItsHitAndANotClickableItemSaysSo() {
        HVK_Shop_Dynamic shop = openShop();
        tap(shop, "Meets & Drives");
        assertEquals("http://drives.example/register", link(next(shop, WebViewActivity.class)));
        // The hit is sent in the background after the web screen starts, hence the wait; exactly
        // one request is expected.
        Backend.waitFor(() -> server.calls("DriveHitCount").size() == 1);
        assertEquals(token, server.calls("DriveHitCount").get(0).get("token"));

        tap(shop, "T-Shirt");
        assertEquals("This Product is not Available.", ShadowToast.getTextOfLatestToast());
        // A not-clickable item only shows the toast and starts nothing.
        assertEquals(null, shadowOf(shop).getNextStartedActivity());
    }

    @Test
    public void staticShopShowsTheMenuTilesAndItsTilesOpen() {
        HVK_Shop shop = open(HVK_Shop.class, null);
        View treebo = shop.findViewById(R.id.btnTreebo);
        // The tile shows only once the menu has loaded, so the test waits for it before checking
        // the other tiles.
        Backend.waitFor(() -> treebo.getVisibility() == View.VISIBLE);
        assertTrue(treebo.isClickable());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btnMeets).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.btnBook).getVisibility());
        treebo.performClick();
        next(shop, HotelBookingActivity.class);
        shop.findViewById(R.id.btnClub12).performClick();
        next(shop, Club12Activity.class);
    }

    /** Turns the screen while its request is held: its wait dialog must go with it. Then lets the requests run. */
    private static <T extends Activity> T turnWhileLoading(ActivityController<T> screen, PausedExecutorService requests) {
        // The executor is paused, so the screen's request is still pending and its wait dialog is
        // the latest one shown.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // recreate() destroys the screen and builds a new one, as a rotation does; a dialog still
        // showing after its activity is gone would be tied to a dead window.
        screen.recreate();
        assertFalse("the wait dialog outlived its screen", wait.isShowing());
        // Runs the held requests of both the old and the new instance, so the results must reach
        // the rebuilt screen.
        requests.runAll();
        // The recreated instance, not the one first built.
        return screen.get();
    }

    @Test
    public void aShopScreenTurnedWhileItLoadsTakesItsWaitDialogAlong() {
        PausedExecutorService requests = new PausedExecutorService();
        // Routes AsyncTasks to the paused executor, so every screen's loading stays pending until
        // runAll; the override lasts for the rest of this test.
        ShadowPausedAsyncTask.overrideExecutor(requests);

        // The static shop needs no Intent.
        HVK_Shop tiles = turnWhileLoading(Robolectric.buildActivity(HVK_Shop.class).setup(), requests);
        View treebo = tiles.findViewById(R.id.btnTreebo);
        Backend.waitFor(() -> treebo.getVisibility() == View.VISIBLE);

        HomeActivity home = open(HomeActivity.class, null);
        home.findViewById(R.id.btnShop).performClick();
        HVK_Shop_Dynamic shop = turnWhileLoading(
                Robolectric.buildActivity(HVK_Shop_Dynamic.class, next(home, HVK_Shop_Dynamic.class)).setup(), requests);
        GridView grid = (GridView) shop.findViewById(R.id.gvProducts);
        Backend.waitFor(() -> grid.getAdapter() != null);

        tap(shop, "Treebo Hotels");
        HotelBookingActivity hotel = turnWhileLoading(
                Robolectric.buildActivity(HotelBookingActivity.class, next(shop, HotelBookingActivity.class)).setup(), requests);
        // The coupon appearing on the rebuilt screen shows its result reached the new instance.
        Backend.waitFor(() -> text(hotel, R.id.tvCode).equals("ROUTO12"));
        // Stops the executor so that no held task carries over.
        requests.shutdown();
    }

    // ---- 28 Club12

    @Test
    public void club12ShowsTheServerContentCachesItAndOpensItsLink() {
        HVK_Shop_Dynamic shop = openShop();
        tap(shop, "Club 12");
        Club12Activity club = open(Club12Activity.class, next(shop, Club12Activity.class));
        Backend.waitFor(() -> text(club, R.id.tvDescription).contains("priority roadside help"));
        // Exactly one content request was made while the screen loaded.
        assertEquals(1, server.calls("GetClub12Content").size());
        club.findViewById(R.id.btnClub12).performClick();
        assertEquals("http://club12.example/join", link(next(club, WebViewActivity.class)));

        // Offline, the cached content and link are still there.
        Backend.network(false);
        Club12Activity cached = open(Club12Activity.class, null);
        // The description comes from the cache: the call count on the next line stays at one.
        assertTrue(text(cached, R.id.tvDescription).contains("priority roadside help"));
        assertEquals(1, server.calls("GetClub12Content").size());
        cached.findViewById(R.id.btnClub12).performClick();
        // While offline, the join button starts no screen.
        assertTrue(shadowOf(cached).getNextStartedActivity() == null);
    }

    // ---- 29 hotel coupon

    @Test
    public void hotelCouponIsShownCachedCopiedAndItsLinksCountedAndOpened() {
        HVK_Shop_Dynamic shop = openShop();
        tap(shop, "Treebo Hotels");
        HotelBookingActivity hotel = open(HotelBookingActivity.class, next(shop, HotelBookingActivity.class));
        Backend.waitFor(() -> text(hotel, R.id.tvCode).equals("ROUTO12"));
        assertEquals(View.VISIBLE, hotel.findViewById(R.id.llCode).getVisibility());
        assertTrue(text(hotel, R.id.tvDescription).contains("Valid at partner hotels on your route"));
        // The coupon is also saved in SessionManager's hotel data under "couponCode", which the
        // offline check below reads back.
        assertEquals("ROUTO12", new SessionManager(app).getHotelData().get("couponCode"));

        hotel.findViewById(R.id.imgCopyCode).performClick();
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        // The copy button puts exactly the coupon text on the system clipboard.
        assertEquals("ROUTO12", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        hotel.findViewById(R.id.btnBookNow).performClick();
        assertEquals("http://hotels.example/book", link(next(hotel, WebViewActivity.class)));
        // Each opened hotel link sends one GetHotelHitCount in the background: one after Book Now
        // and two after the policy link.
        Backend.waitFor(() -> server.calls("GetHotelHitCount").size() == 1);
        hotel.findViewById(R.id.tvDisclaimerPolicy).performClick();
        assertEquals("http://hotels.example/terms", link(next(hotel, WebViewActivity.class)));
        Backend.waitFor(() -> server.calls("GetHotelHitCount").size() == 2);

        // Offline, the cached coupon is shown.
        Backend.network(false);
        HotelBookingActivity cached = open(HotelBookingActivity.class, null);
        assertEquals("ROUTO12", text(cached, R.id.tvCode));
        // The count stays at one, so the offline screen shows the saved coupon without asking the
        // server.
        assertEquals(1, server.calls("GetCouponCode").size());
    }

    // ---- 30 web page viewer

    @Test
    public void webPageViewerOpensTheLink() {
        WebViewActivity web = open(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("LINK", "http://club12.example/join"));
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The shadow WebView records the last URL passed to it, which must be the LINK extra
        // unchanged.
        assertEquals("http://club12.example/join", shadowOf(view).getLastLoadedUrl());
    }

    // ---- 31 push registration

    @Test
    public void pushTokenIsSentOnceAfterEachSignIn() {
        splash();
        // The flag in SessionManager becomes "TRUE" only after the device token has been sent, so
        // it marks that the request finished.
        Backend.waitFor(() -> "TRUE".equals(new SessionManager(app).getIsFCMSend().get(SessionManager.IS_FCM_TOKEN_SEND)));
        List<Map<String, String>> calls = server.calls("RegisterDeviceId");
        assertEquals(1, calls.size());
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        // The deviceID sent is the Firebase token of this install, paired with the signed-in
        // session token.
        assertEquals(pushToken, calls.get(0).get("deviceID"));
        assertEquals(token, calls.get(0).get("token"));
        // The same token is also kept in the FCM preference file under the FCM_TOKEN key.
        assertEquals(pushToken, app.getSharedPreferences(app.getString(R.string.FCM_PREF), 0)
                .getString(app.getString(R.string.FCM_TOKEN), null));

        // A stored login passes SplashScreen again: nothing more is sent.
        splash();
        assertEquals(1, server.calls("RegisterDeviceId").size());

        // After a log out, a new sign-in sends it again.
        app.getSharedPreferences(Login.PREFS_NAME, 0).edit().clear().commit();
        Backend.signIn("hvk@routo.example", "hvk12345");
        splash();
        Backend.waitFor(() -> server.calls("RegisterDeviceId").size() == 2);
    }

    // ---- 32 push message

    @Test
    public void pushMessageIsStoredNotifiedReportedAndListed() {
        splash();
        // Registration finishes first, so the device token is known before a message arrives.
        Backend.waitFor(() -> server.calls("RegisterDeviceId").size() == 1);

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("type", "Drive this Sunday");
        data.put("status", "Meet at the toll plaza at 6 am.");
        data.put("link", "http://drives.example/sunday");
        // The data map alone drives the notification: "type" becomes the title, "status" the text
        // and "link" the target.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // One message gives exactly one notification, titled with the "type" value.
        assertEquals(1, shown.size());
        assertEquals("Drive this Sunday", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the notification opens NotificationHandlerActivity.
        assertEquals(NotificationHandlerActivity.class.getName(),
                shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Receiving a message reports its status in the background with the session token and this
        // device's Firebase token.
        Backend.waitFor(() -> server.calls("UpdateNotificationStatus").size() == 1);
        assertEquals(token, server.calls("UpdateNotificationStatus").get(0).get("token"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.calls("UpdateNotificationStatus").get(0).get("deviceId"));

        NotificationHandlerActivity list = open(NotificationHandlerActivity.class, null);
        ListView notices = (ListView) list.findViewById(R.id.lvNotifications);
        // The message was stored, so the list screen shows it as its only row.
        assertEquals(1, notices.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> row = (Map<String, String>) notices.getAdapter().getItem(0);
        assertEquals("Drive this Sunday", row.get("title"));
        // Only the start of the detail is checked; text may follow the status.
        assertTrue(row.get("detail").startsWith("Meet at the toll plaza at 6 am."));
    }

    @Test
    public void aPushMessageWithoutAPictureGetsNoneAfterOneWithAPicture() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> data = new HashMap<>();
        data.put("type", "New route");
        data.put("status", "Delhi to Jaipur is out.");
        // The picture is fetched over HTTP; the stand-in serves a file by its path, and
        // Robolectric's bitmaps take any bytes.
        data.put("imgUrl", "http://maps.example/Kml_Files/delhi_jaipur.kml");
        service.onMessageReceived(new RemoteMessage(data));
        // The first message has an image URL, so its notification carries a picture.
        assertNotNull(shadowOf(manager).getAllNotifications().get(0).extras.get(Notification.EXTRA_PICTURE));

        data.put("type", "Drive this Sunday");
        data.put("status", "Meet at the toll plaza at 6 am.");
        data.remove("imgUrl");
        service.onMessageReceived(new RemoteMessage(data));
        // The second message's notification must have its own title and no picture, so the first
        // message's image is not carried over.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Drive this Sunday", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(null, shown.extras.get(Notification.EXTRA_PICTURE));

        NotificationDB db = new NotificationDB(app);
        db.open();
        List<NotificationBO> stored = db.getAllRecords();
        db.close();
        // Both messages are stored in arrival order: the first with image data, the second with an
        // empty image string.
        assertEquals(2, stored.size());
        assertFalse(stored.get(0).getImage().isEmpty());
        assertEquals("", stored.get(1).getImage());
    }
}
