/*
 * Lets the user pick a start and end point in a video and saves that stretch as a new file with
 * FFmpeg. The video plays in a VideoView while a 500 ms timer on the UI thread copies its position
 * into currentPos, redraws the selection strip and, when the loop checkbox is ticked, keeps
 * playback inside the selection. The start and end times, both in milliseconds, change through the
 * two position buttons or by dragging on the strip. After a button press or at the end of a drag,
 * an FFmpeg call grabs a thumbnail of that frame and redraws the strip when it is ready. The
 * duration comes from the player, or from parsing FFmpeg's probe output when the player reports
 * less than a second or fails. The cut button runs a stream-copy FFmpeg command and, on success,
 * hands the new file to finishwindow.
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class cuttingwin extends Activity {
    /**
     * Shared FFmpeg wrapper; an execute call made while another command runs throws
     * FFmpegCommandAlreadyRunningException, which every caller here catches.
     */
    FFmpeg ffmpeg;
    float touchStartX=0;
    /**
     * Set to true only by a successful cut, and read in that cut's onFinish to decide whether to
     * leave the screen.
     */
    Boolean cutDone=false;
    float touchStartY=0;
    /**
     * savedStart and savedEnd hold the selection as it was at ACTION_DOWN; drag moves add the
     * finger's offset to these, not to the live values.
     */
    int savedStart=0;
    int savedEnd=0;
    /**
     * Which part a drag moves: 1 is the start handle, 2 the end handle, 3 the playback position;
     * chosen on ACTION_DOWN and kept until the next press.
     */
    int dragMode=0;
    /**
     * Playback position in ms, copied from the VideoView by the timer and overwritten by strip
     * taps and the seek drag.
     */
    int currentPos=0;
    /**
     * Playback position when a seek drag began, the base that mode 3 moves add the offset to.
     */
    int dragPos=0;
    /**
     * Thumbnails decoded from in.jpg and out.jpg; null until the first extraction succeeds, and
     * redrawStrip skips a null one.
     */
    Bitmap startThumb=null;
    Bitmap endThumb=null;
    /**
     * Path from the "vid" extra; used by the player and as the -i input of every FFmpeg command.
     */
    String videoPath="";
    /**
     * startTime, endTime and duration are milliseconds; endTime stays 0 until a duration is known,
     * and then takes the full length.
     */
    int startTime=0;
    int endTime=0;
    int duration=0;
    /**
     * One sixth of the screen height, set by redrawStrip; the thumbnail commands scale frames to
     * half of it so they fill the strip's lower half.
     */
    int stripHeight=0;
    float msPerPixel=0;
    /**
     * Polls the player every 500 ms; cancelled in onDestroy.
     */
    Timer t;

  /**
   * Formats a millisecond count as HH:mm:ss by treating it as an instant after the epoch in GMT,
   * so 83500 gives "00:01:23"; milliseconds are dropped, and lengths of a day or more wrap round
   * the 24-hour field.
   */
  private  String formatTime(int pos)
    {
        DateFormat f = new SimpleDateFormat("HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return f.format(new Date(pos));
    }
    /**
     * Keeps startTime at least 0 and, when it has passed endTime, puts it a second before the end:
     * end 5000 with start 7000 gives start 4000.
     */
    private void clampStartTime()
    {
        if(startTime<1)
        {
            startTime=0;
        }
        if(endTime<startTime)
            startTime=endTime-1000;
    }
    private void readExtras(Bundle extras)
    {
        videoPath=extras.getString("vid");
    }
    /**
     * Holds endTime between 1000 and duration, then pushes it a second past startTime if it fell
     * below it; with duration 60000 and start 20000, a drag to 15000 yields 21000.
     */
    private void clampEndTime()
    {
        if(endTime<1000)
            endTime=1000;

        if(endTime>duration)
            endTime=duration;
        if(endTime<startTime)
            endTime=startTime+1000;
    }
    /**
     * Shows a dismissable alert with one OK button; used for cut failures.
     */
    final void showMessage(final String thmsg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(cuttingwin.this);
        builder.setCancelable(true);
        builder.setMessage(thmsg);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * Saves the frame at endTime to out.jpg in the external storage root and, once FFmpeg reports
     * success, decodes it into endThumb and redraws. It runs asynchronously; if another FFmpeg
     * command is running, the request is dropped and the old thumbnail stays.
     */
    private void extractEndFrame()
    {
        final String outPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";
        // -ss before -i seeks the input to the whole second formatTime gives; scale=-1:h sets the
        // height to half the strip and lets FFmpeg pick a width that keeps the aspect ratio;
        // -vframes 1 takes one frame and -y overwrites the previous image.
        String [] cmd={"-ss",formatTime(endTime),"-i",videoPath,"-vf","scale=-1:"+(stripHeight/2),"-vframes","1","-y",outPath};
       try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("start","xx");

                }
                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String message) {
                    endThumb=BitmapFactory.decodeFile(outPath);
                    redrawStrip();
                }

                @Override
                public void onProgress(String message) {
                    Log.e("Progress",message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("fail",message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e1) {
        }
    }
    /**
     * Same steps as extractEndFrame, but for startTime, in.jpg and startThumb.
     */
    private void extractStartFrame()
    {
        final String outPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";
        String [] cmd={"-ss",formatTime(startTime),"-i",videoPath,"-vf","scale=-1:"+(stripHeight/2),"-vframes","1","-y",outPath};
       try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("start", "xx");

                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(String message) {
                    startThumb=BitmapFactory.decodeFile(outPath);
                    redrawStrip();
                    Log.e("inbitref",startTime+"");

                }

                @Override
                public void onProgress(String message) {
                    Log.e("Progress", message);
                }

                @Override
                public void onFailure(String message) {
                    Log.e("fail", message);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e1) {
        }


    }
    /**
     * Shows the new end time on the right button and redraws the strip so the selection follows.
     */
    private void updateEndButton()
    {
        ((Button)findViewById(R.id.rightpost)).setText("End:"+formatTime(endTime)+" ]");
        redrawStrip();

    }
    /**
     * Redraws the strip, then shows the new start time on the left button.
     */
    private void updateStartButton()
    {
        Button b=((Button)findViewById(R.id.leftpos));
        redrawStrip();
        b.setText("[ Start:"+formatTime(startTime));
    }
    /**
     * Renders the whole timeline strip into a fresh bitmap as wide as the screen and puts it in
     * imageView2. The upper half shows the selection and the playhead; the lower half shows the
     * thumbnails and a playhead marker. Any exception is printed and the earlier image stays.
     */
    private void redrawStrip()
    {
        try {
            ((TextView) findViewById(R.id.NowPlaying)).setText("Now Playing:"+formatTime(currentPos));
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Also sets the height the next thumbnail extraction scales to: a 1920 px tall screen
            // gives a 320 px strip and 160 px thumbnails.
            stripHeight = height / 6;
            Bitmap bitmap = Bitmap.createBitmap(width, stripHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int bgColor = Color.WHITE;
            canvas.drawColor(bgColor);
            Paint p = new Paint();
            p.setColor(Color.GREEN);
            // The strip maps the whole video across the screen width. A 120000 ms video on 1080 px
            // gives 111.1 ms per pixel, so startTime 30000 lands at x=270 and the end at x=1080.
            msPerPixel = (float) duration / width;
            int startPx = (int) (startTime / msPerPixel);
            int endPix = (int) (endTime / msPerPixel);
            // Green bar over the selected range, upper half only.
            canvas.drawRect(startPx, 0, endPix, stripHeight / 2, p);
            int curPix = (int) (currentPos / msPerPixel);
            Paint p3 = new Paint();
            p3.setColor(Color.RED);
            // Red grips, each a fortieth of the width, drawn inside the selection at either edge.
            canvas.drawRect(startPx, 0, startPx+(width/40), stripHeight / 2, p3);
            canvas.drawRect(endPix-(width / 40), 0, endPix, stripHeight / 2, p3);

            //place the thumbs depending on how wide the selection is

            int gap=endPix-startPx;
            int midpos=startPx+((endPix-startPx)/2);
            // With room for both thumbnails (a selection wider than twice a thumbnail), the start
            // one sits at the start handle and the end one ends at the end handle. Otherwise both
            // are placed side by side around the selection's midpoint, start to the left and end
            // to the right.
            if(startThumb!=null)
            {
                if(gap>startThumb.getWidth()*2)
                {
                    canvas.drawBitmap(startThumb,startPx,stripHeight/2,p3);
                }else {
                    // If a thumbnail drawn from the midpoint would run past the right edge, both
                    // are pinned to the right edge instead: width 1080, thumbnails 284 wide and
                    // midpoint 900 put the start one at 512 and the end one at 796.
                    if (width > startThumb.getWidth() + midpos) {
                        // Near the left edge, the start thumbnail is pinned at x 0.
                        if((midpos-startThumb.getWidth())<0)
                        {
                            canvas.drawBitmap(startThumb,0,stripHeight/2,p3);
                        }
                        else {
                            canvas.drawBitmap(startThumb, midpos - startThumb.getWidth(), stripHeight / 2, p3);
                        }

                    } else {
                        canvas.drawBitmap(startThumb,width-(startThumb.getWidth()*2),stripHeight/2,p3);
                    }
                }
            }
            //draw end thumb
            if(endThumb!=null)
            {
                if(gap>endThumb.getWidth()*2)
                {
                    canvas.drawBitmap(endThumb,endPix-endThumb.getWidth(),stripHeight/2,p3);
                }else {
                    if (width > endThumb.getWidth() + midpos) {
                        if((midpos-endThumb.getWidth())<0)
                        {
                            // Placed at x equal to its own width, which sits right after a start
                            // thumbnail of the same width pinned at 0.
                            canvas.drawBitmap(endThumb,endThumb.getWidth(),stripHeight/2,p3);
                        }
                        else {
                            canvas.drawBitmap(endThumb,midpos,stripHeight/2,p3);
                        }

                    } else {
                        canvas.drawBitmap(endThumb,width-(endThumb.getWidth()),stripHeight/2,p3);
                    }
                }
            }
            Paint p2 = new Paint();
            p2.setColor(Color.BLACK);
            // Black divider between the halves, an eightieth of the width thick, drawn over the
            // bottom of the green bar.
            canvas.drawRect(0, (stripHeight / 2)-(width / 80), width, stripHeight / 2, p2);

            Paint p4 = new Paint();
            p4.setColor(Color.BLUE);
            // Blue playhead, a hundredth of the width wide, in the upper half.
            canvas.drawRect(curPix, 0, curPix+(width/100), stripHeight / 2, p4);
            // Red marker in the lower half, from about a hundredth of the width left of the
            // playhead to a fiftieth right of it, drawn over the thumbnails.
            canvas.drawRect(curPix-((width / 50)-(width/100)),stripHeight/2,curPix+(width/50),stripHeight,p3);
            ImageView iv = (ImageView) findViewById(R.id.imageView2);
            iv.setImageBitmap(bitmap);
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Asks the media scanner to index the file so the saved clip shows up in media apps.
     */
    public void scanFile(String path) {
        Uri uri=Uri.fromFile(new File(path));
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Asks before leaving. Yes deletes the two thumbnail images, finishes and ends the whole
     * process; No just closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(cuttingwin.this);
        builder.setCancelable(true);
        builder.setMessage("Want To Exit Without Save ?");
        builder.setPositiveButton("Yes-Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        try{
                            String fileLoc= Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";

                            File file = new File(fileLoc);
                            file.delete();
                            fileLoc= Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";

                            file = new File(fileLoc);
                            file.delete();
                        }catch (Throwable e){}
                        finish();

                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        builder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder.create();
        alert11.show();
        // The message view exists only after show(), so the text size and centring are applied
        // here rather than on the builder.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);
        System.gc();
    }

    /**
     * Stops the poll so no further tick reaches the views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        t.cancel();
        super.onDestroy();
    }

    /**
     * Wires the screen up in a fixed order: read the path, start loading the FFmpeg binary, attach
     * the player listeners before setVideoPath so preparation and errors are caught, start
     * playback and the poll, then hook up the buttons and the strip's touch handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuttinglay);
        readExtras(getIntent().getExtras());
        ffmpeg=FFmpeg.getInstance(this);
        try {
            // Loading runs asynchronously and only logs its result; an FFmpegNotSupportedException
            // is ignored.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                    Log.e("onStart","onStart");
                }
                @Override
                public void onFinish() {
                    Log.e("onFinish","onFinish");

                }

                @Override
                public void onFailure() {
                    Log.e("onFailure","onFailure");

                }

                @Override
                public void onSuccess() {
                    Log.e("onSuccess","onSuccess");

                }
            });
        } catch (FFmpegNotSupportedException b) {
        }
        final VideoView vd=(VideoView) findViewById(R.id.videoview);
        Log.e("before","xx");
        // On a playback error, fills endTime from the known duration if it is unset and, when no
        // duration of at least a second is known, hides the player and reads the length from
        // FFmpeg instead.
        vd.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("errvb","xx");
                // If no duration has been read yet, this leaves endTime at 0 for the probe to
                // fill.
                if(endTime<1)
                    endTime=duration;
                Log.e("totalval",duration+"xx");

                if(duration<1000)
                {
                    ((LinearLayout)findViewById(R.id.vidcantainer)).setVisibility(View.GONE);
                    // ffmpeg -i with no output file prints the input's details; the handler
                    // watches each progress line for the one holding "Duration: ".
                    String []cmd2={"-i",videoPath};
                    try {
                        ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("xonSuccess",s);
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onStart() {
                                Log.e("start","xx");

                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("Progress",s);
                                // Only the line with the duration is parsed; every other line is
                                // just logged.
                                if(s.contains("Duration: "))
                                {
                                    Log.e("found",s);
                                    // "Duration: " is 10 characters long. The text between it and
                                    // the next "," is the clip length in hundredths, for example
                                    // "00:01:23.50", read as 83500 ms once a "0" is added.
                                    String ww= s.substring(s.indexOf("Duration: ")+10);
                                    ww=ww.substring(0,ww.indexOf(","));
                                    Log.e("foundss",ww);

                                    //normalise timestamp
                                    DateFormat buildFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                                    buildFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    try {
                                        // Parsed in GMT so the Date's epoch value equals the
                                        // length in ms; a line that doesn't parse is ignored and
                                        // duration keeps its old value.
                                        Date w2 = buildFormat.parse(ww+"0");
                                        duration = (int) w2.getTime();
                                        Log.e("osxo",duration+"");
                                        if (endTime < 1)
                                            endTime = duration;

                                    }catch (Exception ee){}

                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("fail",s);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                    }
                }
                // Returning true tells VideoView the error is handled, so it shows no error dialog
                // of its own.
                return true;
            }
        });

        // When the video is ready, caps the player's height, takes the duration and, as in
        // onError, falls back to FFmpeg for lengths under a second.
        vd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.e("onpre","xx");

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int dscHeight = size.y;
                VideoView vdx=(VideoView)findViewById(R.id.videoview);
                LinearLayout ls=(LinearLayout)findViewById(R.id.vidcantainer);
                // Keeps the player to a third of the screen height, 640 px on a 1920 px screen,
                // and resizes the container to match.
                if(vdx.getHeight()>dscHeight/3)
                {
                    vdx.getLayoutParams().height=dscHeight/3;
                    vdx.requestLayout();
                    ls.getLayoutParams().height=dscHeight/3;
                    ls.requestLayout();
                }
                // Only the first known duration fills endTime; a selection already set is kept.
                duration=vdx.getDuration();
                if(endTime<1)
                    endTime=duration;
                Log.e("totalval",duration+"xx");

                // A length under a second is treated as unknown; the player is hidden and the
                // probe below supplies duration.
                if(duration<1000)
                {
                    ls.setVisibility(View.GONE);
                    String []cmd2={"-i",videoPath};
                    try {
                        ffmpeg.execute(cmd2, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e("xonSuccess",s);
                            }

                            @Override
                            public void onFinish() {
                            }

                            @Override
                            public void onStart() {
                                Log.e("start","xx");

                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("Progress",s);
                                if(s.contains("Duration: "))
                                {
                                    Log.e("found",s);
                                    // Same extraction as in the error listener. The 10 skips
                                    // "Duration: ", and the text stops before the next ",".
                                    String ww= s.substring(s.indexOf("Duration: ")+10);
                                    ww=ww.substring(0,ww.indexOf(","));
                                    Log.e("foundss",ww);

                                    //normalise timestamp
                                    DateFormat buildFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                                    buildFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    try {
                                        // Appending "0" turns the hundredths into milliseconds for
                                        // the SSS field; endTime takes the parsed length only if
                                        // it is still unset.
                                        Date w2 = buildFormat.parse(ww+"0");
                                        duration = (int) w2.getTime();
                                        Log.e("osxo",duration+"");
                                        if (endTime < 1)
                                            endTime = duration;

                                    }catch (Exception ee){}

                                }
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("fail",s);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                    }
                }
            }
        });
        vd.setVideoPath(videoPath);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(vd);
        vd.setMediaController(mediaController);
        vd.requestFocus();
        vd.start();

        // Every 500 ms, starting at once, hops onto the UI thread to read the position, redraw,
        // and apply the loop checkbox.
        t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoView vdx=(VideoView)findViewById(R.id.videoview);
                        currentPos=vdx.getCurrentPosition();
                        Log.e("Timers",currentPos+"xb"+startTime);
                        // endTime above 100 means a duration is known; before that the strip has
                        // nothing to scale against.
                        if(endTime>100)
                            redrawStrip();
                        Log.e("endval",currentPos+"xb"+startTime);
                        // With the checkbox ticked, playback past the end jumps back to the start.
                        if(endTime<currentPos)
                        {
                            if(((CheckBox)findViewById(R.id.checkBox)).isChecked())
                                vdx.seekTo(startTime);
                        }else{
                            // Playback more than a second before the start also jumps to it: with
                            // start 10000, position 8500 jumps and position 9200 does not.
                            if(startTime>currentPos+1000)
                            {
                                if(((CheckBox)findViewById(R.id.checkBox)).isChecked()) {
                                    currentPos=startTime;
                                    vdx.seekTo(startTime);
                                }
                            }
                        }
                        Log.e("uiend",currentPos+"xb"+startTime);
                    }
                });
                Log.e("Timersend",currentPos+"xb"+startTime);
            }
        }, 0, 500);
        // Marks the current playback position as the start, clamps it, updates the label and
        // strip, and fetches its thumbnail.
        Button btx=((Button)findViewById(R.id.leftpos));
        btx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("leftbt",currentPos+"xb"+startTime);
               startTime=currentPos;
                Log.e("nowseek",""+currentPos);
                Log.e("startval",""+startTime);
                clampStartTime();
                updateStartButton();
                // The thumbnail arrives later through the FFmpeg callback, which redraws the strip
                // again.
                extractStartFrame();
                Log.e("xstartval",""+startTime);

            }
        });
        // Marks the current position as the end; with looping on, playback goes back to the start
        // so the new range replays.
        Button rbtx=((Button)findViewById(R.id.rightpost));
        rbtx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endTime=currentPos;
                clampEndTime();
                VideoView vdx=(VideoView)findViewById(R.id.videoview);
                if(((CheckBox)findViewById(R.id.checkBox)).isChecked())
                    vdx.seekTo(startTime);
                updateEndButton();
                extractEndFrame();
            }
        });
        // Cuts startTime to endTime into a new file in a "Video Editor" folder on external
        // storage, then opens finishwindow with it.
        final Button button=((Button)findViewById(R.id.cutbt));
        button.setText("Cut & Save Selection");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //code to cut
                int totalDuration=endTime-startTime;
                //detect save loc
                String sdpath= "";
                // Picks the storage root. An sdcard0 path is kept if it is writable; for an
                // sdcard1 path, the same path with sdcard0 is used if that is writable; otherwise
                // the storage root is used as it is.
                if(Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0"))
                {
                    if(new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
                        sdpath=Environment.getExternalStorageDirectory().getAbsolutePath();
                }else if(Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1")){
                    if(new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0")).canWrite())
                        sdpath=Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0");
                }
                if(sdpath.length()<1)
                {
                    sdpath= Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                String saveLoc="";
                // Creates the folder on first use; the same path is used either way.
                File f = new File(sdpath+"/Video Editor");
                if (f.isDirectory()) {
                    saveLoc=sdpath+"/Video Editor";
                } else {
                    f.mkdir();
                    saveLoc=sdpath+"/Video Editor";
                }
                String startTxt="";
                String endText="";

                // The name gains a start label only when the cut begins after the first second,
                // and an end label only when it stops more than a second before the end, with
                // colons turned into dots.
                if(startTime>1000)
                    startTxt=formatTime(startTime).replace(":",".")+" - ";
                if(endTime<duration-1000)
                    endText=formatTime(endTime).replace(":",".");
                String fName=new File(videoPath).getName();
                String extn="";
                // Splits off the extension at the last dot; i > 0 leaves a name whose only dot is
                // its first character whole, so extn stays empty.
                int i = fName.lastIndexOf(".");
                if (i > 0)
                {
                    extn = fName.substring(i,fName.length());
                    fName = fName.substring(0, i);
                }

                // Example: clip.mp4 of 300000 ms cut from 65000 to 125000 becomes "clip 00.01.05 -
                // 00.02.05.mp4"; a cut from 0 to 125000 becomes "clip 00.02.05.mp4".
                final String outPath=saveLoc+"/"+fName+" "+startTxt+endText+extn;
                // With -ss before -i, the output timestamps restart at zero, so -to given the
                // selection's length stops the cut at endTime. Both times are whole seconds, so
                // start 65400 and end 125900 give -ss 00:01:05 -to 00:01:00. -c copy copies
                // streams without re-encoding, and -y overwrites a file of the same name.
                String []cutCmd={"-y","-ss",formatTime(startTime),"-i",videoPath,"-to",formatTime(totalDuration),"-async", "1","-strict","-2","-c","copy",outPath};
                try {
                    // The callbacks rely on onStart having created progressDialog before
                    // onProgress, onSuccess or onFailure use it.
                    ffmpeg.execute(cutCmd, new ExecuteBinaryResponseHandler() {
                        ProgressDialog progressDialog;

                        @Override
                        public void onStart() {
                            Log.e("start","xx");
                            button.setText("started");
                            progressDialog = ProgressDialog.show(cuttingwin.this,
                                    "Please Wait",
                                    "Cutting Video Part...", true);
                        }

                        @Override
                        public void onSuccess(String message) {
                            cutDone=true;
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFinish() {
                            // onFinish follows success or failure, so leaving the screen is gated
                            // on cutDone: the thumbnails are deleted, the new file is scanned, and
                            // finishwindow gets its path as "vid" with "dtype" set to "vid".
                            if(cutDone) {
                       try{
                                String fileLoc= Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";

                                File file = new File(fileLoc);
                                file.delete();
                                fileLoc= Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";

                                file = new File(fileLoc);
                                file.delete();
                                                        }catch (Throwable e){}

                                scanFile(outPath);
                                Intent reportInt=new Intent(getBaseContext(),finishwindow.class);
                                reportInt.putExtra("vid",outPath);
                                reportInt.putExtra("dtype","vid");
                                startActivity(reportInt);
                                finish();
                            }
                        }

                        @Override
                        public void onProgress(String message) {
                            // Each FFmpeg output line replaces the dialog's text.
                            progressDialog.setMessage("Converting:"+message);
                        }

                        @Override
                        public void onFailure(String message) {
                            showMessage("Failed :"+message);
                            progressDialog.dismiss();
                        }
                    });
                } catch (FFmpegCommandAlreadyRunningException e) {
                    // Another FFmpeg command, such as a thumbnail grab, is still running, so the
                    // cut is not started.
                    showMessage("Failed :"+e.getMessage());
                }

            }
        });
        //touch handler
        ImageView iv=(ImageView) findViewById(R.id.imageView2);
        // Touch on the strip: ACTION_DOWN picks what to drag, ACTION_MOVE applies the finger's
        // horizontal offset, and ACTION_UP refreshes a moved handle's thumbnail.
        iv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView image=((ImageView)view);
                float touchX = motionEvent.getX();
                float touchY = motionEvent.getY();
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    {
                        touchStartX=motionEvent.getX();
                        touchStartY=motionEvent.getY();
                        savedStart=startTime;
                        savedEnd=endTime;
                        // Handle positions in view pixels: duration 120000 on a 1080 px view gives
                        // 111.1 ms per pixel, so start 30000 is at 270 and end 90000 at 810.
                        float mspx=(float)duration/image.getWidth();
                        int stpx=(int)(startTime/mspx);
                        int endpx=(int)(endTime/mspx);
                        int distStart=stpx>(int)touchStartX?stpx-(int)touchStartX:(int)touchStartX-stpx;
                        int distEnd=endpx>touchStartX?endpx-(int)touchStartX:(int)touchStartX-endpx;
                        // A press in the upper half grabs the nearer handle. Touching x 500 with
                        // handles at 270 and 810 gives distances 230 and 310, so the start moves;
                        // equal distances pick the end.
                        if(touchStartY<image.getHeight()/2)
                        {
                            if(distStart<distEnd)
                            {
                                //move start
                                dragMode=1;
                            }else
                            {
                                //move end
                                dragMode=2;
                            }
                        }else {
                            //move seek bar
                            dragMode=3;
                            // A press in the lower half seeks straight to the touched time and
                            // records it as the base for the drag.
                            float mspxx=(float)duration/image.getWidth();
                             currentPos=(int)(mspxx*touchStartX);
                            VideoView v1 =((VideoView) findViewById(R.id.videoview));
                            v1.seekTo(currentPos);
                            dragPos=currentPos;
                            redrawStrip();
                        }
                    }break;
                    // Release fetches a thumbnail only once a handle has stopped moving; an end
                    // drag also loops back to the start when the checkbox is ticked.
                    case MotionEvent.ACTION_UP:
                        if(dragMode==2)
                        {
                            VideoView v1=((VideoView) findViewById(R.id.videoview));

                            if(((CheckBox)findViewById(R.id.checkBox)).isChecked())
                                 v1.seekTo(startTime);
                            extractEndFrame();
                        }else if(dragMode==1)
                        {
                            extractStartFrame();
                        }
                        break;
                    // Moves are relative to the press, so a handle shifts with the finger rather
                    // than jumping under it: savedStart 30000 plus 90 px at 111.1 ms per pixel
                    // gives 40000.
                    case MotionEvent.ACTION_MOVE:
                        if(dragMode==1)
                        {
                            //adjust start
                            float currentDiff=touchX-touchStartX;
                            float mspx=(float)duration/image.getWidth();

                            // Clamped, then the player previews the new start frame.
                            startTime=(int)(currentDiff*mspx)+savedStart;
                            clampStartTime();
                            VideoView v1 =((VideoView) findViewById(R.id.videoview));
                            v1.seekTo(startTime);
                            updateStartButton();

                        }else if(dragMode==2){
                            //adjust end
                            float currentDiff=touchX-touchStartX;
                            float mspx=(float)duration/image.getWidth();

                            // Same relative move for the end handle, clamped by clampEndTime
                            // before the player previews it.
                            endTime=(int)(mspx*currentDiff)+savedEnd;
                            clampEndTime();

                            VideoView v1 =((VideoView) findViewById(R.id.videoview));
                            Log.e("moving"+dragMode,"xs"+savedEnd+"en:"+currentDiff);
                            v1.seekTo(endTime);
                            updateEndButton();
                        }else if(dragMode==3){
                            //video slider
                            float currentDiff=touchX-touchStartX;

                            float mspxx=(float)duration/image.getWidth();
                            // The seek drag adds the offset to dragPos; the next timer tick
                            // redraws the strip.
                            currentPos=(int)(currentDiff*mspxx)+dragPos;
                            VideoView v1 =((VideoView) findViewById(R.id.videoview));
                            v1.seekTo(currentPos);
                        }
                    default:
                        break;
                }
                // Returning true keeps the gesture's later MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
    }
}
