package videoedit.texttype.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Result screen opened after every save. It shows where the saved file went, taken from the
 * "vid" extra.
 */
public class finishwindow extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finishlay);
        ((TextView) findViewById(R.id.savedpath)).setText(getIntent().getStringExtra("vid"));
    }
}
