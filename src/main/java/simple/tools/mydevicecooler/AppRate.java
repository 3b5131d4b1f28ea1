/*
 * Keeps a launch count in the "apprate" preferences and shows a rating dialog when the count
 * reaches 3. The count keeps rising after that, so the dialog never appears again unless the
 * stored count is cleared.
 */
package simple.tools.mydevicecooler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

/**
 * Counts the app's launches and, on exactly the third, asks whether to rate the app.
 */
public class AppRate {

    public void rate(final Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("apprate", 0);
        // A missing key reads as 0, so the first call stores 1.
        int launches = prefs.getInt("launches", 0) + 1;
        // commit writes synchronously, so the new count is stored before the check below.
        prefs.edit().putInt("launches", launches).commit();

        if (launches == 3) {
            // Only the positive button has a listener, and the negative one just closes the
            // dialog. The count is not reset either way, so launch 4 and every later launch fail
            // the equality test and never ask again.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        }
                    })
                    .setNegativeButton(R.string.not_now, null)
                    .show();
        }
    }
}
