package com.pelnevo.evaluations.account;

import android.view.View;
import android.widget.NumberPicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnevo.stubs.server.BackendServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the account tests do beside what every pupil does: turn a picker's wheel, read an SMS code. */
final class Steps {

    private Steps() {
    }

    /** Turns the column of the picker shown last to the row, as a finger would (its neighbours follow). */
    static void pick(int column, int row) {
        List<NumberPicker> wheels = new ArrayList<>();
        // Columns are counted in depth-first order over the pickers of the latest dialog.
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        // setValueInternal with notify true runs the change listener the way a finger scroll does,
        // so dependent columns update. A plain setValue would not notify.
        ReflectionHelpers.callInstanceMethod(wheels.get(column), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, row), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * Collects pickers depth first and does not descend into a picker's own children.
     */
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
        // Later entries for the same number overwrite earlier ones, so repeated requests yield the
        // last one listed.
        for (JsonElement e : JsonParser.parseString(server.dump("smsCodes")).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (mobile.equals(c.get("mobile").getAsString())) {
                code = c.get("code").getAsString();
            }
        }
        // Fails with the number instead of typing null into the code field.
        if (code == null) {
            throw new AssertionError("no code sent to " + mobile);
        }
        return code;
    }
}
