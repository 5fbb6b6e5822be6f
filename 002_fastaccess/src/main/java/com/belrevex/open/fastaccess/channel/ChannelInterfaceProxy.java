package com.belrevex.open.fastaccess.channel;

public class ChannelInterfaceProxy {

    /**
     * Set by the host while the app is stopped and after the Home key; the BI sender thread reads
     * them.
     */
    public static volatile boolean stop;
    public static volatile boolean pressHomekey;

    /**
     * Runs the callback for the game at once, on the calling thread: the channel layer is handed no
     * GL view to queue it on.
     */
    public static void runGlThread(Runnable runnable) {
        runnable.run();
    }
}
