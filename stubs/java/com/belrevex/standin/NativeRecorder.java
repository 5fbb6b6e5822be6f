/*
 * Stand-in for the game's native side of proxy/JniHelper, Java half: loads libjnihelper.so (built
 * from stubs/native/jnihelper.c into the class path) and reads back the calls it recorded.
 */
package com.belrevex.standin;

import java.io.File;
import java.net.URL;

public class NativeRecorder {
    private static boolean loaded;

    /**
     * Loads the library once, from the class path of this class's loader, so that JniHelper of the
     * same loader binds to it.
     */
    public static synchronized void load() throws Exception {
        if (!loaded) {
            URL url = NativeRecorder.class.getResource("/" + System.mapLibraryName("jnihelper"));
            if (url == null) {
                throw new IllegalStateException("libjnihelper is not on the class path; run the build first");
            }
            System.load(new File(url.toURI()).getAbsolutePath());
            loaded = true;
        }
    }

    /**
     * The calls recorded since the last take, one line each, oldest first; the record is then
     * emptied.
     */
    public static native String take();
}
