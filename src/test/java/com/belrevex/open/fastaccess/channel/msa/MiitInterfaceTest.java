/*
 * Checks how MiitInterface.OnIdsAvalid writes device ids into AccessHttpService's shared headers.
 * The OAID is stored URL-encoded under "oaid", and the other ids are appended to the "extra"
 * header. The headers are static, so setUp clears them before each test.
 */
package com.belrevex.open.fastaccess.channel.msa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrevex.open.fastaccess.channel.AccessHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiitInterfaceTest {

    @Before
    public void setUp() {
        AccessHttpService.getHeaders().clear();
    }

    @Test
    public void idsPutTheEncodedOaidAndExtendTheExtraHeader() {
        AccessHttpService.putHeader("extra", "brand:x");
        MiitInterface.OnIdsAvalid(true, "a b/1", "v1", "a1", "");
        // "a b/1" becomes "a+b%2F1": form encoding turns the space into + and the slash into %2F.
        assertEquals("a+b%2F1", AccessHttpService.getHeaders().get("oaid"));
        // The existing extra value is kept, and vaid and aaid are appended after it, separated by
        // commas.
        assertEquals("brand:x,vaid:v1,aaid:a1", AccessHttpService.getHeaders().get("extra"));
    }

    @Test
    public void unsupportedOrEmptyIdsLeaveTheHeadersAlone() {
        // One call fails the support flag and the other passes an empty OAID; neither may write
        // oaid.
        MiitInterface.OnIdsAvalid(false, "o1", "v1", "a1", "not supported");
        MiitInterface.OnIdsAvalid(true, "", "v1", "a1", "");
        assertNull(AccessHttpService.getHeaders().get("oaid"));
    }
}
