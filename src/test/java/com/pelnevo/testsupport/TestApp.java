package com.pelnevo.testsupport;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelnevo.evaluations.Application;

import java.lang.reflect.Method;

import org.robolectric.TestLifecycleApplication;

/**
 * The real Application; ARouter keeps static state for the whole sandbox, so it is reset after
 * each test and the next test's onCreate initialises it again.
 */
public class TestApp extends Application implements TestLifecycleApplication {
    @Override public void beforeTest(Method method) {}
    @Override public void prepareTest(Object test) {}
    @Override public void afterTest(Method method) {
        ARouter.getInstance().destroy();
    }
}
