package com.pelnevo.evaluations.bookstore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.testsupport.Screens;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the bookstore tests: log a pupil in on the login screen, wait for texts, use popups. */
final class Pupil {

    private Pupil() {
    }

    /** Logs in on the login screen as a pupil does; returns the main tabs intent it starts. */
    static Intent login(String name, String password) throws Exception {
        LoginActivity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_username)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_rule)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = awaitStarted(10000);
        if (next == null || !MainTabsActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not reach the main tabs: " + next);
        }
        return next;
    }

    /**
     * Runs the main looper in small steps until the condition holds or the real time runs out, so
     * that answers of the backend stand-in (other threads) have the time they need; true when it held.
     */
    static boolean until(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Screens.settle(100);
        }
        return true;
    }

    /** The next activity the app starts (bounded), or null. */
    static Intent awaitStarted(long millis) {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = Screens.nextStarted()) != null, millis);
        return next[0];
    }

    /** Settles until the view shows the text (bounded); returns the view showing it, or null. */
    static View await(View root, String text, long millis) {
        View[] found = new View[1];
        until(() -> (found[0] = Screens.withText(root, text)) != null, millis);
        return found[0];
    }

    /** Settles until no visible view shows the text (bounded); true when it went. */
    static boolean awaitGone(View root, String text, long millis) {
        return until(() -> Screens.withText(root, text) == null, millis);
    }

    /** Settles until the text view shows the expected text (bounded); returns what it shows. */
    static String awaitText(View view, String expected) {
        android.widget.TextView tv = (android.widget.TextView) view;
        until(() -> expected.equals(tv.getText().toString()), 8000);
        return tv.getText().toString();
    }

    static View await(Activity screen, String text) {
        return await(screen.getWindow().getDecorView(), text, 8000);
    }

    private static List<?> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return (List<?>) views.get(instance);
    }

    /** The root view of the window added last (a popup or dialog over the screen). */
    static View topWindow() throws Exception {
        List<?> list = windows();
        return (View) list.get(list.size() - 1);
    }

    /** Settles until a window over the screen (a dialog or popup) shows the text; its view, or null. */
    static View awaitWindowText(String text, long millis) throws Exception {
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

    /** Clicks the list row showing the text, as a tap on that row does. */
    static void clickRow(View root, String text) {
        View v = Screens.withText(root, text);
        View row = v;
        ViewParent p = v.getParent();
        while (!(p instanceof AdapterView)) {
            row = (View) p;
            p = p.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) p;
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
    }

    /** The list row (a RecyclerView item) that holds the view. */
    static View rowOf(View inRow) {
        View row = inRow;
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the list row (a RecyclerView item) that holds the view. */
    static void tapRow(View inRow) {
        rowOf(inRow).performClick();
    }

    /** The text views of the dialog shown last, or an empty list. */
    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? java.util.Collections.<String>emptyList() : texts(d.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> out = new java.util.ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
