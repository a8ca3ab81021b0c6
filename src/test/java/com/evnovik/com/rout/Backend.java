package com.evnovik.com.rout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import backend.BackendServer;

/** The backend stand-in for the jobs' tests: one server per test JVM, reached through the HTTP(S) proxy settings. */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** The running stand-in with its state re-seeded from stubs/server/data. */
    public static synchronized BackendServer fresh() {
        if (server == null) {
            server = BackendServer.start(0, new File("stubs/server/data"));
        }
        proxy(server.port());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        server.reset();
        return server;
    }

    /** The app's HTTP and HTTPS calls go through the proxy at that port of this machine. */
    private static void proxy(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** The server can't be reached: the proxy settings point at a closed port (fresh() points them back). */
    public static void unreachable() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            proxy(closed.getLocalPort());
        }
    }

    /**
     * Signs in the way a member does: grants the permissions Login asks for, types the e-mail and
     * password into Login and taps Login (the real, encrypted ValidateUser against the stand-in).
     * Returns once Login has gone on to SplashScreen (that start is taken off the started-screens
     * list) and the user guide it loads is stored, with the session's token. Call fresh() first.
     * A refused sign-in fails with Login's message.
     */
    public static String signIn(String email, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        if (login.isFinishing()) {
            throw new AssertionError("a login is stored: Login skips its form");
        }
        ((EditText) login.findViewById(R.id.txtUser)).setText(email);
        ((EditText) login.findViewById(R.id.txtPass)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> login.isFinishing() || refusal() != null);
        if (!login.isFinishing()) {
            throw new AssertionError("sign-in refused: " + refusal());
        }
        // Takes Login's start of SplashScreen off the (shared) list of started screens.
        Intent splash = shadowOf(login).getNextStartedActivity();
        if (splash == null || !SplashScreen.class.getName().equals(splash.getComponent().getClassName())) {
            throw new AssertionError("Login did not go on to SplashScreen: " + splash);
        }
        SessionManager session = new SessionManager(login);
        waitFor(() -> !session.getUserGuide().isEmpty());
        return session.getUserDetails().get(SessionManager.KEY_Token);
    }

    /** The message of Login's "Login" dialog, if one is showing. */
    private static CharSequence refusal() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing() && "Login".equals(String.valueOf(shadowOf(dialog).getTitle()))) {
            return shadowOf(dialog).getMessage();
        }
        return null;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The parameters of the last call in the list. */
    public static Map<String, String> last(List<Map<String, String>> calls) {
        if (calls.isEmpty()) {
            throw new AssertionError("no call");
        }
        return calls.get(calls.size() - 1);
    }

    /** The device's network: connected (Wi-Fi) or none. */
    public static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The device's location services, GPS and network providers on or off. */
    public static void location(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** A GPS fix: delivered to the listeners and kept as the last known location. */
    public static void fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
