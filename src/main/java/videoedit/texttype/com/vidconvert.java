/*
 * Plays a video passed in by path, lets the user mark a start and an end point on a drawn
 * timeline, and cuts and converts that range with FFmpeg into a format picked from a spinner.
 * onCreate reads the path from the launching intent, loads the FFmpeg binary, starts playback and
 * schedules a 500 ms timer that reads the playback position, redraws the timeline and handles
 * looping. Start and end points come from the two buttons or from drags on the timeline image.
 * Each change is clamped, relabelled and redrawn, then followed by an FFmpeg frame grab whose JPEG
 * becomes a thumbnail on the timeline. The fields startPos, endPos, currentPos and duration, all
 * in milliseconds, are shared by the timer, the touch handler, the FFmpeg callbacks and the cut
 * button. Cutting builds an output name and command, holds a partial wake lock while FFmpeg runs,
 * and on success opens finishwindow with the new file's path.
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
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class vidconvert extends Activity {
	


	/**
	 * Touch coordinates taken at ACTION_DOWN; every ACTION_MOVE measures its drag offset from
	 * these.
	 */
	float downX=0;
	/**
	 * Set to true only by the cut command's onSuccess; the same command's onFinish reads it to
	 * decide whether to leave this screen.
	 */
	Boolean converted=false;
	float downY=0;
	/**
	 * Copies of startPos and endPos taken at touch-down, so a drag adds its offset to the value it
	 * started from rather than accumulating on each move event.
	 */
	int startAtDown=0;
	int endAtDown=0;
	/**
	 * 0 before any touch, then 1 while dragging the start marker, 2 for the end marker, 3 for
	 * seeking; chosen at ACTION_DOWN and kept until the next one.
	 */
	int dragMode=0;
	/**
	 * Last known playback position in ms, refreshed by the timer and overwritten directly by
	 * timeline seeks.
	 */
	int currentPos=0;
	/**
	 * Playback position at the touch-down that began a seek drag (mode 3).
	 */
	int dragStartPos=0;
	/**
	 * Decoded start and end frames; null until the first grab succeeds, and redrawTimeline skips a
	 * null one.
	 */
	Bitmap startThumb=null;
	Bitmap endThumb=null;
	/**
	 * Path read from the "vid" intent extra; used for playback, frame grabs, the duration probe,
	 * the cut and the output file name.
	 */
	String videoPath="";
	/**
	 * Selection bounds in ms of video time. An endPos of 0 means "not set yet" and is replaced by
	 * the duration once it is known.
	 */
	int startPos=0;
	int endPos=0;
	/**
	 * Clip length in ms; stays 0 until onPrepared or the FFmpeg duration probe sets it.
	 */
	int duration=0;
	/**
	 * One sixth of the screen height, set on every redrawTimeline; the frame grabs scale their
	 * output to half of this value.
	 */
	int viewHeight =0;
	/**
	 * Timeline scale computed in redrawTimeline; the touch handler computes its own scale from the
	 * image width.
	 */
	float msPerPixel=0;
	/**
	 * Created and started in onCreate and cancelled in onDestroy.
	 */
	Timer poll;
	 /**
	  * Formats the count as a Date in GMT, so the offset from the epoch reads as a time of day;
	  * for example 125000 gives "00:02:05". Milliseconds are dropped and counts of 24 hours or
	  * more wrap, since HH is the hour of day. Labels, file names and the FFmpeg -ss and -to
	  * arguments all use this form, so seeks and cuts are made at whole seconds.
	  */
	 private String formatTime(int time) 
	 {
		   SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss");
		    simple.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		    	return simple.format(new Date(time));
	 }
	    /**
	     * Keeps startPos non-negative and, when it has passed endPos, puts it one second before
	     * endPos. For example, -300 becomes 0, and with endPos 5000 a startPos of 7000 becomes
	     * 4000.
	     */
	    private void clampStart()
	    {
	    	if (startPos<1)
	    	{
	    		startPos=0;
	    	}
	    	if (endPos<startPos)
	    	{
	    		startPos=endPos-1000;
	    	}
	    }
	    
	    
	    /**
	     * Called once from onCreate; the intent must carry extras, since getString is called on
	     * the bundle directly.
	     */
	    private void readExtras(Bundle extras) 
	    {
			videoPath = extras.getString("vid");

		}
	    /**
	     * Applies three limits in order: at least 1000, at most duration, then after startPos. For
	     * example, with duration 60000 and startPos 20000, an endPos of 15000 passes the first two
	     * checks and becomes 21000.
	     */
	    private void clampEnd()
	    {
	    	if (endPos<1000)
	    	{
	    		endPos=1000;
	    	}
	    	if (endPos>duration)
	    	{
	    		endPos=duration;
	    	}
	    	if (endPos < startPos)
	    	{
	    		endPos=startPos+1000;
	    	}
	    }
	    /**
	     * Shows a cancellable dialog whose OK button only dismisses it; used to report conversion
	     * failures.
	     */
	    final void showMessage(String msg)
	    {
	    	  AlertDialog alertDialog;
	    	   
	    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	   builder.setCancelable(true);
	    	   builder.setMessage(msg);
	    	  builder.setPositiveButton("OK",
    	  		  new DialogInterface.OnClickListener() {
    	  		      public void onClick(DialogInterface dialog, int id) {
    	  		        dialog.dismiss();
    	  		      
    	  		      
    	  		      }
    	  		  });
    	  		   
    	  		alertDialog=builder.create();
    			alertDialog.show();
	    }
	    
	    /**
	     * Obtained in onCreate; frame grabs, the duration probe and the cut all go through this
	     * one instance. Each caller catches FFmpegCommandAlreadyRunningException, and the grabs
	     * and probe simply drop their request in that case.
	     */
	    FFmpeg ffmpeg;
	    /**
	     * Grabs one frame at endPos into out.jpg in external storage. The command runs
	     * asynchronously, so endThumb changes and the timeline redraws only when onSuccess fires;
	     * failures are only logged and the old thumbnail stays.
	     */
	    private void captureEndFrame()
	    {
	    	final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";
	    	// -ss before -i seeks the input, "scale=-1:h" sets the height and keeps the aspect
	    	// ratio, -vframes 1 writes a single image, and -y overwrites the previous grab.
	    	String [] cmds = {"-ss",formatTime(endPos),"-i",videoPath,"-vf","scale=-1:"+(viewHeight/2),"-vframes","1","-y",path};
	    	try {
				ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {

				    @Override
				    public void onStart() {Log.e("start","xx");}

				    @Override
				    public void onProgress(String message) {Log.e("Progress", message);}

				    @Override
				    public void onFailure(String message) {Log.e("fail",message);}

				    @Override
				    public void onSuccess(String message) {
				    	// decodeFile returns null for an unreadable file, which makes
				    	// redrawTimeline skip this thumbnail.
				    	endThumb =BitmapFactory.decodeFile(path);
						redrawTimeline();
				    }

				    @Override
				    public void onFinish() {}
					
				});
			} catch (FFmpegCommandAlreadyRunningException e) {
			    // ignored while FFmpeg is already running
			}
			
	    }
	    /**
	     * Same grab as captureEndFrame but at startPos, written to in.jpg so the two thumbnails
	     * never overwrite each other's file.
	     */
	    private void captureStartFrame()
	    {
	    	final String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";
	    	String [] cmds = {"-ss",formatTime(startPos),"-i",videoPath,"-vf","scale=-1:"+(viewHeight/2),"-vframes","1","-y",path};
	    	try {
				ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {

				    @Override
				    public void onStart() {Log.e("start","xx");}

				    @Override
				    public void onProgress(String message) {Log.e("Progress", message);}

				    @Override
				    public void onFailure(String message) { Log.e("fail",message);}

				    @Override
				    public void onSuccess(String message) {
				    	startThumb =BitmapFactory.decodeFile(path);
						redrawTimeline();
				    }

				    @Override
				    public void onFinish() {}
					
				});
			} catch (FFmpegCommandAlreadyRunningException e) {
			    // ignored while FFmpeg is already running
			}
			
	    }
	    /**
	     * Called after every end-marker change, both from the button and from drags.
	     */
	    private void updateEndLabel()
	    {
	    	Button rightpos = (Button) findViewById(R.id.rightpost);
	    	rightpos.setText("End:"+formatTime(endPos)+" ]");
	    	redrawTimeline();
	    }
	    /**
	     * Called after every start-marker change; the redraw comes before the label, but both read
	     * the already-updated startPos.
	     */
	    private void updateStartLabel()
	    {
	    	Button leftpos = (Button) findViewById(R.id.leftpos);
	    	redrawTimeline();
	    			leftpos.setText("[ Start:"+formatTime(startPos) );
	    }
	    /**
	     * Builds a new bitmap as wide as the screen and one sixth of its height, draws the
	     * selection, handles, thumbnails and playback cursor, and puts it into imageView2. The top
	     * half holds the selection bar and the playhead; the bottom half holds the thumbnails and
	     * the grab block under the cursor. Any exception is printed and that frame is skipped,
	     * leaving the previous image in place.
	     */
	    private void redrawTimeline()
	    {
	    	try
	    	{
	    	TextView np = (TextView) findViewById(R.id.NowPlaying);
	    	np.setText("Now Playing:"+formatTime(currentPos));
	    	Display display = getWindowManager().getDefaultDisplay();
	    	Point size = new Point();
	    	display.getSize(size);
	    	int width = size.x;
	    			 // Recomputed on each redraw, so frame grabs started later use the current
	    			 // screen size.
	    			 viewHeight = size.y/6;
	    	Bitmap bitmap = Bitmap.createBitmap(
	    			width, viewHeight, Bitmap.Config.ARGB_8888);
	    	 Canvas mCanvas = new Canvas(bitmap);
	    	 // for background
	    	 mCanvas.drawColor(Color.WHITE);
	    	 Paint paint = new Paint();
	    	 
	    	 // for greenbox
	    	 paint.setColor(Color.GREEN);
	    	 // Milliseconds per pixel of screen width. For example, duration 120000 and width 1080
	    	 // give 111.1, so startPos 30000 is drawn at x=270 and the end at x=1080.
	    	 msPerPixel = (float)duration/width;
	    	 // Pixel positions of the start and end markers. With duration 0 the scale is 0 and
	    	 // these float divisions give infinity or NaN, which the int casts turn into
	    	 // Integer.MAX_VALUE or 0.
	    	 int sp = (int)(startPos/msPerPixel);
	    	 int ep = (int)(endPos/msPerPixel);
	    	 mCanvas.drawRect(sp, 0, ep, viewHeight/2, paint);

	       	 // for redbox
	    	 int cp = (int)(currentPos/msPerPixel);
	    	 Paint paint2 = new Paint();
	    	 paint2.setColor(Color.RED);
	    	 // Red handles, each 1/40 of the width, drawn inside the ends of the green box; on a
	    	 // 1080-pixel screen they are 27 px wide.
	    	 mCanvas.drawRect(sp, 0,sp+(width/40), viewHeight/2, paint2);
	    	 mCanvas.drawRect(ep-(width/40), 0,ep, viewHeight/2, paint2);
	    	 
	    	// for thumbs
	    	 int sw = ep- sp;
	    	 int hw = (ep- sp)/2 + sp;
	    	 // The start thumbnail sits at the left edge of a selection wider than two thumbnails.
	    	 // A narrower selection puts its right edge at the midpoint, clamped to x=0, or two
	    	 // thumbnail widths from the right edge when the midpoint is too close to it.
	    	 if (startThumb !=null)
	    	 {
	    		 if (sw > startThumb.getWidth()*2)
	    		 {
		    		 mCanvas.drawBitmap(startThumb,sp,(viewHeight/2),paint2);
	    		 }
	    		 else
	    		 {
	    			 // For example, with width 1080, a 100 px thumbnail, sp 500 and ep 600: sw is
	    			 // 100, not more than 200; hw is 550 and 1080 > 650, so it is drawn at 450 and
	    			 // the end thumbnail at 550.
	    			 if ((width)>hw+startThumb.getWidth() )
		    		 {
	    				 if (hw-(startThumb.getWidth())<0)
	    				 {
		    				 mCanvas.drawBitmap(startThumb,0,(viewHeight/2),paint2);
	    				 }
	    				 else
	    				 {
		    				 mCanvas.drawBitmap(startThumb,hw-(startThumb.getWidth() ),(viewHeight/2),paint2);
	    				 }
		    		 }
	    			 else
	    			 {
	    				 // Leaves room for the end thumbnail, which is drawn flush with the right
	    				 // edge in the matching case below.
	    				 mCanvas.drawBitmap(startThumb,width-(startThumb.getWidth()*2),(viewHeight/2),paint2);
	    			 }
	    		 }
	    	 }
	    	 // Mirrors the start thumbnail's layout: on a wide selection its right edge meets ep;
	    	 // otherwise its left edge is at the midpoint, pushed right by one thumbnail width
	    	 // near the left edge or flush right near the right edge.
	    	 if (endThumb !=null)
	    	 {
		    	 if (sw > endThumb.getWidth()*2)
		    	 {
		    		 mCanvas.drawBitmap(endThumb,ep-(endThumb.getWidth() ),(viewHeight/2),paint2);
		    	 }
		    	 else
		    	 {
		    		 if ((width)>hw+endThumb.getWidth() )
		    		 {
		    			 
		    			 if (hw-(endThumb.getWidth() )<0)
		    			 {
		    			 	// Sits just right of a start thumbnail that was drawn at x=0.
		    			 	mCanvas.drawBitmap(endThumb,(endThumb.getWidth() ),(viewHeight/2),paint2);
		    			 }
		    			 else
		    			 {
		    			 	mCanvas.drawBitmap(endThumb,hw,(viewHeight/2),paint2);
		    			 }
		    		 }
		    		 else
		    		 {
		    			 mCanvas.drawBitmap(endThumb,width-(endThumb.getWidth()),(viewHeight/2),paint2);
		    		 }
		    	 }
	    	 }
	    	// for baseline
	    	 Paint paint3 = new Paint();
	    	 paint3.setColor(Color.BLACK);
	    	 // Black strip 1/80 of the width high along the bottom of the top half; on a
	    	 // 1080-pixel screen it is 13 px high.
	    	 mCanvas.drawRect(0,(viewHeight/2)-(width/80), width,viewHeight/2, paint3);

	    	// for playback position marker
	    	 Paint paint4 = new Paint();
	    	 paint4.setColor(Color.BLUE);
	    	 // Blue playhead 1/100 of the width wide, starting at the current position and drawn
	    	 // over the selection.
	    	 mCanvas.drawRect(cp,0 , cp+(width/100), viewHeight/2, paint4);
	    	 
	    	 // Red block in the bottom half from cp-width/100 to cp+width/50, which is cp-10 to
	    	 // cp+21 on a 1080-pixel screen; it is drawn after the thumbnails, so it covers them.
	    	 mCanvas.drawRect(cp-((width/50) - (width/100)),viewHeight/2 , cp+(width/50), viewHeight, paint2);
	    	 ImageView img = (ImageView) findViewById(R.id.imageView2);
	    	 img.setImageBitmap(bitmap);
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	    }

	/**
	 * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the file's URI so the media store indexes it;
	 * called only after a successful conversion.
	 */
	public void scanMediaFile(String path) 
	{

	        Uri uri = Uri.fromFile(new File(path));
	        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
	        sendBroadcast(scanFileIntent);
	    }
	/**
	 * Stops the timer thread so it no longer posts position reads and redraws to a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy()
	{
		poll.cancel();
		super.onDestroy();
	}
	/**
	 * Replaces the default back action with a confirmation. Yes deletes both thumbnail JPEGs,
	 * finishes and ends the whole process; No only closes the dialog.
	 */
	@Override
	public void onBackPressed() 
	{
	       
		 AlertDialog alertDialog;
	    	   
	    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	   builder.setCancelable(true);
	    	   builder.setMessage("Want To Exit Without Save ?");
	    	  builder.setPositiveButton("Yes-Exit",
	  		  new DialogInterface.OnClickListener() {
	  		      public void onClick(DialogInterface dialog, int id) {
	  		        dialog.dismiss();
	  		      // Errors while deleting the thumbnails are swallowed so they cannot block the
	  		      // exit.
	  		      try{
	  		    	String inp = Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";
	  		      File inThumb = new File(inp);
	  		      inThumb.delete();
	  		    String outop = Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";
	  		      File outThumb = new File(outop);
	  		    outThumb.delete(); 
	  		      }catch (Throwable ttt){}
	  		   // finish() comes first, then killProcess ends the app's process as well.
	  		   vidconvert.this.finish();
	  		    // kill the process
	  		 android.os.Process.killProcess(android.os.Process.myPid());  
	  		     
	  		      }
	  		  });
	  builder.setNegativeButton("No",
	  		  new DialogInterface.OnClickListener() {
	  		      public void onClick(DialogInterface dialog, int id) {
	  		        dialog.dismiss();
	  		      }
	  		  });
	  		   
	  		alertDialog=builder.create();
	  			
				alertDialog.show();
				// The message view is looked up after show(), once the dialog has built its
				// layout, and is then enlarged and centered.
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				textView.setTextSize(24);
				textView.setGravity(Gravity.CENTER);
				System.gc();

	    }
	
	/**
	 * The order matters: the layout must be set before any findViewById, and the extras must be
	 * read before the path is given to the player and to FFmpeg. The video listeners are attached
	 * before setVideoPath so preparation and error events reach them.
	 */
	@Override
  protected void onCreate(Bundle savedInstanceState) 
	{
      super.onCreate(savedInstanceState);
      setContentView(R.layout.vidconlay);
      readExtras(getIntent().getExtras());
      // loadBinary runs asynchronously and its outcome is only logged; on a device that is not
      // supported, the exception is swallowed and the screen still opens.
      ffmpeg = FFmpeg.getInstance(this);
      
      try 
      {
		ffmpeg.loadBinary(new LoadBinaryResponseHandler() 
			{

		    @Override
		    public void onStart() {Log.e("onStart","onStart");}

		    @Override
		    public void onFailure() {Log.e("onFailure","onFailure");}

		    @Override
		    public void onSuccess() {Log.e("onSuccess","onSuccess");
		    	}
		    

		    @Override
		    public void onFinish() { Log.e("onFinish","onFinish");}
			
		});
	} catch (FFmpegNotSupportedException e) 
	{
	    // ignored when FFmpeg is not supported by the device
	}
	      
      
      
    	  // The cut handler compares the selected text with these exact labels, so renaming an
    	  // entry here needs the same change there.
    	  Spinner spinner = (Spinner) findViewById(R.id.spinner);
    	// Create an ArrayAdapter with a default spinner layout
    	ArrayAdapter formats = new  ArrayAdapter<String>( this, android.R.layout.simple_spinner_item,
    		                                     android.R.id.text1);
    		// Specify the layout to use when the list of choices appears
    	formats.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	// Apply the adapter to the spinner
    	spinner.setAdapter(formats);
    	// The first entry added, H264-MP4, is the spinner's initial selection.
    	formats.add("H264-MP4");
		formats.add("3GP");
		formats.add("MP4");
		formats.add("WMV");
		formats.add("MP4-HQ");
		formats.notifyDataSetChanged();
		
      
      // Final so the listeners and the timer can reach the same view; several handlers also look
      // it up again by id.
      final VideoView vb = (VideoView) findViewById(R.id.videoview);
      Log.e("before","xx");
      // Handles a file the player cannot open. If no length is known yet, it hides the video
      // container and asks FFmpeg for the clip's length instead. Returning true marks the error as
      // handled, so MediaPlayer shows no error dialog of its own and does not call a completion
      // listener.
      vb.setOnErrorListener(new MediaPlayer.OnErrorListener() 
      {

		@Override
		public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
			Log.e("errvb","xx");
			 // If the player never prepared, duration is still 0 here, so endPos stays 0 until the
			 // probe below sets both.
			 if (endPos  < 1)
			    {
					    endPos = duration;
			    }
			 	Log.e("totalval",duration+"xx");
			    if (duration < 1000)
			    {
			    		LinearLayout ll = (LinearLayout)findViewById(R.id.vidcantainer);
			    		ll.setVisibility(View.GONE);
			    		// With no output file, FFmpeg only prints the input's details and exits
			    		// with an error, so the length arrives through onProgress log lines, not
			    		// onSuccess.
			    		String [] cmdg = {"-i",videoPath};
						try {
							ffmpeg.execute(cmdg, new ExecuteBinaryResponseHandler() {


								    @Override
								    public void onStart() {Log.e("start","xx");}

								    @Override
								    public void onProgress(String message) {
								    Log.e("Progress", message);
								    // Any log line containing "Duration: " is parsed; a later
								    // matching line overwrites the earlier result.
								    if (message.contains("Duration: "))
								    	{
								    	 Log.e("found",message);
								    	 	int startpos=message.indexOf("Duration: ");
								    		 //Now just use substring to extract date values
								    		 // Skips the 10 characters of "Duration: ". The value
								    		 // then runs up to the next ",", as in "Duration:
								    		 // 00:02:00.50, start: 0.000000", in hundredths.
								    		 String time = message.substring(startpos+10);

								    		time = time.substring(0,time.indexOf(","));
								    		 Log.e("foundss",time);
								    		 SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss.SSS");
								    		    simple.setTimeZone(TimeZone.getTimeZone("GMT+0"));
								    		    	
								    		    try {
													// FFmpeg reports hundredths, while SSS reads the
													// digits as a plain millisecond count; appending "0"
													// makes ".50" read as 500 ms instead of 50.
													Date date = simple.parse(time+"0");
													
													// The time was parsed in GMT with no date part, so
													// getTime() is milliseconds since the epoch, which
													// equals the clip length. For example, "00:02:00.50"
													// gives 120500 once a "0" is added.
													duration =(int)date.getTime();
													Log.e("osxo",duration+"");
													 // Only an unset end is filled in, so an end the user
													 // has already chosen is kept. A parse failure is
													 // ignored and leaves duration unchanged.
													 if (endPos  < 1)
													    {
															    endPos = duration;
													    }
												} catch (Exception e) 
												{
												}
								    	}
								    }

								    @Override
								    public void onFailure(String message) {
								    	Log.e("fail",message);
								    	}

								    @Override
								    public void onSuccess(String message) {
								    		Log.e("xonSuccess",message);
								    }

								    @Override
								    public void onFinish() {}
									
								});
							} catch (FFmpegCommandAlreadyRunningException e) {
							    // ignored while FFmpeg is already running
							}
			    }
				return true;
			
		}
    	  
      });
      // Runs once the player has the file open. It caps the video's height at a third of the
      // screen, takes the duration from the player and, if that is under one second, hides the
      // video and runs the same FFmpeg probe as the error listener.
      vb.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
      {   @Override
     public void onPrepared(MediaPlayer mediaPlayer) 
    	  {
    		  Display display = getWindowManager().getDefaultDisplay();
    	    	Point size = new Point();
    	    	display.getSize(size);
    	    	  int height = size.y;
    	    	  VideoView vb = (VideoView)findViewById(R.id.videoview);
    	    	  LinearLayout ll = (LinearLayout)findViewById(R.id.vidcantainer);
    	    	// On a 1920-pixel-high screen the cap is 640 px; both the view and its container
    	    	// get it, and a view already shorter is left alone.
    	    	if (vb.getHeight()>height/3)
    	    	{
    	    		vb.getLayoutParams().height = height/3;
    	    		vb.requestLayout();
    	    		ll.getLayoutParams().height = height/3;
    	    		ll.requestLayout();
    	    	
    	    	}
     
    	    	
    		    // A stream whose length the player can't tell gives -1, which the check below
    		    // treats like any length under one second.
    		    duration = vb.getDuration();
    		    if (endPos  < 1)
    		    {
    		    	endPos = duration;
    			}
    		    Log.e("totalval",duration+"xx");
    		    
    		    // A reported length under a second falls back to the FFmpeg probe.
    		    if (duration < 1000)
    		    {
    		    	
    		    	
    		    			ll.setVisibility(View.GONE);
    		    		// Same probe as in the error listener.
    		    		String [] cmdg = {"-i",videoPath};
    					try {
    						ffmpeg.execute(cmdg, new ExecuteBinaryResponseHandler() {


    							    @Override
    							    public void onStart() {Log.e("start","xx");}

    							    @Override
    							    public void onProgress(String message) {
    							    Log.e("Progress", message);
    							    if (message.contains("Duration: "))
    							    	{
    							    	 Log.e("found",message);
    							    	 	int startpos=message.indexOf("Duration: ");
    							    		 //Now just use substring to extract date values
    							    		 String time = message.substring(startpos+10);

    							    		// Same extraction as in the error listener: the value
    							    		// up to the next comma, with the hundredths padded to
    							    		// milliseconds before parsing.
    							    		time = time.substring(0,time.indexOf(","));
    							    		 Log.e("foundss",time);
    							    		 SimpleDateFormat simple = new SimpleDateFormat("HH:mm:ss.SSS");
    							    		    simple.setTimeZone(TimeZone.getTimeZone("GMT+0"));
    							    		    	
    							    		    try {
    												Date date = simple.parse(time+"0");
    												
    												duration =(int)date.getTime();
    												Log.e("osxo",duration+"");
    												 if (endPos  < 1)
    												    {
    														    endPos = duration;
    												    }
    											} catch (Exception e) 
    											{
    											}
    							    	}
    							    }

    							    @Override
    							    public void onFailure(String message) {
    							    	Log.e("fail",message);
    							    	}

    							    @Override
    							    public void onSuccess(String message) {
    							    		Log.e("xonSuccess",message);
    							    }

    							    @Override
    							    public void onFinish() {}
    								
    							});
    						} catch (FFmpegCommandAlreadyRunningException e) {
    						    // ignored while FFmpeg is already running
    						}
    		    }
    	  }
      });
      
      
      // The MediaController attached below gives the video its own play, pause and seek controls,
      // anchored to the video view.
      vb.setVideoPath(videoPath);
      MediaController mc = new MediaController(this);
      mc.setAnchorView(vb);
      vb.setMediaController(mc);
      vb.requestFocus();
      vb.start();
      // Fires every 500 ms from the start. The body is posted to the UI thread because the views
      // it reads and redraws may only be touched there.
      poll = new Timer();
      poll.schedule(new TimerTask() 
      	{  
      		@Override  
      		public void run() 
      		{ 
      				// This runnable reads the playback position, redraws the timeline and, when
      				// the checkbox is ticked, keeps playback inside the selection.
      				vidconvert.this.runOnUiThread(new Runnable() 
      				{ 
      					@Override  
      					public void run()
      					{
      						VideoView vb = (VideoView) findViewById(R.id.videoview);
      						// The seek drags and the loop seeks overwrite currentPos, and the next
      						// tick replaces it with the player's position.
      						currentPos = vb.getCurrentPosition(); 
      						
      						
      							// Skips redrawing until endPos holds a real value, which happens
      							// once a duration has been found.
      							if (endPos > 100)
      							{
      								redrawTimeline();	
                                }
      							
      							
      							
      							
      							// With the checkbox ticked, playback is kept inside the selection.
      							// For example, with start 10000 and end 20000, a position of 20400
      							// seeks back to 10000 and a position of 8500 seeks forward to
      							// 10000. A position of 9500 is within the one-second margin and is
      							// left alone.
      							if (endPos<currentPos)
      							{
      								CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
      		  						if (cb.isChecked())
      		  						{
      		  							vb.seekTo(startPos);	
      		  						}
      							}
      							else
      							{
      								if (startPos>currentPos+1000)
      								{
	      								CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
	      								if (cb.isChecked())
	      								{
	      									currentPos=startPos;
	      									vb.seekTo(startPos);	
	      								}
      								}
      							}
      						
      					}
      				}); 
      		} 
      	}, 0, 500);
         
      // Marks the start at the current playback position, then clamps, relabels, redraws and grabs
      // a thumbnail, in that order so the grab uses the clamped value.
      Button leftpos = (Button) findViewById(R.id.leftpos);
      leftpos.setOnClickListener(
    		  new View.OnClickListener() {
    		 public void onClick(View v) {  
    			
    			
    			startPos=currentPos;
    		clampStart();
    		updateStartLabel();
    		captureStartFrame();
    		}
    		  });
      // Marks the end at the current playback position and clamps it. When looping, it jumps back
      // to the start, then relabels and grabs the end thumbnail.
      Button rightpos = (Button) findViewById(R.id.rightpost);
      rightpos.setOnClickListener(
    		  new View.OnClickListener() {
    		 public void onClick(View v) {  
    			 endPos=currentPos;
    			 clampEnd();
    				VideoView vb = (VideoView) findViewById(R.id.videoview);
    				CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
					if (cb.isChecked())
					{
						vb.seekTo(startPos);	
					}
    				updateEndLabel();
    				captureEndFrame();
    				
    		}
    		  });
     
      // Final so the FFmpeg callback can change its label when the conversion starts.
      final Button cutbt = (Button) findViewById(R.id.cutbt);
      cutbt.setText("Cut & Convert Selection");
      cutbt.setOnClickListener(
    		  new View.OnClickListener() {
    		 public void onClick(View v) {  
    			 // Selection length in ms. Because -ss comes before -i, output timestamps begin at
    			 // zero, so "-to" acts as a length. For example, start 30000 and end 45000 give
    			 // "-ss 00:00:30 -to 00:00:15", a 15-second clip.
    			 int st = endPos-startPos;
					VideoView vb = (VideoView) findViewById(R.id.videoview);
					// stopPlayback also releases the player, so the video stays stopped after this
					// point whatever the conversion's outcome.
					vb.stopPlayback();
		    		String root = "";
		    		// Chooses the storage root. A path containing "sdcard0" is used if writable; a
		    		// path containing "sdcard1" is tried with "sdcard0" swapped in, so
		    		// /storage/sdcard1 becomes /storage/sdcard0 when that is writable. Any other
		    		// case, or an unwritable one, falls back to the external storage directory as
		    		// it stands.
		    		if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0"))
					{
		    		 if (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
		    		 {
		    			 root=Environment.getExternalStorageDirectory().getAbsolutePath();
		    		 }
					}
					else
					{
						if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1"))
						{
							 if (new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0")).canWrite())
				    		 {
				    			 root=Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0");
				    		 }
						}
					}
		    		if (root.length()<1)
		    		{
		    			root=Environment.getExternalStorageDirectory().getAbsolutePath();
		    		}
					// Output goes to a "Video Editor" folder under the root, created with mkdir
					// when missing; path ends up the same string on both branches.
					File saveDir = new File(root+"/Video Editor");
    		    	String path = root+"/Video Editor";
    		    if (saveDir.isDirectory())
    		     {	
					    		path=root+"/Video Editor"; 
					 } else 
				   {
							    				saveDir.mkdir();
							    				path=root+"/Video Editor";
				  }
	    			// Tags record only the cut ends that differ from the clip's ends by more than
	    			// a second, with colons turned into dots. For example, start 65000, end 90000
	    			// and duration 120000 give "00.01.05 - 00.01.30". An untrimmed end leaves
	    			// toTag empty, and an untrimmed start leaves fromTag empty.
	    			String fromTag="";
	    			String toTag="";
	    			if (	startPos > 1000)
	    			{
	    				fromTag=formatTime(startPos).replace(":", ".")+" - ";
	    			}
	    			if (	endPos < duration-1000)
	    			{
	    			toTag=formatTime(endPos).replace(":", ".");
	    			}
	    			//original file name
	    			File originalvid = new File(videoPath);
	    			String fname= originalvid.getName();
	    			String extension ="";
	    			// Only a dot after the first character splits off an extension, so "clip.mkv"
	    			// gives "clip" and ".mkv", while ".hidden" or "clip" keep the whole name with
	    			// an empty extension.
	    			int index = fname.lastIndexOf(".");
	    			if (index > 0)
	    			{
	    				extension=fname.substring(index, fname.length());
	    				fname=fname.substring(0, index);
	    			}
	    			
	    			// For example, /storage/sdcard0/Video Editor/clip 00.01.05 - 00.01.30.mkv
	    			// before the extension is rewritten for the chosen format.
	    			String nf =path+"/"+fname+" "+fromTag+toTag+extension;
	    			String [] cmds =null;
					Spinner spinner = (Spinner) findViewById(R.id.spinner);
				   // The chosen format selects both the extension rewrite and the FFmpeg command;
				   // the five branches match the five spinner labels added in onCreate.
				   if(spinner.getSelectedItem().toString().equals("H264-MP4"))
					{
						
						 // Each listed input extension, in all-upper or all-lower case, becomes
						 // .mp4, and any other ending gets .mp4 appended. For example, "clip.MKV"
						 // gives "clip.mp4", while "clip.mov" or "clip.Mp4" gives "clip.mov.mp4"
						 // or "clip.Mp4.mp4".
						 if (nf.endsWith(".mp4"))
							{
								nf=nf.replace(".mp4", ".mp4");
							}else
							{
						 if (nf.endsWith(".MP4"))
							{
								nf=nf.replace(".MP4", ".mp4");
							}else
							{
						 if (nf.endsWith(".AVI"))
							{
								nf=nf.replace(".AVI", ".mp4");
							}else
							{
						 if (nf.endsWith(".avi"))
							{
								nf=nf.replace(".avi", ".mp4");
							}else
							{
						 if (nf.endsWith(".VOB"))
							{
								nf=nf.replace(".VOB", ".mp4");
							}else
							{
						 if (nf.endsWith(".vob"))
							{
								nf=nf.replace(".vob", ".mp4");
							}else
							{
						 if (nf.endsWith(".FLV"))
							{
								nf=nf.replace(".FLV", ".mp4");
							}else
							{
						 if (nf.endsWith(".flv"))
							{
								nf=nf.replace(".flv", ".mp4");
							}else
							{
						 if (nf.endsWith(".WMV"))
							{
								nf=nf.replace(".WMV", ".mp4");
							}else
							{
						 if (nf.endsWith(".wmv"))
							{
								nf=nf.replace(".wmv", ".mp4");
							}else
							{
						 if (nf.endsWith(".MKV"))
							{
								nf=nf.replace(".MKV", ".mp4");
							}else
							{
						 if (nf.endsWith(".mkv"))
							{
								nf=nf.replace(".mkv", ".mp4");
							}else
							{
						 if (nf.endsWith(".AVI"))
							{
								nf=nf.replace(".AVI", ".mp4");
							}else
							{
						 if (nf.endsWith(".avi"))
							{
								nf=nf.replace(".avi", ".mp4");
							}else
							{
						 if (nf.endsWith(".3GP"))
							{
								nf=nf.replace(".3GP", ".mp4");
							}else
							{
						 if (nf.endsWith(".3gp"))
							{
								nf=nf.replace(".3gp", ".mp4");
							}else
							{
						 if (nf.endsWith(".DAT"))
							{
								nf=nf.replace(".DAT", ".mp4");
							}else
							{
						 if (nf.endsWith(".dat"))
							{
								nf=nf.replace(".dat", ".mp4");
							}else
							{
						 if (nf.endsWith(".MPG"))
							{
								nf=nf.replace(".MPG", ".mp4");
							}else
							{
						 if (nf.endsWith(".mpg"))
							{
								nf=nf.replace(".mpg", ".mp4");
							}
							else
							{
								nf=nf+".mp4";
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
						// Re-encodes the video with libx264 at the fastest preset and leaves
						// stream choice and audio handling to FFmpeg's defaults; -y overwrites any
						// existing file of the same name.
						String [] cmdg = {"-y","-ss",formatTime(startPos),"-i",videoPath,"-to",formatTime(st),"-c:v","libx264","-preset","ultrafast",nf};
						cmds=cmdg;
						
							
					}
					else
						{
							// Same rewrite as above but to .3gp, for example "clip.avi" gives
							// "clip.3gp"; any unlisted ending gets .3gp appended.
							if(spinner.getSelectedItem().toString().equals("3GP"))
							{
							 if (nf.endsWith(".MP4"))
							{
								nf=nf.replace(".MP4", ".3gp");
							}else
							{
						 if (nf.endsWith(".mp4"))
							{
								nf=nf.replace(".mp4", ".3gp");
							}else
							{
						 if (nf.endsWith(".AVI"))
							{
								nf=nf.replace(".AVI", ".3gp");
							}else
							{
						 if (nf.endsWith(".avi"))
							{
								nf=nf.replace(".avi", ".3gp");
							}else
							{
						 if (nf.endsWith(".VOB"))
							{
								nf=nf.replace(".VOB", ".3gp");
							}else
							{
						 if (nf.endsWith(".vob"))
							{
								nf=nf.replace(".vob", ".3gp");
							}else
							{
						 if (nf.endsWith(".FLV"))
							{
								nf=nf.replace(".FLV", ".3gp");
							}else
							{
						 if (nf.endsWith(".flv"))
							{
								nf=nf.replace(".flv", ".3gp");
							}else
							{
						 if (nf.endsWith(".WMV"))
							{
								nf=nf.replace(".WMV", ".3gp");
							}else
							{
						 if (nf.endsWith(".wmv"))
							{
								nf=nf.replace(".wmv", ".3gp");
							}else
							{
						 if (nf.endsWith(".MKV"))
							{
								nf=nf.replace(".MKV", ".3gp");
							}else
							{
						 if (nf.endsWith(".mkv"))
							{
								nf=nf.replace(".mkv", ".3gp");
							}else
							{
						 if (nf.endsWith(".AVI"))
							{
								nf=nf.replace(".AVI", ".3gp");
							}else
							{
						 if (nf.endsWith(".avi"))
							{
								nf=nf.replace(".avi", ".3gp");
							}else
							{
						 if (nf.endsWith(".3GP"))
							{
								nf=nf.replace(".3GP", ".3gp");
							}else
							{
						 if (nf.endsWith(".3gp"))
							{
								nf=nf.replace(".3gp", ".3gp");
							}else
							{
						 if (nf.endsWith(".DAT"))
							{
								nf=nf.replace(".DAT", ".3gp");
							}else
							{
						 if (nf.endsWith(".dat"))
							{
								nf=nf.replace(".dat", ".3gp");
							}
							else
							{
								nf=nf+".3gp";
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}
							}

			
	
							// Small 3GP output: 352x288 video at 15 fps and 400k, and mono 8 kHz
							// AAC audio at 24k. -strict experimental allows FFmpeg's aac encoder
							// in builds that mark it experimental.
							String [] cmdg = {"-y","-ss",formatTime(startPos),"-i",videoPath,"-to",formatTime(st),"-ac","1","-ar","8000","-vb","400k","-acodec","aac","-strict","experimental","-s","352x288","-r","15","-ab","24k",nf};
							cmds=cmdg;
						
						
							}
							else
								{
									// Same rewrite to .mp4 as the H264-MP4 branch, with the same
									// fallback of appending .mp4.
									if(spinner.getSelectedItem().toString().equals("MP4"))
									{


										
									 if (nf.endsWith(".MP4"))
										{
											nf=nf.replace(".MP4", ".mp4");
										}else
										{
									 if (nf.endsWith(".mp4"))
										{
											nf=nf.replace(".mp4", ".mp4");
										}else
										{
									 if (nf.endsWith(".AVI"))
										{
											nf=nf.replace(".AVI", ".mp4");
										}else
										{
									 if (nf.endsWith(".avi"))
										{
											nf=nf.replace(".avi", ".mp4");
										}else
										{
									 if (nf.endsWith(".VOB"))
										{
											nf=nf.replace(".VOB", ".mp4");
										}else
										{
									 if (nf.endsWith(".vob"))
										{
											nf=nf.replace(".vob", ".mp4");
										}else
										{
									 if (nf.endsWith(".FLV"))
										{
											nf=nf.replace(".FLV", ".mp4");
										}else
										{
									 if (nf.endsWith(".flv"))
										{
											nf=nf.replace(".flv", ".mp4");
										}else
										{
									 if (nf.endsWith(".WMV"))
										{
											nf=nf.replace(".WMV", ".mp4");
										}else
										{
									 if (nf.endsWith(".wmv"))
										{
											nf=nf.replace(".wmv", ".mp4");
										}else
										{
									 if (nf.endsWith(".MKV"))
										{
											nf=nf.replace(".MKV", ".mp4");
										}else
										{
									 if (nf.endsWith(".mkv"))
										{
											nf=nf.replace(".mkv", ".mp4");
										}else
										{
									 if (nf.endsWith(".AVI"))
										{
											nf=nf.replace(".AVI", ".mp4");
										}else
										{
									 if (nf.endsWith(".avi"))
										{
											nf=nf.replace(".avi", ".mp4");
										}else
										{
									 if (nf.endsWith(".3GP"))
										{
											nf=nf.replace(".3GP", ".mp4");
										}else
										{
									 if (nf.endsWith(".3gp"))
										{
											nf=nf.replace(".3gp", ".mp4");
										}else
										{
									 if (nf.endsWith(".DAT"))
										{
											nf=nf.replace(".DAT", ".mp4");
										}else
										{
									 if (nf.endsWith(".dat"))
										{
											nf=nf.replace(".dat", ".mp4");
										}
										else
										{
											nf=nf+".mp4";
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										}
										
										 
									// MPEG-4 Part 2 video at 800k, scaled to 352x288 at 15 fps.
									String [] cmdg = {"-y","-ss",formatTime(startPos),"-i",videoPath,"-to",formatTime(st),"-c:v","mpeg4","-b:v","800k","-s","352x288","-r","15",nf};
									cmds=cmdg;
							
									}
										else
										{
											// Same rewrite to .mp4 as the other MP4 branches.
											if(spinner.getSelectedItem().toString().equals("MP4-HQ"))
											{


												
											 if (nf.endsWith(".MP4"))
												{
													nf=nf.replace(".MP4", ".mp4");
												}else
												{
											 if (nf.endsWith(".mp4"))
												{
													nf=nf.replace(".mp4", ".mp4");
												}else
												{
											 if (nf.endsWith(".AVI"))
												{
													nf=nf.replace(".AVI", ".mp4");
												}else
												{
											 if (nf.endsWith(".avi"))
												{
													nf=nf.replace(".avi", ".mp4");
												}else
												{
											 if (nf.endsWith(".VOB"))
												{
													nf=nf.replace(".VOB", ".mp4");
												}else
												{
											 if (nf.endsWith(".vob"))
												{
													nf=nf.replace(".vob", ".mp4");
												}else
												{
											 if (nf.endsWith(".FLV"))
												{
													nf=nf.replace(".FLV", ".mp4");
												}else
												{
											 if (nf.endsWith(".flv"))
												{
													nf=nf.replace(".flv", ".mp4");
												}else
												{
											 if (nf.endsWith(".WMV"))
												{
													nf=nf.replace(".WMV", ".mp4");
												}else
												{
											 if (nf.endsWith(".wmv"))
												{
													nf=nf.replace(".wmv", ".mp4");
												}else
												{
											 if (nf.endsWith(".MKV"))
												{
													nf=nf.replace(".MKV", ".mp4");
												}else
												{
											 if (nf.endsWith(".mkv"))
												{
													nf=nf.replace(".mkv", ".mp4");
												}else
												{
											 if (nf.endsWith(".AVI"))
												{
													nf=nf.replace(".AVI", ".mp4");
												}else
												{
											 if (nf.endsWith(".avi"))
												{
													nf=nf.replace(".avi", ".mp4");
												}else
												{
											 if (nf.endsWith(".3GP"))
												{
													nf=nf.replace(".3GP", ".mp4");
												}else
												{
											 if (nf.endsWith(".3gp"))
												{
													nf=nf.replace(".3gp", ".mp4");
												}else
												{
											 if (nf.endsWith(".DAT"))
												{
													nf=nf.replace(".DAT", ".mp4");
												}else
												{
											 if (nf.endsWith(".dat"))
												{
													nf=nf.replace(".dat", ".mp4");
												}
												else
												{
													nf=nf+".mp4";
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												}
												
												 
												// MPEG-4 Part 2 at fixed quality 3, where lower
												// values mean higher quality; with no -s or -r the
												// source size and frame rate are kept.
												String [] cmdg = {"-y","-ss",formatTime(startPos),"-i",videoPath,"-to",formatTime(st),"-c:v","mpeg4","-qscale:v","3",nf};
												
												cmds=cmdg;
										
												}
											else
											{
												// Rewrites to .wmv, for example "clip.MP4" gives
												// "clip.wmv"; any unlisted ending gets .wmv
												// appended.
												if(spinner.getSelectedItem().toString().equals("WMV"))
												{
													
												
												 if (nf.endsWith(".MP4"))
													{
														nf=nf.replace(".MP4", ".wmv");
													}else
													{
												 if (nf.endsWith(".mp4"))
													{
														nf=nf.replace(".mp4", ".wmv");
													}else
													{
												 if (nf.endsWith(".AVI"))
													{
														nf=nf.replace(".AVI", ".wmv");
													}else
													{
												 if (nf.endsWith(".avi"))
													{
														nf=nf.replace(".avi", ".wmv");
													}else
													{
												 if (nf.endsWith(".VOB"))
													{
														nf=nf.replace(".VOB", ".wmv");
													}else
													{
												 if (nf.endsWith(".vob"))
													{
														nf=nf.replace(".vob", ".wmv");
													}else
													{
												 if (nf.endsWith(".FLV"))
													{
														nf=nf.replace(".FLV", ".wmv");
													}else
													{
												 if (nf.endsWith(".flv"))
													{
														nf=nf.replace(".flv", ".wmv");
													}else
													{
												 if (nf.endsWith(".WMV"))
													{
														nf=nf.replace(".WMV", ".wmv");
													}else
													{
												 if (nf.endsWith(".wmv"))
													{
														nf=nf.replace(".wmv", ".wmv");
													}else
													{
												 if (nf.endsWith(".MKV"))
													{
														nf=nf.replace(".MKV", ".wmv");
													}else
													{
												 if (nf.endsWith(".mkv"))
													{
														nf=nf.replace(".mkv", ".wmv");
													}else
													{
												 if (nf.endsWith(".AVI"))
													{
														nf=nf.replace(".AVI", ".wmv");
													}else
													{
												 if (nf.endsWith(".avi"))
													{
														nf=nf.replace(".avi", ".wmv");
													}else
													{
												 if (nf.endsWith(".3GP"))
													{
														nf=nf.replace(".3GP", ".wmv");
													}else
													{
												 if (nf.endsWith(".3gp"))
													{
														nf=nf.replace(".3gp", ".wmv");
													}else
													{
												 if (nf.endsWith(".DAT"))
													{
														nf=nf.replace(".DAT", ".wmv");
													}else
													{
												 if (nf.endsWith(".dat"))
													{
														nf=nf.replace(".dat", ".wmv");
													}
													else
													{
														nf=nf+".wmv";
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													}
													
													 
													
											// Windows Media output using the msmpeg4 video encoder
											// at quality 2 and wmav2 audio.
											String [] cmdg = {"-y","-ss",formatTime(startPos),"-i",videoPath,"-to",formatTime(st),"-qscale","2","-vcodec","msmpeg4","-acodec","wmav2",nf};
											
											cmds=cmdg;
												}
											}
										}
								}
						}
				    	
					// A final copy so the callback can name the file it scans and passes on.
					final String outFile = nf;
					PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

					// A partial wake lock keeps the CPU running if the screen turns off during
					// conversion. It is released in onFinish, or right away if execute throws.
					final WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
					wl.acquire();

					try {
						
						// The library calls back here: onStart opens an indeterminate progress
						// dialog, onProgress shows FFmpeg's latest log line, onSuccess or
						// onFailure records the outcome, and onFinish acts on it.
						ffmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {

						    // Created in onStart; the other callbacks dismiss or update it, so
						    // they depend on onStart having run first.
						    ProgressDialog progressDialog;

						    @Override
						    public void	onStart()	
						    		{
						    	Log.e("start","xx");
						    	cutbt.setText("started");
						    	progressDialog = ProgressDialog.show(vidconvert.this, "Please Wait", "Converting...", true);
						    		}
						    @Override
						    public void	onSuccess(String message)	
						    		{ 
						    			// Kept in a field so that onFinish, which runs afterwards,
						    			// can read the outcome.
						    			converted=true;
						    			progressDialog.dismiss();
						    		}
						    @Override
						    public void	onFailure(String message)
						    	{
						    		
						    		// On failure the user stays on this screen with the selection
						    		// intact, but playback has already been stopped.
						    		showMessage("Failed :"+message);
						    		progressDialog.dismiss();
						    		
						    		
						    	}
						    @Override
						    public void	onProgress(String message)
						    {
						    	
						    	progressDialog.setMessage("Converting: "+message);	
						    }

						    @Override
						    public void	onFinish()	
							{
						    	// Released on both outcomes, since onFinish follows either success
						    	// or failure.
						    	wl.release();	
						    	// On success the thumbnail JPEGs are deleted, the output is
						    	// scanned, and finishwindow is started with the output path under
						    	// "vid" and "dtype" set to "convid" before this screen closes.
						    	if (converted)
						    	{
					  		    	String inp = Environment.getExternalStorageDirectory().getAbsolutePath()+"/in.jpg";
					  		      File inThumb = new File(inp);
					  		      inThumb.delete();
					  		    String outop = Environment.getExternalStorageDirectory().getAbsolutePath()+"/out.jpg";
					  		      File outThumb = new File(outop);
					  		    outThumb.delete(); 
					  		    
					  		    	// Scanned before the next screen opens, so the new file can
					  		    	// already show in the media store.
					  		    	scanMediaFile(outFile);
					  		    	Intent intent = new Intent(getBaseContext(),finishwindow.class );	
					 	  			intent.putExtra("vid", outFile);
					 	  			intent.putExtra("dtype", "convid");
					 	  			startActivity(intent);
					 	  			vidconvert.this.finish();
						    	}
					    	
						    }
							
						});
					} catch (FFmpegCommandAlreadyRunningException e) {
					    // nothing was started, so the wake lock is not needed
					    wl.release();
					    showMessage("Failed :"+e.getMessage());
					}
					
        
    		}
      });
    
    // Touches on the timeline image: the top half grabs the nearer marker and drags it, and the
    // bottom half seeks playback. The handler returns true for every event so it keeps receiving
    // the move and up events of each gesture.
    final ImageView img = (ImageView) findViewById(R.id.imageView2);
    img.setOnTouchListener(new View.OnTouchListener() 
    {
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// img is the touched view, so its size gives the scale for converting pixels to
			// milliseconds.
			ImageView img = (ImageView) v;
		float curX = event.getX();
		float curY= event.getY();
		   switch (event.getAction() & MotionEvent.ACTION_MASK)
		   {
               // START TOUCH DETECT SECTION
		                  case MotionEvent.ACTION_DOWN: 
		                  {
		                	downX=event.getX();
		                	downY=event.getY();
		                	startAtDown=startPos;
		                	endAtDown=endPos;
		                	// Milliseconds per pixel of the timeline view. This is the same scale
		                	// redrawTimeline uses when the view spans the screen width.
		                	float msPerPx =(float)duration/img.getWidth();
		                	// Marker positions in pixels, and the absolute distances from the
		                	// touch to each one.
		                	int startcmp= (int)(startPos/msPerPx);
		                	int endcmp = (int)(endPos/msPerPx);
		                	
		                	int diffs = startcmp>(int)downX?startcmp-(int)downX:(int)downX-startcmp;
		                	int diffe = endcmp>downX?endcmp-(int)downX:(int)downX-endcmp;
		                	// upper half grabs the nearer marker, lower half seeks
		                	if (downY<img.getHeight()/2)
		                	{
			                	// A tie goes to the end marker. For example, a touch at x=400 with
			                	// the start at 300 and the end at 520 gives distances 100 and 120,
			                	// so the start marker is dragged.
			                	if(diffs<diffe)
			                	{
			                		dragMode=1;
			                	}
			                	else
			                	{
			                		dragMode=2;
			                	}
		                	}
		                	else
		                	{
		                		
		                		// Seeks at once to the touched time. For example, with duration
		                		// 120000 and a 1080 px image, x=540 gives 60000.
		                		dragMode=3;
		                		float msPerPx2 =(float)duration/img.getWidth();
		                		currentPos = (int)(msPerPx2*downX);
		                		VideoView vb = (VideoView) findViewById(R.id.videoview);
		                		vb.seekTo(currentPos);
		                		dragStartPos=currentPos;
		                		redrawTimeline();
		                	}
		                    break; 
		                  }
		                        case MotionEvent.ACTION_MOVE:
		                        {
		    		                // Each drag mode adds the finger's offset, scaled to ms, to
		    		                // the value saved at touch-down. For example, 54 px right at
		    		                // 111.1 ms per pixel moves the marker by about 6000 ms.
		    		                if (dragMode==1)
		    		                {
			    		  			float diff=curX-downX;
			                    	float msPerPx =(float)duration/img.getWidth();
			                    	startPos=startAtDown+ (int)(diff*msPerPx);
			                    	clampStart();
			                    	VideoView vb = (VideoView) findViewById(R.id.videoview);
			                    	// The player seeks to the marker as it moves, so the video
			                    	// shows the frame being chosen.
			                    	vb.seekTo(startPos);
		                		updateStartLabel();
		    		                }
		    		                else
		    		                {
		    		                	if (dragMode==2)
		    		                	{
		    		                		float diff=curX-downX;
				                    	float msPerPx =(float)duration/img.getWidth();
				                    	// The end marker drag clamps and relabels the same way the
				                    	// end button does.
				                    	endPos=endAtDown+ (int)(diff*msPerPx);
				                    	clampEnd();
				                    	VideoView vb = (VideoView) findViewById(R.id.videoview);

				                    		Log.e("moving"+dragMode,"xs"+endAtDown+"en:"+diff	);
				                    		vb.seekTo(endPos);
		                             		updateEndLabel();
		    		                	}
		    		                	else
		    		                	{
		    		                		if (dragMode==3)
		    		                		{
			    		                		float diff=curX-downX;
					                    	float msPerPx =(float)duration/img.getWidth();
					                    	// Seek drags move only the playback position; the
					                    	// selection stays as it was.
					                    	currentPos=dragStartPos+ (int)(diff*msPerPx);
						                    	VideoView vb = (VideoView) findViewById(R.id.videoview);
						                    	vb.seekTo(currentPos);
		    		                		}
		    		                	}
		    		                }
		                		};break; 
		                        // The frame is grabbed once, on release, rather than on each move
		                        // event.
		                        case MotionEvent.ACTION_UP:
		                        {
		                    
		                        	// After an end drag, looping mode sends playback back to the
		                        	// start, as the end button does.
		                        	if (dragMode==2)
		                        	{

		            				CheckBox cb = (CheckBox) findViewById(R.id.checkBox);
	              						if(cb.isChecked())
	              						{
	              							VideoView vb = (VideoView) findViewById(R.id.videoview);
	              							vb.seekTo(startPos);
	              						}
		                        		captureEndFrame();
		                        	}
		                        	else
		                        	if (dragMode==1)
		                        	{
	                        			// After a start drag, only the start thumbnail is
	                        			// refreshed.
	                        			captureStartFrame();
	                        			
		                        	}
		                        	break; 
		                        }
		                         // Cancel and outside events change nothing; dragMode keeps its
		                         // value until the next touch-down.
		                         case MotionEvent.ACTION_CANCEL:break; 
		                         case MotionEvent.ACTION_OUTSIDE: break; 
		                      }    

		                     // Consuming the down event is what makes the later move and up events
		                     // arrive here.
		                     return true; 
		}

    });

	  
  }
}
