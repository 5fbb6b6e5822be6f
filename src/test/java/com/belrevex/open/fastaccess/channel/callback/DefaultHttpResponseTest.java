/*
 * Feeds AsyncHttpResponse status codes straight into DefaultHttpResponse.getMsg, using a lambda
 * callback that records code and message joined into one string. ShadowToast then shows which
 * cases raised the network-error toast. The three cases pin down which statuses reach the callback
 * and how the toast text is built, including when the callback itself throws.
 */
package com.belrevex.open.fastaccess.channel.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultHttpResponseTest {
    private final List<String> received = new ArrayList<>();

    @Test
    public void successPassesThroughWithoutAToast() {
        new DefaultHttpResponse(RuntimeEnvironment.getApplication(), (code, msg) -> received.add(code + msg)).getMsg(AsyncHttpResponse.STATUS_SUCCESS, "{}");
        // The recorded "1{}" shows that STATUS_SUCCESS is 1 and that the body reaches the callback
        // unchanged.
        assertEquals(List.of("1{}"), received);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void illegalHostShowsTheNetworkErrorWithItsCode() {
        new DefaultHttpResponse(RuntimeEnvironment.getApplication(), (code, msg) -> received.add(code + msg)).getMsg(AsyncHttpResponse.STATUS_ILLEGAL_HOST, "");
        // The illegal-host status (5) still reaches the callback with its empty body. The toast
        // appends "code:5" to the localized network-error text.
        assertEquals(List.of("5"), received);
        assertEquals(RStrings.get("Key_Network_Error") + "code:5", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failingCallbackBecomesANetworkErrorToast() {
        new DefaultHttpResponse(RuntimeEnvironment.getApplication(), (code, msg) -> {
            throw new IllegalStateException("bad body");
        }).getMsg(AsyncHttpResponse.STATUS_SUCCESS, "<html>");
        // The callback's exception does not escape getMsg, and the toast shows the bare
        // network-error text with no code suffix.
        assertEquals(RStrings.get("Key_Network_Error"), ShadowToast.getTextOfLatestToast());
    }
}
