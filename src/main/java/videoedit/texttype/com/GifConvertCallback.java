/*
 * Handles the events of the FFmpeg GIF export that SaveGifClickListener starts, with a progress
 * dialog shown from onStart until success or failure. Success is recorded in the owning activity's
 * converted flag. onFinish runs after either outcome: it releases the wake lock handed in by the
 * listener. Only when converted is true does it also delete the two preview thumbnails, have the
 * media scanner index the GIF, open finishwindow with the path and type "gif", and close the
 * editor.
 */
package videoedit.texttype.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

class GifConvertCallback extends ExecuteBinaryResponseHandler {

    final SaveGifClickListener listener;
    final PowerManager.WakeLock wl ;
    final String outputPath;
    ProgressDialog progressDialog;

    GifConvertCallback(final SaveGifClickListener listener, PowerManager.WakeLock wl, String outputPath) {
        this.listener = listener;
        this.wl = wl;
        this.outputPath = outputPath;

    }

    @Override
    public void onStart() {
        Log.e("start", "xx");
        listener.button.setText("started");
        // progressDialog stays null until this runs; onSuccess, onProgress and onFailure all
        // dereference it, so they depend on onStart coming first.
        progressDialog = ProgressDialog.show(listener.owner, "Please Wait", "To Gif...", true);
    }

    @Override
    public void onSuccess(String message) {
        // onFinish reads this flag after the run ends; nothing shown resets it to false.
        listener.owner.converted=true;
        progressDialog.dismiss();

    }

    @Override
    public void onProgress(String message) {

        progressDialog.setMessage("Converting To GIf :"+message);

    }

    @Override
    public void onFailure(String message) {


        listener.owner.showMessage("Failed :" + message);
        progressDialog.dismiss();
    }

    @Override
    public void onFinish() {
        wl.release();
        if(listener.owner.converted){
            String temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
            File thumb = new File(temp);
            thumb.delete();
            temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
            thumb = new File(temp);
            thumb.delete();
            listener.owner.scanMediaFile(outputPath);
            Intent intent = new Intent(listener.owner.getBaseContext(), finishwindow.class);
            intent.putExtra("vid", outputPath);
            intent.putExtra("dtype","gif");
            listener.owner.startActivity(intent);
            listener.owner.finish();
        }
    }

}
