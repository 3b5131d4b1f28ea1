/*
 * Starts DailogAcitvity with the three string extras it reads and checks that each lands in its
 * TextView. It also checks that the close button finishes the activity.
 */
package simple.tools.mydevicecooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DailogAcitvityTest {

    @Test
    public void showsTheResultAndClosesOnItsButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailogAcitvity.class)
                .putExtra("avilz", "1536 MB").putExtra("msg", "Total RAM: 4096 MB")
                .putExtra("message", "CPU Temperature: 41°C");
        // setup() runs create through resume, so onCreate has already filled the views.
        DailogAcitvity dialog = Robolectric.buildActivity(DailogAcitvity.class, intent).setup().get();

        assertEquals("1536 MB", ((TextView) dialog.findViewById(R.id.avilz)).getText().toString());
        assertEquals("Total RAM: 4096 MB", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        assertEquals("CPU Temperature: 41°C", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // performClick runs the listener at once, so finishing is visible without idling the
        // looper.
        dialog.findViewById(R.id.close).performClick();
        assertTrue(dialog.isFinishing());
    }
}
