package com.pelnevo.evaluations.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Screens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the account tests do as a user: type, tap, read the dialog shown, log in on the login screen. */
final class Steps {

    private Steps() {
    }

    /** A fresh sandbox app: the remembered-accounts database helper is a static of the app and must not point at the last test's files. */
    static void freshApp() throws Exception {
        Field f = SQLiteHeplerUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        MainTabsActivity.isStarted = false;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, String text) {
        View v = Screens.withText(screen.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + Screens.visibleTexts(screen));
        }
        v.performClick();
    }

    /** The texts the dialog shown last shows, or none. */
    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Settles until the dialog shown last shows the text; returns that dialog's texts. */
    static List<String> awaitDialog(String text, long millis) {
        for (long t = 0; t < millis; t += 200) {
            Screens.settle(200);
            for (String s : dialogTexts()) {
                if (s.contains(text)) {
                    return dialogTexts();
                }
            }
        }
        throw new AssertionError("no dialog with \"" + text + "\": " + dialogTexts());
    }

    /** Taps the button of the dialog shown last and lets it close. */
    static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = Screens.withText(d.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + dialogTexts());
        }
        v.performClick();
        Screens.settle(1000);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Settles until the app starts the activity of that class; fails naming what it started instead. */
    static Intent awaitStart(Class<?> expected, long millis) {
        Intent next = Screens.awaitStarted(millis);
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next + "; dialog " + dialogTexts());
        }
        return next;
    }

    /** Turns the column of the picker shown last to the row, as a finger would (its neighbours follow). */
    static void pick(int column, int row) {
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        ReflectionHelpers.callInstanceMethod(wheels.get(column), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, row), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    private static void wheels(View view, List<NumberPicker> found) {
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                wheels(g.getChildAt(i), found);
            }
        }
    }

    /** The last SMS code the stand-in sent to the phone, as the pupil reads it off the phone. */
    static String smsCode(BackendServer server, String mobile) {
        String code = null;
        for (JsonElement e : JsonParser.parseString(server.dump("smsCodes")).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (mobile.equals(c.get("mobile").getAsString())) {
                code = c.get("code").getAsString();
            }
        }
        if (code == null) {
            throw new AssertionError("no code sent to " + mobile);
        }
        return code;
    }

    /** The login screen as the start screen opens it. */
    static LoginActivity loginScreen() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Fills in and sends the login form, rules accepted. */
    static void submitLogin(LoginActivity screen, String name, String password) {
        type(screen, R.id.edt_username, name);
        type(screen, R.id.edt_password, password);
        ((CheckBox) screen.findViewById(R.id.cb_rule)).setChecked(true);
        screen.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in on the login screen and returns the main tabs it opens. */
    static Intent logIn(String name, String password) throws Exception {
        submitLogin(loginScreen(), name, password);
        return awaitStart(MainTabsActivity.class, 8000);
    }
}
