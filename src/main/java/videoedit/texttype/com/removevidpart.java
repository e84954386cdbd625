/*
 * Lets the user mark a start and an end point on a video and writes a new copy of the video with
 * that stretch removed. onCreate plays the file named by the "vid" extra, and a 500 ms timer
 * copies the playback position into currentPosition and redraws a timeline bitmap. Buttons and
 * touch drags on that bitmap move startPosition and endPosition in milliseconds, and clampStart
 * and clampEnd keep them in range. Each marker change asks FFmpeg for one frame at that time,
 * which the timeline draws as a thumbnail. The remove button chains three FFmpeg runs (head before
 * the start, tail after the end, then a concat of both) and on success opens finishwindow with the
 * new file's path.
 */
package videoedit.texttype.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class removevidpart extends Activity {


    /**
     * Broadcasts a media-scanner request for the path so the new file is added to the system media
     * database; concatParts calls it only after a successful join.
     */
    public void scanFile(String path) {

        Uri uri = Uri.fromFile(new File(path));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }
    @Override
    protected void onDestroy() {
        // Stops the 500 ms position timer so its task no longer posts UI work to this activity; t
        // is created in onCreate, so this relies on onCreate having run.
        t.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation before leaving; nothing is written on this path, and "No" only
        // closes the dialog.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setMessage("Want To Exit Without Save ?");

        alertDialogBuilder.setPositiveButton("Yes-Exit", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface alr, int which)
            {
                alr.dismiss();
                try
                {
                    // Removes the two thumbnail files written by extractStartFrame and
                    // extractEndFrame; any error is swallowed so the exit still goes ahead.
                    String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
                    new File(inPath).delete();
                    String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
                    new File(outPath).delete();
                }catch(Throwable t){}
                removevidpart.this.finish();
                // After finish() the whole process is killed, so no timer or FFmpeg run started
                // from this screen keeps going.
                android.os.Process.killProcess(android.os.Process.myPid());
            }});



        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface alr2, int which)
            {
                alr2.dismiss();
            }});

        AlertDialog alrt = alertDialogBuilder.create();
        alrt.show();

        // The dialog's message view exists only once show() has built it, so the size and centring
        // are applied after show().
        TextView messageText = (TextView)alrt.findViewById(android.R.id.message);
        messageText.setTextSize(24);
        messageText.setGravity(Gravity.CENTER);
        System.gc();
    }
    /**
     * Formats milliseconds as HH:mm:ss by treating them as an instant after the epoch in GMT, so
     * 75,500 ms becomes 00:01:15. The fraction is dropped, so every FFmpeg time and label built
     * here is in whole seconds. HH only reaches 23, so 24 hours or more wrap around.
     */
    private String formatTime(int ms)
    {
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss");
        displayFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return displayFormat.format(new Date( ms));
    }
    /**
     * Touch point at ACTION_DOWN; every ACTION_MOVE measures its offset against it.
     */
    float touchDownX=0;
    /**
     * Set to true only when the concat step succeeds; decides whether onFinish hands the result
     * on.
     */
    Boolean saved=false;
    float touchDownY=0;
    /**
     * startPosition at touch-down, the base that a start-handle drag adds its offset to.
     */
    int dragStartPosition=0;
    int dragStartEnd=0;
    /**
     * Chosen on ACTION_DOWN only and read by ACTION_MOVE and ACTION_UP to decide which value the
     * gesture changes.
     */
    int dragMode=0;
    /**
     * Playback position in ms. The timer writes it every 500 ms, a playhead touch writes it
     * directly, and the start and end buttons copy it.
     */
    int currentPosition=0;
    int dragStartCurrent=0;
    /**
     * Decoded marker frames; null until the first extraction succeeds, and redrawTimeline draws
     * only the non-null ones.
     */
    Bitmap startThumb=null;
    Bitmap endThumb=null;
    /**
     * Source file path from the "vid" extra; every FFmpeg command here reads from it.
     */
    String videoPath="";
    /**
     * Selection bounds in ms. An endPosition below 1 counts as unset and is replaced by duration
     * once a length is known.
     */
    int startPosition=0;
    int endPosition=0;
    /**
     * Total length in ms, from VideoView.getDuration or, for lengths under a second, from FFmpeg's
     * "Duration:" line.
     */
    int duration=0;
    /**
     * Set by redrawTimeline to a sixth of the display height. Thumbnails are extracted at half of
     * it so they fit the lower half of the strip.
     */
    int previewHeight=0;
    /**
     * Written by redrawTimeline; the touch handler computes its own local ratios instead of
     * reading this.
     */
    float msPerPixel=0;
    Timer t;
    /**
     * Each is written just before its cut command runs, so concatParts lists and later deletes the
     * files that were actually produced.
     */
    String firstPartPath="";
    String secondPartPath="";
    FFmpeg ffmpeg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuttinglay);
        // Must run before anything below reads videoPath.
        loadArguments(getIntent().getExtras());
        // One FFmpeg instance serves every command in this class. loadBinary prepares the binary,
        // its callbacks only log, and an unsupported device is ignored here.
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("onStart", "onStart");
                }

                @Override
                public void onFinish() {

                    Log.e("onFinish", "onFinish");

                }

                @Override
                public void onFailure() {
                    Log.e("onFailure", "onFailure");
                }
                @Override
                public void onSuccess() {
                    Log.e("onSuccess", "onSuccess");
                }


            });
        } catch (FFmpegNotSupportedException e1) {

        }
        VideoView videoView = (VideoView) findViewById(R.id.videoview);
        Log.e("before","xx");
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog. If playback fails before onPrepared, duration is still 0, so the FFmpeg fallback
        // below runs.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                                         @Override
                                         public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                                             Log.e("errvb","xx");

                                             // With duration still 0 this leaves endPosition at 0;
                                             // the FFmpeg callback fills it once a length is
                                             // parsed.
                                             if (endPosition < 1)
                                                 endPosition = duration;
                                             Log.e("totalval", duration + "xx");
                                             // Under one second the preview is hidden. duration is
                                             // then replaced by the value read from the text
                                             // passed to onProgress(String) for a run with only "-i" and
                                             // the path.
                                             if (duration < 1000) {
                                                 LinearLayout v = (LinearLayout) findViewById(R.id.vidcantainer);
                                                 v.setVisibility(View.GONE);
                                                 // With only an input and no output, FFmpeg prints
                                                 // the input's stream details, including the
                                                 // "Duration:" line, and the length is read from
                                                 // those lines as they arrive in onProgress.
                                                 String[] cmd = new String[]{"-i", videoPath};

                                                 try {
                                                     ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                                                         @Override
                                                         public void onStart() {
                                                             Log.e("start", "xx");

                                                         }

                                                         @Override
                                                         public void onSuccess(String s) {
                                                             Log.e("xonSuccess", s);

                                                         }


                                                         @Override
                                                         public void onFinish() {
                                                         }

                                                         @Override
                                                         public void onProgress(String s) {
                                                             Log.e("Progress", s);

                                                             if (s.contains("Duration: ")) {
                                                                 Log.e("found", s);
                                                                 // Same extraction as in the prepared listener: skip
                                                                 // past "Duration: " and keep everything up to the
                                                                 // next comma.
                                                                 int startpos = s.indexOf("Duration: ");
                                                                 s = s.substring(startpos + 10);
                                                                 startpos = s.indexOf(",");
                                                                 s = s.substring(0, startpos);
                                                                 Log.e("foundss", s);
                                                                 SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                                                                 displayFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                                                                 try {
                                                                     // The added "0" turns hundredths into the three
                                                                     // digits SSS expects. "00:00:07.25" alone would
                                                                     // parse as 7025 ms instead of 7250. A parse error
                                                                     // leaves duration unchanged.
                                                                     Date dateTest = displayFormat.parse(s + "0");
                                                                     duration = (int) dateTest.getTime();
                                                                     Log.e("osxo", duration + "");
                                                                     if (endPosition < 1)
                                                                         endPosition = duration;
                                                                 } catch (Exception e) {

                                                                 }


                                                             }


                                                         }

                                                         @Override
                                                         public void onFailure(String s) {
                                                             Log.e("fail", s);
                                                         }
                                                     });
                                                 } catch (FFmpegCommandAlreadyRunningException e) {
                                                 }
                                             }

                                             return true;
                                         }
                                     }

        );
        // Runs once the player has opened the file; size and length are known only from here on.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer vidplay) {
                Log.e("onpre", "xx");
                Display d = getWindowManager().getDefaultDisplay();
                Point point = new Point();
                d.getSize(point);


                int height = point.y;
                VideoView video = (VideoView) findViewById(R.id.videoview);
                LinearLayout v = (LinearLayout) findViewById(R.id.vidcantainer);
                // Caps the video and its container at a third of the screen height so the timeline
                // and buttons stay visible; on a 1920 px tall display that is 640 px.
                if (video.getHeight() > height / 3) {
                    video.getLayoutParams().height = height / 3;
                    video.requestLayout();
                    v.getLayoutParams().height = height / 3;
                    v.requestLayout();
                }
                // A result under 1000 ms, including the -1 VideoView returns when it has no
                // length, sends the code into the FFmpeg fallback below.
                duration = videoView.getDuration();
                if (endPosition < 1)
                    endPosition = duration;


                Log.e("totalval", duration + "xx");
                // Under one second the preview container is hidden and the length is read again
                // from FFmpeg's output.
                if (duration < 1000) {
                    LinearLayout v1 = (LinearLayout) findViewById(R.id.vidcantainer);
                    v1.setVisibility(View.GONE);
                    String[] cmd = new String[]{"-i", videoPath};

                    try {
                        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");

                            }

                            @Override
                            public void onSuccess(String s) {
                                Log.e("xonSuccess", s);

                            }


                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("Progress", s);

                                // The duration is cut from the text between "Duration: " (10
                                // characters) and the next ",". A line with "Duration: 00:00:07.25,
                                // start: 0.0" yields 00:00:07.25, in hundredths. With a "0" added
                                // that parses to 7250 ms; the format's zone is GMT, so no local
                                // offset is added.
                                if (s.contains("Duration: ")) {
                                    Log.e("found", s);
                                    int startpos = s.indexOf("Duration: ");
                                    s = s.substring(startpos + 10);
                                    startpos = s.indexOf(",");
                                    s = s.substring(0, startpos);
                                    Log.e("foundss", s);
                                    SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                                    displayFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));

                                    try {
                                        Date dateTest = displayFormat.parse(s + "0");
                                        duration = (int) dateTest.getTime();
                                        Log.e("osxo", duration + "");
                                        if (endPosition < 1)
                                            endPosition = duration;
                                    } catch (Exception e) {

                                    }


                                }


                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("fail", s);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                    }
                }


            }
        });
        // Playback starts at once, but onPrepared fires later, so the first timer ticks still see
        // duration 0.
        videoView.setVideoPath(videoPath);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
        // The Timer runs on its own thread, every 500 ms from time 0. The work is posted to the UI
        // thread because the VideoView and the other views must be touched there.
        t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                        currentPosition = videoView2.getCurrentPosition();
                        Log.e("Timers", currentPosition + "xb" + startPosition);
                        // Skips drawing until endPosition has been set from a known length.
                        if (endPosition > 100) {
                            redrawTimeline();
                        }
                        Log.e("endval", currentPosition + "xb" + startPosition);
                        // With the checkbox ticked, playback stays inside the selection. Passing
                        // endPosition jumps back to the start. Being more than a second before the
                        // start jumps forward: with start 10,000, a position of 8,500 seeks, but
                        // 9,200 does not, since 10,000 is not above 10,200.
                        if (endPosition < currentPosition) {
                            CheckBox trimmode = (CheckBox) findViewById(R.id.checkBox);
                            if (trimmode.isChecked())
                                videoView2.seekTo(startPosition);
                        } else if (startPosition > currentPosition + 1000) {

                            CheckBox trimmode = (CheckBox) findViewById(R.id.checkBox);
                            if (trimmode.isChecked()) {
                                // currentPosition is updated at once so the next redraw shows the
                                // playhead at the start.
                                currentPosition = startPosition;
                                videoView2.seekTo(startPosition);
                            }
                        }
                        Log.e("uiend", currentPosition + "xb" + startPosition);

                    }
                });
                // Runs on the Timer thread and reads fields that the posted UI task writes.
                Log.e("Timersend", currentPosition + "xb" + startPosition);
            }
        }, 0, 500);


        final Button leftbt = (Button) findViewById(R.id.leftpos);
        leftbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start takes the position the timer last read, so it can trail the picture by
                // up to 500 ms; it is then clamped, relabelled and given a new thumbnail.
                Log.e("leftbt", currentPosition + "xb" + startPosition);
                startPosition = currentPosition;
                Log.e("nowseek", "" + currentPosition);
                Log.e("startval", "" + startPosition);
                clampStart();
                updateStartLabel();
                extractStartFrame();
                Log.e("xstartval", "" + startPosition);


            }
        });
        final Button rightbt = (Button) findViewById(R.id.rightpost);
        rightbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clampEnd keeps the end between 1000 ms and duration and after the start. With
                // the checkbox ticked, playback then jumps to the start so the range can be
                // watched from its beginning.
                endPosition = currentPosition;
                clampEnd();
                VideoView videoView2 = (VideoView) findViewById(R.id.videoview);

                CheckBox trimmode = (CheckBox) findViewById(R.id.checkBox);
                if (trimmode.isChecked())
                    videoView2.seekTo(startPosition);
                updateEndLabel();
                extractEndFrame();
            }
        });

        final Button cutbt = (Button) findViewById(R.id.cutbt);
        cutbt.setText("Remove Selection From This Video");
        // Starts the removal chain: the head cut here, then cutTail, then concatParts, each from
        // the previous step's onFinish.
        cutbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int videoLength = endPosition - startPosition;
                String vidout = "";


                // Picks the output root. A path with "sdcard1" tries the same path with "sdcard0"
                // first. If that is not writable, or neither name appears, the external storage
                // root is used.
                if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0")) {
                    File pathcheck = new File((Environment.getExternalStorageDirectory().getAbsolutePath()));
                    if (pathcheck.canWrite()) {
                        vidout = Environment.getExternalStorageDirectory().getAbsolutePath();
                    }
                } else if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1")) {
                    File pathcheck = new File((Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0")));
                    if (pathcheck.canWrite()) {
                        vidout = Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0");
                    }
                }


                if (vidout.length() < 1)
                    vidout = Environment.getExternalStorageDirectory().getAbsolutePath();

                // Results go into a "Video Editor" folder under that root, which is created if it
                // is missing.
                File cropFile = new File(vidout + "/Video Editor");
                if (cropFile.isDirectory()) {
                    vidout = vidout + "/Video Editor";
                } else {
                    cropFile.mkdir();
                    vidout = vidout + "/Video Editor";
                }
                // Kept final so the callback can pass it on to cutTail, which passes it to
                // concatParts.
                final String cutInputPath = vidout;
                String outputAppend = "";

                if (startPosition > 1000) {
                    outputAppend = formatTime(startPosition).replace(":", ".") + " - ";

                }
                if (endPosition < duration - 1000) {
                    outputAppend += formatTime(endPosition).replace(":", ".");

                }
                // The extension keeps its dot, so the part files use the source's container. A
                // name whose only dot comes first, like ".mp4", gets no extension because the dot
                // index must be above 0.
                String name = new File(videoPath).getName();
                String extension = "";
                int dot = name.lastIndexOf(".");
                if (dot > 0) {
                    extension = name.substring(dot, name.length());
                    name = name.substring(0, dot);
                }

                // first part: from the beginning up to the selection start
                String partPath = cutInputPath + "/input1" + extension;
                firstPartPath = partPath;
                // Copies streams from 0 to startPosition without re-encoding, and "-y" overwrites
                // an input1 left by an earlier run. Because formatTime drops fractions, a start of
                // 11,800 ms cuts at 00:00:11.
                String[] cmd = new String[]{"-y", "-ss", formatTime(0), "-i", videoPath, "-to", formatTime(startPosition), "-async", "1", "-strict", "-2", "-c", "copy", partPath};

                try {
                    // If another FFmpeg command, such as a thumbnail extraction, is still running,
                    // execute throws and the catch below shows the error dialog.
                    ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                        // circle is set only in onStart(). The other callbacks of this object use it and
                        // rely on onStart() having run first.
                        ProgressDialog circle;

                        @Override
                        public void onStart() {
                            Log.e("start", "xx");
                            cutbt.setText("started");
                            // The spinner cannot be cancelled by the user; onSuccess or onFailure
                            // dismisses it.
                            circle = ProgressDialog.show(removevidpart.this, "Please Wait", "Cutting Video Part...", true);
                        }

                        @Override
                        public void onSuccess(String s) {

                            circle.dismiss();
                        }


                        // The wrapper calls onFinish after either onSuccess or onFailure, so the
                        // tail cut starts whichever way this step ended.
                        @Override
                        public void onFinish() {

                            // The steps run as a chain. cutTail starts only from onFinish() of this
                            // callback, and concatParts only from onFinish() of the cutTail callback, so
                            // each step finds the file the previous one wrote.
                            cutTail(cutInputPath);
                        }

                        @Override
                        public void onProgress(String s) {
                            // Shows FFmpeg's raw progress text in the spinner while the part is
                            // written.
                            circle.setMessage("Cutting Video Part:" + s);
                        }

                        @Override
                        public void onFailure(String s) {
                            // The error dialog opens first, then the spinner is dismissed.
                            showError("Failed :" + s);
                            circle.dismiss();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    showError("Failed :" + e.getMessage());
                }


            }
        });


        ImageView imageView = (ImageView) findViewById(R.id.imageView2);
        // On the timeline image, a touch in the top half grabs the nearer selection handle and a
        // touch in the bottom half moves the playhead.
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView2 = (ImageView) v;
                float x = event.getX();
                float y = event.getY();

                // ACTION_MASK strips the pointer-index bits so multi-touch variants still match
                // these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        dragStartPosition = startPosition;
                        dragStartEnd = endPosition;

                        //dragmode 1 - start, 2 - end handle 3-time adjuster

                        float msPerPixel = ((float) duration / imageView2.getWidth());
                        // Pixels are milliseconds divided by msPerPixel. With duration 60,000 on a
                        // 1080 px strip, msPerPixel is 55.6, so a start at 11,000 ms sits at pixel
                        // 198.
                        int startPixel = (int) (startPosition / msPerPixel);
                        int endPixel = (int) (endPosition / msPerPixel);
                        // Absolute pixel distances from the touch to each handle. For handles at
                        // 198 and 900 and a touch at 600, the distances are 402 and 300, so the
                        // end handle wins; a tie also goes to the end handle.
                        int distBetweenStart = (startPixel > (int) touchDownX) ? startPixel - (int) touchDownX : (int) touchDownX - startPixel;
                        int distBetweenEnd = (endPixel > touchDownX) ? endPixel - (int) touchDownX : (int) touchDownX - endPixel;

                        if (touchDownY < imageView2.getHeight() / 2) {
                            if (distBetweenStart < distBetweenEnd)
                                dragMode = 1;
                            else
                                dragMode = 2;
                        } else {
                            dragMode = 3;

                            float msPerPixel2 = ((float) duration / imageView2.getWidth());
                            // Converts the touch straight to a time: at 55.6 ms per pixel, x = 540
                            // seeks to about 30,000 ms.
                            currentPosition = (int) ((touchDownX) * msPerPixel2);
                            VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                            videoView2.seekTo(currentPosition);
                            dragStartCurrent = currentPosition;
                            redrawTimeline();
                        }

                        break;
                    case MotionEvent.ACTION_UP: {

                        // Thumbnails are refreshed only on release, so a drag costs one FFmpeg
                        // extraction, not one per move. With the checkbox ticked, releasing the
                        // end handle rewinds to the start.
                        if (dragMode == 2) {
                            CheckBox trimmode = (CheckBox) findViewById(R.id.checkBox);
                            if (trimmode.isChecked()) {
                                VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                                videoView2.seekTo(startPosition);
                            }
                            extractEndFrame();
                        } else if (dragMode == 1) {
                            extractStartFrame();
                        }
                        break;
                    }


                    case MotionEvent.ACTION_MOVE:
                        if (dragMode == 1) {
                            // Drags are measured from the touch-down point and added to the value
                            // saved then. A 20 px move at 55.6 ms per pixel shifts the start by 1111
                            // ms.
                            float diffDist = x - touchDownX;
                            float msPerPixel2 = ((float) duration / imageView2.getWidth());
                            startPosition = (int) ((diffDist) * msPerPixel2) + dragStartPosition;
                            clampStart();
                            VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                            videoView2.seekTo(startPosition);
                            updateStartLabel();
                        } else if (dragMode == 2) {
                            // The end handle uses the same offset-from-touch-down rule as the
                            // start handle, then clamps and seeks so the picture shows the new
                            // end.
                            float diffDist = x - touchDownX;
                            float msPerPixel2 = ((float) duration / imageView2.getWidth());
                            endPosition = (int) ((msPerPixel2) * diffDist) + dragStartEnd;
                            clampEnd();
                            VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                            Log.e("moving" + dragMode, "xs" + dragStartEnd + "en:" + diffDist);

                            videoView2.seekTo(endPosition);
                            updateEndLabel();
                        } else if (dragMode == 3) {
                            float diffDist = x - touchDownX;
                            float msPerPixel2 = ((float) duration / imageView2.getWidth());
                            // The playhead drag is not clamped; the timer replaces currentPosition
                            // with the player's real position within 500 ms.
                            currentPosition = (int) ((diffDist) * msPerPixel2) + dragStartCurrent;

                            VideoView videoView2 = (VideoView) findViewById(R.id.videoview);
                            videoView2.seekTo(currentPosition);
                        }

                        break;
                }

                // Consuming every event, including ACTION_DOWN, keeps the MOVE and UP events of
                // the gesture coming to this listener.
                return true;
            }
        });


    }

    /**
     * Expects the starting intent to carry extras with the source path under "vid".
     */
    private void loadArguments(Bundle extras) {
        videoPath = extras.getString("vid");

    }

    /**
     * The checks run in order, and the last one wins. An end of 400 becomes 1000. With duration
     * 60,000, an end of 70,000 becomes 60,000. With start 30,000, an end of 20,000 becomes 31,000.
     */
    private void clampEnd() {
        if (endPosition < 1000)
            endPosition = 1000;
        if (endPosition > duration)
            endPosition = duration;
        if (endPosition < startPosition)
            endPosition = startPosition + 1000;
    }


    // second part: from the selection end up to the end of the video
    final void cutTail(final String cutInputPath) {


        // Second step of the chain. It seeks to endPosition and passes duration - endPosition as
        // -to, so a 60,000 ms clip with end 45,000 gets -ss 00:00:45 and -to 00:00:15. The result
        // goes to input2 with the source extension.
        String name = new File(videoPath).getName();
        String extension = "";
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            extension = name.substring(dot, name.length());
            name = name.substring(0, dot);
        }

        final String cutOutputPath = cutInputPath + "/input2" + extension;
        // Stored before the run so concatParts can write it into the list file and delete it
        // afterwards.
        secondPartPath = cutOutputPath;
        String[] cmd = new String[]{"-y", "-ss", formatTime(endPosition), "-i", videoPath, "-to", formatTime(duration - endPosition), "-async", "1", "-strict", "-2", "-c", "copy", cutOutputPath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                ProgressDialog circle;

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                    circle = ProgressDialog.show(removevidpart.this, "Please Wait", "Cutting Video Part...", true);
                }

                @Override
                public void onSuccess(String s) {
                    circle.dismiss();
                }


                @Override
                public void onFinish() {
                    // Runs after success or failure alike and moves the chain on to the join.
                    concatParts(cutInputPath);
                }

                @Override
                public void onProgress(String s) {
                    circle.setMessage("Cutting Video Part:" + s);
                }

                @Override
                public void onFailure(String s) {
                    showError("Failed :" + s);
                    circle.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Grabs one frame at endPosition, scaled to a height of previewHeight / 2 with proportional
     * width (-1), and overwrites out.jpg. Because formatTime rounds down, it shows the frame at
     * the whole second.
     */
    private void extractEndFrame() {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
        String[] cmd = new String[]{"-ss", formatTime(endPosition), "-i", videoPath, "-vf", "scale=-1:" + (previewHeight / 2), "-vframes", "1", "-y", filepath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("start", "xx");

                }

                @Override
                public void onSuccess(String s) {

                    // decodeFile returns null for an unreadable file, and redrawTimeline then
                    // leaves the end thumbnail out.
                    endThumb = BitmapFactory.decodeFile(filepath);
                    redrawTimeline();


                }


                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress", s);
                }

                @Override
                public void onFailure(String s) {
                    Log.e("fail", s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }

    }

    // joins both parts, leaving out the selected section
    private void concatParts(final String cutInputPath) {

        try {
            // Writes the list in FFmpeg's concat-demuxer form, one "file '...'" line per part with
            // the head first so the output keeps the original order. Write errors are swallowed.
            FileOutputStream writeFile = new FileOutputStream(new File(cutInputPath + "/ccat.txt"));
            String str = "file '" + firstPartPath + "'\nfile '" + secondPartPath + "'";
            writeFile.write(str.getBytes());
            writeFile.close();
        } catch (Throwable t) {
        }


        String name = new File(videoPath).getName();

        String extension = "";
        int dot = name.lastIndexOf(".");
        if (dot > 0) {
            extension = name.substring(dot, name.length());
            name = name.substring(0, dot);
        }
        // Picks the first free name of the form "<name> rN<ext>" for N from 1 to 99. If "clip
        // r1.mp4" and "clip r2.mp4" exist, the result is "clip r3.mp4". If all 99 are taken, maxl
        // stays 1 and "-y" overwrites r1.
        int maxl = 1;
        for (int i = 1; i < 100; i++) {
            if (!new File(cutInputPath + "/" + name + " r" + i + extension).exists()) {
                maxl = i;
                break;
            }
        }
        name += " r" + maxl;

        final String cutOutputPath = cutInputPath + "/" + name + extension;
        // "-safe 0" lets the list hold absolute paths, and "-codec copy" joins the parts without
        // re-encoding.
        String[] cmd = new String[]{"-f", "concat", "-safe", "0", "-i", cutInputPath + "/ccat.txt", "-codec", "copy", "-y", cutOutputPath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                ProgressDialog circle;

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                    circle = ProgressDialog.show(removevidpart.this, "Please Wait", "Cutting Video Part...", true);
                }

                @Override
                public void onSuccess(String s) {
                    // saved is set only here and is read in onFinish(). The new file is scanned and
                    // handed on only when this branch has run.
                    saved = true;
                    circle.dismiss();

                }


                @Override
                public void onFinish() {
                    try {
                        // The part files and the list are deleted whether or not the join
                        // succeeded.
                        new File(firstPartPath).delete();
                        new File(secondPartPath).delete();
                        new File(cutInputPath + "/ccat.txt").delete();

                    } catch (Throwable t) {
                    }
                    if (saved) {
                        try {

                            // The thumbnail files are removed only after a successful save.
                            String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
                            new File(inPath).delete();
                            String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
                            new File(outPath).delete();
                        } catch (Throwable t) {
                        }



                        scanFile(cutOutputPath);
                        // Passes the new path as "vid" and "rmvid" as "dtype" to finishwindow,
                        // then closes this screen.
                        Intent passact = new Intent(getBaseContext(), finishwindow.class);
                        passact.putExtra("vid", cutOutputPath);
                        passact.putExtra("dtype", "rmvid");
                        startActivity(passact);
                        removevidpart.this.finish();
                    }
                }

                @Override
                public void onProgress(String s) {
                    circle.setMessage("Saving :" + s);
                }

                @Override
                public void onFailure(String s) {
                    showError("Failed :" + s);
                    circle.dismiss();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Same as extractEndFrame, but for startPosition; it writes in.jpg and fills startThumb.
     */
    private void extractStartFrame() {
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
        String[] cmd = new String[]{"-ss", formatTime(startPosition), "-i", videoPath, "-vf", "scale=-1:" + (previewHeight / 2), "-vframes", "1", "-y", filepath};
        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("start", "xx");

                }

                @Override
                public void onSuccess(String s) {

                    startThumb = BitmapFactory.decodeFile(filepath);
                    redrawTimeline();

                    Log.e("inbitref", "" + startPosition);

                }


                @Override
                public void onFinish() {
                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress", s);
                }

                @Override
                public void onFailure(String s) {
                    Log.e("fail", s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }

    }

    /**
     * Plain dialog with an OK button, used by the cut steps' failure paths and by the cut button
     * when FFmpeg is busy.
     */
    final void showError(String s) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage(s);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Relabels the end button as "End:HH:mm:ss ]" and redraws the strip.
     */
    private void updateEndLabel() {
        Button rightbt = (Button) findViewById(R.id.rightpost);
        rightbt.setText("End:" + formatTime(endPosition) + " ]");
        redrawTimeline();
    }

    /**
     * Pulls a negative start up to 0. If the end lies before the start, the start moves a second
     * before the end: with end 20,000, a start of 25,000 becomes 19,000.
     */
    private void clampStart() {

        if (startPosition < 1)
            startPosition = 0;
        if (endPosition < startPosition)
            startPosition = endPosition - 1000;
    }

    /**
     * Redraws the strip and relabels the start button as "[ Start:HH:mm:ss".
     */
    private void updateStartLabel() {
        Button leftbt = (Button) findViewById(R.id.leftpos);
        redrawTimeline();
        leftbt.setText("[ Start:" + formatTime(startPosition));
    }

    /**
     * Rebuilds the whole strip each call at display width and a sixth of display height. The top
     * half holds the selection band, handles, baseline and playhead; the bottom half holds the
     * thumbnails and the playhead marker. Any exception is only printed.
     */
    private void redrawTimeline() {
        try {
            TextView current = (TextView) findViewById(R.id.NowPlaying);
            current.setText("Now Playing:" + formatTime(currentPosition));
            ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
            Display d = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            d.getSize(point);

            int width = point.x;
            // The extraction commands also read this value for their thumbnail height.
            previewHeight = point.y / 6;
            int height = previewHeight;

            Bitmap visual = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(visual);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.rgb(255, 80, 90));


            // With 60,000 ms on a 1080 px display this is 55.6 ms per pixel, so a selection of
            // 11,000 to 50,000 ms fills pixels 198 to 899.
            msPerPixel = (float) duration / width;
            int startPixel = (int) (startPosition / msPerPixel);
            int endPixel = (int) (endPosition / msPerPixel);
            canvas.drawRect(startPixel, 0, endPixel, height / 2, paint);

            int playheadPixel = (int) (currentPosition / msPerPixel);
            Paint paint12 = new Paint();
            paint12.setColor(Color.RED);

            // The handles are width/40 wide and sit inside the band, which is 27 px at 1080.
            canvas.drawRect(startPixel, 0, startPixel + (width / 40), height / 2, paint12);
            canvas.drawRect(endPixel - (width / 40), 0, endPixel, height / 2, paint12);

            // bw is the band's width and bx its middle. If the band is wider than two thumbnails,
            // the start thumbnail sits at the band's left edge and the end one ends at its right
            // edge. Otherwise they meet at bx: with thumbnails 160 px wide and the band at 500 to
            // 700, bx is 600, so the start thumbnail goes at 440 and the end one at 600.
            int bw = endPixel - startPixel;
            int bx = startPixel + ((endPixel - startPixel) / 2);
            if (startThumb != null) {
                if (bw > (startThumb.getWidth() * 2))
                    canvas.drawBitmap(startThumb, startPixel, height / 2, paint12);
                else if (width > (startThumb.getWidth() + bx)) {
                    // Near the left edge the start thumbnail is pinned to 0, and the matching end
                    // branch draws at x equal to its width, so the two sit side by side.
                    if (bx - startThumb.getWidth() < 0)
                        canvas.drawBitmap(startThumb, 0, height / 2, paint12);
                    else
                        canvas.drawBitmap(startThumb, bx - startThumb.getWidth(), height / 2, paint12);
                } else
                    canvas.drawBitmap(startThumb, (width - (startThumb.getWidth() * 2)), height / 2, paint12);
            }
            // Mirrors the start-thumbnail placement. Near the right edge both fall back to a pair
            // aligned to the strip's right end, the start at width minus two thumbnails and the
            // end at width minus one.
            if (endThumb != null) {
                if (bw > (endThumb.getWidth() * 2))
                    canvas.drawBitmap(endThumb, endPixel - endThumb.getWidth(), height / 2, paint12);
                else if (width > (endThumb.getWidth() + bx)) {
                    if (bx - endThumb.getWidth() < 0)
                        canvas.drawBitmap(endThumb, endThumb.getWidth(), height / 2, paint12);
                    else
                        canvas.drawBitmap(endThumb, bx, height / 2, paint12);
                } else
                    canvas.drawBitmap(endThumb, (width - endThumb.getWidth()), height / 2, paint12);
            }
            Paint paint3 = new Paint();
            paint3.setColor(Color.BLACK);
            // The black baseline is width/80 thick, 13 px at 1080, and sits at the bottom of the top
            // half.
            canvas.drawRect(0, (height / 2) - width / 80, width, height / 2, paint3);
            paint3.setColor(Color.BLUE);

            // The blue playhead is width/100 wide. At 1080 px, the red marker below it spans from
            // playheadPixel - 11 to playheadPixel + 21.
            canvas.drawRect(playheadPixel, 0, playheadPixel + (width / 100), height / 2, paint3);
            canvas.drawRect(playheadPixel - ((width / 50) - (width / 100)), (height / 2), playheadPixel + (width / 50), height, paint12);

            // Replaces the image with the fresh bitmap; nothing is kept between calls.
            imageView2.setImageBitmap(visual);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
