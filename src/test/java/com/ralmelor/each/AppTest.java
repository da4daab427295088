package com.ralmelor.each;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ralmelor.each.Cover.CoverActivity;
import com.ralmelor.each.Cover.MainActivity;
import com.ralmelor.each.HomePage.HomePageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the job tests: the backend's replacement runs on a free port with the server setting
 * pointing at it, and the app starts as Android starts it, from its launcher CoverActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Process backend;
    protected String server;

    @Before
    public void startBackend() throws Exception {
        runBackend();
        FirebaseAuth.resetForTests();
    }

    /** Runs the backend's replacement with these extra arguments (server.py); a test may stop it and run another. */
    protected void runBackend(String... extra) throws Exception {
        List<String> command = new ArrayList<>(List.of("python3", "stubs/backend/server.py", "--port", "0"));
        command.addAll(List.of(extra));
        backend = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream())).readLine();
        server = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
        System.setProperty("each.server", server);
    }

    @After
    public void stopBackend() {
        // Calls still on their way are answered in this test, not in the next one.
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (calls.getActiveCount() > 0 || !calls.getQueue().isEmpty()) {
            waitUntil(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty());
        }
        backend.destroy();
        System.clearProperty("each.server");
    }

    /** Lets the main looper run until the condition holds; AsyncTasks answer from real threads. */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the activity the app started last, as Android would, and returns it. The calls it
     * makes while opening are answered after its first frames, as on a device, where the network
     * is slower than they are (lists and fragments are made in them).
     */
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        try {
            T activity = Robolectric.buildActivity(expected, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        }
    }

    /** Waits until the app starts the given activity, then opens it. */
    protected <T extends Activity> T waitFor(Class<T> expected) {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) {
            waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        }
        return next(expected);
    }

    /** The launcher's cover, then the sign-in screen it opens after a second. */
    protected MainActivity start() {
        Robolectric.buildActivity(CoverActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next(MainActivity.class);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sign-in screen once its form shows: Google's silent sign-in fails on a thread of its own first. */
    protected MainActivity startToForm() {
        MainActivity main = start();
        waitUntil(() -> main.findViewById(R.id.activity_main_logout_content).getVisibility() == View.VISIBLE);
        return main;
    }

    /** Registers a member with e-mail through the sign-in screen; the app opens the home page. */
    protected HomePageActivity signIn(String email) {
        MainActivity main = startToForm();
        click(main, R.id.activity_main_change_login_btn);
        type(main, R.id.activity_main_email_edit_text, email);
        type(main, R.id.activity_main_password_edit_text, "secret1");
        type(main, R.id.activity_main_check_password_edit_text, "secret1");
        click(main, R.id.activity_main_email_btn);
        return waitFor(HomePageActivity.class);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A call to the backend as another member or screen makes it (form parameters in name, value pairs). */
    protected JSONObject call(String endpoint, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server + "/" + endpoint + "/").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** call(), which must succeed (code 0). */
    protected JSONObject api(String endpoint, String... pairs) throws Exception {
        JSONObject answer = call(endpoint, pairs);
        assertEquals(answer.toString(), "0", answer.getString("code"));
        return answer;
    }

    /** Another member, signed in through /appLogin/ from its own device; its userInfo (token, shortUid ...). */
    protected JSONObject member(String device) throws Exception {
        return api("appLogin", "deviceId", device, "os", "1", "ver", "3.6.4").getJSONObject("userInfo");
    }
}
