/*
 * Tracks the ffmpeg run started by CutClickListener. onStart opens a modal progress dialog that
 * onProgress updates and that onSuccess or onFailure dismisses. onSuccess also sets the activity's
 * cutDone flag. onFinish uses that flag to delete the two thumbnail images, have the media scanner
 * index the output, open finishwindow with the output path and close the editing activity.
 */
package videoedit.texttype.com;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;

import java.io.File;

class CutProgressCallback extends ExecuteBinaryResponseHandler {

	/**
	 * Assigned only in onStart, so the other callbacks depend on onStart having run before them.
	 */
	ProgressDialog progressDialog;
	final String outPath;
	final CutClickListener listener;

	CutProgressCallback(CutClickListener listener, String outPath) {
		this.listener = listener;
		this.outPath = outPath;

	}

	@Override
	public void onSuccess(String message) {
		listener.activity.cutDone = true;
		progressDialog.dismiss();

	}

	@Override
	public void onFailure(String fail) {
		listener.activity.showMessage("Failed :" + fail);
		progressDialog.dismiss();
	}

	@Override
	public void onStart() {

		Log.e("start", "xx");
		listener.button.setText("started");
		progressDialog = ProgressDialog.show(listener.activity, "Please Wait",
				"Cutting Video Part...", true);
	}

	@Override
	public void onProgress(String progress) {
		progressDialog.setMessage("Converting:" + progress);
	}

	@Override
	public void onFinish() {
		// Only a run that reached onSuccess navigates away; after a failure the user stays on the
		// editing screen.
		if (listener.activity.cutDone) {
			String inPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/in.jpg";

			File inThumb = new File(inPath);
			inThumb.delete();
			inPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/out.jpg";

			inThumb = new File(inPath);
			inThumb.delete();
			listener.activity.scanMedia(outPath);
			Intent intent = new Intent(listener.activity.getBaseContext(),
					finishwindow.class);
			// finishwindow receives the saved file path under "vid" and the marker "mvid" under
			// "dtype".
			intent.putExtra("vid", outPath);
			intent.putExtra("dtype", "mvid");
			listener.activity.startActivity(intent);
			listener.activity.finish();
		}
	}
}
