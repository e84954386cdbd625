/*
 * Click handler for the save button that turns the selected range of the owning activity's video
 * into a GIF. It stops playback and picks a storage root with a "Video Editor" folder in it. It
 * builds an output name from the source file name and the trimmed times, then starts an FFmpeg
 * command through the activity's shared runner with a GifConvertCallback that finishes the job.
 */
package videoedit.texttype.com;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;

class SaveGifClickListener implements View.OnClickListener {

    /**
     * owner supplies the range, video path, FFmpeg runner and message dialog; GifConvertCallback
     * reaches the activity and the button through this listener.
     */
    final vidtogif owner;
    final Button button;

    SaveGifClickListener(vidtogif owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        VideoView vv = ((VideoView) owner.findViewById(R.id.videoview));
        vv.stopPlayback();
        // Length of the selection in ms, e.g. startMs 11000 and endMs 15500 give 4500, passed to
        // FFmpeg as "-t 4" after the integer division by 1000.
        int dur = owner.endMs - owner.startMs;


        String testpath = "";
        // A path containing "sdcard0" is used when writable; one containing "sdcard1" is swapped
        // for its sdcard0 sibling, e.g. /storage/sdcard1 tries /storage/sdcard0, and that is used
        // when writable.
        if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0")) {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            if (f.canWrite()) {
                testpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1")) {
            File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0"));
            if (f.canWrite()) {

                testpath = Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0");
            }

        }
        // Any other layout, or a candidate that cannot be written, falls back to the external
        // storage directory as it is.
        if (testpath.length() < 1) {
            testpath = Environment.getExternalStorageDirectory().getAbsolutePath();

        }

        // The folder is created when absent, and outputFolder ends up as the same path in both
        // branches.
        File f = new File(testpath + "/Video Editor");
        String outputFolder = null;
        if (f.isDirectory()) {
            outputFolder = testpath + "/Video Editor";
        } else {
            f.mkdir();
            outputFolder = testpath + "/Video Editor";
        }

        String from = "";
        String to = "";
        // Times go into the name only for a trimmed side: the start when it is past one second,
        // the end when it is more than a second before the video end, with colons turned into
        // dots. Example: start 65000, end 90000 of 120000 for /x/clip.mp4 gives "clip 00.01.05 -
        // 00.01.30.mp4", then .gif.
        if (owner.startMs > 1000) {
            from = owner.formatTime(owner.startMs).replace(":", ".") + " - ";
        }
        if (owner.endMs < owner.durationMs - 1000) {
            to = owner.formatTime(owner.endMs).replace(":", ".");
        }
        File fnew = new File(owner.videoPath);
        String outputPath = fnew.getName();
        String ext = "";
        int idx = outputPath.lastIndexOf(".");
        // idx > 0 keeps a name that starts with its only dot whole; a name without an extension
        // gets ext "" and reaches the final else, which appends .gif.
        if (idx > 0) {
            ext = outputPath.substring(idx, outputPath.length());
            outputPath = outputPath.substring(0, idx);
        }
        outputPath = outputFolder + "/" + outputPath + " " + from + to + ext;

        // Listed extensions in all lower or all upper case become .gif; anything else, e.g.
        // ".Mp4", keeps it and gets ".gif" appended. An untrimmed clip.mp4 becomes "clip .gif".
        if (outputPath.endsWith(".mp4")) {
            outputPath = outputPath.replace(".mp4", ".gif");

        } else if (outputPath.endsWith(".MP4")) {
            outputPath = outputPath.replace(".MP4", ".gif");
        } else if (outputPath.endsWith(".AVI")) {
            outputPath = outputPath.replace(".AVI", ".gif");
        } else if (outputPath.endsWith(".avi")) {
            outputPath = outputPath.replace(".avi", ".gif");
        } else if (outputPath.endsWith(".VOB")) {
            outputPath = outputPath.replace(".VOB", ".gif");
        } else if (outputPath.endsWith(".vob")) {
            outputPath = outputPath.replace(".vob", ".gif");
        } else if (outputPath.endsWith(".FLV")) {
            outputPath = outputPath.replace(".FLV", ".gif");
        } else if (outputPath.endsWith(".flv")) {
            outputPath = outputPath.replace(".flv", ".gif");
        } else if (outputPath.endsWith(".WMV")) {
            outputPath = outputPath.replace(".WMV", ".gif");
        } else if (outputPath.endsWith(".wmv")) {
            outputPath = outputPath.replace(".wmv", ".gif");
        } else if (outputPath.endsWith(".MKV")) {
            outputPath = outputPath.replace(".MKV", ".gif");
        } else if (outputPath.endsWith(".mkv")) {
            outputPath = outputPath.replace(".mkv", ".gif");
        } else if (outputPath.endsWith(".AVI")) {
            outputPath = outputPath.replace(".AVI", ".gif");
        } else if (outputPath.endsWith(".avi")) {
            outputPath = outputPath.replace(".avi", ".gif");
        } else if (outputPath.endsWith(".3GP")) {
            outputPath = outputPath.replace(".3GP", ".gif");
        } else if (outputPath.endsWith(".3gp")) {
            outputPath = outputPath.replace(".3gp", ".gif");
        } else if (outputPath.endsWith(".DAT")) {
            outputPath = outputPath.replace(".DAT", ".gif");
        } else if (outputPath.endsWith(".dat")) {
            outputPath = outputPath.replace(".dat", ".gif");
        } else if (outputPath.endsWith(".MPG")) {
            outputPath = outputPath.replace(".MPG", ".gif");
        } else if (outputPath.endsWith(".mpg")) {
            outputPath = outputPath.replace(".mpg", ".gif");
        } else {
            outputPath = outputPath + ".gif";
        }

        // With -ss after -i FFmpeg decodes from the beginning up to the start time; start and
        // length are whole seconds, and -r 10 writes ten frames per second.
        String[] cmd = new String[]{"-i", owner.videoPath, "-ss", owner.formatTime(owner.startMs), "-vf", "scale=-1:-1", "-t", "" + (dur / 1000), "-r", "10", outputPath};
        PowerManager pm = (PowerManager) owner.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running while the screen is off.
        // GifConvertCallback.onFinish releases it, or the catch below when the run cannot start.
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wl.acquire();
        try {
            // ffmpegRunner is the instance vidtogif also uses for thumbnails and duration probing,
            // so a command still running there makes this call throw.
            owner.ffmpegRunner.execute(cmd, new GifConvertCallback(SaveGifClickListener.this, wl, outputPath));
        } catch (FFmpegCommandAlreadyRunningException e) {
            wl.release();
            owner.showMessage("Failed :" + e.getMessage());
        }


    }

}
