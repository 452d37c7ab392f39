package qualevio.belliecapelli;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until an answer of the server stand-in has been handled. */
public class Waiting {

    /**
     * Up to 500 rounds of 20 ms, about 10 seconds, before the test fails.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Sleeping gives the server thread time to answer, since idle alone does not wait for
            // it.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** For answers that change nothing: some time for them to arrive, then the looper is run. */
    public static void settle() throws Exception {
        // Always takes about a second: 50 rounds of 20 ms.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
