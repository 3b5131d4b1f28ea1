/*
 * Checks that the callback comes once, exactly when one pass of the frames ends. Durations of 100
 * and 200 ms make 300 ms, so there is no call at 299 ms, one call at 300 ms, and still only one
 * after five more seconds.
 */
package simple.tools.mydevicecooler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomAnimationDrawableNewTest {

    /**
     * Counts calls, and the anonymous subclass increments it.
     */
    private int finished;

    @Test
    public void callsBackOnceAfterTheSummedFrameDurations() {
        AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(new ColorDrawable(0xff0000ff), 100);
        frames.addFrame(new ColorDrawable(0xff00ff00), 200);
        // The class is subclassed in place because it is abstract, and the same package reaches
        // its package-private method.
        CustomAnimationDrawableNew animation = new CustomAnimationDrawableNew(frames) {
            void onAnimationFinish() {
                finished++;
            }
        };

        animation.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(0, finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, finished);
    }
}
