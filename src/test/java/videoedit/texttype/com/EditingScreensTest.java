/*
 * Runs the same checks on all six editing screens, with one instance per class from screens().
 * open keeps the ScreenRun in a field so that closeScreen destroys it even after a failed
 * assertion. Every step waits for ffmpeg, so its callbacks have reached the screen before anything
 * is checked.
 */
package videoedit.texttype.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * What every editing screen does besides its save, on a 6 s video. The screen is 320 px wide,
 * so the timeline strip maps 18.75 ms to a pixel.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class EditingScreensTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][] {{cuttingwin.class}, {mutevideos.class}, {removevidpart.class},
                {vidconvert.class}, {vidtogif.class}, {vidtomp3.class}});
    }

    private final Class<? extends Activity> screenClass;
    /**
     * Clips are written here, and the in.jpg and out.jpg thumbnails are looked for here.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private ScreenRun<? extends Activity> screen;

    public EditingScreensTest(Class<? extends Activity> screenClass) {
        this.screenClass = screenClass;
    }

    private ScreenRun<? extends Activity> open(String path) {
        screen = ScreenRun.open(screenClass, path);
        return screen;
    }

    @After
    public void closeScreen() {
        if (screen != null) {
            screen.close();
        }
    }

    /** Prepared or failed, the player gives no duration, so ffmpeg's Duration line gives it. */
    @Test
    public void openingTakesTheDurationFromFfmpegAndSetsTheEndMarkToIt() {
        String video = ScreenRun.makeVideo("clip.mp4");
        // One test covers both player outcomes, so the earlier screen is closed first; closeScreen
        // only reaches the one in the field.
        for (boolean playerFails : new boolean[] {false, true}) {
            if (screen != null) {
                screen.close();
            }
            open(video);
            if (playerFails) {
                screen.playerError();
            } else {
                screen.prepared();
            }
            assertEquals(View.GONE, screen.activity.findViewById(R.id.vidcantainer).getVisibility());
            assertNotNull(((ImageView) screen.activity.findViewById(R.id.imageView2)).getDrawable());
            // a start at 5 s stays where it is only while the end lies at 6 s
            assertEquals("[ Start:00:00:05", screen.markAt(5000, R.id.leftpos));
            // the end is capped at the duration
            assertEquals("End:00:00:06 ]", screen.markAt(9000, R.id.rightpost));
        }
    }

    @Test
    public void markingTakesThePlayPositionClampsItAndGrabsAThumbnail() {
        open(ScreenRun.makeVideo("clip.mp4")).prepared();
        screen.mark(2000, 4000);
        assertEquals("[ Start:00:00:02", screen.text(R.id.leftpos));
        assertEquals("End:00:00:04 ]", screen.text(R.id.rightpost));
        // The two marks below run in order: an end at 0.5 s lies before the 2 s start and becomes
        // 3 s, then a start at 5 s lies past that 3 s end and becomes 2 s.
        assertTrue(new File(root, "in.jpg").exists() && new File(root, "out.jpg").exists());
        // an end before the start goes one second after it
        assertEquals("End:00:00:03 ]", screen.markAt(500, R.id.rightpost));
        // a start after the end goes one second before it
        assertEquals("[ Start:00:00:02", screen.markAt(5000, R.id.leftpos));
    }

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        screen.activity.findViewById(R.id.imageView2).dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * y 10 keeps the drag in the strip's upper half; the wait lets the thumbnail grab finish
     * before files are checked.
     */
    private void drag(float fromX, float toX) {
        touch(MotionEvent.ACTION_DOWN, fromX, 10);
        touch(MotionEvent.ACTION_MOVE, toX, 10);
        touch(MotionEvent.ACTION_UP, toX, 10);
        ScreenRun.waitFfmpeg();
    }

    @Test
    public void theStripsUpperHalfDragsTheNearerHandleAndItsLowerHalfSeeks() {
        open(ScreenRun.makeVideo("clip.mp4")).prepared();
        // y 60 is in the lower half, which seeks: 100 px × 18.75 ms = 1875 ms.
        touch(MotionEvent.ACTION_DOWN, 100, 60);
        assertEquals(1875, screen.videoView().getCurrentPosition());
        touch(MotionEvent.ACTION_UP, 100, 60);

        // The start handle at x 0 is nearer to x 10 than the end at x 320, so it moves to 120 px,
        // 2250 ms, shown as 2 s.
        drag(10, 120);
        assertEquals("[ Start:00:00:02", screen.text(R.id.leftpos));
        assertTrue(new File(root, "in.jpg").exists());
        // The end at x 320 is nearer to x 300 than the start at 120, so it moves to 200 px, 3750
        // ms, shown as 4 s.
        drag(300, 200);
        assertEquals("End:00:00:04 ]", screen.text(R.id.rightpost));
        assertTrue(new File(root, "out.jpg").exists());
        // the start stops at 0
        drag(120, -200);
        assertEquals("[ Start:00:00:00", screen.text(R.id.leftpos));
    }

    /** A raw stream's Duration line holds neither a length nor a start, so none is known. */
    @Test
    public void withoutADurationTheProbeAndTheStripTakeNoHarm() {
        String raw = new File(root, "clip.h264").getAbsolutePath();
        // A raw h264 stream keeps the pictures without a container.
        ScreenRun.run("ffmpeg", "-y", "-v", "error", "-i", ScreenRun.makeVideo("clip.mp4"), "-c", "copy", "-f", "h264", raw);
        open(raw);
        // playerError is not used here: it would wait for a strip that never comes without a
        // duration, and time out after 30 s.
        shadowOf(screen.videoView()).getOnErrorListener().onError(null, 1, 0);
        ScreenRun.waitFfmpeg();
        touch(MotionEvent.ACTION_DOWN, 100, 60);
        touch(MotionEvent.ACTION_MOVE, 200, 60);
        // Lower-half presses must not throw, and with no duration they leave playback at 0.
        assertEquals(0, screen.videoView().getCurrentPosition());
    }

    /**
     * java.util.Timer names its thread "Timer-" plus a number; this counts those alive in the
     * whole process.
     */
    private static long timers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && thread.isAlive()).count();
    }

    @Test
    public void closingTheScreenStopsItsTimer() {
        long before = timers();
        open(ScreenRun.makeVideo("clip.mp4")).prepared();
        assertTrue(timers() > before);
        screen.close();
        screen = null;
        // Polled, since a thread may end some time after close returns.
        ScreenRun.waitFor(() -> timers() == before);
    }

    @Test
    public void theCheckboxKeepsPlaybackInsideTheSelection() {
        open(ScreenRun.makeVideo("clip.mp4")).prepared();
        screen.mark(2000, 4000);
        screen.click(R.id.checkBox);
        // With the box checked, a seek past the 4 s end or before the 2 s start must bring
        // playback back to 2 s.
        for (int outside : new int[] {5000, 500}) {
            screen.videoView().seekTo(outside);
            ScreenRun.waitFor(() -> screen.videoView().getCurrentPosition() == 2000);
        }
        screen.click(R.id.checkBox);
        // Unchecked, 5 s stays, shown as 00:00:05.
        screen.playAt(5000);
        assertEquals(5000, screen.videoView().getCurrentPosition());
    }

    private void answerBack(int button) {
        screen.activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want To Exit Without Save ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The click's handler runs through the main looper, which is drained before the caller
        // checks the result.
        ScreenRun.idle();
    }

    @Test
    public void backAsksYesExitDeletesTheThumbnailsAndNoStays() {
        open(ScreenRun.makeVideo("clip.mp4")).prepared();
        screen.mark(2000, 4000);
        // No keeps the screen and both thumbnails; Yes then finishes it and deletes both.
        answerBack(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.activity.isFinishing());
        assertTrue(new File(root, "in.jpg").exists() && new File(root, "out.jpg").exists());

        answerBack(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.activity.isFinishing());
        assertFalse(new File(root, "in.jpg").exists() || new File(root, "out.jpg").exists());
    }

    @Test
    public void aFileThatIsNoVideoFailsTheSaveWithFfmpegsOutput() throws IOException {
        File text = new File(root, "notes.mp4");
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("no video here\n");
        }
        open(text.getAbsolutePath());
        // Called directly, as prepared() would wait for a strip that a file without a duration
        // never gets.
        shadowOf(screen.videoView()).getOnPreparedListener().onPrepared(null);
        ScreenRun.waitFfmpeg();
        screen.click(R.id.cutbt);
        // removevidpart goes on to its later steps, which fail too: the first failure tells why
        Dialog failure = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
                .findFirst().get();
        String message = shadowOf((AlertDialog) failure).getMessage().toString();
        assertTrue(message, message.startsWith("Failed :") && message.contains("Invalid data found"));
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
    }
}
