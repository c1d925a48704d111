package com.dalnotor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.dalnotor.app.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;

/**
 * Starts the server stand-in for each test and points the app's HTTP at it through the JVM's
 * proxy settings, so the app keeps its own URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected AppServer server;
    private HttpServer broken;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(Path.of(System.getProperty("stubs.dir", "stubs"), "server", "accounts.txt"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it found in a static cache; each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
        if (broken != null) {
            broken.stop(0);
        }
    }

    /** From now on the app reaches a server that answers every request with this body. */
    protected void serverAnswers(String body) throws IOException {
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        broken.start();
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
    }

    /** Runs the main looper until the condition holds (the app's requests run on real threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void waitForIdle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request to the server stand-in, with the app's access token. */
    protected String serverGet(String path, String query) throws IOException {
        return new String(fetch("http://terms-host.example/API/" + path + "?accessToken="
                + app.getString(R.string.accessToken) + "&" + query), StandardCharsets.UTF_8);
    }

    protected static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The user's complaints as the server holds them. */
    protected List<Map<String, Object>> complaintsOf(String userID) throws IOException {
        return new Gson().fromJson(serverGet("", "arg=listComplaints&userID=" + userID),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** Stores the login as a previous session would have. */
    protected void storeLogin(String email, String password, String userID) {
        app.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE).edit()
                .putString("email", email).putString("password", password).putString("userID", userID).commit();
    }

    protected String stored(String key) {
        return app.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    /** The next activity the app started, once it has started one. */
    protected Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Follows the started intent as the phone would, and returns the new screen. */
    protected Activity follow(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
    }

    /** The first group of the newest server log line that matches. */
    protected String fromLog(String regex) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = Pattern.compile(regex).matcher(log.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no log line matches " + regex + " in " + log);
    }
}
