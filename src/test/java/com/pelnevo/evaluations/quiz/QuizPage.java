package com.pelnevo.evaluations.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;

import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The backend stand-in's quiz page as the screen's WebView would run it (Robolectric runs no
 * script): it reads the page the screen loaded and makes the page's calls on the app's "android"
 * bridge.
 */
final class QuizPage {

    private static final Pattern QUESTION = Pattern.compile("class='q' onclick=\"android\\.answer2\\('(\\d+)'\\)");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final WebView web;
    final String url;
    final List<String> questions = new ArrayList<String>();

    /**
     * Logs xiaoming in and opens the book's page. The page moves its link images on every layout
     * pass, so its frames run only as time goes on.
     */
    static BookDetailActivityNew openBook(int bookId, String name) throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        ShadowChoreographer.setPaused(true);
        return Pupil.openBook(bookId, name);
    }

    private QuizPage(WebView web, String url) {
        this.web = web;
        this.url = url;
    }

    /** Settles until the WebView has loaded a page, then runs the page's onload: every question reported unanswered. */
    static QuizPage open(WebView web) throws Exception {
        for (int t = 0; t < 5000 && shadowOf(web).getLastLoadedUrl() == null; t += 200) {
            Screens.settle(200);
        }
        QuizPage page = new QuizPage(web, shadowOf(web).getLastLoadedUrl().trim());
        String html = HTTP.newCall(new Request.Builder().url(page.url).build()).execute().body().string();
        Matcher m = QUESTION.matcher(html);
        while (m.find()) {
            page.questions.add(m.group(1));
        }
        if (html.contains("id='submit'")) {
            for (String q : page.questions) {
                page.call("answer", q, "");
            }
            if (!page.questions.isEmpty()) {
                page.call("answer2", page.questions.get(0));
            }
        }
        return page;
    }

    /** A tap on an option. */
    void pick(String question, String letter) throws Exception {
        call("answer2", question);
        call("answer", question, letter);
    }

    /** The 交卷 button. */
    void submit() throws Exception {
        call("submitAnswer");
    }

    /** The 交卷 button, its call made on a thread of its own as the WebView makes it. */
    void submitOnBridgeThread() throws Exception {
        Pupil.onBridgeThread(() -> call("submitAnswer"));
    }

    /** The report's 再测一次 button: the page asks the stand-in for a new quiz and hands it to the app. */
    JSONObject retest() throws Exception {
        String retestUrl = url.replaceFirst("^(.*/h5/exam/\\d+).*$", "$1/retest");
        JSONObject answer = new JSONObject(HTTP.newCall(new Request.Builder().url(retestUrl)
                .post(RequestBody.create(MediaType.parse("text/plain"), "")).build()).execute().body().string());
        if (answer.getInt("result") == 1) {
            Object bridge = shadowOf(web).getJavascriptInterface("android");
            bridge.getClass().getMethod("SendSecondTest", String.class, int.class)
                    .invoke(bridge, answer.getString("url"), answer.getInt("id"));
        }
        return answer;
    }

    /** The quiz screen's 纠错 action in a window shorter than the display, as in split screen: the screen it starts. */
    static String reportInAShortWindow(Activity quiz) {
        quiz.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300);
        Screens.settle(300);
        Screens.withText(quiz.getWindow().getDecorView(), "纠错").performClick();
        return Screens.nextStarted().getComponent().getClassName();
    }

    private void call(String name, String... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getMethod(name, types);
        m.invoke(bridge, (Object[]) args);
    }
}
