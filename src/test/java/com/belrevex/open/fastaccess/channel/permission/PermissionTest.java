/*
 * Exercises Permission's prompt text and denial counting through a subclass that supplies its own
 * explanations. setPermissions declares what the game requests, and getDetails builds the prompt
 * from a localized header followed by bullet lines from the subclass's explanations.
 */
package com.belrevex.open.fastaccess.channel.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.sdk.common.RStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    /** A game's camera permission, explained in its own words. */
    private static class CameraPermission extends Permission {
        /**
         * Counts callBack invocations so the test can confirm the override ran exactly once.
         */
        int calls;

        @Override
        public void callBack() {
            calls++;
        }

        @Override
        protected void setPermissionsDetails(Map<String, String> perms) {
            perms.put("android.permission.CAMERA", "扫码登录需要相机");
            perms.put("android.permission.INTERNET", "联网");
        }
    }

    @Test
    public void promptListsDangerousDetailsAndDenialCountsFromTheSecond() {
        Permission.setPermissions("android.permission.CAMERA", "");
        CameraPermission permission = new CameraPermission();
        // Only the camera line appears, after a newline and a bullet. The INTERNET explanation
        // supplied by the subclass is left out of the prompt.
        assertEquals(RStrings.get("Key_Permission_Prompt") + "\n•扫码登录需要相机", permission.getDetails());

        // A single denial does not make isDenied true; it becomes true only from the second call.
        permission.setDenied();
        assertFalse(permission.isDenied());
        permission.setDenied();
        assertTrue(permission.isDenied());
        permission.callBack();
        assertEquals(1, permission.calls);
    }
}
