/*
 * Saves a 2 s to 4 s selection with each screen and checks the result: the name under Video Editor
 * at the storage root, the dtype extra sent to finishwindow, the streams ffprobe finds and the
 * length within 0.6 s. selection opens a screen, marks it and checks the save button's label. save
 * presses that button, closes the screen and opens the result screen from the started intent. The
 * gif and mp3 tests first make a save fail during a thumbnail grab, then save for real.
 */
package videoedit.texttype.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

/** Each screen's save: 2 s to 4 s of a 6 s video, marked with the Start and End buttons. */
@RunWith(RobolectricTestRunner.class)
public class SavingTest {

    private final File root = Environment.getExternalStorageDirectory();
    /**
     * A field initializer, so every test starts from a freshly written 6 s clip.
     */
    private final String video = ScreenRun.makeVideo("clip.mp4");

    private <T extends Activity> ScreenRun<T> selection(Class<T> screen, String button) {
        ScreenRun<T> run = ScreenRun.open(screen, video);
        run.prepared();
        run.mark(2000, 4000);
        assertEquals(button, run.text(R.id.cutbt));
        return run;
    }

    /** Saves, checks that finishwindow shows the file under that name, and returns its path. */
    private String save(ScreenRun<?> run, String name, String dtype) {
        Intent result = run.save();
        run.close();
        String saved = new File(root, "Video Editor/" + name).getAbsolutePath();
        assertEquals(saved, ScreenRun.shownResult(result));
        assertEquals(dtype, result.getStringExtra("dtype"));
        return saved;
    }

    /** A save pressed while a thumbnail is still being grabbed fails at once and keeps no wake lock. */
    private void saveWhileAThumbnailIsGrabbed(ScreenRun<?> run) {
        // The End press starts a thumbnail grab and returns without waiting, so the save comes
        // while that ffmpeg run is still alive, and FFmpeg.execute refuses a second command while
        // one runs.
        run.activity.findViewById(R.id.rightpost).performClick();
        run.activity.findViewById(R.id.cutbt).performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith("Failed :"));
        // Waiting for the grab keeps the later real save from being refused as well.
        ScreenRun.waitFfmpeg();
    }

    @Test
    public void cutCopiesTheSelectionAndDeletesTheThumbnails() {
        ScreenRun<cuttingwin> run = selection(cuttingwin.class, "Cut & Save Selection");
        assertTrue(new File(root, "in.jpg").exists() && new File(root, "out.jpg").exists());
        String saved = save(run, "clip 00.00.02 - 00.00.04.mp4", "vid");
        String streams = ScreenRun.probe(saved);
        assertTrue(streams, streams.contains("codec_name=h264") && streams.contains("codec_type=audio"));
        assertEquals(2, ScreenRun.probedSeconds(saved), 0.6);
        assertFalse(new File(root, "in.jpg").exists() || new File(root, "out.jpg").exists());

        // bounds within a second of the video's edges stay out of the name
        run = ScreenRun.open(cuttingwin.class, video);
        run.prepared();
        run.markAt(1000, R.id.leftpos);
        assertEquals(5, ScreenRun.probedSeconds(save(run, "clip .mp4", "vid")), 0.6);
    }

    @Test
    public void muteSavesTheSelectionWithoutAudio() {
        String saved = save(selection(mutevideos.class, "Remove Audio & Save Selection"),
                "clip mute00.00.02 - 00.00.04.mp4", "mvid");
        String streams = ScreenRun.probe(saved);
        assertTrue(streams, streams.contains("codec_type=video") && !streams.contains("codec_type=audio"));
        assertEquals(2, ScreenRun.probedSeconds(saved), 0.6);
    }

    @Test
    public void removingJoinsWhatIsLeftUnderTheNextFreeNumber() {
        // Cutting 2 s to 4 s out of 6 s leaves 0–2 s and 4–6 s, joined into 4 s.
        String first = save(selection(removevidpart.class, "Remove Selection From This Video"), "clip r1.mp4", "rmvid");
        assertEquals(4, ScreenRun.probedSeconds(first), 0.6);
        // The pieces and the list file made for the join are gone afterwards.
        for (String part : new String[] {"input1.mp4", "input2.mp4", "ccat.txt"}) {
            assertFalse(part, new File(root, "Video Editor/" + part).exists());
        }
        // With clip r1.mp4 taken, the next removal gets r2 and leaves r1 in place.
        save(selection(removevidpart.class, "Remove Selection From This Video"), "clip r2.mp4", "rmvid");
        assertTrue(new File(first).exists());
    }

    @Test
    public void convertWritesTheFormatChosenInTheSpinner() {
        // Row i pairs spinner position i with the extension and the first stream's codec it must
        // produce; positions 2 and 4 give the same.
        String[][] formats = {{"mp4", "h264"}, {"3gp", "h263"}, {"mp4", "mpeg4"}, {"wmv", "msmpeg4v3"}, {"mp4", "mpeg4"}};
        for (int i = 0; i < formats.length; i++) {
            ScreenRun<vidconvert> run = selection(vidconvert.class, "Cut & Convert Selection");
            ((Spinner) run.activity.findViewById(R.id.spinner)).setSelection(i);
            String saved = save(run, "clip 00.00.02 - 00.00.04." + formats[i][0], "convid");
            String streams = ScreenRun.probe(saved);
            // The first probed line must be that codec's name.
            assertTrue(streams, streams.startsWith("codec_name=" + formats[i][1] + "\n"));
        }
    }

    @Test
    public void gifSavesTheSelectionAsAGif() {
        ScreenRun<vidtogif> run = selection(vidtogif.class, "Save Selection As Gif");
        saveWhileAThumbnailIsGrabbed(run);
        String saved = save(run, "clip 00.00.02 - 00.00.04.gif", "gif");
        assertTrue(ScreenRun.probe(saved).contains("codec_name=gif"));
        assertEquals(2, ScreenRun.probedSeconds(saved), 0.6);
    }

    @Test
    public void mp3SavesTheSelectionsAudioOnly() {
        ScreenRun<vidtomp3> run = selection(vidtomp3.class, "Save Selection As Mp3");
        saveWhileAThumbnailIsGrabbed(run);
        String saved = save(run, "clip 00.00.02 - 00.00.04.mp3", "vtoaud");
        // Dropping the duration line leaves exactly one stream: mp3 audio, with no picture.
        assertEquals("codec_name=mp3\ncodec_type=audio\n", ScreenRun.probe(saved).replaceAll("duration=.*\n", ""));
        assertEquals(2, ScreenRun.probedSeconds(saved), 0.6);
    }
}
