package com.pelnevo.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives screens the way the Android host would: starts the activity an intent names, runs the
 * main looper (and lets background requests answer) and reads what a screen shows.
 */
public final class Screens {

    private Screens() {
    }

    /** Starts the activity the intent names (an alias names its target), through its whole start-up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        // The component may name an activity-alias; only the manifest entry's targetActivity is a
        // class that can be built. A component that is not in the manifest throws
        // NameNotFoundException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0);
        String name = info.targetActivity != null ? info.targetActivity : info.name;
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        return Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup().get();
    }

    /**
     * Runs the main looper for the given virtual time, in steps, letting other threads post. Each
     * step also waits 40 ms of real time, so the stand-in's answers arrive on a loaded machine too.
     */
    public static void settle(long millis) {
        // Steps are whole 100 ms, so settle(150) runs 200 ms of virtual time and settle(0) only
        // the final idle.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // The interrupt flag is kept, so later sleeps end at once and the loop goes on
                // without its real-time wait.
                Thread.currentThread().interrupt();
            }
        }
        // This runs whatever is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Settles until the app starts an activity or the time runs out. */
    public static Intent awaitStarted(long millis) {
        // Steps are 200 ms, so awaitStarted(5000) polls 25 times.
        for (long t = 0; t < millis; t += 200) {
            settle(200);
            Intent next = nextStarted();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** The texts of the visible text views (buttons and fields too), in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field shows its hint, so the hint stands in for it.
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first visible view showing this text, or null. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must be equal, untrimmed. Hints never match.
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
