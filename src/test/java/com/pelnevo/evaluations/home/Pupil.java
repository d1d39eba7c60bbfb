package com.pelnevo.evaluations.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.home.LoginActivity;
import com.pelnevo.testsupport.Screens;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Logs a pupil in on the login screen and waits for what screens show, with a bound. */
public final class Pupil {

    private Pupil() {
    }

    /** Logs in as xiaoming and returns the main tabs the login screen opens. */
    public static MainTabsActivity logIn() throws Exception {
        LoginActivity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edt_username)).setText("xiaoming");
        ((EditText) login.findViewById(R.id.edt_password)).setText("read1234");
        ((CheckBox) login.findViewById(R.id.cb_rule)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        Intent tabs = Screens.awaitStarted(8000);
        assertEquals(MainTabsActivity.class.getName(), tabs.getComponent().getClassName());
        return Screens.start(tabs);
    }

    /** Settles the looper until the condition holds (at most millis of virtual time). */
    public static void await(Callable<Boolean> condition, long millis) throws Exception {
        for (long t = 0; t < millis && !condition.call(); t += 200) {
            Screens.settle(200);
        }
    }

    /** Waits until the screen shows the text, then returns the view showing it. */
    public static View awaitText(final Activity screen, final String text) throws Exception {
        await(() -> Screens.withText(screen.getWindow().getDecorView(), text) != null, 6000);
        View view = Screens.withText(screen.getWindow().getDecorView(), text);
        assertNotNull(text + " not in " + Screens.visibleTexts(screen), view);
        return view;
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

    /** The list row (of a ListView, GridView or RecyclerView) that holds the view. */
    public static View row(View view) {
        while (!(view.getParent() instanceof android.widget.AdapterView)
                && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Settles until the app starts an activity and returns it started. */
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = Screens.awaitStarted(6000);
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Screens.start(intent);
    }
}
