/*
 * Drops the audio from the selected span of the activity's video and saves that span to a new
 * file. On a click it finds a writable external-storage root and makes sure a "Video Editor"
 * folder exists under it. It then builds an output name from the source file's base name, " mute",
 * optional time suffixes and the source extension. Finally it starts an ffmpeg copy command
 * through the activity's shared FFmpeg instance, with a CutProgressCallback that reports progress
 * and completion.
 */
package videoedit.texttype.com;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

class CutClickListener implements View.OnClickListener {
	final mutevideos activity;
	final Button button;

	CutClickListener(mutevideos activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View v) {
		// Length of the selection, e.g. start 11000 and end 41000 give 30000. The seek comes
		// before -i, so the later -to is measured from the seek point, which is why the length is
		// passed rather than endTime.
		int durationOut = activity.endTime - activity.startTime;
		String endStr = "";
		String startStr = "";
		String externPath = "";

		// When the storage path names "sdcard1", the "sdcard0" variant is preferred if it can be
		// written.
		if (Environment.getExternalStorageDirectory().getAbsolutePath()
				.contains("sdcard0")) {

			File outFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
			if (outFile.canWrite()) {
				externPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
			}

		} else if (Environment.getExternalStorageDirectory().getAbsolutePath()
				.contains("sdcard1")) {
			File outFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath().replace("sdcard1", "sdcard0"));
			if (outFile.canWrite()) {
				externPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath().replace("sdcard1", "sdcard0");
			}
		}

		// Empty here means the path matched neither variant or the matched one was not writable,
		// so the plain storage root is used.
		if (externPath.length() < 1) {
			externPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}

		final String videoSaveFolder = externPath + "/Video Editor";
		File fp = new File(videoSaveFolder);

		if (fp.isDirectory()) {

		} else {
			fp.mkdir();
		}

		// The start suffix is added only past the first second, and the end suffix only when the
		// end is at least a second short of the duration. Colons become dots, so 65000 gives
		// "00.01.05 - ".
		if (activity.startTime > 1000) {
			startStr = activity.formatTime(activity.startTime).replace(":", ".")
					+ " - ";
		}
		if (activity.endTime < (activity.duration - 1000)) {
			endStr = activity.formatTime(activity.endTime).replace(":", ".");
		}
		String displayPath = new File(activity.videoPath).getName();
		String extension = "";
		int index = displayPath.lastIndexOf(".");
		// Requiring index > 0 means a name that starts with "." is kept whole and gets no
		// extension.
		if (index > 0) {
			extension = displayPath
					.substring(index, displayPath.length());
			displayPath = displayPath.substring(0, index);
		}

		// For example, "clip.mp4" with start 65000 and end 125000 in a 300000 video gives "clip
		// mute00.01.05 - 00.02.05.mp4".
		final String outPath = videoSaveFolder + "/" + displayPath + " mute"
				+ startStr + endStr + extension;

		// The -an option drops audio, "-c copy" copies the remaining streams without re-encoding,
		// and -y overwrites an existing output.
		String[] cmd = { "-y", "-ss",
				activity.formatTime(activity.startTime), "-i",
				activity.videoPath, "-to", activity.formatTime(durationOut),
				"-an", "-async", "1", "-strict", "-2", "-c", "copy", outPath };

		try {
			// While another ffmpeg command runs, the click only shows the failure.
			activity.ffmpeg.execute(cmd, new CutProgressCallback(this, outPath));
		} catch (FFmpegCommandAlreadyRunningException e) {
			activity.showMessage("Failed :" + e.getMessage());
		}

	}
}
