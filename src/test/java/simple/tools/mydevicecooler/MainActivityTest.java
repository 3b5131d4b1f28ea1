/*
 * Drives MainActivity under Robolectric against the phone state that AppStart.phone() seeds before
 * each test. It checks the screen's readings, the flags kept in the "PROJECT_NAME" preferences,
 * the alarm and notification the app arms, the activities it starts, and the rating and counter
 * logic across restarts. A custom ActivityManager shadow records kill requests instead of
 * performing them. Helpers start the activity, advance the main looper, read TextViews and pick
 * popup menu items, and each start or menu choice is followed by three seconds of looper time so
 * delayed work has run.
 */
package simple.tools.mydevicecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Config installs KillRecorder for every test here in place of the default ActivityManager shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.KillRecorder.class)
public class MainActivityTest {

    /** Records every package whose background processes the app asks to kill. */
    @Implements(ActivityManager.class)
    public static class KillRecorder extends ShadowActivityManager {
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private Application app;

    @Before
    public void phone() {
        // The list is static and would otherwise still hold kills from an earlier test.
        KillRecorder.killed.clear();
        // The app is cast to MyAlarm later, so the tests expect MyAlarm to be the app's
        // Application class.
        app = (Application) AppStart.phone();
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives startup work posted with a delay time to run before any assertion.
        idle(3000);
        return activity;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The tests use these flags as follows: cec1 means notifications are on, cec2 Celsius, cec3
     * Fahrenheit and cec4 Kelvin.
     */
    private SharedPreferences flags() {
        return app.getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
    }

    /** Opens the menu from its button and clicks the item with the given id in the popup. */
    private void choose(MainActivity activity, int itemId) {
        activity.findViewById(R.id.menual).performClick();
        // The menu opens as a popup whose content is a ListView of MenuItems, so the latest popup
        // is that menu.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // An id that is not in the menu clicks nothing, and the test goes on silently.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, itemId);
            }
        }
        idle(3000);
    }

    @Test
    public void mainScreenShowsReadingsAndFirstStartStoresCelsius() {
        MainActivity activity = start();

        // The values follow phone(): 1720 MB free, level 76, and 334 tenths giving 33.4°C. The CPU
        // figure is only checked to be a whole, possibly negative, percentage.
        assertEquals("1720 MB", text(activity, R.id.tvAvailibleResp));
        assertTrue(text(activity, R.id.cpuresp).matches("-?\\d+%"));
        assertEquals("76%", text(activity, R.id.batlevel));
        assertEquals("Battery temperature: 33.4°C", text(activity, R.id.batemp));
        assertTrue(text(activity, R.id.cputemp).startsWith("CPU temperature: "));
        // A first start with no unit chosen is expected to store Celsius.
        assertTrue(flags().getBoolean("cec2", false));
    }

    @Test
    public void boostKillsOtherPackagesThenShowsTheResult() {
        // These packages are installed so the boost has packages to kill besides the app's own.
        for (String name : new String[] {"com.example.mail", "com.example.game"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        MainActivity activity = start();

        activity.findViewById(R.id.btnBoost).performClick();
        // The button stays disabled while the boost runs.
        assertFalse(activity.findViewById(R.id.btnBoost).isClickable());
        assertTrue(KillRecorder.killed.contains("com.example.mail"));
        assertTrue(KillRecorder.killed.contains("com.example.game"));
        assertFalse(KillRecorder.killed.contains(app.getPackageName()));

        ((TextView) activity.findViewById(R.id.cpuresp)).setText("");
        // cpuresp was just blanked, so the later endsWith check proves the boost rewrote it. No
        // result has started 899 ms after the click, but by 1800 ms the button is back and the
        // result has started.
        idle(899);
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(901);
        assertTrue(activity.findViewById(R.id.btnBoost).isClickable());
        assertTrue(text(activity, R.id.cpuresp).endsWith("%"));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailogAcitvity.class.getName(), result.getComponent().getClassName());
        assertEquals("1720 MB", result.getStringExtra("avilz"));
        // The memory lines use the phone() figures.
        assertTrue(result.getStringExtra("msg").contains("Total RAM: 4096 MB\nAvailable RAM: 1720 MB"));
        assertTrue(result.getStringExtra("message").matches("CPU Temperature: -?\\d+°C"));
    }

    @Test
    public void unitMenuKeepsOneUnitAndShowsReadingsInIt() {
        MainActivity activity = start();

        choose(activity, R.id.fahrenheit);
        // 33.4°C × 9/5 + 32 = 92.12°F, and below, 33.4 + 273 = 306.4K. Each choice clears the
        // previous unit's flag and menu check.
        assertEquals("Battery temperature: 92.12°F", text(activity, R.id.batemp));
        assertTrue(flags().getBoolean("cec3", false));
        assertFalse(flags().getBoolean("cec2", true));
        // fahre, cels and kelv are read straight from MainActivity, so they must stay reachable
        // from this package.
        assertTrue(activity.fahre.isChecked() && !activity.cels.isChecked());

        choose(activity, R.id.kelvin);
        assertEquals("Battery temperature: 306.4K", text(activity, R.id.batemp));
        assertTrue(flags().getBoolean("cec4", false));
        assertFalse(flags().getBoolean("cec3", true));
        assertTrue(activity.kelv.isChecked() && !activity.fahre.isChecked() && !activity.cels.isChecked());
    }

    @Test
    public void temperatureSensorGivesAReadingInsteadOfItsDescription() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_TEMPERATURE);
        // The sensor is registered before start so the activity can find and listen to it.
        shadowOf(sensors).addSensor(sensor);
        MainActivity activity = start();

        SensorEvent event = SensorEventBuilder.newBuilder(sensor, new float[] {41.5f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        // Picking Celsius redraws the CPU line, which must then read as whole degrees.
        choose(activity, R.id.celsius);

        assertTrue(text(activity, R.id.cputemp).matches("CPU temperature: \\d+°C"));
    }

    @Test
    public void notificationSwitchSetsAndCancelsTheAlarm() {
        MainActivity activity = start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Taken before enabling, so the trigger check below is a lower bound.
        long now = System.currentTimeMillis();

        choose(activity, R.id.action_enab);
        assertTrue(flags().getBoolean("cec1", false));
        assertEquals("Notifications enabled", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The alarm repeats every 120000 ms, which is two minutes, and first fires no sooner than
        // 24 h from now.
        assertEquals(120000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= now + 24 * 3600 * 1000L);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Choosing the same item again turns notifications off and cancels the alarm.
        choose(activity, R.id.action_enab);
        assertFalse(flags().getBoolean("cec1", true));
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
        assertNull(alarms.peekNextScheduledAlarm());

        // With the flag already on, a fresh start alone must arm the alarm again.
        flags().edit().putBoolean("cec1", true).commit();
        start();
        assertNotNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void alarmPostsANotificationThatOpensTheApp() {
        MainActivity activity = start();
        choose(activity, R.id.action_enab);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // Firing delivers the broadcast to AlarmReceiver, and 100 ms of looper time lets it run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle(100);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // AlarmReceiver posts under one fixed id, so exactly one notification exists.
        assertEquals(1, posted.size());
        assertEquals(1, ((MyAlarm) app).getNotificationCount());
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // AlarmReceiver puts a true "notification" extra on this intent.
        assertNotNull(open.getExtras());
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = start();

        choose(activity, R.id.action_rate_us);

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The id in the store link is the app's package name.
        assertEquals("market://details?id=simple.tools.mydevicecooler", store.getDataString());
    }

    @Test
    public void rateIsAskedOnTheThirdStartOnly() {
        // Robolectric resets preferences per test, so these starts count as launches 1 and 2.
        start();
        start();
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity third = start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog delivers its button click through a message, so the looper must run before
        // the store intent exists.
        idle(1);
        assertEquals("market://details?id=simple.tools.mydevicecooler",
                shadowOf(third).getNextStartedActivity().getDataString());

        // A fourth launch shows no new dialog, so the latest dialog is still the third launch's.
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tenthStartResetsTheCounterThroughTheInterstitial() {
        SharedPreferences counter = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // The counter is seeded at 8: the next start stores 9, and the one after that resets it to
        // 0 instead of 10.
        counter.edit().putInt("counter", 8).commit();

        start();
        assertEquals(9, counter.getInt("counter", -1));
        start();
        assertEquals(0, counter.getInt("counter", -1));
    }

    @Test
    public void junkScanListsNestedFilesWithoutExtension() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        for (File file : new File[] {new File(root, "notes"), new File(nested, "cache"),
                new File(nested, "photo.jpg"), new File(root, ".nomedia")}) {
            assertTrue(file.createNewFile());
        }

        List<File> junk = MainActivity.getAllJunkFilesNoExtension();

        // Only notes and a/b/cache qualify: photo.jpg has an extension, .nomedia is expected to be
        // left out too, and the directories a and a/b are not listed.
        assertEquals(2, junk.size());
        assertTrue(junk.contains(new File(root, "notes")));
        assertTrue(junk.contains(new File(nested, "cache")));
    }
}
