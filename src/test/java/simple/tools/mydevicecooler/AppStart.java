/*
 * Launches the activity that the app's package manager names as its launcher and runs it through
 * setup. It then advances the main looper three seconds so delayed work has run, and prints the
 * Application class and the text of every TextView on screen. phone() seeds the battery and memory
 * readings the screen shows, and MainActivityTest calls it too.
 */
package simple.tools.mydevicecooler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a phone's launcher would, and prints what the
 * main screen shows: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = phone();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component gives the class name, which is loaded and narrowed to
        // Activity for buildActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity from create through resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("Application: " + app.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** Plays the phone's part: a sticky battery broadcast and a memory figure. */
    static Context phone() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver registered later with a null receiver still gets
        // it. The temperature is in tenths of a degree, so 334 means 33.4°C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 76).putExtra("temperature", 334));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 20 turns MB into bytes: 4096 MB total and 1720 MB free.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1720L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        return app;
    }

    /**
     * Walks depth-first in child order. TextView subclasses such as Button print too, and other
     * leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
