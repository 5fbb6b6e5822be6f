package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.application.ApplicationRealImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BelrevexApplicationTest {

    @Test
    public void hooksReachTheChannelsApplicationModule() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationRealImpl.calls.clear();
        BelrevexApplication.attachBaseContext(app, app.getBaseContext());
        BelrevexApplication.onApplicationCreate(app);
        BelrevexApplication.onConfigurationChanged(app, new Configuration());
        BelrevexApplication.onApplicationTerminate(app);
        // the deprecated overload only logs
        BelrevexApplication.attachBaseContext(app);
        assertEquals(Arrays.asList("attach", "create", "configuration", "terminate"), ApplicationRealImpl.calls);
    }
}
