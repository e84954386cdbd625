/*
 * Checks the way in to the editing screens. The launcher found from the app's launch intent gets a
 * typed path, and each of its six buttons is pressed in turn. Each tool is built from the very
 * intent its button started and must play the typed path. Tools are destroyed one at a time, then
 * the launcher.
 */
package videoedit.texttype.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher opens each tool with the typed path, and the tool plays it. */
@RunWith(RobolectricTestRunner.class)
public class mainwindowTest {

    @Test
    public void eachButtonOpensItsToolWithTheTypedPath() throws Exception {
        String video = ScreenRun.makeVideo("clip.mp4");
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is looked up through the package manager instead of by class, so the
        // manifest's launch entry is checked as well.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<?> launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        Activity activity = launcher.get();
        ((EditText) activity.findViewById(R.id.vidpath)).setText(video);

        int[] buttons = {R.id.cutvid, R.id.mutevid, R.id.removepart, R.id.convertvid, R.id.togif, R.id.tomp3};
        Class<?>[] tools = {cuttingwin.class, mutevideos.class, removevidpart.class, vidconvert.class, vidtogif.class, vidtomp3.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only its
            // own button's start.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(tools[i].getName(), opened.getComponent().getClassName());
            ActivityController<?> tool = Robolectric.buildActivity(tools[i].asSubclass(Activity.class), opened).setup();
            assertEquals(video, shadowOf((VideoView) tool.get().findViewById(R.id.videoview)).getVideoPath());
            tool.pause().stop().destroy();
            System.out.println("opened " + tools[i].getSimpleName() + " with " + video);
        }
        launcher.pause().stop().destroy();
    }
}
