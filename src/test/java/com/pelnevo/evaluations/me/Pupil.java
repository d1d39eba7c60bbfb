package com.pelnevo.evaluations.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.testsupport.Screens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the me and audio tests: logs a pupil in, opens what a tap opens, reads dialogs and waits. */
public final class Pupil {

    private Pupil() {
    }

    /**
     * Logs in on the login screen as a pupil does and opens the main tabs it starts. The screens
     * of earlier tests stay registered on the event bus, so a fresh app gets a fresh bus first.
     */
    public static MainTabsActivity login(String name, String password) throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        LoginActivity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_username)).setText(name);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_rule)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.awaitStarted(8000);
        if (next == null || !MainTabsActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not reach the main tabs: " + next);
        }
        MainTabsActivity tabs = Screens.start(next);
        Screens.settle(1500);
        while (Screens.nextStarted() != null) {
            // what the tabs start by themselves is not followed
        }
        return tabs;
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

    /** Settles until the screen shows the text (bounded); returns the view or null. */
    public static View await(Activity screen, String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            View v = Screens.withText(screen.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            Screens.settle(200);
        }
        return null;
    }

    /** Settles until the latest toast says the text (bounded); returns whether it did. */
    public static boolean awaitToast(String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            Screens.settle(200);
        }
        return false;
    }

    /** The texts of the dialog showing now; empty when none shows. */
    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Settles until a showing dialog holds the text (bounded); returns the dialog's texts. */
    public static List<String> awaitDialog(String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            if (dialog().contains(text)) {
                return dialog();
            }
            Screens.settle(200);
        }
        throw new AssertionError("no dialog with \"" + text + "\", last: " + dialog());
    }

    /** Taps the button with the text in the dialog showing now and lets it close. */
    public static void tapInDialog(String text) {
        View v = Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + dialog());
        }
        tap(v);
        Screens.settle(1000);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
