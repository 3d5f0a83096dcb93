package com.selnotec.tru_Realty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.selnotec.tru_Realty.Activity.LoginActivity;
import com.selnotec.tru_Realty.Util.Prefre;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

    /**
     * Whether a Snackbar waits behind the one showing. Material queues it behind a weak reference, which a garbage
     * collection loses while the test's clock stands still; moving the clock on lets the showing one time out.
     */
    private static boolean snackbarQueued() {
        try {
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            Field next = manager.getDeclaredField("nextSnackbar");
            instance.setAccessible(true);
            next.setAccessible(true);
            return next.get(instance.invoke(null)) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
            if (snackbarQueued()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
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

    /** The activity as the system builds it again from its saved state, after a rotation: the old one is saved,
     *  stopped and destroyed first. Its answers arrive and its Snackbars time out before: one shown on the destroyed
     *  window never reports itself hidden, and the Snackbar manager would queue every later one behind it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreated(T activity) throws InterruptedException {
        waitFor(() -> true);
        settle();
        Bundle state = new Bundle();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnSaveInstanceState(activity, state);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        settle();
        return again;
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

    /** Runs the main looper's due work, without moving its clock. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's due and delayed work (earlier snackbars time out), so later ones show. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Idles the main looper for 300 ms of real time, so work of other threads (a filter, an answer) reaches it. */
    protected static void pause() throws InterruptedException {
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Idles until the condition holds, and fails when it never does. */
    protected static void expect(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition);
        assertTrue(condition.getAsBoolean());
    }

    /** The number of items a list's adapter holds (0 when there is no list or no adapter yet). */
    protected static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a list at an adapter position, laid out (scrolled to). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of a view id in every row of a list (in adapter order), trimmed, joined by "|". */
    protected static String column(RecyclerView list, int id) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            texts.append(i == 0 ? "" : "|").append(text(row(list, i), id));
        }
        return texts.toString();
    }

    /** The trimmed text of the TextView (or EditText) with that id under a view. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString().trim();
    }

    /** Taps a view as a person does, once the screen is drawn: only one that is shown, with a size. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown with a size: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a text into the EditText with that id under a view. */
    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** The entries of a spinner, joined by "|" (empty when it has no adapter yet). */
    protected static String entries(Spinner spinner) {
        StringBuilder texts = new StringBuilder();
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.append(i == 0 ? "" : "|").append(adapter.getItem(i));
        }
        return texts.toString();
    }

    /** Selects the spinner entry with that text once the spinner holds it, as a pick from its list does (its
     *  listener hears of it once, when the spinner is laid out), and lets the calls that it starts answer. */
    protected static void select(Spinner spinner, String entry) throws InterruptedException {
        waitFor(() -> indexOf(spinner, entry) >= 0);
        assertTrue("No entry " + entry + " in " + entries(spinner), indexOf(spinner, entry) >= 0);
        spinner.setSelection(indexOf(spinner, entry), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> true);
    }

    private static int indexOf(Spinner spinner, String entry) {
        Adapter adapter = spinner.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(entry)) {
                return i;
            }
        }
        return -1;
    }

    /** The latest showing dialog that holds a view with that id, or null when none does. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Clicks a button that opens a date picker, and picks the day in it. */
    protected static void pickDate(View button, LocalDate day) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog instanceof DatePickerDialog && dialog.isShowing() ? (DatePickerDialog) dialog : picker;
        }
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button, then accepts the date or time picker it opened (today, now). */
    protected static void pickNow(View button) throws InterruptedException {
        button.performClick();
        waitFor(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }
}
