package com.priretia.play4win;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priretia.play4win.startup.A2ZApplication;
import com.priretia.play4win.ui.activity.HomeActivity;
import com.priretia.play4win.utility.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import gamesserver.GamesServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the games server's stand-in on 127.0.0.1, and waits for
 * its requests to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected GamesServer server;
    /** Requests the app has queued, and of those, the ones not yet delivered. */
    protected int queued, inFlight;

    @Before
    public void startServer() throws Exception {
        // Each test is a new install, but this singleton would outlive the application that
        // Robolectric makes for each test.
        Field preferences = SharedPreferenceUtils.class.getDeclaredField("mSharedPreferenceUtils");
        preferences.setAccessible(true);
        // The field is static, hence the null target; clearing it makes the next use build one for
        // this test's application.
        preferences.set(null, null);
        // The server runs, and the base URL property is set, before the app sends anything.
        useServer(new GamesServer(GamesServer.DEFAULT_SEED));
        // Counts queue events rather than polling: REQUEST_FINISHED also fires for failed and
        // cancelled requests, so inFlight returns to 0.
        A2ZApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                // queued never goes down, so a test can count how many requests a step sent.
                queued++;
                inFlight++;
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight--;
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        // Stops the queue's threads so that they do not run into the next test.
        A2ZApplication.getInstance().getRequestQueue().stop();
    }

    /** Restarts the stand-in from the default seed as changed by the test. */
    protected void reseed(Consumer<JsonObject> change) throws IOException {
        server.stop();
        // Always starts from the default seed; changes from an earlier reseed are not kept.
        JsonObject seed = JsonParser.parseString(Files.readString(GamesServer.DEFAULT_SEED)).getAsJsonObject();
        change.accept(seed);
        // A temporary file, because GamesServer is built from a path.
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        useServer(new GamesServer(file));
    }

    private void useServer(GamesServer gamesServer) {
        server = gamesServer;
        // The app reads its base URL from this property.
        System.setProperty("play4win.api.base", server.baseUrl());
    }

    protected static JsonObject mapping(JsonObject seed, int index) {
        return seed.getAsJsonObject("profile").getAsJsonArray("userGameMappings").get(index).getAsJsonObject();
    }

    /** The manifest's launcher activity, started with the launcher's intent. */
    protected HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Goes through the launcher intent, so the manifest's launcher is what is tested; the cast
        // fails if that launcher is not HomeActivity.
        return (HomeActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, resume and visible; settle then waits for the requests
            // these sent.
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen from its tile on the home screen. */
    protected <T extends Activity> T open(int tile) {
        HomeActivity home = launch();
        click(home, tile);
        return follow(home);
    }

    /** Starts the screen that the activity asked for last. */
    protected <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the intent; it is null when nothing was started, and
        // start then throws.
        return start(shadowOf(from).getNextStartedActivity());
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar is showing.
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main thread until every request the app sent has been answered. */
    protected void settle() {
        // Only requests the listener saw are counted, so a step that sends nothing returns after
        // one idle.
        await(() -> inFlight == 0);
    }

    /** Runs the main thread until done, for 15 s at most; Robolectric's clock does not tell. */
    protected void await(BooleanSupplier done) {
        // 3000 rounds of about 5 ms each give the 15 s limit; sleeping lets Volley's threads do
        // their work.
        for (int wait = 0; ; wait++) {
            // Runs what is posted to the main looper, including Volley's delivered responses.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            } else if (wait == 3000) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
