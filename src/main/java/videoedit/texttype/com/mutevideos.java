/*
 * Plays a video and lets the user mark a start and end time in milliseconds. A 500 ms timer polls
 * the playback position, redraws a timeline bitmap and, with the checkbox ticked, keeps playback
 * inside the selection. Markers are set by buttons from the current position or by dragging in the
 * timeline's upper half, and touching the lower half seeks. Each marker change runs ffmpeg to
 * extract a frame into in.jpg or out.jpg, which is decoded into startThumb or endThumb and drawn
 * on the timeline. The duration comes from the prepared player, or from ffmpeg's "Duration:"
 * output when the player reports under a second.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class mutevideos extends Activity {

	FFmpeg ffmpeg;
	float downX = 0;
	/**
	 * Set by CutProgressCallback.onSuccess and read in its onFinish to decide whether to leave the
	 * screen.
	 */
	Boolean cutDone = false;
	float downY = 0;
	/**
	 * Marker values captured on touch-down, so drag moves are applied relative to where the drag
	 * began.
	 */
	int startAtDown = 0;
	int endAtDown = 0;
	/**
	 * Set on ACTION_DOWN: 1 drags the start marker, 2 drags the end marker and 3 seeks the
	 * playhead.
	 */
	int dragMode = 0;
	int currentPosition = 0;
	/**
	 * Playhead position at touch-down; seek drags are offset from it.
	 */
	int seekOrigin = 0;
	Bitmap startThumb = null;
	Bitmap endThumb = null;
	String videoPath="";
	int startTime=0;
	int endTime=0;
	int duration=0;
	/**
	 * Recomputed by redrawTimeline as a sixth of the screen height; frame extraction scales
	 * thumbnails to half of it.
	 */
	int thumbHeight=0;
	float msPerPixel=0;
	Timer timer;


	
	/**
	 * Formats milliseconds as HH:mm:ss in GMT so no zone offset is added, and drops the
	 * milliseconds, e.g. 65500 gives "00:01:05". HH is hour-of-day, so 24 hours or more wraps back
	 * to 00.
	 */
	String formatTime(int val)
	{
		
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return(df.format(new Date(val)));
	}
	
	/**
	 * Raises values below 1 to 0, and pulls a start that lies past the end back to one second
	 * before it, e.g. end 5000 and start 7000 give 4000.
	 */
	private void clampStart()
	{
		if(startTime<1)
		{
			startTime=0;
			
		}
		if(endTime<startTime)
		{
			startTime=endTime-1000;
			
			
		}
		
	}
	private void readArguments(Bundle extras)
	{
	
		
		  // Requires the launching Intent to carry extras containing the source path under "vid".
		  videoPath=extras.getString("vid");
		  
		
		
		
	}
	
	/**
	 * Keeps the end at least 1000 and at most the duration, e.g. 70000 in a 60000 video becomes
	 * 60000. An end below the start is then moved to start + 1000.
	 */
	private void clampEnd()
	{
		if(endTime<1000)
		{
			endTime=1000;
			
		}
		if(endTime>duration)
		{
			endTime=duration;
			
		}
		if(endTime<startTime)
		{
			endTime=startTime + 1000;
			
		}
		
	}
	
	final void showMessage(String errMessage) {
	    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	    dialog.setCancelable(true);
	    dialog.setMessage(errMessage);
	    dialog.setPositiveButton("OK",
	            new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialogInterface, int i) {
	                	dialogInterface.dismiss();
	                }
	            });
	    AlertDialog alertDialog = dialog.create();
	    alertDialog.show();
	}

	/**
	 * Extracts one frame at endTime, scaled to half the thumbnail height with the width kept in
	 * proportion, and overwrites out.jpg. On success it decodes the file into endThumb and
	 * redraws. If another ffmpeg command is running, the exception is ignored and the old
	 * thumbnail stays.
	 */
	private void extractEndFrame()
	{
		String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
		
		String[] cmd = {  "-ss", formatTime(endTime),"-i", videoPath,"-vf", "scale=-1:"+thumbHeight/2, "-vframes", "1", "-y", outPath};
		
		
		try {
			ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

				@Override
				public void onSuccess(String message) {
					endThumb=BitmapFactory.decodeFile(outPath);
					redrawTimeline();
				
				}

				@Override
				public void onFailure(String fail) {
					Log.e("fail",fail);
				}

				@Override
				public void onStart() {	
					Log.e("start","xx");
				}

				@Override
				public void onProgress(String progress) {
					Log.e("Progress", progress);
					
				}

				@Override
				public void onFinish() {
					
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			
		}
			
	}
	
	/**
	 * Same as extractEndFrame, but for startTime, writing in.jpg and filling startThumb.
	 */
	private void extractStartFrame()
	{
		String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
		
		String[] cmd = {  "-ss", formatTime(startTime),"-i", videoPath,"-vf", "scale=-1:"+thumbHeight/2, "-vframes", "1", "-y", outPath};
		
		
		try {
			ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

				@Override
				public void onSuccess(String message) {
					startThumb=BitmapFactory.decodeFile(outPath);
					redrawTimeline();
				
				}

				@Override
				public void onFailure(String fail) {
					Log.e("fail",fail);
				}

				@Override
				public void onStart() {	
					Log.e("start","xx");
				}

				@Override
				public void onProgress(String progress) {
					Log.e("Progress", progress);
					
				}

				@Override
				public void onFinish() {
					
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			
		}
			
	}
	
	private void updateEndLabel()
	{
	final Button rightPos = (Button)findViewById(R.id.rightpost);
	rightPos.setText("End:"+formatTime(endTime)+" ]");
	redrawTimeline();
	}

private void updateStartLabel()
{
final Button leftPos = (Button)findViewById(R.id.leftpos);
redrawTimeline();
leftPos.setText("[ Start:"+formatTime(startTime));
}


/**
 * Draws a bitmap as wide as the screen and a sixth of its height. The upper half shows a green
 * selection with red edge handles, each width/40 wide, a black baseline and a blue playhead tick.
 * The lower half holds the thumbnails and a red playhead foot. The finished bitmap is shown in
 * imageView2, and any exception is printed, leaving the previous image in place.
 */
private void redrawTimeline()
{ 
	try{TextView posLabel=(TextView) findViewById(R.id.NowPlaying);
	posLabel.setText("Now Playing:" + formatTime(currentPosition));
	
	Display display = getWindowManager().getDefaultDisplay();
	Point size = new Point();
	display.getSize(size);
	int width = size.x;
	thumbHeight = size.y/6;
	
	Bitmap timelineBitmap = Bitmap.createBitmap(width, thumbHeight, Bitmap.Config.ARGB_8888);
	
	
	Canvas canvas=new Canvas(timelineBitmap);
	canvas.drawColor(Color.WHITE);
	Paint paint=new Paint();
	paint.setColor(Color.GREEN);
	// A 60000 ms video on a 1080 px screen gives 55.6 ms per pixel, so startTime 11000 maps to
	// pixel 198 and the end to pixel 1080.
	msPerPixel=(float)duration/width;
			
	int startPixel=(int)(startTime/msPerPixel);
	
	int endPixel=(int)(endTime/msPerPixel);
	
	canvas.drawRect(startPixel, 0, endPixel, thumbHeight/2, paint);
	// Playhead x position, using the same milliseconds-to-pixel scale as the markers.
	int nowpixel=(int)(currentPosition/msPerPixel);
	Paint paint2=new Paint();
	paint2.setColor(Color.RED);
	
	canvas.drawRect(startPixel, 0, startPixel+(width/40), thumbHeight/2, paint2);
	
	canvas.drawRect(endPixel-(width/40), 0, endPixel, thumbHeight/2, paint2);
	
	int selectionWidth=endPixel-startPixel;
	// Midpoint of the selection; a narrow selection centres the two thumbnails on it.
	int midPixel=(endPixel-startPixel)/2+ startPixel;
	
	if(startThumb!=null)
	{
		// A selection wider than two thumbnails puts the start thumbnail at the selection's left
		// edge. Otherwise it sits just left of the midpoint, moved to x 0 if it would go off the
		// left side. Near the right edge it is placed two thumbnail widths from the edge. For
		// example, width 1080, thumbnail 200 and selection 400..600 give midpoint 500, so the
		// start thumbnail is drawn at 300.
		if(selectionWidth>startThumb.getWidth()*2)
		{
			canvas.drawBitmap(startThumb, startPixel, thumbHeight/2, paint2);
		}
		else
		{
			if(width>startThumb.getWidth()+midPixel)
			{
				if(midPixel-(startThumb.getWidth())<0)
				{
					canvas.drawBitmap(startThumb, 0, thumbHeight/2, paint2);
				}
				else {
			canvas.drawBitmap(startThumb, midPixel-startThumb.getWidth() , thumbHeight/2, paint2);
				}
			}
			else 
			{
				canvas.drawBitmap(startThumb, width-(startThumb.getWidth()*2), thumbHeight/2, paint2);
				
			}
		}
	}
	
	if(endThumb!=null)
	{
		// Mirrors the start case: right-aligned to the selection end when wide, otherwise at the
		// midpoint. At the far left it is drawn one thumbnail width in, beside a start thumbnail
		// at 0, and at the far right it is flush with the edge.
		if(selectionWidth>endThumb.getWidth()*2)
		{
		canvas.drawBitmap(endThumb, endPixel-endThumb.getWidth(), thumbHeight/2, paint2);
		}
		else
		{
			if(width>endThumb.getWidth()+midPixel)
			{
				if(midPixel-(endThumb.getWidth())<0)
				{
					canvas.drawBitmap(endThumb, endThumb.getWidth(), thumbHeight/2, paint2);
				}
				else {
			canvas.drawBitmap(endThumb, midPixel, thumbHeight/2, paint2);
				}
			}
			else 
			{
				canvas.drawBitmap(endThumb, width-endThumb.getWidth(), thumbHeight/2, paint2);
				
			}
		}
	}
	
	Paint paint3=new Paint();
	paint3.setColor(Color.BLACK);
	
	
	// A black strip width/80 thick along the bottom of the upper half.
	canvas.drawRect(0, (thumbHeight/2)-(width/80), width, thumbHeight/2, paint3);
	
	Paint paint4=new Paint();
	paint4.setColor(Color.BLUE);
	canvas.drawRect(nowpixel, 0, (nowpixel+(width/100)), thumbHeight/2, paint4);
	// The red foot spans from nowpixel - (width/50 - width/100) to nowpixel + width/50, e.g.
	// nowpixel-11 to nowpixel+21 on a 1080 px screen.
	canvas.drawRect(nowpixel-((width/50)-(width/100)), thumbHeight/2, nowpixel+(width/50), thumbHeight, paint2);
	ImageView img=(ImageView)findViewById(R.id.imageView2);
	img.setImageBitmap(timelineBitmap);
	}
	catch(Exception r)
	{r.printStackTrace();}
	
}

/**
 * Broadcasts a media-scanner request so the new file is indexed by the device's media store.
 */
public void scanMedia(String path) {
    File file = new File(path);
    Uri uri = Uri.fromFile(file);
    Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    sendBroadcast(scanFileIntent);
 }


/**
 * Asks before leaving the screen. "Yes-Exit" deletes both thumbnail files, finishes the activity
 * and ends the process, while "No" only closes the dialog.
 */
@Override
public void onBackPressed() {
	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	dialog.setCancelable(true);
	dialog.setMessage("Want To Exit Without Save ?");
	dialog.setPositiveButton("Yes-Exit",
	        new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	dialogInterface.dismiss();
	            	try
	        		{
	        		final String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
	        		
	        		File inThumb=new File(inPath);
	        		inThumb.delete();
	        		final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
	        		inThumb=new File(outPath);
	        		inThumb.delete();
	        		
	        		
	        		}
	        		catch(Throwable y){}
	            	finish();
	            	 android.os.Process.killProcess(android.os.Process.myPid());
	            	
	            }
	    		
	        });
	dialog.setNegativeButton("No",
	        new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialogInterface, int i) {
	            	dialogInterface.dismiss();
	            	}
	        });
	AlertDialog alertDialog = dialog.create();
	alertDialog.show();
	// The message view is looked up after show(), once the dialog's views exist, to enlarge and
	// centre the text.
	TextView mess=(TextView) alertDialog.findViewById(android.R.id.message);
	mess.setTextSize(24);
	mess.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.CENTER_VERTICAL);
	
	 System.gc();
}


@Override
protected void onDestroy() {
	// Stops the polling timer so it no longer posts redraws to the destroyed activity's views.
	timer.cancel();
	super.onDestroy();
}

/** Called when the activity is first created. */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cuttinglay);
    readArguments(getIntent().getExtras());
    ffmpeg = FFmpeg.getInstance(this);
	
	try {
		// The binary-load callbacks only log, and FFmpegNotSupportedException is ignored.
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
	
	VideoView videoView=(VideoView)findViewById(R.id.videoview);
	Log.e("before","xx");
	// Returning true marks the playback error as handled. If the duration is still below a second,
	// the video is hidden and ffmpeg is asked for it instead.
	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.e("errvb","xx");
			// An end marker that is still unset defaults to the whole video.
			if(endTime<1){ endTime=duration;}
			Log.e("totalval",duration+"xx");
			if(duration<1000)
			{
				final LinearLayout videoHold=(LinearLayout)findViewById(R.id.vidcantainer);
				videoHold.setVisibility(View.GONE);
				// let ffmpeg report the duration the player could not provide
				String[] param = {  "-i", videoPath};
				

			try {
				// The probe gives ffmpeg no output file, so it is run only for the input
				// information it prints; the duration is read from the progress lines.
				ffmpeg.execute(param, new ExecuteBinaryResponseHandler() {

					@Override
					public void onSuccess(String message) {
						
						 Log.e("xonSuccess",
						 message);
					}

					@Override
					public void onFailure(String fail) {
						Log.e("fail", fail);
					}

					@Override
					public void onStart() {
						Log.e("start", "xx");
						
					}

					@Override
					public void onProgress(String progress) {
						Log.e("Progress", progress);
						if (progress.contains("Duration: ")) {
							Log.e("found", progress);
							// Takes the text between "Duration: " and the next ","; for example,
							// "00:01:23.50" in hundredths parses to 83500 once a "0" is added. A
							// parse error leaves duration unchanged.
							String dStr = progress.substring(progress
									.indexOf("Duration: ") + 10);
							String dStr2 = dStr.substring(0,
									dStr.indexOf(","));
							Log.e("foundss", dStr2);

							SimpleDateFormat mSDF = new SimpleDateFormat(
									"HH:mm:ss.SSS");
							mSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
							try {

								Date mDate = mSDF.parse(dStr2+"0");
								
								duration = (int) mDate.getTime();
								Log.e("osxo",duration+"");
								if(endTime<1){endTime=duration;}
								
							} catch (Exception e) {
							}
						}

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
	// Once prepared, the video view and its container are capped at a third of the screen height,
	// and the player's duration is taken.
	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	    @Override
	    public void onPrepared(MediaPlayer vmp) {
	    	 Log.e("onpre","xx");
	    	Display display = getWindowManager().getDefaultDisplay();
	    	Point size = new Point();
	    	display.getSize(size);
	    	int height = size.y;
	    	
	    	final VideoView viv=(VideoView)findViewById(R.id.videoview);
	    	final LinearLayout videoHold=(LinearLayout)findViewById(R.id.vidcantainer);
	    	if(viv.getHeight()>height/3)
	    	{
	    		viv.getLayoutParams().height = height/3;
	    		viv.requestLayout();
	    		videoHold.getLayoutParams().height = height/3;
	    		videoHold.requestLayout();   		
	    	}
	    	
	    	duration=viv.getDuration();
	    	if(endTime<1){ endTime=duration;}
	    	Log.e("totalval",duration+"xx");
	    	// A duration under a second is treated as unknown, and the same ffmpeg probe as in the
	    	// error listener fills it in.
	    	if(duration<1000)
	    	{
	    		videoHold.setVisibility(View.GONE);
	    		String[] param = {  "-i", videoPath};
	    		
			
				try {
					ffmpeg.execute(param, new ExecuteBinaryResponseHandler() {

						@Override
						public void onSuccess(String message) {
							
							 Log.e("xonSuccess", message);
						}

						@Override
						public void onFailure(String fail) {
							Log.e("fail", fail);
						}

						@Override
						public void onStart() {
							Log.e("start", "xx");
						}

						@Override
						public void onProgress(String progress) {
							Log.e("Progress", progress);
							// Same parse as in the error listener: the text up to the next ","
							// with a "0" added, parsed as HH:mm:ss.SSS in GMT.
							if (progress.contains("Duration: ")) {
								Log.e("found", progress);
								String dStr = progress.substring(progress
										.indexOf("Duration: ") + 10);
								String dStr2 = dStr.substring(0,
										dStr.indexOf(","));
								Log.e("foundss", dStr2);

								SimpleDateFormat mSDF = new SimpleDateFormat(
										"HH:mm:ss.SSS");
								mSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
								try {

									Date mDate = mSDF.parse(dStr2+"0");
									
									duration = (int) mDate.getTime();
									Log.e("osxo",duration+"");
									if(endTime<1){ endTime=duration;}
										
									
								} catch (Exception e) {
								}
							}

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
	videoView.setVideoPath(videoPath); 
	MediaController mc=new MediaController(this);
	mc.setAnchorView(videoView);
	videoView.setMediaController(mc);
	videoView.requestFocus();
	videoView.start();
	
	
	
    // The task runs at once and then every 500 ms, and switches to the UI thread because it reads
    // and changes views.
    timer=new Timer();
	timer.schedule(new TimerTask() {
	   @Override
	   public void run() {
		   runOnUiThread(new Runnable() {
	           @Override
	           public void run() {
	            VideoView vidView=(VideoView)findViewById(R.id.videoview);
	            currentPosition=vidView.getCurrentPosition();
	            // An endTime of 100 or less means the duration is not yet known, so no redraw
	            // happens.
	            if(endTime>100){redrawTimeline();}
	            // With the checkbox ticked, playback past the end jumps back to the start, and a
	            // position more than a second before the start also jumps to it.
	            if(endTime<currentPosition)
	            {
	            	if(((CheckBox) findViewById(R.id.checkBox)).isChecked())
	            	{vidView.seekTo(startTime);}
	            }
	            else if(startTime>(currentPosition+1000))

	            {
	            	if(((CheckBox) findViewById(R.id.checkBox)).isChecked())
	            	{
	            	currentPosition=startTime;
	            	vidView.seekTo(startTime);
	            	}
	            }
	            
	           }
	       });
	   }
	}, 0,500);

	final Button leftPos = (Button)findViewById(R.id.leftpos);
	
	leftPos.setOnClickListener(new View.OnClickListener() {
		 
		  @Override
		  public void onClick(View v) {
			  

		  		// The marker is taken from the last polled position, clamped, relabelled and then
		  		// given a new thumbnail.
		  		startTime=currentPosition;
		  		clampStart();
		  		updateStartLabel();
		  		extractStartFrame();
		  		
		  }
		 
		});
	
	
	final Button rightPos = (Button)findViewById(R.id.rightpost);
	
	rightPos.setOnClickListener(new View.OnClickListener() {
		 
		  @Override
		  public void onClick(View v) {
			  

			  	// With the loop box ticked, setting the end also sends playback back to the start.
			  	endTime=currentPosition;
			  	clampEnd();
			  	VideoView vidView=(VideoView)findViewById(R.id.videoview);
	            if(((CheckBox) findViewById(R.id.checkBox)).isChecked())
	            {vidView.seekTo(startTime);}
			  			   
		  		updateEndLabel();
		  		extractEndFrame();
		  		
		  		
		  }
		 
		});
	
	final Button cutbt = (Button)findViewById(R.id.cutbt);
	cutbt.setText("Remove Audio & Save Selection");
	cutbt.setOnClickListener(new CutClickListener(this,cutbt));
   
    final ImageView scroller = (ImageView)findViewById(R.id.imageView2);
	
    // Decides on touch-down what a gesture does, applies moves relative to the touch-down values,
    // and fetches a new thumbnail on release.
    scroller.setOnTouchListener(new View.OnTouchListener() {

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ImageView scro = (ImageView)view;
		float currentX = event.getX();
		float currentY = event.getY();
			
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{    	
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			startAtDown=startTime;
			endAtDown=endTime;
			// Scale taken from the ImageView's width rather than the screen width used by
			// redrawTimeline.
			float msPerPixel=(float)duration/scro.getWidth();
			
			int startPixel=(int)(startTime/msPerPixel);
			
			int endPixel=(int)(endTime/msPerPixel);
			
			int startDist=0;
			int endDist=0;
			// Pixel distance from the touch to each marker. Because the comparison below is
			// strict, a tie selects the end marker.
			if(startPixel>(int)downX)
			{startDist=startPixel-(int)downX;}
			else
			{startDist=((int)downX-startPixel);}
			if(endPixel>downX)
			{endDist=endPixel-(int)downX;}
			else
			{endDist=((int)downX-endPixel);}
			
			// upper half drags the nearer marker, lower half seeks
			if(downY<scro.getHeight()/2)
			{
				if(startDist<endDist){dragMode=1;} else { dragMode=2;}
			}
			else
			{
				dragMode=3;
				float msPerPixel2=(float)duration/scro.getWidth();
				// Maps the touch x to a time, e.g. 540 px at 55.6 ms per pixel seeks to about
				// 30000.
				currentPosition=(int)(msPerPixel2*downX);
				VideoView viv=(VideoView)findViewById(R.id.videoview);
				viv.seekTo(currentPosition);
				seekOrigin=currentPosition;
				redrawTimeline();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			if(dragMode==1)
			{
				float enchg=currentX-downX;
				float msPerPixel2=(float)duration/scro.getWidth();
				// A 100 px drag at 55.6 ms per pixel shifts the start by 5555 ms from where it was
				// on touch-down.
				startTime=(int)(enchg*msPerPixel2)+startAtDown;
				// The marker is clamped before the seek, so the player shows the frame at the
				// clamped start.
				clampStart();
				VideoView viv=(VideoView)findViewById(R.id.videoview);
				viv.seekTo(startTime);
				updateStartLabel();
			}
			else if(dragMode==2)
			{
				float enchg=currentX-downX;
				float msPerPixel2=(float)duration/scro.getWidth();
				// Same as the start drag, e.g. -100 px at 55.6 ms per pixel moves the end 5555 ms
				// earlier than at touch-down.
				endTime=(int)(msPerPixel2*enchg)+endAtDown;
				clampEnd();
				VideoView viv=(VideoView)findViewById(R.id.videoview);
				Log.e("moving"+dragMode,"xs"+endAtDown+"en:"+enchg);
				viv.seekTo(endTime);
				updateEndLabel();
			}
			else if(dragMode==3)
			{
			float enchg=currentX-downX;
			float msPerPixel2=(float)duration/scro.getWidth();
			// Seek drags move the playhead relative to the touch-down position without changing
			// either marker.
			currentPosition=(int)(enchg*msPerPixel2)+seekOrigin;
			VideoView viv=(VideoView)findViewById(R.id.videoview);
			viv.seekTo(currentPosition);
			}
			
			break;
			
		// Thumbnails are extracted once on release instead of on every move, and a seek gesture
		// (mode 3) needs nothing here.
		case MotionEvent.ACTION_UP:
			if(dragMode==2)
			{
				if(((CheckBox) findViewById(R.id.checkBox)).isChecked())
				{
				VideoView viv=(VideoView)findViewById(R.id.videoview);
				viv.seekTo(startTime);
				}
				extractEndFrame();
			}
			else if(dragMode==1)
			{
				extractStartFrame();
			}
			
				
			break;
			}
		// Returning true consumes every event, so this view keeps receiving the move and up events
		// of the gesture.
		return true;
		}
	});

   
    
}
   
}
