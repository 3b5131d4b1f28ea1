package simple.tools.mydevicecooler;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the result of a boost that MainActivity sends: the available RAM, the memory report and
 * the CPU temperature line.
 */
public class DailogAcitvity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailog);

        ((TextView) findViewById(R.id.avilz)).setText(getIntent().getStringExtra("avilz"));
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
}
