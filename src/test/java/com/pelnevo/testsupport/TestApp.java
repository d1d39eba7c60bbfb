package com.pelnevo.testsupport;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.evaluations.Application;
import com.pelnevo.evaluations.MainTabsActivity;
import com.pelnevo.evaluations.db.SQLiteHeplerUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.TestLifecycleApplication;

/**
 * The real Application. ARouter, the event bus, the login database and the main screen's flag
 * keep static state for the whole sandbox, so they are reset after each test (the next test's
 * onCreate initialises ARouter again).
 */
public class TestApp extends Application implements TestLifecycleApplication {
    @Override public void beforeTest(Method method) {}
    @Override public void prepareTest(Object test) {}
    @Override public void afterTest(Method method) {
        ARouter.getInstance().destroy();
        MainTabsActivity.isStarted = false;
        try {
            // With defaultInstance null, the next EventBus.getDefault() builds a new bus, so
            // subscribers registered in this test are gone.
            clear(EventBus.class, "defaultInstance");
            clear(SQLiteHeplerUtils.class, "instance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> owner, String field) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Setting with a null owner works only for static fields; an instance field would throw
        // NullPointerException.
        f.set(null, null);
    }
}
