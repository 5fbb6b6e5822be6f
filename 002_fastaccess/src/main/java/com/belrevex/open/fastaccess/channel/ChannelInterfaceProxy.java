package com.belrevex.open.fastaccess.channel;

import android.opengl.GLSurfaceView;

public class ChannelInterfaceProxy {

    /**
     * Set by the host while the app is stopped and after the Home key; the BI sender thread reads
     * them.
     */
    public static volatile boolean stop;
    public static volatile boolean pressHomekey;

    /**
     * The game's GL view, when the game renders through one.
     */
    public static volatile GLSurfaceView glSurfaceView;

    /**
     * Runs the callback on the game's GL thread, or at once on the calling thread when the game has
     * no GL view.
     */
    public static void runGlThread(Runnable runnable) {
        GLSurfaceView view = glSurfaceView;
        if (view == null) {
            runnable.run();
        } else {
            view.queueEvent(runnable);
        }
    }
}
