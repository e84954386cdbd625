package videoedit.texttype.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Drives one editing screen under Robolectric as a user would: the screen is opened with a "vid"
 * extra, the test plays the device's part for the player, and every wait lets the main looper
 * take what ffmpeg's runs post to it.
 */
final class ScreenRun<T extends Activity> {

    final ActivityController<T> controller;
    final T activity;

    private ScreenRun(Class<T> screen, String videoPath) {
        controller = Robolectric.buildActivity(screen, new Intent().putExtra("vid", videoPath)).setup();
        activity = controller.get();
    }

    static <T extends Activity> ScreenRun<T> open(Class<T> screen, String videoPath) {
        return new ScreenRun<>(screen, videoPath);
    }

    /** A 6 s, 160x120 test picture with a tone and a key frame each second, at the storage root. */
    static String makeVideo(String name) {
        String path = new File(Environment.getExternalStorageDirectory(), name).getAbsolutePath();
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-g", "10", "-pix_fmt", "yuv420p",
                "-shortest", path);
        return path;
    }

    /** Stream and format facts of a file, one "key=value" a line. */
    static String probe(String path) {
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name:format=duration",
                "-of", "default=nw=1", path);
    }

    static double probedSeconds(String path) {
        String out = probe(path);
        return Double.parseDouble(out.substring(out.indexOf("duration=") + 9).trim().split("\\s")[0]);
    }

    static String run(String... cmd) {
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes());
            assertEquals(out, 0, process.waitFor());
            return out;
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    VideoView videoView() {
        return activity.findViewById(R.id.videoview);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The player reports itself prepared, as the device's would; the screen then asks ffmpeg. */
    void prepared() {
        shadowOf(videoView()).getOnPreparedListener().onPrepared(null);
        waitForStrip();
    }

    /** The player fails on the file, as the device's would. */
    void playerError() {
        shadowOf(videoView()).getOnErrorListener().onError(null, 1, 0);
        waitForStrip();
    }

    /** Waits for ffmpeg's probe and for the timeline strip that the duration lets the timer draw. */
    private void waitForStrip() {
        waitFfmpeg();
        waitFor(() -> text(R.id.NowPlaying).startsWith("Now Playing:"));
    }

    /** Moves playback to ms and waits until the screen's timer has read it. */
    void playAt(int ms) {
        videoView().seekTo(ms);
        String shown = String.format("Now Playing:00:00:%02d", ms / 1000);
        waitFor(() -> text(R.id.NowPlaying).equals(shown));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        waitFfmpeg();
    }

    /** Presses a marking button while playback is at ms and returns the button's new label. */
    String markAt(int ms, int button) {
        playAt(ms);
        click(button);
        return text(button);
    }

    /** Marks the selection with the Start and End buttons. */
    void mark(int startMs, int endMs) {
        markAt(startMs, R.id.leftpos);
        markAt(endMs, R.id.rightpost);
    }

    /** Presses the save button and returns what the screen started once ffmpeg is done. */
    Intent save() {
        click(R.id.cutbt);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen that a save started, as the host would, and returns the path it shows. */
    static String shownResult(Intent started) {
        assertEquals(finishwindow.class.getName(), started.getComponent().getClassName());
        ActivityController<finishwindow> result = Robolectric.buildActivity(finishwindow.class, started).setup();
        String shown = ((TextView) result.get().findViewById(R.id.savedpath)).getText().toString();
        result.pause().stop().destroy();
        return shown;
    }

    void close() {
        controller.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no ffmpeg run is left, chained ones included, and its callbacks have run. */
    static void waitFfmpeg() {
        do {
            waitFor(() -> !ffmpegAlive());
            idle();
        } while (ffmpegAlive());
    }

    private static boolean ffmpegAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("ffmpeg") && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }
}
