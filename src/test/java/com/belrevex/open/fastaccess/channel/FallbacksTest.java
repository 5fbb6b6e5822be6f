/*
 * Runs each vendor-module fallback (push, customer service, OAID) under Robolectric on a real
 * activity and checks that every call completes without throwing. It then checks what the
 * fallbacks return, or what they log under the "fastaccess" tag, which ShadowLog captures. The
 * push and customer-service objects come from their own static accessors, and the instanceof
 * checks confirm that the no-op classes are the ones exercised.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceInterface;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.msa.OaidFunctaion;
import com.belrevex.open.fastaccess.channel.push.XGPushInterface;
import com.belrevex.open.fastaccess.channel.push.XGPushVoidImpl;
import com.belrevex.open.fastaccess.channel.push.model.LocalMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Without their vendor modules, push, customer service and OAID fall back and keep the game
 * running.
 */
@RunWith(RobolectricTestRunner.class)
public class FallbacksTest {

    @Test
    public void pushCustomerServiceAndOaidFallBackWithoutTheirModules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The instanceof check pins the test to the no-op class, so the calls below pass only if
        // none of them throws, even with a null callback and an empty Intent.
        XGPushInterface push = XGPushVoidImpl.getInstance();
        assertTrue(push instanceof XGPushVoidImpl);
        push.regist(activity, 1L, "key", 1, 1001, "test", "x", null);
        push.regist(activity, 1L, "key", 1, 1001, "test", "x");
        push.onResume(activity);
        push.onNewIntent(activity, new Intent());
        push.onPause(activity);
        push.setPushCallback(null);
        // A fresh LocalMessage with no fields set still gets 0 back from the no-op add.
        assertEquals(0, push.addLocalNotification(activity, new LocalMessage()));
        push.clearLocalNotifications(activity);

        CustomerServiceInterface service = CustomerServiceVoidImpl.getInterface();
        assertTrue(service instanceof CustomerServiceVoidImpl);
        service.init(activity, null, null, null);
        service.open(activity);
        service.open(activity, 0);
        // Counts the lines logged under "fastaccess" that carry the fallback's no-customer-service
        // notice. The expected 3 matches the three calls above: init and the two open overloads.
        long notices = ShadowLog.getLogsForTag("fastaccess").stream()
                .filter(l -> l.msg.contains("没有集成客服系统")).count();
        assertEquals(3, notices);

        // With no OAID module present, setInitOaidTask is expected to catch its failure and log
        // "setInitOaidTask exception" instead of letting it propagate.
        OaidFunctaion.setInitOaidTask(activity);
        assertTrue(ShadowLog.getLogsForTag("fastaccess").stream()
                .anyMatch(l -> l.msg.contains("setInitOaidTask exception")));
    }
}
