package com.pelnevo.evaluations.quiz;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.sp.UserSP;
import com.pelnevo.testsupport.Screens;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** A pupil using the app: logs in, opens a book, finds what the screens and their dialogs show. */
final class Pupil {

    private Pupil() {
    }

    /** Logs in at Login/StudentLogin and keeps what LoginActivity keeps of the answer. */
    static void logIn(String name, String password) throws Exception {
        Request login = new Request.Builder().url(ServerAction.StudentLogin + "?userName=" + name + "&password=" + password
                + "&unionid=&clientType=3&deviceNumber=&clientId=").build();
        JSONObject info = new JSONObject(new OkHttpClient().newCall(login).execute().body().string());
        assertEquals(1, info.getInt("result"));
        UserSP sp = new UserSP(RuntimeEnvironment.getApplication());
        sp.setName(name);
        sp.setPassWord(password);
        sp.setUid(info.getInt("uid") + "");
        sp.setGradeId(info.getInt("gradeId"));
        Application.setAccess_token(info.getString("access_token"));
    }

    /** What the stand-in answers the logged-in pupil's own request (as the app sends it). */
    static JSONObject call(String url) throws Exception {
        Request request = new Request.Builder().url(url).header("access_token", Application.getAccess_token()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    /** Opens a book's page as the bookstore list does and waits until it shows the book. */
    static BookDetailActivityNew openBook(int bookId, String name) throws Exception {
        // the book page moves its link images on every layout pass: frames run only as time goes on
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivityNew.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("type", 0);
        BookDetailActivityNew detail = Screens.start(intent);
        awaitText(detail, name, 5000);
        return detail;
    }

    /** Settles until the latest shown dialog has a view with this text, and returns that view (null if none came). */
    static View awaitDialogText(String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                View v = Screens.withText(d.getWindow().getDecorView(), text);
                if (v != null) return v;
            }
            Screens.settle(200);
        }
        return null;
    }

    /** The text of a view of the latest dialog. */
    static String dialogText(int id) {
        return String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(id)).getText());
    }

    /** Settles until the screen shows a view with this text, and returns that view (null if none came). */
    static View awaitText(Activity screen, String text, long millis) {
        for (long t = 0; t <= millis; t += 200) {
            View v = Screens.withText(screen.getWindow().getDecorView(), text);
            if (v != null) return v;
            Screens.settle(200);
        }
        return null;
    }
}
