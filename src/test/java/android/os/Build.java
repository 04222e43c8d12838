/*
 * Holds only a nested VERSION with SDK_INT fixed at 0; no other Build member exists here, so test
 * code running outside the sandbox cannot reach one.
 */
package android.os;

/**
 * Test-only: RxJava 1 asks the JVM's system class loader for android.os.Build$VERSION to learn
 * whether it runs on Android. There it would find Robolectric's plain android-all jar, whose
 * Build$VERSION cannot initialise outside Robolectric's sandbox. This class comes first on the
 * test class path and answers "not Android" to that check only; the app's code in the sandbox
 * still sees the real Build from android-all.
 */
public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
