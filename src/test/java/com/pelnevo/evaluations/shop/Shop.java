package com.pelnevo.evaluations.shop;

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

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers of the shop tests: logs the pupil in, follows screens, reads and answers dialogs. */
final class Shop {

    private Shop() {
    }

    /** Logs xiaoming in on the login screen, as far as the main tabs it starts. */
    static void login() throws Exception {
        LoginActivity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_username)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.edt_password)).setText("read1234");
        ((CheckBox) login.findViewById(R.id.cb_rule)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = Screens.awaitStarted(8000);
        if (next == null || !MainTabsActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("login did not reach the main tabs: " + next);
        }
    }

    /** Logs in and opens the main tabs (the "me" tab's rows are in the activity's views). */
    static MainTabsActivity tabs() throws Exception {
        login();
        MainTabsActivity tabs = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainTabsActivity.class));
        Screens.settle(1000);
        while (Screens.nextStarted() != null) {
            // what the tabs start on their own (the update check) is not followed
        }
        return tabs;
    }

    /** Clicks the view and opens the screen the app starts for it. */
    static <T extends Activity> T open(View clicked) throws Exception {
        clicked.performClick();
        Intent next = Screens.awaitStarted(5000);
        if (next == null) {
            throw new AssertionError("nothing started");
        }
        return Screens.start(next);
    }

    /** Settles until the screen shows the text (bounded); fails when it does not. */
    static View await(Activity screen, String text) {
        for (long t = 0; t <= 8000; t += 200) {
            View v = Screens.withText(screen.getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            Screens.settle(200);
        }
        throw new AssertionError(text + " not shown in " + Screens.visibleTexts(screen));
    }

    /** The row of a list (or grid) that shows the text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Settles until the latest dialog shows the text (bounded); returns that dialog. */
    static Dialog dialog(String text) {
        for (long t = 0; t <= 8000; t += 200) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && Screens.withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
            Screens.settle(200);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        throw new AssertionError(text + " not in the dialog " + (d == null ? "" : texts(d.getWindow().getDecorView())));
    }

    /** Taps the button with that text in the latest dialog showing it. */
    static void tap(String text) {
        Screens.withText(dialog(text).getWindow().getDecorView(), text).performClick();
        Screens.settle(500);
    }

    /** Settles until the latest toast says the text (bounded). */
    static void toast(String text) {
        for (long t = 0; t <= 8000 && !text.equals(ShadowToast.getTextOfLatestToast()); t += 200) {
            Screens.settle(200);
        }
        if (!text.equals(ShadowToast.getTextOfLatestToast())) {
            throw new AssertionError("toast " + ShadowToast.getTextOfLatestToast() + " instead of " + text);
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
