/*
 * Gives tests a bounded wait: await alternates running the main looper's due tasks with waiting
 * for messages from background threads, rechecking done after each, and fails by assertion once
 * the wall-clock deadline passes.
 */
package zalletor.goldenhourapp.server;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.function.BooleanSupplier;

/** The tests' bounded wait on the main looper. */
public class MainLooper {
    /**
     * Runs the main looper until done, waiting for the other threads' messages between runs, for
     * at most millis; fails after that.
     */
    public static void await(BooleanSupplier done, long millis) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean(); ) {
            // done is checked before the deadline, so a condition already true returns without
            // running the looper.
            assertTrue("timed out after " + millis + " ms", System.currentTimeMillis() < end);
            looper.idle();
            if (!done.getAsBoolean())
                looper.poll(100);
        }
    }
}
