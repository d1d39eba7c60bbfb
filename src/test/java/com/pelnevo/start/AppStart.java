package com.pelnevo.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelnevo.evaluations.R;
import com.pelnevo.stubs.server.BackendServer;
import com.pelnevo.testsupport.Screens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (run with -Dtest=AppStart, not part of the test run): starts the
 * backend stand-in, boots the app from the manifest's launcher as Android would, follows each
 * screen it opens until they settle, prints each one and writes a PNG of the last.
 * With -Dlogin.name and -Dlogin.password it logs in on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.pelnevo.evaluations.Application.class, qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static BackendServer server;

    /** Up before the app starts, since the app asks the stand-in where it is as it starts. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The port comes from -Dserver.port and defaults to 8765.
        server = BackendServer.start(Integer.getInteger("server.port", 8765));
    }

    @AfterClass
    public static void stopServer() {
        // Stopping the server frees the port for the next run.
        server.stop();
    }

    @Test
    public void start() throws Exception {
        run(System.getProperty("login.name"), System.getProperty("login.password"));
    }

    private void run(String name, String password) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent, as Android would use.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // At most 12 screens are followed, ending sooner once none starts within 6 s.
        for (int i = 0; i < 12 && next != null; i++) {
            screen = Screens.start(next);
            Screens.settle(500);
            System.out.println("== screen " + (i + 1) + ": " + screen.getClass().getName());
            System.out.println("   " + Screens.visibleTexts(screen));
            // Logs in once. Clearing name below keeps a login screen shown again from being filled
            // twice.
            if (name != null && screen instanceof com.pelnevo.evaluations.activity.home.LoginActivity) {
                ((EditText) screen.findViewById(R.id.edt_username)).setText(name);
                ((EditText) screen.findViewById(R.id.edt_password)).setText(password);
                ((CheckBox) screen.findViewById(R.id.cb_rule)).setChecked(true);
                screen.findViewById(R.id.btn_login).performClick();
                name = null;
            }
            // The splash guide must hold a ViewPager, because findPager returns null otherwise.
            if (screen.getClass().getSimpleName().equals("SplashActivity")) {
                // a person pages through the guide and taps its last button
                android.support.v4.view.ViewPager pager = findPager(screen.getWindow().getDecorView());
                // Jumping to the last page without animation makes its button present at once.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                Screens.settle(200);
                Screens.withText(screen.getWindow().getDecorView(), "立即体验").performClick();
            }
            next = Screens.awaitStarted(6000);
        }
        // A longer settle lets the last screen finish loading before it is printed and drawn.
        Screens.settle(2000);
        System.out.println("== last screen: " + screen.getClass().getName());
        System.out.println("   " + Screens.visibleTexts(screen));
        View root = screen.getWindow().getDecorView();
        // Sized from the laid-out window. At 360x640 dp and xhdpi (2x) that is about 720x1280 px.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the working directory.
        File out = new File("target/app-start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== picture of the last screen: " + out.getPath());
    }

    /**
     * Searches depth-first and returns the first ViewPager found, or null when there is none.
     */
    private static android.support.v4.view.ViewPager findPager(View view) {
        if (view instanceof android.support.v4.view.ViewPager) {
            return (android.support.v4.view.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.support.v4.view.ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
