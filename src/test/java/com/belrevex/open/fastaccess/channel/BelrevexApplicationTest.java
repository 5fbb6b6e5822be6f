/*
 * Calls the four hooks in lifecycle order, then the deprecated overload, and compares every
 * message logged under "fastaccess" with an exact list, order included. The missing channel
 * application module is logged once, right after attachBaseContext, and the later hooks still log
 * their lines.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BelrevexApplicationTest {

    @Test
    public void hooksReachTheChannelsApplicationModule() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty Configuration, so the expected "configuration changed" line is built from the
        // same object's toString.
        Configuration configuration = new Configuration();
        BelrevexApplication.attachBaseContext(app, app.getBaseContext());
        BelrevexApplication.onApplicationCreate(app);
        BelrevexApplication.onConfigurationChanged(app, configuration);
        BelrevexApplication.onApplicationTerminate(app);
        // the deprecated overload only logs
        BelrevexApplication.attachBaseContext(app);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fastaccess")) {
            logged.add(item.msg);
        }
        // Hook names alternate with lines showing the argument each received: the Application's
        // class name on attach, its package name on terminate.
        assertEquals(Arrays.asList("attachBaseContext",
                "no channel application module: java.lang.ClassNotFoundException: com.belrevex.open.fastaccess.channel.application.ApplicationRealImpl",
                "application attach: " + app.getClass().getName(), "onApplicationCreate", "onConfigurationChanged",
                "configuration changed: " + configuration, "onApplicationTerminate",
                "application terminate: " + app.getPackageName(), "attachBaseContext"), logged);
    }
}
