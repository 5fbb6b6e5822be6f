/*
 * Exercises the SDK's automatic and manual tracking of page views (_appViewScreen) and clicks
 * (_applicationClick) on Robolectric activities. It covers page titles, element id, type and
 * content, custom view ids and properties, and ignore and restore for activities, views and view
 * types. It also covers switching auto-tracking off, the wrapping of each widget listener kind,
 * and password fields. Each test starts from a freshly initialized SDK and clears the auto-track
 * settings afterwards. Events are read from the SDK's store through SdkTestSupport, and every
 * check waits until the wanted event is stored.
 */
package com.reyun.solar.engine.autotrack;

import static com.reyun.solar.engine.autotrack.SdkTestSupport.awaitEvent;
import static com.reyun.solar.engine.autotrack.SdkTestSupport.events;
import static com.reyun.solar.engine.autotrack.SdkTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SEAppClickModel;
import com.reyun.solar.engine.autotrack.hook.HookUtil;
import com.reyun.solar.engine.autotrack.hook.WrapperAdapterViewOnItemClick;
import com.reyun.solar.engine.autotrack.hook.WrapperAdapterViewOnItemSelectedListener;
import com.reyun.solar.engine.autotrack.hook.WrapperOnChildClickListener;
import com.reyun.solar.engine.autotrack.hook.WrapperOnGroupClickListener;
import com.reyun.solar.engine.autotrack.hook.WrapperOnRatingBarChangeListener;
import com.reyun.solar.engine.autotrack.hook.WrapperOnSeekBarChangeListener;
import com.reyun.solar.engine.autotrack.hook.WrapperRadioGroupOnCheckedChangeListener;
import com.reyun.solar.engine.infos.SEViewScreenModel;
import com.reyun.solar.engine.start.InitializeTest;
import com.reyun.solar.engine.utils.store.ReflectUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = InitializeTest.NewProcess.class)
public class AutoTrackTest {
    private static final String VIEW_SCREEN = "_appViewScreen";
    private static final String CLICK = "_applicationClick";

    @Before
    public void setUp() {
        SdkTestSupport.initialize();
    }

    @After
    public void tearDown() {
        // Undoes the auto-track settings a test changed (ignores, disables), so the next test does
        // not start with them.
        SdkTestSupport.resetAutoTrack();
    }

    private static ClickActivity start(Class<? extends ClickActivity> type) {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        ClickActivity activity = Robolectric.buildActivity(type).setup().get();
        // the layout pass runs the global-layout hook that wraps the click listeners
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static JSONObject awaitPage(Class<?> type) {
        // A page is matched by the activity's canonical name in _page_name. This tells the nested
        // ClickActivity.Ignored apart from ClickActivity.
        return awaitEvent(VIEW_SCREEN, e -> type.getCanonicalName().equals(find(e, "_page_name")));
    }

    private static boolean hasPage(Class<?> type) {
        // Looks only at events already stored, without waiting, so it proves absence only after a
        // later event has been awaited.
        return events(VIEW_SCREEN).stream().anyMatch(e -> type.getCanonicalName().equals(find(e, "_page_name")));
    }

    @Test
    public void startingAnActivityStoresAViewScreenEvent() {
        start(ClickActivity.class);
        // The page view must carry "Shop" as _page_title for this activity.
        assertEquals("Shop", find(awaitPage(ClickActivity.class), "_page_title"));
    }

    @Test
    public void clickingTheButtonStoresAClickEventWithItsIdAndText() {
        ClickActivity activity = start(ClickActivity.class);
        // The click goes through the wrapped listener, which stores the event and still calls the
        // app's own listener, counted in clicks.
        activity.button.performClick();
        JSONObject click = awaitEvent(CLICK, e -> "Buy".equals(find(e, "_element_content")));
        assertEquals("button1", find(click, "_element_id"));
        assertEquals("Button", find(click, "_element_type"));
        // One click must reach the app's listener exactly once through the wrapper.
        assertEquals("the app's own listener still runs", 1, activity.clicks);
    }

    @Test
    public void setViewIdAndSetViewPropertiesShowOnTheClickEvent() throws Exception {
        ClickActivity activity = start(ClickActivity.class);
        // The custom id replaces the layout id in _element_id, and the extra property appears
        // among the event's fields found by find.
        SolarEngineManager.getInstance().setViewId(activity.button, "buy_button");
        SolarEngineManager.getInstance().setViewProperties(activity.button, new JSONObject().put("sku", "gold"));
        activity.button.performClick();
        JSONObject click = awaitEvent(CLICK, e -> "buy_button".equals(find(e, "_element_id")));
        assertEquals("gold", find(click, "sku"));
    }

    @Test
    public void anIgnoredActivityStoresNoEventUntilRestored() {
        SolarEngineManager.getInstance().ignoreAutoTrackActivity(ClickActivity.Ignored.class);
        start(ClickActivity.Ignored.class).button.performClick();
        // a page started afterwards is stored; the ignored one is not
        start(ClickActivity.class);
        awaitPage(ClickActivity.class);
        // Checked after ClickActivity's page was stored, so any page or click from the ignored
        // activity would already be stored too.
        assertTrue(!hasPage(ClickActivity.Ignored.class) && events(CLICK).isEmpty());

        // After restore, a new start of the same activity type stores its page again.
        SolarEngineManager.getInstance().restoreAutoTrackActivity(ClickActivity.Ignored.class);
        start(ClickActivity.Ignored.class);
        awaitPage(ClickActivity.Ignored.class);
    }

    /** Clicks the button with a marker property, and waits until that click is stored. */
    private static void clickAndAwait(ClickActivity activity, int marker) throws Exception {
        // The marker value is what lets awaitEvent pick out this exact click among earlier ones.
        SolarEngineManager.getInstance().setViewProperties(activity.button, new JSONObject().put("marker", marker));
        activity.button.performClick();
        // events are stored in order: the earlier clicks, if tracked, are stored by now
        awaitEvent(CLICK, e -> Integer.valueOf(marker).equals(find(e, "marker")));
    }

    @Test
    public void ignoredViewsAndViewTypesAreNotClickedUntilRestored() throws Exception {
        ClickActivity activity = start(ClickActivity.class);
        SolarEngineManager.getInstance().ignoreView(activity.button);
        activity.button.performClick();
        SolarEngineManager.getInstance().restoreView(activity.button);
        // Button extends TextView, so ignoring TextView.class also covers this button.
        SolarEngineManager.getInstance().ignoreViewType(TextView.class);
        activity.button.performClick();
        SolarEngineManager.getInstance().restoreViewType(TextView.class);
        clickAndAwait(activity, 3);
        // Of the three clicks only the marker click is stored, while the app's own listener ran
        // for all three.
        assertEquals(1, events(CLICK).size());
        assertEquals(3, activity.clicks);
    }

    @Test
    public void disableAutoTrackAndDisableAutoTrackAppClickStopTheirEvents() throws Exception {
        // With all auto-tracking off, neither the Ignored activity's page nor its click may be
        // stored.
        SolarEngineManager.getInstance().disableAutoTrack();
        start(ClickActivity.Ignored.class).button.performClick();
        SolarEngineManager.getInstance().enableAutoTrack();
        ClickActivity activity = start(ClickActivity.class);
        awaitPage(ClickActivity.class);
        // Only click tracking is turned off here; page views stay on.
        SolarEngineManager.getInstance().disableAutoTrackAppClick();
        activity.button.performClick();
        SolarEngineManager.getInstance().enableAutoTrackAppClick();
        clickAndAwait(activity, 2);
        // Of the two clicks, only the one made after enableAutoTrackAppClick is stored.
        assertEquals(1, events(CLICK).size());
        // Checked after ClickActivity's page and click were stored, which proves the Ignored page
        // never came.
        assertFalse(hasPage(ClickActivity.Ignored.class));
    }

    @Test
    public void manualViewScreenAndClickAreStoredWithTheirProperties() throws Exception {
        // Auto-tracking is off, so only the manual calls below can store these events.
        SolarEngineManager.getInstance().disableAutoTrack();
        ClickActivity activity = start(ClickActivity.class);
        SolarEngineManager.getInstance().trackAppViewScreen(new SEViewScreenModel(activity, new JSONObject().put("from", "menu")));
        SolarEngineManager.getInstance().trackAppClick(new SEAppClickModel(activity.button, new JSONObject().put("slot", 2)));
        assertEquals("menu", find(awaitPage(ClickActivity.class), "from"));
        // The manual click carries the same _element_id as an automatic one, plus its slot
        // property.
        assertEquals(2, find(awaitEvent(CLICK, e -> "button1".equals(find(e, "_element_id"))), "slot"));
    }

    @Test
    public void everyListenerKindIsWrappedOnceAndTracksTheClick() {
        WidgetsActivity activity = Robolectric.buildActivity(WidgetsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // each later layout pass walks the views again and leaves the wrapped listeners as they are
        HookUtil.delegateViewsOnClickListener(activity, HookUtil.getRootViewFromActivity(activity, true));
        assertTrue(activity.list.getOnItemClickListener() instanceof WrapperAdapterViewOnItemClick);
        assertTrue(activity.list.getOnItemSelectedListener() instanceof WrapperAdapterViewOnItemSelectedListener);
        assertTrue(activity.rating.getOnRatingBarChangeListener() instanceof WrapperOnRatingBarChangeListener);
        // SeekBar, RadioGroup and ExpandableListView have no public getter for these listeners, so
        // their private fields are read by reflection.
        assertTrue(ReflectUtil.findField(SeekBar.class, activity.seek, "mOnSeekBarChangeListener") instanceof WrapperOnSeekBarChangeListener);
        assertTrue(ReflectUtil.findField(RadioGroup.class, activity.group, "mOnCheckedChangeListener") instanceof WrapperRadioGroupOnCheckedChangeListener);
        assertTrue(ReflectUtil.findField(ExpandableListView.class, activity.expandable, "mOnGroupClickListener") instanceof WrapperOnGroupClickListener);
        assertTrue(ReflectUtil.findField(ExpandableListView.class, activity.expandable, "mOnChildClickListener") instanceof WrapperOnChildClickListener);

        activity.check.performClick();
        activity.rating.setRating(3);
        // events are stored in order: the check change, however often tracked, is stored by now
        assertEquals("3.0", find(awaitEvent(CLICK, e -> "RatingBar".equals(find(e, "_element_type"))), "_element_content"));
        // Exactly one CheckBox click must be stored, even after the second walk.
        assertEquals(1, events(CLICK).stream().filter(e -> "CheckBox".equals(find(e, "_element_type"))).count());
        // a list item is a plain TextView: its text is the element content
        activity.list.performItemClick(activity.list.getAdapter().getView(0, null, activity.list), 0, 0);
        awaitEvent(CLICK, e -> "TextView".equals(find(e, "_element_type")) && "First".equals(find(e, "_element_content")));
        // a group click tracks the tapped group, not the whole list
        activity.expandable.performItemClick(activity.expandable.getExpandableListAdapter().getGroupView(0, false, null, activity.expandable), 0, 0);
        awaitEvent(CLICK, e -> "TextView".equals(find(e, "_element_type")) && "Group".equals(find(e, "_element_content")));
    }

    @Test
    public void aClickOnAPasswordFieldIsTrackedWithoutItsText() {
        WidgetsActivity activity = Robolectric.buildActivity(WidgetsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.password.performClick();
        JSONObject click = awaitEvent(CLICK, e -> "EditText".equals(find(e, "_element_type")));
        // Only inequality is asserted, so any masked or empty _element_content passes as long as
        // it is not the field's text.
        assertNotEquals("secret", find(click, "_element_content"));
    }
}
