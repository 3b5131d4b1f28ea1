/*
 * Copies another AnimationDrawable's frames, durations and one-shot flag. On each start it
 * schedules onAnimationFinish on the main looper after the sum of all frame durations, which is
 * one full pass.
 */
package simple.tools.mydevicecooler;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * An AnimationDrawable that calls onAnimationFinish once, on the main thread, when the time of its
 * last frame is over.
 */
public abstract class CustomAnimationDrawableNew extends AnimationDrawable {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable finish = new Runnable() {
        public void run() {
            onAnimationFinish();
        }
    };

    public CustomAnimationDrawableNew(AnimationDrawable aniDrawable) {
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
        }
        setOneShot(aniDrawable.isOneShot());
    }

    @Override
    public void start() {
        super.start();
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        // Dropping any pending callback first means a restart before the end yields one call,
        // timed from the latest start.
        handler.removeCallbacks(finish);
        // For example, frames of 100 and 200 ms fire it 300 ms after start, whether or not the
        // animation is one-shot.
        handler.postDelayed(finish, total);
    }

    abstract void onAnimationFinish();
}
