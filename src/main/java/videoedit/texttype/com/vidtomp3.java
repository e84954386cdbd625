/*
 * Lets the user pick a time range of a video given in the "vid" intent extra and save that range's
 * audio as an MP3 through an FFmpeg wrapper. The video plays in a VideoView while a 500 ms timer
 * reads its position and redraws a timeline strip bitmap showing the selection, two edge
 * thumbnails and a playback marker; with the checkbox ticked it also keeps playback inside the
 * selection. The fields startTime, endTime, duration and position are shared by the buttons, the
 * strip's touch handler, the timer and the FFmpeg callbacks, which all read and write them. Edge
 * thumbnails come from FFmpeg runs that write in.jpg and out.jpg on external storage and then
 * trigger a redraw, and saving runs one more FFmpeg command before handing the MP3 path to
 * finishwindow.
 */
package videoedit.texttype.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.os.PowerManager;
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

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class vidtomp3 extends Activity {
    /**
     * Wrapper instance obtained in onCreate; it runs one command at a time, so a second execute
     * while one runs throws FFmpegCommandAlreadyRunningException.
     */
    FFmpeg ffmpeg;
    /**
     * Finger position at ACTION_DOWN; drag offsets in ACTION_MOVE are measured from here rather
     * than from the previous event.
     */
    float touchStartX = 0;
    /**
     * Set by the save command's onSuccess and read in its onFinish to decide whether to clean up
     * and open the result screen.
     */
    Boolean cutDone = false;
    float touchStartY = 0;
    /**
     * Marker and position values captured at ACTION_DOWN, so each move computes value-at-touch
     * plus offset and the marker follows the finger without drifting.
     */
    int startTimeAtTouch = 0;
    int endTimeAtTouch = 0;
    /**
     * 1 drags the start marker, 2 the end marker, 3 scrubs playback; 0 until the first touch.
     */
    int dragMode = 0;
    /**
     * Last known playback position in ms, refreshed by the timer and overwritten by taps and drags
     * on the strip.
     */
    int position = 0;
    int positionAtTouch = 0;
    /**
     * Null until the matching FFmpeg extraction succeeds; drawStrip skips a null thumbnail.
     */
    Bitmap startThumb = null;
    Bitmap endThumb = null;

    String videoPath = "";
    int startTime = 0;                             // Start of trim in ms
    int endTime = 0;                            // End of trim in ms
    int duration = 0;                           // Video duration in ms
    int stripHeight = 0;                         // Height of the timeline strip
    /**
     * Recomputed by every drawStrip from the duration and the display width.
     */
    float msPerPixel = 0;
    /**
     * Started in onCreate and cancelled in onDestroy.
     */
    Timer timer;

    /**
     * Renders a millisecond offset as a clock time in GMT so no local offset is added;
     * milliseconds are dropped, e.g. 83500 gives "00:01:23". Used both for labels and for FFmpeg
     * seek and length arguments, so those are whole seconds.
     */
    private String formatTime(int ms) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return df.format(new Date(ms));
    }

    /**
     * Keeps the start at or above zero (drag offsets can push it negative) and before the end;
     * e.g. endTime 30000 with a start dragged to 32000 becomes 29000.
     */
    private void clampStartTime() {
        if (startTime < 1) startTime = 0;
        if (endTime < startTime) startTime = endTime - 1000;
    }

    /**
     * Takes the video path from the launching intent's "vid" extra.
     */
    private void loadVideoPath(Bundle extras) {
        // extras comes from getIntent().getExtras(), so the activity must be launched with extras
        // present.
        videoPath = extras.getString("vid");
    }

    /**
     * Checks run in this order: at least one second, at most the duration, then after the start.
     * E.g. startTime 20000 and a position of 15000 gives 21000.
     */
    private void clampEndTime() {
        if (endTime < 1000) endTime = 1000;
        if (endTime > duration) endTime = duration;
        if (endTime < startTime) endTime = startTime + 1000;
    }

    /**
     * Shows a cancelable alert with a single OK button that only dismisses it; used for save
     * failures.
     */
    final void showMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Grabs the frame at endTime as a small JPEG for the strip's end thumbnail and redraws once it
     * is decoded.
     */
    private void extractEndFrame() {

        final String outputPath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/out.jpg";

        // -ss before -i seeks the input, "scale=-1:h" sets height to half the strip and keeps the
        // aspect ratio, -vframes 1 writes one frame and -y overwrites the previous out.jpg.
        // stripHeight is whatever the last drawStrip stored.
        String[] cmd = { "-ss", formatTime(endTime), "-i", videoPath, "-vf", "scale=-1:" + stripHeight / 2, "-vframes", "1", "-y", outputPath};

        try {
            // If another FFmpeg command is running, the exception below is swallowed and the old
            // thumbnail stays.
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                }

                @Override
                public void onSuccess(String arg0) {

                    // Re-reads the file each time, replacing the previous bitmap; drawStrip then
                    // places it in the strip's lower half.
                    endThumb = BitmapFactory.decodeFile(outputPath);
                    drawStrip();
                }

                @Override
                public void onProgress(String arg0) {
                    Log.e("Progress", arg0);

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String arg0) {
                    Log.e("fail", arg0);

                }


            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }


        /**
         * Same as extractEndFrame but for startTime, writing in.jpg and filling startThumb.
         */
        private void extractStartFrame() {

        final String outputPath = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/in.jpg";

        // Same arguments as the end frame, seeking to startTime instead.
        String[] cmd = { "-ss", formatTime(startTime), "-i", videoPath, "-vf", "scale=-1:" + stripHeight / 2, "-vframes", "1", "-y", outputPath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                }

                @Override
                public void onSuccess(String arg0) {

                    startThumb = BitmapFactory.decodeFile(outputPath);
                    drawStrip();
                }

                @Override
                public void onProgress(String arg0) {
                    Log.e("Progress", arg0);

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailure(String arg0) {
                    Log.e("fail", arg0);

                }


            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }

    /**
     * Called on every end-marker change, including each ACTION_MOVE while dragging, so the label
     * and strip follow the finger.
     */
    private void updateEndLabel() {
        final Button endbt = (Button) findViewById(R.id.rightpost);
        endbt.setText("End:"+formatTime(endTime)+" ]");
        drawStrip();
    }

    /**
     * Redraws first and then relabels; either order gives the same result since drawStrip does not
     * read the label.
     */
    private void updateStartLabel() {
        final Button startbt = (Button) findViewById(R.id.leftpos);
        drawStrip();
        startbt.setText("[ Start:"+formatTime(startTime));
    }


    /**
     * Paints the timeline into a fresh bitmap as wide as the display and one sixth of its height:
     * the top half holds the selection, handles and position marker, the bottom half the
     * thumbnails and a red pointer under the marker. Any exception, such as a missing view, is
     * caught and printed, leaving the previous strip shown.
     */
    private void drawStrip() {
        try{
            TextView NowPlaying=(TextView)findViewById(R.id.NowPlaying);
            NowPlaying.setText("Now Playing:"+formatTime(position));
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Also feeds the thumbnail extraction, which scales frames to stripHeight/2 so they
            // fit the lower half; e.g. a 1920 px tall display gives a 320 px strip and 160 px
            // thumbnails.
            stripHeight=size.y/6;

            Bitmap strip = Bitmap.createBitmap(width, stripHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strip);

            canvas.drawColor(Color.WHITE);
            // Selected range in green
            Paint greenPaint = new Paint();
            greenPaint.setColor(Color.GREEN);

            // ms per pixel, e.g. 540000 ms over 1080 px gives 500, so a start at 83500 ms is drawn
            // at pixel 167.
            msPerPixel = (float) duration / width;

            // Truncation to int can put a marker up to one pixel left of its exact spot.
            int startpixel=(int)(startTime/msPerPixel);
            int endpixel=(int)(endTime/msPerPixel);

            // Green spans the selection in the top half only.
            canvas.drawRect(startpixel, 0, endpixel, stripHeight/2, greenPaint);

            int xpos = (int)(position / msPerPixel);

            Paint redPaint = new Paint();
            redPaint.setColor(Color.RED);
            // Red handles are width/40 wide and drawn inside the selection at each edge, e.g. 27
            // px on a 1080 px display.
            canvas.drawRect(startpixel,0,startpixel+(width/40),stripHeight/2,redPaint);
            canvas.drawRect(endpixel-(width/40),0,endpixel,stripHeight/2,redPaint);

            // Thumbnail layout depends on how wide the selection is compared with the thumbnails.
            int selectedwidth=endpixel-startpixel;
            int halfpost=startpixel+(endpixel-startpixel)/2;

            // Wide selection (more than two thumbnails): start thumb sits at startpixel and end
            // thumb ends at endpixel. Narrow selection with room right of the midpoint: the two
            // sit side by side around the midpoint, shifted to start at 0 when the start thumb
            // would go off the left edge. Otherwise both are pinned to the right edge. E.g. width
            // 1080, thumbs 200 px, selection 100 to 300 px: midpoint 200, start drawn at 0 and end
            // at 200.
            if(startThumb!=null) {
                if (selectedwidth > startThumb.getWidth() * 2) {
                    canvas.drawBitmap(startThumb, startpixel, stripHeight / 2, redPaint);
                } else if (width > halfpost + startThumb.getWidth()) {
                    if (halfpost - startThumb.getWidth() < 0)
                        canvas.drawBitmap(startThumb, 0, stripHeight / 2, redPaint);
                    else
                        canvas.drawBitmap(startThumb, halfpost - startThumb.getWidth(), stripHeight / 2, redPaint);
                } else {
                    canvas.drawBitmap(startThumb, width - startThumb.getWidth() * 2, stripHeight / 2, redPaint);
                }
            }

            // Mirrors the start thumbnail's cases so the two never overlap: right of the start
            // thumb when side by side, and at width minus one thumb when pinned right.
            if(endThumb!=null) {
                if (selectedwidth > endThumb.getWidth() * 2) {
                    canvas.drawBitmap(endThumb, endpixel - endThumb.getWidth(), stripHeight / 2, redPaint);
                } else if (width > halfpost + endThumb.getWidth()) {
                    if (halfpost - endThumb.getWidth() < 0)
                        canvas.drawBitmap(endThumb, endThumb.getWidth(), stripHeight / 2, redPaint);
                    else
                        canvas.drawBitmap(endThumb, halfpost, stripHeight / 2, redPaint);
                } else {
                    canvas.drawBitmap(endThumb, width - endThumb.getWidth(), stripHeight / 2, redPaint);
                }
            }

            Paint black=new Paint();
            black.setColor(Color.BLACK);
            // A black bar width/80 thick runs along the bottom edge of the top half, separating
            // the timeline from the thumbnails.
            canvas.drawRect(0,(stripHeight/2)-(width/80),width,stripHeight/2,black);

            // Playback position marker
            Paint paintb = new Paint();
            paintb.setColor(Color.BLUE);
            canvas.drawRect(xpos, 0, xpos + (width / 100), stripHeight / 2, paintb);
            // The red pointer spans from about width/100 left of xpos to width/50 right of it,
            // e.g. xpos-11 to xpos+21 on a 1080 px display, so it centres under the blue marker
            // that is width/100 wide.
            canvas.drawRect(xpos-((width / 50)-(width/100)), stripHeight / 2, xpos + (width / 50), stripHeight, redPaint);
            ImageView iVi = (ImageView) findViewById(R.id.imageView2);
            iVi.setImageBitmap(strip);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the media scanner to index the new file so it shows up in media apps without a rescan.
     */
    public void scanFile(String path) {
        Uri contentUri = Uri.fromFile(new File(path));
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so it no longer posts redraws to a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Confirms leaving; "Yes-Exit" discards the selection and temporary thumbnails and ends
        // the whole process, "No" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setMessage("Want To Exit Without Save ?");
        builder.setPositiveButton("Yes-Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // Thumbnail files are deleted best effort; any error is ignored and
                            // exit continues.
                            final String thumbPath = Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/in.jpg";
                            File inThumb=new File(thumbPath);
                            inThumb.delete();
                            String outThumbPath = Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + "/out.jpg";
                            File outThumb=new File(outThumbPath);
                            outThumb.delete();
                        } catch (Throwable t) {

                        }
                    finish();
                    // Kills the app's process right after finish, so nothing else in it keeps
                    // running.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
        // The message view exists only once the dialog is shown, which is why styling comes after
        // show().
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        // Only a request; the runtime may ignore it.
        System.gc();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuttinglay);
        // The path must be set before the VideoView and FFmpeg commands use it below.
        loadVideoPath(getIntent().getExtras());

        ffmpeg = FFmpeg.getInstance(this);
        try {
            // Loading is asynchronous and its handlers only log; a device that cannot run the
            // binary throws, which is swallowed, and later execute calls then fail.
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
        } catch (FFmpegNotSupportedException e) {

        }

        final VideoView videoView = (VideoView) findViewById(R.id.videoview);
        // Fallback when VideoView cannot play the file: if no usable duration is known, the
        // preview is hidden and FFmpeg's "-i" output is parsed for the duration instead.
        videoView.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                Log.e("errvb", "xx");
                // duration may still be 0 here, so endTime is set again once the FFmpeg output is
                // parsed.
                if(endTime<1)
                    endTime=duration;
                Log.e("totalval", duration + "xx");
                if(duration<1000){
                    final LinearLayout layout=(LinearLayout)findViewById(R.id.vidcantainer);
                    layout.setVisibility(View.GONE);
                    // With only an input and no output, FFmpeg prints the stream info, including
                    // the "Duration:" line, and stops.
                    String[] cmdb = { "-i", videoPath};

                    try {
                        ffmpeg.execute(cmdb, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");
                            }

                            @Override
                            public void onSuccess(String arg0) {

                                Log.e("xonSuccess", arg0);
                            }

                            @Override
                            public void onProgress(String arg0) {
                                Log.e("Progress", arg0);
                                // Each output line is checked; only the one holding "Duration: "
                                // is parsed.
                                if(arg0.contains("Duration: ")) {
                                    Log.e("found", arg0);
                                    // "Duration: 00:01:23.45, start: 0.000" yields "00:01:23.45".
                                    // SSS parses the digits as a number, so a "0" is added to read
                                    // 83450 ms, not 83045.
                                    String Duration=arg0.substring(arg0.indexOf("Duration: ")+10);
                                    Duration=Duration.substring(0,Duration.indexOf(","));
                                    Log.e("foundss", Duration);

                                    DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
                                    df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    try {
                                        Date date = df.parse(Duration + "0");

                                        // Parse errors leave duration unchanged.
                                        duration = (int) date.getTime();
                                        Log.e("osxo", "" + duration);
                                        if (endTime < 1)
                                            endTime = duration;
                                    } catch (Exception ee) {

                                    }
                                }
                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onFailure(String arg0) {
                                Log.e("fail", arg0);

                            }


                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {

                    }
                }

                // Returning true marks the error handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs once the video is loaded: caps the preview at a third of the screen height,
                // then records the duration.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;
                VideoView videoView = (VideoView) findViewById(R.id.videoview);
                LinearLayout layout=(LinearLayout)findViewById(R.id.vidcantainer);
                // Only shrinks; a preview already shorter than a third of the screen keeps its
                // height.
                if(videoView.getHeight()>(height/3)){
                    videoView.getLayoutParams().height = (height/3);
                    videoView.requestLayout();

                    layout.getLayoutParams().height = (height/3);
                    layout.requestLayout();
                }

                // getDuration gives -1 when unknown, which the check below treats like any
                // duration under one second.
                duration = videoView.getDuration();
                if(endTime<1)
                    endTime=duration;
                Log.e("totalval", duration + "xx");
                if(duration<1000){
                         layout.setVisibility(View.GONE);
                         // Same FFmpeg duration probe as in the error listener, used when the
                         // player reports no usable length.
                         String[] cmdb = { "-i", videoPath};

                    try {
                        ffmpeg.execute(cmdb, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");
                            }

                            @Override
                            public void onSuccess(String arg0) {

                                Log.e("xonSuccess", arg0);
                            }

                            @Override
                            public void onProgress(String arg0) {
                                Log.e("Progress", arg0);
                                if(arg0.contains("Duration: ")) {
                                    Log.e("found", arg0);
                                    // Same parsing as in the error listener: text between
                                    // "Duration: " and the next comma, padded to three fraction
                                    // digits.
                                    String Duration=arg0.substring(arg0.indexOf("Duration: ")+10);
                                    Duration=Duration.substring(0,Duration.indexOf(","));
                                    Log.e("foundss", Duration);

                                            DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
                                            df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                            try {
                                                Date date = df.parse(Duration + "0");

                                                duration = (int) date.getTime();
                                                Log.e("osxo", "" + duration);
                                                if (endTime < 1)
                                                    endTime = duration;
                                            } catch (Exception ee) {

                                            }
                                        }
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onFailure(String arg0) {
                                Log.e("fail", arg0);

                            }


                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {


                    }
                }
            }
        });
        videoView.setVideoPath(videoPath);

        MediaController mediaController= new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        // Playback starts right away; the timer below takes over tracking.
        videoView.start();
        // Every 500 ms: track playback position, redraw the strip and loop inside the selection
        timer = new Timer();
        // Delay 0 and period 500 ms; run() executes on the timer's own thread.
        timer.schedule(new TimerTask() {
                           @Override
                           public void run() {
                               Log.e("offrd", startTime + "xx" + position);
                               // Views may only be touched on the UI thread, so all reads and
                               // seeks are posted there.
                               vidtomp3.this.runOnUiThread(new Runnable() {
                                   @Override
                                   public void run() {
                                       VideoView videoView = (VideoView) findViewById(R.id.videoview);
                                       position = videoView.getCurrentPosition();
                                       // Skips drawing until an end time is known, i.e. before the
                                       // duration is loaded.
                                       if(endTime>100){
                                       drawStrip();
                                       }
                                       // Past the end with the checkbox ticked, playback jumps
                                       // back to the start, which loops the selection.
                                       if (endTime < position) {
                                           CheckBox CutBox = (CheckBox) findViewById(R.id.checkBox);
                                           if (CutBox.isChecked()) {
                                               videoView.seekTo(startTime);
                                               Log.e("nowseek", "xx");
                                           }
                                       } else if (startTime > position + 1000) {
                                           Log.e("onrd", startTime + "xx" + position);
                                           CheckBox CutBox = (CheckBox) findViewById(R.id.checkBox);
                                           if (CutBox.isChecked()) {
                                               // position is updated too, so the next tick does not
                                               // treat the old value as before the start.
                                               position = startTime;
                                               videoView.seekTo(startTime);
                                               Log.e("startval", "xx");
                                           }
                                       }
                                   }
                                   }
                                   );
                           }
                       }
                ,0,500);


        final Button startbt = (Button) findViewById(R.id.leftpos);
        startbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the start at the current playback position.
                startTime=position;
                clampStartTime();
                updateStartLabel();
                extractStartFrame();
            }
        });

        final Button endbt = (Button) findViewById(R.id.rightpost);
        endbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the end at the current playback position and, with the loop box ticked,
                // rewinds to the start so the selection plays from its beginning.
                endTime=position;
                clampEndTime();
                VideoView videoView = (VideoView) findViewById(R.id.videoview);
                CheckBox CutBox = (CheckBox) findViewById(R.id.checkBox);
                if(CutBox.isChecked()){
                videoView.seekTo(startTime);
                }
                updateEndLabel();
                extractEndFrame();
            }
        });

        final Button cutbt = (Button) findViewById(R.id.cutbt);
        cutbt.setText("Save Selection As Mp3");
        cutbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection length; passed as the -to value below.
                int clipLength = endTime-startTime;
                VideoView videoView = (VideoView) findViewById(R.id.videoview);
                // Playback stops before the encoding run begins.
                videoView.stopPlayback();

                //Video Editor Folder in internal sdcard

                String rootPath = "";
                // On paths containing "sdcard1", the same path with "sdcard0" is used when
                // writable; an empty rootPath afterwards falls back to the external storage path
                // as is.
                if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0")) {
                    File tt = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                    if (tt.canWrite()) {
                        rootPath = Environment
                                .getExternalStorageDirectory().getAbsolutePath();
                    }
                } else if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1")) {
                    File tt = new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0"));
                    if (tt.canWrite()) {
                        rootPath = Environment
                                .getExternalStorageDirectory().getAbsolutePath().replace("sdcard1", "sdcard0");
                    }
                }
                if (rootPath.length() < 1) {
                    rootPath = Environment
                            .getExternalStorageDirectory().getAbsolutePath();
                }
                String saveFolder = "";
                // Output goes to a "Video Editor" folder under rootPath, created if it does not
                // exist.
                File file = new File(rootPath + "/Video Editor");
                if (file.isDirectory()) {
                    saveFolder = rootPath + "/Video Editor";
                } else {
                    file.mkdir();
                    saveFolder = rootPath + "/Video Editor";

                }
                //path completed

                String startpos = "";
                String endpos = "";

                // Start and end appear in the name only when actually trimmed, i.e. more than a
                // second from either edge; colons become dots. E.g. start 30000, end 75000,
                // duration 120000 on "movie.mp4" gives "movie 00.00.30 - 00.01.15.mp3".
                if (startTime > 1000)
                     startpos = formatTime(startTime).replace(":", ".") + " - ";
                if (endTime < duration - 1000)
                     endpos = formatTime(endTime).replace(":", ".");

                String completeName = new File(videoPath).getName();
                String modifiedName = completeName;
                String extension = "";
                // lastIndexOf > 0 leaves names with no dot, or only a leading dot, without an
                // extension.
                int i = completeName.lastIndexOf(".");
                if (i > 0) {
                    extension = completeName.substring(i, completeName.length());
                    modifiedName = completeName.substring(0, i);
                }
                String outputPath = saveFolder + "/" + modifiedName
                        + " " + startpos + endpos + extension;

                // Each listed video extension, in either all-lower or all-upper case, is replaced
                // with .mp3; any other extension keeps it and gets .mp3 appended.
                if (outputPath.endsWith(".mp4")) {
                    outputPath = outputPath.replace(".mp4", ".mp3");
                } else if (outputPath.endsWith(".MP4")) {
                    outputPath = outputPath.replace(".MP4", ".mp3");

                } else if (outputPath.endsWith(".AVI")) {
                    outputPath = outputPath.replace(".AVI", ".mp3");
                } else if (outputPath.endsWith(".avi")) {
                    outputPath = outputPath.replace(".avi", ".mp3");

                } else if (outputPath.endsWith(".VOB")) {
                    outputPath = outputPath.replace(".VOB", ".mp3");
                } else if (outputPath.endsWith(".vob")) {
                    outputPath = outputPath.replace(".vob", ".mp3");

                } else if (outputPath.endsWith(".FLV")) {
                    outputPath = outputPath.replace(".FLV", ".mp3");
                } else if (outputPath.endsWith(".flv")) {
                    outputPath = outputPath.replace(".flv", ".mp3");

                } else if (outputPath.endsWith(".WMV")) {
                    outputPath = outputPath.replace(".WMV", ".mp3");
                } else if (outputPath.endsWith(".wmv")) {
                    outputPath = outputPath.replace(".wmv", ".mp3");

                } else if (outputPath.endsWith(".MKV")) {
                    outputPath = outputPath.replace(".MKV", ".mp3");
                } else if (outputPath.endsWith(".mkv")) {
                    outputPath = outputPath.replace(".mkv", ".mp3");

                } else if (outputPath.endsWith(".AVI")) {
                    outputPath = outputPath.replace(".AVI", ".mp3");
                } else if (outputPath.endsWith(".avi")) {
                    outputPath = outputPath.replace(".avi", ".mp3");

                } else if (outputPath.endsWith(".3GP")) {
                    outputPath = outputPath.replace(".3GP", ".mp3");
                } else if (outputPath.endsWith(".3gp")) {
                    outputPath = outputPath.replace(".3gp", ".mp3");

                } else if (outputPath.endsWith(".DAT")) {
                    outputPath = outputPath.replace(".DAT", ".mp3");
                } else if (outputPath.endsWith(".dat")) {
                    outputPath = outputPath.replace(".dat", ".mp3");

                } else if (outputPath.endsWith(".MPG")) {
                    outputPath = outputPath.replace(".MPG", ".mp3");
                } else if (outputPath.endsWith(".mpg")) {
                    outputPath = outputPath.replace(".mpg", ".mp3");

                } else {
                    // E.g. "clip.mov" becomes "clip .mov.mp3" when untrimmed.
                    outputPath = outputPath + ".mp3";
                }
                final String audioPath = outputPath;

                // -ss before -i seeks the input and resets timestamps, so -to then acts as a
                // length; -vn drops video and -q:a 0 asks for the highest variable audio quality.
                // E.g. start 30000, end 75000 gives -ss 00:00:30 and -to 00:00:45.
                String[] cmd = { "-y", "-ss", formatTime(startTime), "-i", videoPath,"-vn","-to",formatTime(clipLength),"-q:a","0",outputPath};
                PowerManager powerManager = (PowerManager) vidtomp3.this.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while encoding with the screen off;
                // onFinish releases it after both success and failure, and the catch below when
                // the run cannot start.
                final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
                wakeLock.acquire();
                try {
                    // onSuccess or onFailure must run before onFinish for cutDone to be set when
                    // onFinish checks it.
                    ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                        private ProgressDialog progressDialog;

                        @Override
                        public void onStart() {
                            Log.e("start", "xx");
                            cutbt.setText("started");
                            // Indeterminate dialog shown for the whole run; onProgress replaces
                            // its message with each FFmpeg output line.
                            progressDialog=ProgressDialog.show(vidtomp3.this, "Please Wait...",
                                      "Cutting Video Part...",
                                     true);

                        }

                        @Override
                        public void onSuccess(String arg0) {
                            cutDone=true;
                               progressDialog.dismiss();

                        }

                        @Override
                        public void onProgress(String arg0) {
                            progressDialog.setMessage("Converting: " + arg0);

                        }

                        @Override
                        public void onFinish() {
                            wakeLock.release();
                            // Only after success: removes the two thumbnail files, indexes the MP3
                            // and opens finishwindow with its path and type, then closes this
                            // screen.
                            if(cutDone) {
                                final String thumbPath = Environment
                                        .getExternalStorageDirectory().getAbsolutePath()
                                        + "/in.jpg";
                                File inThumb=new File(thumbPath);
                                inThumb.delete();
                                String outThumbPath = Environment
                                        .getExternalStorageDirectory().getAbsolutePath()
                                        + "/out.jpg";
                                File outThumb=new File(outThumbPath);
                                outThumb.delete();
                                scanFile(audioPath);
                                Intent i = new Intent(getBaseContext(), finishwindow.class);
                                i.putExtra("vid", audioPath);
                                i.putExtra("dtype", "vtoaud");
                                startActivity(i);
                                finish();
                            }

                        }

                        @Override
                        public void onFailure(String arg0) {
                            showMessage("Failed :" + arg0);
                            progressDialog.dismiss();
                        }


                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // The run never started, so onFinish will not release the lock; it is released
                    // here instead.
                    wakeLock.release();
                    showMessage("Failed :" + e.getMessage());
                }
            }
        });

        final ImageView iVi = (ImageView)findViewById(R.id.imageView2);
        iVi.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                ImageView imageview=(ImageView)v;
                float X = e.getX();
                float Y = e.getY();

                // Returning true from ACTION_DOWN makes the view keep receiving the MOVE and UP
                // events of the same gesture.
                switch (e.getAction() & MotionEvent.ACTION_MASK)  {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = e.getX();
                        touchStartY = e.getY();

                        startTimeAtTouch = startTime;
                        endTimeAtTouch = endTime;
                        // Uses the ImageView's width, e.g. duration 60000 over 1200 px gives 50 ms
                        // per pixel; start 10000 maps to pixel 200 and end 40000 to 800.
                        float pixelMs=(float)duration/imageview.getWidth();
                        int startpoint=(int)(startTime/pixelMs);
                        int endpoint=(int)(endTime/pixelMs);
                        int startdiff,enddiff;
                        // Distances from the touch to each marker, e.g. a touch at x=300 gives 100
                        // to the start and 500 to the end.
                        if(startpoint>(int)touchStartX)
                            startdiff=startpoint-(int)touchStartX;
                        else
                            startdiff=(int)touchStartX-startpoint;

                        if(endpoint>touchStartX)
                            enddiff=endpoint-(int)touchStartX;
                        else
                            enddiff=(int)touchStartX-endpoint;

                        // Upper half drags the nearer marker, lower half seeks
                        if(touchStartY<imageview.getHeight()/2) {
                            // On a tie the end marker is chosen.
                            if(startdiff<enddiff)
                                dragMode = 1;
                            else
                                dragMode = 2;
                        } else {
                            dragMode = 3;
                            float seekPixelMs=(float)duration/imageview.getWidth();

                            // Seeks to the time under the finger, e.g. x=300 at 50 ms per pixel
                            // gives 15000 ms.
                            position = (int)(seekPixelMs*touchStartX);
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(position);

                            positionAtTouch = position;

                            drawStrip();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (dragMode == 1) {
                            // Offset in pixels times ms per pixel plus the value at touch; e.g. 40
                            // px right at 50 ms per pixel moves the start by 2000 ms. The seek
                            // previews the frame at the new start.
                            float X_offset = X - touchStartX;
                            float movePixelMs=(float)duration/imageview.getWidth();
                             startTime = (int) (X_offset * movePixelMs) + startTimeAtTouch;
                            clampStartTime();
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(startTime);
                            updateStartLabel();
                        } else if (dragMode == 2) {
                            float X_offset = X - touchStartX;
                            float movePixelMs=(float)duration/imageview.getWidth();
                            // Same as the start drag, then clampEndTime keeps the end between one
                            // second and the duration and after the start.
                            endTime = (int) (X_offset * movePixelMs) + endTimeAtTouch;
                            clampEndTime();
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            Log.e("moving"+dragMode,"xs"+endTimeAtTouch+"en:"+X_offset);
                            videoView.seekTo(endTime);
                            updateEndLabel();

                        } else if (dragMode == 3) {
                            float X_offset = X - touchStartX;
                            float movePixelMs=(float)duration/imageview.getWidth();
                            // Scrubbing only seeks; the timer's next tick picks up the new
                            // position and redraws.
                            position = (int) (X_offset * movePixelMs) + positionAtTouch;
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(position);

                            break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Thumbnails are extracted once on release, so each drag causes a single
                        // FFmpeg run.
                        if (dragMode == 1) {
                            extractStartFrame();
                        }else if (dragMode == 2) {
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            CheckBox CutBox = (CheckBox) findViewById(R.id.checkBox);
                            if(CutBox.isChecked()){
                                videoView.seekTo(startTime);
                            }
                            extractEndFrame();
                        }

                    // ACTION_UP falls through to here; other actions are ignored.
                    default:
                        break;
                }
                // tell the system that we handled the event and no further processing is required
                return true;

            }
        });
    }
}
