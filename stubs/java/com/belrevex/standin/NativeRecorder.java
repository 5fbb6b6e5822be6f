/*
 * Stand-in for the game's native side of proxy/JniHelper, Java half: loads libjnihelper.so (built
 * from stubs/native/jnihelper.c into the class path) and reads back the calls it recorded.
 */
package com.belrevex.standin;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class NativeRecorder {
    private static boolean loaded;

    /**
     * Loads the library once per class loader, so that JniHelper of the same loader binds to it. A
     * JVM lets only one loader hold a library file, so each load takes its own copy.
     */
    public static synchronized void load() throws Exception {
        if (!loaded) {
            String name = System.mapLibraryName("jnihelper");
            Path copy = Files.createTempFile("jnihelper", name);
            copy.toFile().deleteOnExit();
            try (InputStream in = NativeRecorder.class.getResourceAsStream("/" + name)) {
                if (in == null) {
                    throw new IllegalStateException(name + " is not on the class path; run the build first");
                }
                Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
            }
            System.load(copy.toAbsolutePath().toString());
            loaded = true;
        }
    }

    /**
     * The calls recorded since the last take, one line each, oldest first; the record is then
     * emptied.
     */
    public static native String take();
}
