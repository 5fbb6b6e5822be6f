/*
 * Checks that AssetSpash decodes an image from the app's assets, shows it, then hides the layout
 * and calls the finish callback once. The decode is delivered through the main looper, so
 * awaitDecode sleeps and idles the looper until the image is set or the callback has fired.
 * SystemClock is Robolectric's emulated clock, so the elapsed time reflects the scheduled fade,
 * not real time.
 */
package com.belrevex.open.fastaccess.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AssetSpashTest {
    private Activity activity;
    private FrameLayout layout;
    private ImageView image;
    /**
     * Counts finish callbacks; each test expects exactly one.
     */
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        image = new ImageView(activity);
        layout.addView(image);
        activity.setContentView(layout);
    }

    /** Runs the main looper until the background decode has been delivered. */
    private void awaitDecode(int tries) throws InterruptedException {
        // Stops at whichever comes first: a drawable appears, the callback fires, or the tries run
        // out (250 rounds of at least 20 ms in these tests).
        for (int i = 0; i < tries && image.getDrawable() == null && finished.get() == 0; i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
    }

    @Test
    public void assetImageFadesForTwoSecondsThenFinishes() throws Exception {
        long start = SystemClock.uptimeMillis();
        // an image the app's assets hold (from the framework's asset set)
        new AssetSpash(layout, image, "images/android-logo-mask.png").play(activity, finished::incrementAndGet);
        awaitDecode(250);
        // the looper plays the fade through on the emulated clock
        assertNotNull(image.getDrawable());
        assertEquals(1, finished.get());
        // At least 2000 emulated ms passed between play and finish, which covers the whole fade.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The layout ends up INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, layout.getVisibility());
    }

    @Test
    public void missingAssetFinishesAtOnce() throws Exception {
        long start = SystemClock.uptimeMillis();
        // A missing asset skips the display: the callback fires once, well under 2000 ms, and no
        // drawable is ever set.
        new AssetSpash(layout, image, "splash/missing.png").play(activity, finished::incrementAndGet);
        awaitDecode(250);
        assertEquals(1, finished.get());
        assertTrue(SystemClock.uptimeMillis() - start < 2000);
        assertNull(image.getDrawable());
    }
}
