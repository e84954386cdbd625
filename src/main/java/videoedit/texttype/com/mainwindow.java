/*
 * Wires six launcher buttons to six editing screens through one helper, so every button behaves
 * alike; onCreate must set the layout before the helper looks up the buttons.
 */
package videoedit.texttype.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Launcher screen. Each button opens its tool with the typed video path in the "vid" extra.
 */
public class mainwindow extends Activity {

    /**
     * The path is read inside onClick, not here, so the text in the field when the button is
     * pressed is sent, not what it held during onCreate.
     */
    private void openToolOnClick(int buttonId, final Class<?> tool) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), tool);
                intent.putExtra("vid", ((EditText) findViewById(R.id.vidpath)).getText().toString());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainlay);
        openToolOnClick(R.id.cutvid, cuttingwin.class);
        openToolOnClick(R.id.mutevid, mutevideos.class);
        openToolOnClick(R.id.removepart, removevidpart.class);
        openToolOnClick(R.id.convertvid, vidconvert.class);
        openToolOnClick(R.id.togif, vidtogif.class);
        openToolOnClick(R.id.tomp3, vidtomp3.class);
    }
}
