package com.pelnevo.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.stubs.server.BackendServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A pupil using the app. A test class that extends it has the backend stand-in started before each
 * test and stopped after it; the static methods log in on the login screen, tap, wait (with a
 * bound) for what screens, rows, dialogs and toasts show, and start the screens the app opens.
 */
public abstract class Pupil {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The login screen as the start screen opens it. */
    public static LoginActivity loginScreen() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Fills in and sends the login form, rules accepted. */
    public static void submitLogin(LoginActivity screen, String name, String password) {
        type(screen, R.id.edt_username, name);
        type(screen, R.id.edt_password, password);
        ((CheckBox) screen.findViewById(R.id.cb_rule)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in on the login screen as a pupil does; returns the main tabs intent it starts. */
    public static Intent logIn(String name, String password) throws Exception {
        submitLogin(loginScreen(), name, password);
        return awaitStart(MainTabsActivity.class, 10000);
    }

    /** Logs in and opens the main tabs it starts; what the tabs start by themselves is not followed. */
    public static MainTabsActivity tabs(String name, String password) throws Exception {
        MainTabsActivity tabs = Screens.start(logIn(name, password));
        Screens.settle(1500);
        while (Screens.nextStarted() != null) {
            // drained
        }
        return tabs;
    }

    /** What the stand-in answers the logged-in pupil's own request (as the app sends it). */
    public static JSONObject call(String url) throws Exception {
        Request request = new Request.Builder().url(url).header("access_token", Application.getAccess_token()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Opens a book's page as the bookstore list does and waits until it shows the book. */
    public static BookDetailActivityNew openBook(int bookId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivityNew.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("type", 0);
        BookDetailActivityNew detail = Screens.start(intent);
        await(detail, name);
        return detail;
    }

    /**
     * Runs the main looper in small steps until the condition holds or the real time runs out, so
     * that answers of the backend stand-in (other threads) have the time they need; true when it held.
     */
    public static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Screens.settle(100);
        }
        return true;
    }

    /** A call of a page's script on the app's bridge. */
    public interface PageCall {
        void run() throws Exception;
    }

    /**
     * Makes the call on a thread of its own, as a WebView calls its bridge, rethrows what it threw,
     * then lets the main looper run what it posted there.
     */
    public static void onBridgeThread(PageCall call) throws Exception {
        Exception[] thrown = new Exception[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        Screens.settle(100);
    }

    /** The address of each request the app sends from now on, as the network sees it. */
    public static List<String> recordAddresses() throws Exception {
        List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
        Field client = OkHttpUtils.class.getDeclaredField("sClient");
        client.setAccessible(true);
        client.set(null, new OkHttpClient.Builder().addInterceptor(c -> {
            sent.add(c.request().url().toString());
            return c.proceed(c.request());
        }).build());
        return sent;
    }

    /** Settles until the app starts an activity of that class; fails naming what it started instead. */
    public static Intent awaitStart(Class<?> expected, long millis) {
        Intent next = Screens.awaitStarted(millis);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next + "; dialog " + dialogTexts());
        }
        return next;
    }

    /** Settles until the app starts an activity of that class and returns it started. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        return Screens.start(awaitStart(expected, 6000));
    }

    /** Taps the view (or the clickable row around it) and opens the screen the app starts for it. */
    public static <T extends Activity> T open(View entry) throws Exception {
        tap(entry);
        Intent next = Screens.awaitStarted(5000);
        if (next == null) {
            throw new AssertionError("nothing opened for " + entry);
        }
        return Screens.start(next);
    }

    /** Taps the view, or the nearest clickable view around it, as a finger on it would. */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the first visible view showing the text on the screen. */
    public static void tap(Activity screen, String text) {
        View v = Screens.withText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + Screens.visibleTexts(screen));
        }
        tap(v);
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Settles until a view under the root shows the text (bounded); returns it, or null. */
    public static View await(View root, String text, long millis) {
        View[] found = new View[1];
        until(() -> (found[0] = Screens.withText(root, text)) != null, millis);
        return found[0];
    }

    public static View await(Activity screen, String text, long millis) {
        return await(screen.getWindow().getDecorView(), text, millis);
    }

    /** Settles until the screen shows the text (bounded); fails when it does not. */
    public static View await(Activity screen, String text) {
        View v = await(screen, text, 8000);
        if (v == null) {
            throw new AssertionError(text + " not shown in " + Screens.visibleTexts(screen));
        }
        return v;
    }

    /** Settles until no visible view shows the text (bounded); true when it went. */
    public static boolean awaitGone(View root, String text, long millis) {
        return until(() -> Screens.withText(root, text) == null, millis);
    }

    /** Settles until the text view shows the expected text (bounded); returns what it shows. */
    public static String awaitText(View view, String expected) {
        TextView tv = (TextView) view;
        until(() -> expected.equals(tv.getText().toString()), 8000);
        return tv.getText().toString();
    }

    /** Settles until the latest toast says the text (bounded); returns whether it did. */
    public static boolean awaitToast(String text, long millis) {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()), millis);
    }

    /** The texts shown under a view (a page of a pager, a row), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view of the type under the root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list row (of a ListView, GridView or RecyclerView) that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof AdapterView)
                && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row of a list (or grid) that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** Clicks the list row showing the text, as a tap on that row does. */
    public static void clickRow(View root, String text) {
        View row = row(Screens.withText(root, text));
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** Taps the list row (a RecyclerView item) that holds the view. */
    public static void tapRow(View inRow) {
        row(inRow).performClick();
    }

    private static List<?> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<?>) views.get(instance);
    }

    /** The root view of the window added last (a popup or dialog over the screen). */
    public static View topWindow() throws Exception {
        List<?> list = windows();
        return (View) list.get(list.size() - 1);
    }

    /** Settles until a window over the screen (a dialog or popup) shows the text; its view, or null. */
    public static View awaitWindowText(String text, long millis) throws Exception {
        View[] found = new View[1];
        until(() -> {
            try {
                List<?> list = windows();
                for (int i = list.size() - 1; i > 0 && found[0] == null; i--) {
                    found[0] = Screens.withText((View) list.get(i), text);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** The texts of the dialog showing now; empty when none shows. */
    public static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? texts(d.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Settles until a showing dialog holds the text (bounded); returns the dialog's texts. */
    public static List<String> awaitDialog(String text, long millis) {
        if (!until(() -> dialogTexts().contains(text), millis)) {
            throw new AssertionError("no dialog with \"" + text + "\", last: " + dialogTexts());
        }
        return dialogTexts();
    }

    /** Settles until the latest dialog shows a view with the text (bounded); returns that view, or null. */
    public static View awaitDialogText(String text, long millis) {
        View[] found = new View[1];
        until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && (found[0] = Screens.withText(d.getWindow().getDecorView(), text)) != null;
        }, millis);
        return found[0];
    }

    /** Settles until the latest dialog shows the text (bounded); returns that dialog, or fails. */
    public static Dialog dialog(String text) {
        if (awaitDialogText(text, 8000) == null) {
            throw new AssertionError(text + " not in the dialog " + dialogTexts());
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a view of the latest dialog. */
    public static String dialogText(int id) {
        return String.valueOf(((TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id)).getText());
    }

    /** Taps the button with the text in the dialog showing it, and lets it close. */
    public static void tapInDialog(String text) {
        tap(Screens.withText(dialog(text).getWindow().getDecorView(), text));
        Screens.settle(1000);
    }
}
