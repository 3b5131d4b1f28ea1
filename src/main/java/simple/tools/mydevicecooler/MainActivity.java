/*
 * Runs a device-status screen showing free RAM, CPU load, battery level, battery temperature and
 * CPU temperature, and offers a "boost" button that kills other apps' background processes and
 * then opens a result dialog. onCreate wires the views, registers two battery receivers and counts
 * launches in the activity's own preferences to decide on an interstitial ad. After one second it
 * shows the battery temperature, re-arms the repeating alarm if enabled and starts a CPU
 * temperature refresh. The alarm switch and the °C/°F/K choice are booleans cec1 to cec4 in the
 * "PROJECT_NAME" preferences, read through getFromSP and written through saveInSp; the display
 * code checks cec2, cec3 and cec4 to pick the unit. refreshtemp posts three delayed readings whose
 * shared fields tempReading1 to tempReading3 and tempAverage feed the screen text, the memory
 * message and the boost dialog.
 */
package simple.tools.mydevicecooler;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is its own click listener, and onClick handles only the boost button; the
 * Animation.AnimationListener callbacks are empty.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener {


    Button btnBoost, popmen;
    PopupMenu popup;
    /**
     * Raw first lines from three sysfs files (cpuTemp1 to cpuTemp3) and the latest sensor value
     * (cpuTemp4). chooseCPU copies the first one longer than four characters into cpuTemp, and
     * refreshtemp then treats it as millidegrees by dividing by 1000.
     */
    String cpuTemp1, cpuTemp2, cpuTemp3, cpuTemp4;
    /**
     * Set from the ambient sensor in readCPU5; chooseCPU falls back to it only when it is at least
     * 10000.
     */
    float cpuTemp5;
    ImageView rocketImage;
    private AnimationDrawable yourAnimation;
    CustomAnimationDrawableNew rocketAnimation;
    Typeface custom_font;
    private TextView tvText, cpText, btText, tvResp, cpResp;
    MenuItem cels, fahre, kelv, acti2, acti1, acti3, alarmItem, acti4;
    /**
     * Refilled by chooseCPU before every parse in refreshtemp; the last branch of chooseCPU
     * assigns a fixed string, so cpuTemp is never left empty once chooseCPU has run.
     */
    String cpuTemp = "";
    /**
     * tempReading1 to tempReading3 are the three readings of one refreshtemp pass, already
     * converted to the chosen unit; tempAverage is their integer mean, shown on screen and copied
     * into the memory message and the dialog extras.
     */
    int tempReading1, tempReading2, tempReading3, tempAverage;
    /**
     * Text returned by scanAvailableMemory during a boost. The dialog opens only when it is
     * non-empty, which requires one of the unit flags to be set.
     */
    private String msgMemoryInfo;
    /**
     * Copy of the "N MB" text shown in tvResp, passed to the dialog under the "avilz" key.
     */
    private String availableMemory;
    private long cacheSize = 0;
    static String app_package_name;
    private AdView adView;
    private InterstitialAd fullScreenAd;
    private AdRequest fullScreenRequest;
    private static final String TAG = "MainActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This receiver supplies the battery temperature to tempstatus through get_temp, and
        // onDestroy unregisters it.
        myBatInfoReceiver = new mBatInfoReceiver();
        this.registerReceiver(myBatInfoReceiver,
                new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));

        AppRate appRate = new AppRate();
        appRate.rate(this);
        popmen = findViewById(R.id.menual);
        popmen.setOnClickListener(this);

        app_package_name = getApplicationContext().getPackageName();

        // The asset font is applied to every text view this screen fills; refreshtemp and
        // tempstatus reapply it after each update.
        custom_font = Typeface.createFromAsset(getAssets(), "ocraex.TTF");
        tvText = findViewById(R.id.tvAvailibl);
        tvText.setTypeface(custom_font);
        cpText = findViewById(R.id.cputxt);
        cpText.setTypeface(custom_font);
        btText = findViewById(R.id.batterytxt);
        btText.setTypeface(custom_font);
        tvResp = findViewById(R.id.tvAvailibleResp);
        tvResp.setTypeface(custom_font);
        cpResp = findViewById(R.id.cpuresp);

        // readCpuUsage sleeps 360 ms on the calling thread and returns a busy fraction; times 100
        // it becomes a percentage, e.g. 0.254 gives 25.4.
        float cpuUsage = readCpuUsage();
        cpuUsage = (cpuUsage * 100);

        popmen = findViewById(R.id.menual);

        // The menu is inflated anew on every tap, so its check marks are restored each time from
        // the stored cec flags rather than kept in the menu object.
        popmen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                PopupMenu popup = new PopupMenu(MainActivity.this, popmen);

                popup.getMenuInflater().inflate(R.menu.main, popup.getMenu());
                // alarmItem, cels, fahre and kelv point to the items of the menu shown most
                // recently; the item handler below reads and changes them.
                alarmItem = popup.getMenu().findItem(R.id.action_enab);

                if (getFromSP("cec1")) {
                    alarmItem.setChecked(true);

                } else {
                    alarmItem.setChecked(false);
                }
                cels = popup.getMenu().findItem(R.id.celsius);
                if (getFromSP("cec2")) {
                    cels.setChecked(true);
                } else {
                    cels.setChecked(false);
                }
                fahre = popup.getMenu().findItem(R.id.fahrenheit);
                if (getFromSP("cec3")) {
                    fahre.setChecked(true);
                } else {
                    fahre.setChecked(false);
                }
                kelv = popup.getMenu().findItem(R.id.kelvin);
                if (getFromSP("cec4")) {
                    kelv.setChecked(true);
                } else {
                    kelv.setChecked(false);
                }
                // PopupMenu does not toggle check marks by itself, so the handler sets them. For a
                // unit item, both branches end with the chosen item checked and the other two
                // unchecked, each change saved, so at most one unit flag stays true.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.action_rate_us:
                                startActivity(
                                        new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(
                                                        "market://details?id="
                                                                + getPackageName())));
                                break;

                            // tempstatus runs before the new flag is saved, so the battery line is
                            // redrawn in the previous unit. refreshtemp's runnables fire at least
                            // 1000 ms later and read the new flag.
                            case R.id.celsius:
                                if (cels.isChecked()) {
                                    refreshtemp();
                                    tempstatus();
                                    cels.setChecked(true);

                                    saveInSp("cec2", true);
                                    if (fahre.isChecked()) {
                                        fahre.setChecked(false);
                                        saveInSp("cec3", false);
                                    }
                                    if (kelv.isChecked()) {
                                        kelv.setChecked(false);
                                        saveInSp("cec4", false);
                                    }
                                } else {
                                    refreshtemp();
                                    tempstatus();
                                    if (fahre.isChecked()) {
                                        fahre.setChecked(false);
                                        saveInSp("cec3", false);
                                    }
                                    if (kelv.isChecked()) {
                                        kelv.setChecked(false);
                                        saveInSp("cec4", false);
                                    }
                                    cels.setChecked(true);
                                    saveInSp("cec2", true);
                                }
                                break;
                            case R.id.fahrenheit:
                                if (fahre.isChecked()) {
                                    refreshtemp();
                                    tempstatus();
                                    fahre.setChecked(true);
                                    saveInSp("cec3", true);
                                    if (cels.isChecked()) {
                                        cels.setChecked(false);
                                        saveInSp("cec2", false);
                                    }
                                    if (kelv.isChecked()) {
                                        kelv.setChecked(false);
                                        saveInSp("cec4", false);
                                    }
                                } else {
                                    refreshtemp();
                                    tempstatus();
                                    if (cels.isChecked()) {
                                        cels.setChecked(false);
                                        saveInSp("cec2", false);
                                    }
                                    if (kelv.isChecked()) {
                                        kelv.setChecked(false);
                                        saveInSp("cec4", false);
                                    }
                                    fahre.setChecked(true);
                                    saveInSp("cec3", true);
                                }
                                break;

                            case R.id.kelvin:
                                if (kelv.isChecked()) {
                                    refreshtemp();
                                    tempstatus();
                                    kelv.setChecked(true);
                                    saveInSp("cec4", true);
                                    if (cels.isChecked()) {
                                        cels.setChecked(false);
                                        saveInSp("cec2", false);
                                    }
                                    if (fahre.isChecked()) {
                                        fahre.setChecked(false);
                                        saveInSp("cec3", false);
                                    }
                                } else {
                                    refreshtemp();
                                    tempstatus();
                                    if (cels.isChecked()) {
                                        cels.setChecked(false);
                                        saveInSp("cec2", false);
                                    }
                                    if (fahre.isChecked()) {
                                        fahre.setChecked(false);
                                        saveInSp("cec3", false);
                                    }
                                    kelv.setChecked(true);
                                    saveInSp("cec4", true);
                                }
                                break;

                            // Unchecking cancels the pendingIntent from setAlarm, but only when
                            // setAlarm has run in this activity instance, since alarmManager is
                            // null otherwise. Checking stores cec1 and schedules the alarm through
                            // setAlarm.
                            case R.id.action_enab:
                                if (alarmItem.isChecked()) {
                                    alarmItem.setChecked(false);
                                    if (alarmManager != null) {
                                        alarmManager.cancel(pendingIntent);
                                    }
                                    saveInSp("cec1", false);
                                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.disabled), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();


                                } else {
                                    alarmItem.setChecked(true);
                                    saveInSp("cec1", true);


                                    setAlarm();
                                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.enabled), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                }
                                break;


                        }


                        // Returning true marks every menu click as handled, including ids not
                        // matched by the switch.
                        return true;
                    }

                });

                popup.show();//showing popup menu
            }

        });

        // Formatted with no decimals, e.g. 25.4 becomes "25%".
        cpResp.setText(String.format("%.0f", cpuUsage) + "%");
        cpResp.setTypeface(custom_font);


        // getPreferences(0) is a file private to this activity, separate from "PROJECT_NAME", and
        // here it holds only the launch counter.
        prefs = getPreferences(0);
        editor = prefs.edit();
        // The counter rises and is committed on each onCreate; for example, a stored 9 becomes 10
        // and passes the check below.
        totalCount = prefs.getInt("counter", 0);
        totalCount++;


        editor.putInt("counter", totalCount);
        editor.commit();

        // The interstitial is requested from the 10th launch on, until one has loaded.
        if (totalCount >= 10) {

            fullScreenAd = new InterstitialAd(this);
            fullScreenAd.setAdUnitId(getResources().getString(R.string.Interstitial_ads_id));
            fullScreenRequest = new AdRequest.Builder().build();
            fullScreenAd.loadAd(fullScreenRequest);

            // onAdLoaded resets the counter to 0 and commits it before showing the ad, so the next
            // request comes only after another ten launches.
            fullScreenAd.setAdListener(new AdListener() {
                public void onAdLoaded() {

                    totalCount = 0;
                    editor.putInt("counter", totalCount);
                    editor.commit();
                    fullScreenAd.show();


                }
            });

        }

        // btResp is assigned before mBatInfoReceiver, which writes the battery level into it, is
        // registered.
        btResp = findViewById(R.id.batlevel);

        // This receiver only shows the level percentage; the battery temperature comes from
        // myBatInfoReceiver.
        this.registerReceiver(mBatInfoReceiver,
                new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
        batteryTempView = findViewById(R.id.batemp);
        cpuTempView = findViewById(R.id.cputemp);
        btResp.setTypeface(custom_font);

        btnBoost = findViewById(R.id.btnBoost);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        btnBoost.setOnClickListener(this);

        // If none of the three unit flags is stored, as on a first launch, °C is saved as the
        // default. tempstatus runs before that, so on that first run it finds no flag and shows
        // batmsg unchanged.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                tempstatus();
                if (getFromSP("cec1")) {

                    setAlarm();
                }

                if (!getFromSP("cec2") && !getFromSP("cec3") && !getFromSP("cec4")) {
                    saveInSp("cec2", true);
                }
                refreshtemp();

            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called for its side effects, which set the free-memory text and start refreshtemp; the
        // returned message is discarded here.
        scanAvailableMemory();

        // The intent may have been replaced by onNewIntent through setIntent, so extras from a
        // later delivery also reach countNotification.
        if (getIntent().getExtras() != null) {

            Log.i("POWER BOOSTER", "extras: " + getIntent().getExtras());

            countNotification();

        }


    }


    /**
     * Posts three runnables on the main thread at 1000, 1500 and 2000 ms. Each calls chooseCPU,
     * parses cpuTemp as millidegrees and rewrites cpuTempView; the second and third show the
     * average of the readings so far. A reading of 1 or less after division shows N/A. Every call
     * posts a new set, so calls that overlap interleave their writes to the shared reading fields.
     */
    public void refreshtemp() {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                tempstatus();
                chooseCPU();

                // Integer division truncates: "45300" gives 45. This first value only decides
                // between the unit branches and N/A; each branch recomputes it in its unit.
                tempReading1 = Integer
                        .parseInt(cpuTemp) / 1000;

                // A short value such as the fixed fallback from chooseCPU gives 0 here and shows
                // N/A.
                if (tempReading1 > 1) {

                    if (getFromSP("cec2")) {

                        tempReading1 = Integer
                                .parseInt(cpuTemp) / 1000;

                        cpuTempView.setText("CPU temperature: " + tempReading1 + "°C");

                    }

                    if (getFromSP("cec3")) {

                        int temp = Integer
                                .parseInt(cpuTemp) / 1000;
                        // Converts from the truncated Celsius value: 45 × 1.8 + 32 = 113.0, cast
                        // to 113.
                        double conf = temp * 1.8 + 32.0;
                        tempReading1 = (int) conf;


                        cpuTempView.setText("CPU temperature: " + tempReading1 + "°F");
                    }

                    if (getFromSP("cec4")) {

                        // Kelvin adds 273 to whole Celsius degrees, e.g. 45 gives 318.
                        tempReading1 = Integer
                                .parseInt(cpuTemp) / 1000 + 273;
                        cpuTempView.setText("CPU temperature: " + tempReading1 + "K");

                    }

                } else {

                    cpuTempView.setText("CPU temperature: N/A");
                }

                cpuTempView.setTypeface(custom_font);

            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            public void run() {

                chooseCPU();

                // The second reading runs 500 ms after the first and uses the value chooseCPU
                // reads at that moment.
                tempReading2 = Integer
                        .parseInt(cpuTemp) / 1000;

                if (tempReading2 > 1) {

                    if (getFromSP("cec2")) {


                        // Uses tempReading1 from the 1000 ms reading, so this relies on that runnable
                        // having run first. Integer average: (42 + 43) / 2 = 42.
                        tempAverage = (tempReading1 + tempReading2) / 2;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "°C");


                    }
                    if (getFromSP("cec3")) {

                        int temp = Integer
                                .parseInt(cpuTemp) / 1000;
                        double conf = temp * 1.8 + 32.0;
                        tempReading2 = (int) conf;


                        // Both terms are in °F when the flag did not change between runnables,
                        // e.g. (113 + 114) / 2 = 113.
                        tempAverage = (tempReading1 + tempReading2) / 2;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "°F");
                    }
                    if (getFromSP("cec4")) {

                        tempReading2 = Integer
                                .parseInt(cpuTemp) / 1000 + 273;
                        tempAverage = (tempReading1 + tempReading2) / 2;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "K");

                    }
                } else {

                    cpuTempView.setText("CPU temperature: N/A");
                }

                cpuTempView.setTypeface(custom_font);

            }
        }, 1500);

        // 3rd reading
        new Handler().postDelayed(new Runnable() {
            public void run() {

                chooseCPU();

                tempReading3 = Integer
                        .parseInt(cpuTemp) / 1000;

                if (tempReading3 > 1) {

                    if (getFromSP("cec2")) {


                        // The three-way integer mean truncates, e.g. (45 + 46 + 46) / 3 = 45.
                        tempAverage = (tempReading1 + tempReading2 + tempReading3) / 3;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "°C");


                    }
                    if (getFromSP("cec3")) {

                        int temp = Integer
                                .parseInt(cpuTemp) / 1000;
                        double conf = temp * 1.8 + 32.0;
                        // tempReading1 and tempReading2 were stored in °F by the earlier
                        // runnables, so the three-term average stays in one unit.
                        tempReading3 = (int) conf;


                        tempAverage = (tempReading1 + tempReading2 + tempReading3) / 3;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "°F");
                    }
                    if (getFromSP("cec4")) {

                        tempReading3 = Integer
                                .parseInt(cpuTemp) / 1000 + 273;
                        tempAverage = (tempReading1 + tempReading2 + tempReading3) / 3;
                        cpuTempView.setText("CPU temperature: " + tempAverage + "K");

                    }
                } else {

                    cpuTempView.setText("CPU temperature: N/A");
                }

                cpuTempView.setTypeface(custom_font);

            }
        }, 2000);

    }

    /**
     * Builds batmsg from myBatInfoReceiver.get_temp in the flagged unit and shows it. batmsg is
     * kept for the memory message and the boost dialog. For 31.5 °C: °F gives 31.5 × 1.8 + 32 =
     * 88.7, and K gives 304.5. With no flag set, batmsg keeps its previous value.
     */
    private void tempstatus() {
        float res = myBatInfoReceiver.get_temp();

        if (getFromSP("cec2")) {
            batmsg = "Battery temperature: " + res + "°C";
        }
        if (getFromSP("cec3")) {
            double conf = (res * 1.8) + 32.0;
            // tempReading3 is later overwritten by the 2000 ms reading in refreshtemp.
            tempReading3 = (int) conf;

            batmsg = "Battery temperature: " + (float) conf + "°F";
        }
        if (getFromSP("cec4")) {

            res = res + 273f;

            batmsg = "Battery temperature: " + res + "K";

        }
        batteryTempView.setText(batmsg);
        batteryTempView.setTypeface(custom_font);

    }

    /**
     * Resets cpuTemp1 first so a value from an earlier call does not survive a failed read. If the
     * file cannot be opened or read, the IOException leaves "", and readLine returns null on an
     * empty file; chooseCPU skips both.
     */
    private void readCPU1() {

        cpuTemp1 = "";

        try {
            RandomAccessFile reader1 = new RandomAccessFile(
                    "/sys/class/hwmon/hwmonX/temp1_input",
                    "r");
            cpuTemp1 = reader1.readLine();
            reader1.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Same pattern as readCPU1 for the thermal_zone0 file under /sys/devices/virtual.
     */
    private void readCPU2() {

        cpuTemp2 = "";
        try {
            RandomAccessFile reader2 = new RandomAccessFile(
                    "/sys/devices/virtual/thermal/thermal_zone0/temp",
                    "r");

            cpuTemp2 = reader2.readLine();

            reader2.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern for the thermal_zone0 file under /sys/class/thermal.
     */
    private void readCPU3() {

        cpuTemp3 = "";
        try {
            RandomAccessFile reader3 = new RandomAccessFile(
                    "/sys/class/thermal/thermal_zone0/temp",
                    "r");

            cpuTemp3 = reader3.readLine();

            reader3.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    SensorManager mSensorManager;
    Sensor mTempSensor, mTempSensor2;

    // A sensor gives its temperature only through a listener; the latest one is kept in
    // millidegrees, like the sysfs readings.
    String sensorTemp = "";
    SensorEventListener tempListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // The cast truncates, e.g. 36.5 becomes "36500", five characters, which chooseCPU
            // accepts.
            sensorTemp = String.valueOf((int) (event.values[0] * 1000));
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Registers the listener on every call and copies whatever sensorTemp the listener last
     * stored. The value is therefore from an earlier event, and "" until the first event arrives.
     * onDestroy unregisters the listener.
     */
    private void readCPU4() {
        cpuTemp4 = "";
        if (mSensorManager == null) {
            mSensorManager =
                    (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        mTempSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
        if (mTempSensor != null) {
            mSensorManager.registerListener(tempListener, mTempSensor, SensorManager.SENSOR_DELAY_NORMAL);
            cpuTemp4 = sensorTemp;


        }

    }

    /**
     * cpuTemp5 is not reset here; it keeps its last value, or 0 from field initialisation when the
     * sensor was never found.
     */
    private void readCPU5() {

        if (mSensorManager == null) {
            mSensorManager =
                    (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        mTempSensor2 = mSensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (mTempSensor2 != null) {
            cpuTemp5 = mTempSensor2.getPower();

        }

    }

    /**
     * All five sources are read on every call, then the first text source longer than four
     * characters wins: "45300" is accepted, while "4530" or "" is passed over. Next comes cpuTemp5
     * as text, and finally a fixed short string that refreshtemp turns into 0 and shows as N/A.
     */
    private void chooseCPU() {

        readCPU1();
        readCPU2();
        readCPU3();
        readCPU4();
        readCPU5();


        if (cpuTemp1 != null && cpuTemp1.length() > 4) {
            cpuTemp = cpuTemp1;
        } else if (cpuTemp2 != null && cpuTemp2.length() > 4) {
            cpuTemp = cpuTemp2;
        } else if (cpuTemp3 != null && cpuTemp3.length() > 4) {
            cpuTemp = cpuTemp3;
        } else if (cpuTemp4 != null && cpuTemp4.length() > 4) {
            cpuTemp = cpuTemp4;
        } else if (cpuTemp5 >= 10000f) {
            cpuTemp = String.valueOf(cpuTemp5);

        } else {
            cpuTemp = "44";
        }


    }

    /**
     * The first line of /proc/stat reads "cpu", two spaces, then counters. Splitting on one space
     * leaves an empty token at index 1, so user, nice and system are tokens 2 to 4, idle is 5, and
     * iowait, irq and softirq are 6 to 8. The busy sum excludes idle, and two samples 360 ms apart
     * give the busy share of the elapsed ticks.
     */
    private float readCpuUsage() {
        try {
            RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");

            String[] toks = reader.readLine().split(" ");

            long idle1 = Long.parseLong(toks[5]);
            long cpu1 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            try {
                Thread.sleep(360);
            } catch (Exception e) {
            }

            // Seeking back to 0 re-reads the same line; procfs regenerates the content on each
            // read.
            reader.seek(0);
            String load = reader.readLine();
            reader.close();

            toks = load.split(" ");

            long idle2 = Long.parseLong(toks[5]);
            long cpu2 = Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[4]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

            // Float division: busy +90 and idle +270 give 90 / 360 = 0.25. A zero tick difference
            // yields NaN rather than an exception.
            return (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return 0;
    }

    /**
     * Every flag reads false until saved, which is why onCreate's delayed runnable stores a °C
     * default.
     */
    private boolean getFromSP(String key) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);

    }

    /**
     * commit writes synchronously, so a getFromSP call straight afterwards sees the new value.
     */
    private void saveInSp(String key, boolean value) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PROJECT_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * Total memory comes from MemoryInfo.totalMem on API 16 and above, or from /proc/meminfo
     * otherwise. Dividing by 0x100000 gives whole MiB, e.g. 3,221,225,472 bytes gives 3072 MB. The
     * returned message is built only for the flagged unit and is "" when no flag is set.
     */
    private String scanAvailableMemory() {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long totalMegs;
        long availableMegs;

        if (Build.VERSION.SDK_INT > 15) {
            totalMegs = mi.totalMem / 0x100000L;
        } else {
            totalMegs = getTotalMemory() / 0x100000L;
        }
        availableMegs = mi.availMem / 0x100000L;

        tvResp.setText(String.valueOf(availableMegs) + " MB");
        availableMemory = tvResp.getText().toString();

        // refreshtemp only posts delayed readings, so the message below uses tempAverage from an
        // earlier refresh, not from this call.
        refreshtemp();


        String msg = "";
        if (getFromSP("cec2")) {

            msg = getString(R.string.unnec) + "\n" + getString(R.string.totaz) + totalMegs + " MB" + "\n" + getString(R.string.avail) + availableMegs + " MB" + "\n" + batmsg + "\n" + "CPU Temperature: " + tempAverage + "°C";
        }

        if (getFromSP("cec3")) {
            msg = getString(R.string.unnec) + "\n" + getString(R.string.totaz) + totalMegs + " MB" + "\n" + getString(R.string.avail) + availableMegs + " MB" + "\n" + batmsg + "\n" + "CPU Temperature: " + tempAverage + "°F";
        }
        if (getFromSP("cec4")) {
            msg = getString(R.string.unnec) + "\n" + getString(R.string.totaz) + totalMegs + " MB" + "\n" + getString(R.string.avail) + availableMegs + " MB" + "\n" + batmsg + "\n" + "CPU Temperature: " + tempAverage + "K";
        }

        return msg;

    }


    /**
     * Asks the system to kill the background processes of every installed package except this one,
     * skipped by its package name. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
     * permission.
     */
    public void clearRam() {


        System.gc();


        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager)
                getSystemService(ACTIVITY_SERVICE);

        for (ApplicationInfo packageInfo : packages) {

            if (packageInfo.packageName.equals(this.getPackageName()))
                continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }


    }


    /**
     * The boost button disables itself, starts the frame animation, kills background processes and
     * captures the memory message right after start() returns. The overridden onAnimationFinish
     * waits 900 ms, then stops the animation, re-enables the button, refreshes the readings and
     * opens DailogAcitvity.
     */
    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.btnBoost:


                tempstatus();
                btnBoost.setClickable(false);
                rocketImage = findViewById(R.id.animation_iv);


                rocketAnimation = new CustomAnimationDrawableNew((AnimationDrawable) getResources().getDrawable(R.drawable.loading)) {
                    void onAnimationFinish() {


                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                rocketAnimation.stop();
                                refreshtemp();
                                btnBoost.setClickable(true);
                                float cpuUsage = readCpuUsage();
                                cpuUsage = (cpuUsage * 100);

                                cpResp.setText(String.format("%.0f", cpuUsage) + "%");


                                if (!TextUtils.isEmpty(msgMemoryInfo)) {
                                    Intent intent = new Intent(MainActivity.this, DailogAcitvity.class);
                                    intent.putExtra("msg", msgMemoryInfo);
                                    intent.putExtra("avilz", availableMemory);
                                    // putExtra with the same key replaces the earlier value, so
                                    // when a unit flag is set the dialog gets the CPU line under
                                    // "message" instead of batmsg.
                                    intent.putExtra("message", batmsg);

                                    if (getFromSP("cec2")) {
                                        intent.putExtra("message", "CPU Temperature: " + tempAverage + "°C");
                                    }

                                    if (getFromSP("cec3")) {
                                        intent.putExtra("message", "CPU Temperature: " + tempAverage + "°F");
                                    }
                                    if (getFromSP("cec4")) {
                                        intent.putExtra("message", "CPU Temperature: " + tempAverage + "K");
                                    }
                                    startActivity(intent);
                                }
                            }
                        }, 900);

                    }

                };

                rocketImage.setBackgroundDrawable(rocketAnimation);

                rocketAnimation.start();

                clearRam();

                msgMemoryInfo = scanAvailableMemory();


                break;

        }

    }

    /**
     * Reads the first line of /proc/meminfo, which is "MemTotal:" followed by a kB count;
     * splitting on whitespace puts the number at index 1. For example, 2048000 kB gives
     * 2,097,152,000 bytes. The method returns -1 if the file cannot be read.
     */
    public long getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] parts;
        long initial_memory = -1;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小

            parts = firstLine.split("\\s+");
            for (String num : parts) {
                Log.i(firstLine, num + "\t");
            }

            initial_memory = Integer.parseInt(parts[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            bufferedReader.close();

        } catch (IOException e) {
            initial_memory = -1;
        }
        return initial_memory;
    }

    /**
     * Created by setAlarm and cancelled from the alarm menu item; it stays null until setAlarm has
     * run.
     */
    PendingIntent pendingIntent;

    private mBatInfoReceiver myBatInfoReceiver;

    private int totalCount;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AlarmManager alarmManager;
    Intent alarmIntent;
    private String batmsg;
    private TextView cpuTempView, batteryTempView, btResp;

    /**
     * 1000 × 120 = 120,000 ms, which is two minutes between repeats.
     */
    private int getInterval() {

        return 1000 * 120;

    }

    /**
     * The first trigger is 24 hours from now, then it repeats every getInterval. RTC alarms do not
     * wake a sleeping device. Request code 0 and flags 0 make later calls match the same
     * PendingIntent for AlarmReceiver, so setRepeating replaces the earlier schedule instead of
     * adding another one.
     */
    public void setAlarm() {
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 24);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), getInterval(), pendingIntent);
        Log.i("Booster Notification", "Alarms set every one minutes.");
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override

    public void onAnimationEnd(Animation animation) {


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, independent of the extras check in onResume.
        countNotification();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("Booster Alarm Intent", "onNewIntent(), intent = " + intent);

        if (intent.getExtras() != null) {

        }
        super.onNewIntent(intent);
        // setIntent makes the following onResume read this intent's extras through getIntent.
        setIntent(intent);
    }


    /**
     * Casts the application context to MyAlarm, so the app's Application class must be MyAlarm or
     * a ClassCastException is thrown.
     */
    public void countNotification() {

        ((MyAlarm) getApplicationContext()).getNotificationCount();


    }


    @Override
    protected void onPause() {
        super.onPause();

        //Garbage collector
        System.gc();


    }

    /**
     * Unregisters both battery receivers from onCreate and the temperature listener from readCPU4.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mBatInfoReceiver != null)

        {

            unregisterReceiver(mBatInfoReceiver);

        }

        if (myBatInfoReceiver != null) {
            unregisterReceiver(myBatInfoReceiver);
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(tempListener);
        }
    }


    /**
     * Reads the "level" extra with 0 as the default and shows it as a percentage in btResp.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            btResp.setText(String.valueOf(level) + "%");
        }
    };


    /**
     * A static list shared by the recursive scan; each call to getAllJunkFilesNoExtension replaces
     * it with a new list.
     */
    private static ArrayList<File> files;
    private static final long CACHE_APP = Long.MAX_VALUE;

    /**
     * Collects every file below the external storage root whose name has no dot-separated
     * extension.
     */
    public static ArrayList<File> getAllJunkFilesNoExtension() {
        files = new ArrayList<File>();
        File sd = Environment.getExternalStorageDirectory();
        scanSdCardForNoExtension(sd);
        return files;
    }

    /**
     * Recurses depth first into directories; listFiles returns null for unreadable directories,
     * and those are skipped.
     */
    private static void scanSdCardForNoExtension(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                File[] tempFiles = file.listFiles();
                if (tempFiles != null) {
                    for (int i = 0; i < tempFiles.length; i++) {
                        scanSdCardForNoExtension(tempFiles[i]);
                    }
                }
            } else {
                try {
                    // split drops trailing empty strings: "notes" gives one part and is added,
                    // "name." gives ["name"] and is added, "a.txt" gives two parts and ".nomedia"
                    // gives ["", "nomedia"], and neither is added.
                    String[] filenameArray = file.getName().split("\\.");
                    if (filenameArray.length == 1) {
                        files.add(file);
                        Log.i(TAG, "without Extension Path:" + file.getAbsolutePath());
                    }
                } catch (IndexOutOfBoundsException e) {
                    files.add(file);
                    Log.i(TAG, "" + file.getName());
                    e.printStackTrace();
                }

            }
        }

    }


}
