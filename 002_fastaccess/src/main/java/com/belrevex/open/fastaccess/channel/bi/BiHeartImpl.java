package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;

/**
 * The BI "online" heartbeat: while a user is logged in, a heartbeat event goes to the BI sender
 * at once and then every minute, from the main thread.
 */
public class BiHeartImpl {
    private static final long INTERVAL_MS = 60 * 1000;
    private static final BiHeartImpl instance = new BiHeartImpl();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            EquipmentDataSender.send(UserExtDataKeys.Action.heartbeat);
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static BiHeartImpl getInterface() {
        return instance;
    }

    /**
     * Starts the beat, or restarts it when it runs already.
     */
    public void startHeart(Activity activity) {
        handler.removeCallbacks(beat);
        beat.run();
    }

    public void stopHeart(Context context) {
        handler.removeCallbacks(beat);
    }
}
