/*
 * Activity for choosing a range of a video and exporting it as a GIF. It plays the file named by
 * the "vid" extra, samples the play position every 500 ms and draws a timeline strip into an
 * ImageView. Touching the strip's upper half drags the nearer range handle, the lower half moves
 * the play cursor, and two buttons set a handle to the current position. Each handle change
 * re-extracts a thumbnail through the shared FFmpeg runner into in.jpg or out.jpg. When the player
 * reports under one second of duration, FFmpeg is run on the input alone and the duration is read
 * from its log.
 */
package videoedit.texttype.com;

import android.app.Activity;
import android.app.AlertDialog;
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

public class vidtogif extends Activity
{
    /**
     * Finger position at ACTION_DOWN; moves offset the dragged value by the distance from downX.
     */
    float downX = 0;
    /**
     * Set by GifConvertCallback.onSuccess; its onFinish proceeds to the finish screen only when
     * this is true.
     */
    Boolean converted=false;
    float downY = 0;
    /**
     * Handle values captured at ACTION_DOWN, so each move computes the new value from these plus
     * the total finger offset instead of adding up per-event steps.
     */
    int startMsAtDown = 0;
    int endMsAtDown = 0;
    /**
     * Chosen at every ACTION_DOWN and kept until the next one, so ACTION_MOVE and ACTION_UP act on
     * the mode of the gesture that started them.
     */
    int dragMode = 0;// 1 start 2 end 3 play
    /**
     * Copied from the VideoView on each timer tick and set directly when the play cursor is
     * touched or dragged.
     */
    int playPositionMs = 0;
    int dragStartPositionMs = 0;
    /**
     * Decoded from in.jpg and out.jpg after extraction succeeds; null until then, and
     * redrawPreview skips a null thumbnail.
     */
    Bitmap startFrame = null;
    Bitmap endFrame = null;
    String videoPath = "";
    /**
     * Selected range in ms; endMs 0 means not set yet, and the prepared and error listeners
     * replace it with durationMs.
     */
    int startMs = 0;
    int endMs =0;
    int durationMs = 0;
    /**
     * One sixth of the screen height, set by redrawPreview and 0 before its first run; thumbnails
     * are scaled to half of it to fill the strip's lower half.
     */
    int previewHeight = 0;
    /**
     * Recomputed on every redraw as durationMs divided by the screen width.
     */
    float msPerPixel = 0;
    /**
     * Drives the 500 ms position sampling; cancelled in onDestroy.
     */
    Timer myTimer;
    /**
     * One runner shared by thumbnail extraction, duration probing and the GIF export; an execute
     * while a command is running throws FFmpegCommandAlreadyRunningException, which the thumbnail
     * and probe callers catch with no action, dropping that request.
     */
    FFmpeg ffmpegRunner;

    /**
     * Prints the offset as a GMT time of day so an epoch-based Date reads as elapsed time;
     * milliseconds are dropped, e.g. 65999 gives 00:01:05, and 24 hours or more wrap since HH is
     * hour of day.
     */
    String formatTime(int ms) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return df.format(new Date(ms));
    }

    /**
     * Raises negative starts to 0 and, when the start has passed endMs, puts it one second before
     * the end, e.g. endMs 5000 with startMs 7000 gives 4000.
     */
    private void clampStart() {
        if (startMs < 1) {
            startMs = 0;
        }
        if (endMs < startMs) {
            startMs = endMs - 1000;
        }

    }

    /**
     * The launching intent must carry extras; a missing "vid" key leaves videoPath null.
     */
    private void readVideoPath(Bundle extras) {

        videoPath = extras.getString("vid");
    }

    /**
     * Holds endMs to at least 1000, then at most durationMs, then one second past startMs when it
     * fell before the start, e.g. startMs 8000 and a drag to 6000 give 9000.
     */
    private void clampEnd() {
        if (endMs < 1000) {
            endMs = 1000;
        }
        if (endMs > durationMs) {
            endMs = durationMs;
        }
        if (endMs < startMs) {
            endMs = startMs + 1000;
        }
    }

    /**
     * Shows the message in a cancelable dialog whose OK button dismisses it; SaveGifClickListener
     * and GifConvertCallback call it to report export failures.
     */
    final void showMessage(String message) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setMessage(message);
        builder1.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Grabs one frame at endMs, in whole seconds, into out.jpg, overwriting it with -y; -ss before
     * -i seeks the input before decoding, and scale=-1:h sets the height and lets the width follow
     * the aspect ratio. Success decodes the file into endFrame and redraws; failure only logs,
     * leaving the old thumbnail.
     */
    private void extractEndFrame() {
        final String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
        String[] cmd = {"-ss", formatTime(endMs), "-i", videoPath, "-vf", "scale=-1:" + previewHeight/2, "-vframes", "1", "-y", outputPath};
        try {
            ffmpegRunner.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("start", "xx");

                }

                @Override
                public void onSuccess(String message) {

                    endFrame = BitmapFactory.decodeFile(outputPath);
                    redrawPreview();
                }

                @Override
                public void onProgress(String message) {
                    Log.e("Progress", message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("fail", message);

                }

                @Override
                public void onFinish() {


                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }

    /**
     * Mirror of extractEndFrame for startMs, writing in.jpg into startFrame; both files are
     * deleted after a successful export or on exit through the back dialog.
     */
    private void extractStartFrame() {
        final String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
        String[] cmd = {"-ss", formatTime(startMs), "-i", videoPath, "-vf", "scale=-1:" + previewHeight/2, "-vframes", "1", "-y", outputPath};
        try {
            ffmpegRunner.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("start", "xx");

                }

                @Override
                public void onSuccess(String message) {

                    startFrame = BitmapFactory.decodeFile(outputPath);
                    redrawPreview();
                }

                @Override
                public void onProgress(String message) {
                    Log.e("Progress", message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("fail", message);

                }

                @Override
                public void onFinish() {


                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }

    /**
     * Runs on every end-handle move and button press so label and strip follow the handle.
     */
    private void updateEndLabel() {
        Button ep = (Button) findViewById(R.id.rightpost);
        ep.setText("End:" + formatTime(endMs) + " ]");
        redrawPreview();
    }

    /**
     * Start-handle counterpart of updateEndLabel; here the strip is redrawn before the label text
     * changes.
     */
    private void updateStartLabel() {
        Button sp = (Button) findViewById(R.id.leftpos);
        redrawPreview();
        sp.setText("[ Start:" + formatTime(startMs));
    }

    /**
     * Builds the timeline strip: screen width by one sixth of the screen height. The upper half
     * shows the selected range in green, red handles at both edges and the blue play cursor. The
     * lower half holds the start and end thumbnails and a red cursor marker.
     */
    private void redrawPreview() {
        try {
            TextView np = (TextView) findViewById(R.id.NowPlaying);
            np.setText("Now Playing:" + formatTime(playPositionMs));
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Recomputed on each redraw, so thumbnail extraction always scales to the height of
            // the latest redraw.
            previewHeight = size.y / 6;

            Bitmap bitmap = Bitmap.createBitmap(width, previewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);

            // Example: 60000 ms on 1080 px gives 55.6 ms per pixel, so startMs 11000 maps to x 198
            // and the video end to the right edge.
            msPerPixel = (float) durationMs / width;
            int sx = (int) (startMs / msPerPixel);
            int ex = (int) (endMs / msPerPixel);
            canvas.drawRect(sx, 0, ex, previewHeight / 2, paint);
            int px = (int) (playPositionMs / msPerPixel);
            Paint paint0 = new Paint();
            paint0.setColor(Color.RED);
            // Handles are width/40 wide and drawn inward from sx and ex, e.g. 27 px each on a 1080
            // px screen.
            canvas.drawRect(sx, 0, sx + (width / 40), previewHeight / 2, paint0);
            canvas.drawRect(ex - (width / 40), 0, ex, previewHeight / 2, paint0);
            // When the range is wider than two thumbnails, the start thumbnail sits at sx and the
            // end thumbnail ends at ex. Otherwise they sit side by side at the range center: start
            // ending at the center (moved to x 0 if that would go negative), end beginning at it.
            // If center plus a thumbnail width reaches the right edge, both are pushed against
            // that edge instead. Example: width 1080, thumbnails 120, sx 500, ex 600 give center
            // 550, start at 430, end at 550.
            int dis = (ex - sx);
            int center = (ex - sx) / 2 + sx;
            if (startFrame != null) {
                if (dis > startFrame.getWidth() * 2) {
                    canvas.drawBitmap(startFrame, sx, previewHeight / 2, paint0);
                } else if (width > center + startFrame.getWidth()) {
                    if (center - startFrame.getWidth() < 0) {
                        canvas.drawBitmap(startFrame, 0, previewHeight / 2,  paint0);
                    } else {
                        canvas.drawBitmap(startFrame, center - startFrame.getWidth(), previewHeight / 2,   paint0);
                    }
                } else {
                    canvas.drawBitmap(startFrame, width - startFrame.getWidth() * 2, previewHeight / 2, paint0);
                }
            }
            if (endFrame != null) {
                if (dis > endFrame.getWidth() * 2) {
                    canvas.drawBitmap(endFrame, ex - endFrame.getWidth(), previewHeight / 2, paint0);
                } else if (width > center + endFrame.getWidth()) {
                    if (center - endFrame.getWidth() < 0) {
                        canvas.drawBitmap(endFrame, endFrame.getWidth(), previewHeight / 2,  paint0);
                    } else {
                        canvas.drawBitmap(endFrame, center, previewHeight / 2,  paint0);
                    }
                } else {
                    canvas.drawBitmap(endFrame, width - endFrame.getWidth(), previewHeight / 2,  paint0);
                }
            }
            Paint paint1 = new Paint();
            paint1.setColor(Color.BLACK);
            // Black bar width/80 tall along the bottom of the upper half, dividing range area from
            // thumbnails.
            canvas.drawRect(0, (previewHeight / 2) - (width / 80), width, previewHeight / 2, paint1);
            Paint paint2 = new Paint();
            paint2.setColor(Color.BLUE);
            canvas.drawRect(px, 0, px + (width / 100), previewHeight / 2, paint2);
            // Red cursor marker in the lower half, e.g. on 1080 px (21 and 10 px steps) it spans
            // px-11 to px+21 while the blue line above spans px to px+10.
            canvas.drawRect(px  - ((width / 50) - (width / 100)), previewHeight / 2, px + (width / 50), previewHeight, paint0);
            ImageView iv = (ImageView) findViewById(R.id.imageView2);
            iv.setImageBitmap(bitmap);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * GifConvertCallback calls this with the finished GIF so the media scanner indexes it.
     */
    public void scanMediaFile(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Stops the position timer so its tasks no longer post work to this activity.
     */
    @Override
    protected void onDestroy() {
        myTimer.cancel();
        super.onDestroy();
    }

    /**
     * Asks before leaving: Yes deletes both thumbnail files, finishes and kills the whole process;
     * No only closes the dialog.
     */
    @Override
    public void onBackPressed() {



        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setMessage("Want To Exit Without Save ?");
        builder1.setPositiveButton("Yes-Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();


                        try {
                            String temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
                            File thumb = new File(temp);
                            thumb.delete();
                            temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
                            thumb = new File(temp);
                            thumb.delete();
                        } catch (Throwable t) {

                        }
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder1.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
        // The message view is looked up after show(), since an AlertDialog's content views exist
        // only once it is shown.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextSize(24f);
        textView.setGravity(Gravity.CENTER);
        System.gc();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuttinglay);
        readVideoPath(getIntent().getExtras());
        ffmpegRunner = FFmpeg.getInstance(vidtogif.this);
        try {
            // Outcome is only logged, and FFmpegNotSupportedException is caught with no action.
            ffmpegRunner.loadBinary(new LoadBinaryResponseHandler() {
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
        final VideoView vv = ((VideoView) findViewById(R.id.videoview));

        Log.e("before", "xx");


        // Runs when the VideoView cannot play the file; returning true marks the error as handled.
        // With a known duration under one second, the player container is hidden and FFmpeg is run
        // on the input alone to learn the duration.
        vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int arg1, int arg2) {
                Log.e("errvb", "xx");
                // durationMs can still be 0 here, leaving endMs at 0 until the probe below parses
                // a duration.
                if (endMs < 1) {

                    endMs = durationMs;
                }
                Log.e("totalval", durationMs + "xx");
                if (durationMs < 1000) {
                    LinearLayout ll = (LinearLayout)findViewById(R.id.vidcantainer);
                    ll.setVisibility(View.GONE);
                    // Given only an input, FFmpeg prints the stream info, including a "Duration: "
                    // line, which arrives through onProgress.
                    String[] cmd = {"-i", videoPath};
                    try {
                        ffmpegRunner.execute(cmd, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");

                            }

                            @Override
                            public void onSuccess(String message) {
                                Log.e("xonSuccess", message);


                            }

                            @Override
                            public void onProgress(String message) {
                                Log.e("Progress", message);
                                if (message.contains("Duration: ")) {
                                    Log.e("found", message);
                                    // Takes the text between "Duration: " (10 characters) and the
                                    // next ",", in hundredths, and with a "0" added parses it as
                                    // HH:mm:ss.SSS in GMT to get milliseconds.
                                    String mid = message.substring(message.indexOf("Duration: ") + 10);
                                    mid = mid.substring(0, mid.indexOf(","));
                                    Log.e("foundss", mid);
                                    DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
                                    df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    try {
                                        Date date = df.parse(mid + "0");
                                        // Example: "Duration: 00:01:23.45, start" gives
                                        // "00:01:23.45", parsed as 00:01:23.450, so durationMs
                                        // becomes 83450.
                                        durationMs = (int) date.getTime();
                                        Log.e("osxo", durationMs + "");
                                        if (endMs < 1) {

                                            endMs = durationMs;
                                        }
                                    } catch (Exception e) {

                                    }

                                }

                            }

                            @Override
                            public void onFailure(String message) {
                                Log.e("fail", message);

                            }

                            @Override
                            public void onFinish() {


                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {

                    }
                }
                return true;
            }
        });


        // After preparation, the player and its container are capped at a third of the screen
        // height and the duration comes from the VideoView. endMs is filled if still unset, and a
        // duration under one second falls back to the same FFmpeg probe as the error listener.
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int height = size.y;
                VideoView vvs = ((VideoView) findViewById(R.id.videoview));
                LinearLayout ll = (LinearLayout)findViewById(R.id.vidcantainer);
                // Only shrinks; a player already within a third of the screen keeps its size.
                if (vvs.getHeight() > height / 3) {
                    vvs.getLayoutParams().height = height / 3;
                    vvs.requestLayout();
                    ll.getLayoutParams().height = (height / 3);
                    ll.requestLayout();
                }
                durationMs = vvs.getDuration();
                if (endMs < 1) {

                    endMs = durationMs;
                }
                Log.e("totalval", durationMs + "xx");
                if (durationMs < 1000) {

                    ll.setVisibility(View.GONE);
                    String[] cmd = {"-i", videoPath};
                    try {
                        ffmpegRunner.execute(cmd, new ExecuteBinaryResponseHandler() {

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");

                            }

                            @Override
                            public void onSuccess(String message) {
                                Log.e("xonSuccess", message);


                            }

                            @Override
                            public void onProgress(String message) {
                                Log.e("Progress", message);
                                if (message.contains("Duration: ")) {
                                    Log.e("found", message);
                                    // Same duration parsing as in the error listener's probe.
                                    String mid = message.substring(message.indexOf("Duration: ") + 10);
                                    mid = mid.substring(0, mid.indexOf(","));
                                    Log.e("foundss", mid);
                                    DateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");
                                    df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    try {
                                        Date date = df.parse(mid + "0");
                                        durationMs = (int) date.getTime();
                                        Log.e("osxo", durationMs + "");
                                        if (endMs < 1) {

                                            endMs = durationMs;
                                        }
                                    } catch (Exception e) {

                                    }

                                }

                            }

                            @Override
                            public void onFailure(String message) {
                                Log.e("fail", message);

                            }

                            @Override
                            public void onFinish() {


                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {

                    }
                }

            }
        });


        vv.setVideoPath(videoPath);
        MediaController mc = new MediaController(this);
        mc.setAnchorView(vv);
        vv.setMediaController(mc);
        vv.requestFocus();
        vv.start();
        // Each 500 ms tick moves to the UI thread, copies the play position and, with the loop
        // checkbox on, keeps playback inside the range.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                vidtogif.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        VideoView vv = (VideoView) findViewById(R.id.videoview);
                        playPositionMs = vv.getCurrentPosition();
                        // Redraws start only once endMs holds a real end, which happens after the
                        // duration is known.
                        if (endMs > 100) {
                            redrawPreview();
                        }
                        if (endMs < playPositionMs) {
                            CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
                            if (cb.isChecked()) {
                                vv.seekTo(startMs);
                            }
                        } else if (startMs > playPositionMs + 1000) {
                            CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
                            if (cb.isChecked()) {
                                playPositionMs = startMs;
                                vv.seekTo(startMs);

                            }
                        }
                    }
                });
            }

        }, 0, 500);
        // Sets the start handle to the current play position, clamps it, and refreshes label,
        // strip and start thumbnail.
        Button sp = (Button) findViewById(R.id.leftpos);
        sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMs = playPositionMs;
                clampStart();
                updateStartLabel();
                extractStartFrame();
            }
        });
        // Sets the end handle the same way; with looping on, playback restarts at startMs so the
        // new range plays from its beginning.
        Button ep = (Button) findViewById(R.id.rightpost);
        ep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endMs = playPositionMs;
                clampEnd();
                VideoView vv = (VideoView) findViewById(R.id.videoview);
                CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
                if (cb.isChecked()) {
                    vv.seekTo(startMs);
                }
                updateEndLabel();
                extractEndFrame();
            }
        });


        Button cut = (Button) findViewById(R.id.cutbt);
        cut.setText("Save Selection As Gif");
        // The listener reads startMs, endMs, durationMs and videoPath from this activity when
        // clicked.
        cut.setOnClickListener(new SaveGifClickListener(this, cut));



        ImageView iv = (ImageView) findViewById(R.id.imageView2);
        iv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ImageView iv = (ImageView) view;
                float curX = event.getX();
                float curY = event.getY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Extra fingers are ignored; only the first pointer drives the strip.
                    case MotionEvent.ACTION_POINTER_DOWN:


                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        startMsAtDown = startMs;
                        endMsAtDown = endMs;
                        // Handle pixels here use the ImageView's width while redrawPreview uses
                        // the screen width; both agree when the view spans the screen.
                        float msPerPixel = (float) durationMs / iv.getWidth();
                        int sx = (int) (startMs / msPerPixel);
                        int ex = (int) (endMs / msPerPixel);

                        int distance1 = 0;
                        if (sx > (int) downX) {
                            distance1 = sx - (int) downX;
                        } else {
                            distance1 = (int) downX - sx;
                        }

                        int distance2 = 0;
                        if (ex > downX) {
                            distance2 = ex - (int) downX;
                        } else {
                            distance2 = (int) downX -  ex;
                        }
                        // Upper half picks the handle nearer the touch, ties going to the end
                        // handle: sx 200, ex 800, touch at 450 give distances 250 and 350, so the
                        // start handle.
                        if(downY < iv.getHeight()/2){
                                //start end trimmer control
                            if (distance1 < distance2) {
                                dragMode = 1;//user want to drag start trimmer
                            } else {
                                dragMode = 2;
                            }
                        } else {
                            //user want to move play cursor
                            dragMode = 3;
                            float msPerPixel1 = (float) durationMs / iv.getWidth();
                            // The cursor jumps to the touched time, e.g. x 540 on a 1080 px view
                            // of a 60000 ms video gives 30000.
                            playPositionMs = (int) (msPerPixel1*downX);
                            VideoView vv = (VideoView) findViewById(R.id.videoview);
                            vv.seekTo( playPositionMs);
                            dragStartPositionMs=playPositionMs;
                            redrawPreview();
                        }

                        break;

                    case MotionEvent.ACTION_MOVE:
                        // New end is the touch-down value plus the finger offset, e.g. 30000 plus
                        // 54 px at 55.6 ms per pixel gives 33000; it is clamped, then the video
                        // seeks there to show that frame.
                        if (dragMode == 2) {
                            float moveX = curX - downX;
                            float msPerPixel1 = (float) durationMs / iv.getWidth();
                            endMs = endMsAtDown + (int) (msPerPixel1 * moveX);
                            clampEnd();
                            VideoView vv = (VideoView) findViewById(R.id.videoview);
                            Log.e("moving" + dragMode,"xs" +endMsAtDown + "en:" + moveX );
                            vv.seekTo(endMs);
                            updateEndLabel();
                        } else if (dragMode == 1) {
                            float moveX = curX - downX;
                            float msPerPixel1 = (float) durationMs / iv.getWidth();
                            startMs = startMsAtDown + (int) (moveX * msPerPixel1);
                            clampStart();
                            VideoView vv = (VideoView) findViewById(R.id.videoview);
                            vv.seekTo(startMs);
                            updateStartLabel();
                        } else if (dragMode == 3) {
                            float moveX = curX - downX;
                            float msPerPixel1 = (float) durationMs / iv.getWidth();
                            playPositionMs = dragStartPositionMs+(int) (moveX * msPerPixel1);
                            VideoView vv = (VideoView) findViewById(R.id.videoview);
                            vv.seekTo( playPositionMs);

                        }
                        break;
                    // Thumbnails are extracted only on release, so a drag runs FFmpeg once instead
                    // of on every move event.
                    case MotionEvent.ACTION_UP:

                        if (dragMode == 2) {
                            CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
                            if (cb.isChecked()) {
                                VideoView vv = (VideoView) findViewById(R.id.videoview);
                                vv.seekTo(startMs);
                            }
                            extractEndFrame();
                        } else if (dragMode == 1) {
                            extractStartFrame();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                }
                // Returning true consumes the gesture, so the following MOVE and UP events keep
                // coming to this listener.
                return true;
            }
        });
    }





}
