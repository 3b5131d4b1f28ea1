package simple.tools.mydevicecooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class mBatInfoReceiver extends BroadcastReceiver {

    /**
     * Stays 0 until the first broadcast arrives.
     */
    int temp = 0;
    // battery temperature is reported in tenths of a degree Celsius
    float get_temp(){ return temp / 10f;}

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra resets the reading to 0.
        temp = intent.getIntExtra("temperature", 0);
    }

}
