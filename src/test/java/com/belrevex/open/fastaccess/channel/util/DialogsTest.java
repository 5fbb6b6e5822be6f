/*
 * Opens the SDK's dialogs on a Robolectric activity and reads them as a player would, using
 * DialogViews to list every TextView of the window in layout order. The tests cover the two-button
 * alert, the announcement gate parsed from the init config, the illegal-package notice and the
 * progress dialog. For each they check the texts, the buttons, cancelability and what the clicks
 * do. Buttons are looked up by their visible text, so changing a label or a localized string
 * breaks the lookup.
 */
package com.belrevex.open.fastaccess.channel.util;

import static com.belrevex.open.fastaccess.channel.util.DialogViews.texts;
import static com.belrevex.open.fastaccess.channel.util.DialogViews.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.MyProgressDialog;
import com.belrevex.sdk.common.RStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the first Button whose text matches exactly; plain TextViews with the same text are
     * skipped, and no match fails the test.
     */
    private static Button button(Dialog dialog, String text) {
        for (TextView v : views(dialog)) {
            if (v instanceof Button && text.contentEquals(v.getText())) {
                return (Button) v;
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void alertShowsTitleMessagesAndTwoButtonsTaggedWithTheDialog() {
        View.OnClickListener none = v -> { };
        // The arguments are the activity, a boolean flag, the title, the listener and label for
        // OK, the listener and label for No, then the message lines. The empty middle message does
        // not show up among the texts.
        AlertDialog dialog = AlertUtil.showAlertDialog(activity, true, "T", none, "OK", none, "No", "m1", "", "m2");
        assertTrue(dialog.isShowing());
        // Layout order puts the messages before the buttons and No before OK, the reverse of the
        // argument order.
        assertEquals(List.of("T", "m1", "m2", "No", "OK"), texts(dialog));
        // A listener that receives the button view can get the dialog back from its tag.
        assertSame(dialog, button(dialog, "OK").getTag());
    }

    /** The init config as the server sends it: announcement and value are JSON inside strings. */
    static String config(int type, String text, String url) {
        // The announcement map is serialized to a string, placed under initExtendConfig, and that
        // map is serialized again to become the string value of "value". Parsing therefore has to
        // decode twice.
        String announcement = JSON.toJSONString(Map.of("type", type, "announcement", text, "openUrl", url));
        return JSON.toJSONString(Map.of("value", JSON.toJSONString(Map.of("initExtendConfig", Map.of("announcement", announcement)))));
    }

    @Test
    public void closableAnnouncementOpensItsLinkAndCloses() {
        // Type 1 returns true, so startup goes on, and the dialog shows the title, the text, and
        // the details and close buttons.
        assertTrue(AnnouncementUtil.checkAnnouncementType(activity, config(1, "Server update at 10:00", "https://example.org/notice")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of(RStrings.get("Key_Announcement"), "Server update at 10:00",
                RStrings.get("Key_Go_Details"), RStrings.get("Key_Close_Announcement")), texts(dialog));

        // The details button starts an ACTION_VIEW intent carrying openUrl, which Robolectric
        // records as the next started activity.
        button(dialog, RStrings.get("Key_Go_Details")).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/notice", opened.getDataString());

        button(dialog, RStrings.get("Key_Close_Announcement")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void blockingAnnouncementReturnsFalseAndOnlyOffersToCloseTheGame() {
        // Type 2 returns false, and with this config the only button offered is close-game.
        assertFalse(AnnouncementUtil.checkAnnouncementType(activity, config(2, "Closed for maintenance", "")));
        assertEquals(List.of(RStrings.get("Key_Announcement"), "Closed for maintenance", RStrings.get("Key_Close_Game")),
                texts(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void emptyOrTextlessAnnouncementPassesWithoutADialog() {
        // This and the next two calls must all pass: "value" without initExtendConfig; "value"
        // given as an object rather than a string, holding an empty announcement; and type 2 with
        // empty text, where the empty text wins over the blocking type.
        assertTrue(AnnouncementUtil.checkAnnouncementType(activity, "{\"value\":\"{}\"}"));
        assertTrue(AnnouncementUtil.checkAnnouncementType(activity, "{\"value\":{\"initExtendConfig\":{\"announcement\":\"{}\"}}}"));
        assertTrue(AnnouncementUtil.checkAnnouncementType(activity, config(2, "", "")));
        // None of the three calls showed any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void illegalPackageNoticeClosesOnlyThroughConfirm() {
        CustomDialogUtil.packageNameIllegal(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(List.of(RStrings.get("Key_Remind"), RStrings.get("Key_Package_Illegal"), RStrings.get("Key_Confirm")),
                texts(dialog));
        // Because the dialog is not cancelable, back presses and outside taps cannot dismiss it;
        // only Confirm does.
        assertFalse(shadowOf(dialog).isCancelable());
        button(dialog, RStrings.get("Key_Confirm")).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogShowsItsMessageAndCannotBeCancelled() {
        // The message passed to the constructor must appear among the window's texts once the
        // dialog is shown.
        MyProgressDialog dialog = new MyProgressDialog(activity, "Loading");
        dialog.show();
        assertTrue(texts(dialog).contains("Loading"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
