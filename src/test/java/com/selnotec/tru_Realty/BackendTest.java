package com.selnotec.tru_Realty;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnotec.tru_Realty.Activity.LoginActivity;
import com.selnotec.tru_Realty.Util.Prefre;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test class against its own stubs/backend server, with the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("backend.url", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("backend.url");
    }

    /**
     * Lets the calls a test started answer within it (a late answer would run its callback in the next test, with
     * this test's activity and Prefre pointed at this test's application), then lets the Snackbar still showing
     * time out: the Snackbar manager outlives the test, and would queue the next test's Snackbars behind it.
     */
    @After
    public void awaitLateAnswers() throws InterruptedException {
        waitFor(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /** Whether a Retrofit call is out (Retrofit names its threads after the calls they run). */
    private static boolean callsOut() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("Retrofit-")
                && !thread.getName().equals("Retrofit-Idle"));
    }

    /**
     * Idles the main looper until no call is out and the condition holds (Retrofit answers on the main looper, so
     * a screen is read only once the answers it waits for have all arrived), for at most 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        int quietPolls = 0;
        for (int i = 0; i < 400 && (quietPolls < 3 || !condition.getAsBoolean()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            quietPolls = callsOut() ? 0 : quietPolls + 1;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a seeded user's email and password into LoginActivity and signs in; returns the started intent. */
    protected static Intent signIn(String email, String password) throws InterruptedException {
        new Prefre(RuntimeEnvironment.getApplication());
        Prefre.setLoggedIn(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in as a seeded user (password pass123) and opens the home activity LoginActivity routed to. */
    protected static <T extends Activity> T signInTo(String email, Class<T> home) throws InterruptedException {
        Intent intent = signIn(email, "pass123");
        assertEquals(home.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(home, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The text of the Snackbar an activity shows last, or null when none shows. */
    protected static String snackbar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        TextView last = null;
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(decor);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getId() == R.id.snackbar_text) {
                last = (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return last == null ? null : last.getText().toString();
    }
}
