/*
 * Shows one complaint read-only, filling its fields from the launching Intent's extras and from
 * DBAdapter lookups that turn stored IDs into display names. The complaint's status comes from the
 * local database by UnderscoreID and decides whether the feedback button is shown. The feedback
 * dialog preloads the earlier rating and text stored under signname, saves the new values locally
 * and then posts them to the URL that Rating builds from ComplaintID. Picture, audio and video are
 * files under Downloads/Tenant/TenantMedia named by IDs from the extras: the picture and audio
 * load at start, and the video plays when its button calls getInit. The MediaPlayer made in
 * onCreate is released in onDestroy.
 */
package com.miroren.mobileportal_fp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RatingBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fields keep the extras and views from onCreate so that the click listeners and getInit can read
 * them later.
 */
public class ComplaintsStatusDetails extends Activity 
{
    ImageView img;
    DBAdapter dbadapter;
    EditText pictureid,natureofcomplaint,status,remarks,Location,Building,Floor,Spot;
    String userid;
    Bitmap bmp;
    /**
     * Of these, only Statusof starts as "", so the status checks in onCreate work on an empty
     * string rather than null when no row matches.
     */
    String date,time,location,building,floor,spot,Statusof = "";
    /**
     * FeedBack is a field, so a value loaded by one dialog stays when a later dialog's lookup
     * finds no row. On the first opening it is "", which matches neither "null" nor "0", so the
     * text box is set to "".
     */
    String PictureID,NatureOfComplaint,UnderscoreID,Remarks,Status,VideoID,AudioID,signname,filePath,FeedBack = "",ComplaintID="";
    float ratings;
    VideoView video;
    Button videoplay,feedback;
    
    private boolean bVideoIsBeingTouched = false;
    private Handler mHandler = new Handler();
    SurfaceView sur_View; 
    MediaController media_Controller; 
    VideoView video_player_view;
    DisplayMetrics dm;
    /**
     * Created in onCreate before any file is read, so it exists for onDestroy even when preparing
     * the audio failed.
     */
    MediaPlayer mp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints_status_details);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		// The launching Intent must carry extras, because getExtras returns null otherwise and the
		// next line would throw.
		Intent n1 = getIntent();
		Bundle extras1 = n1.getExtras();
		userid = extras1.getString("USERID");
		
		dbadapter = new DBAdapter(this);
		img = (ImageView)findViewById(R.id.imgComplaint);
		
		Bundle extras = getIntent().getExtras();
		PictureID = extras.getString("PictureID");
		NatureOfComplaint = extras.getString("NatureOfComplaint");
		UnderscoreID = extras.getString("UnderscoreID");
		Remarks	= extras.getString("Remarks");
		date = extras.getString("Date");
		time = extras.getString("Time");
		location = extras.getString("Location");
		building = extras.getString("Building");
		floor = extras.getString("Floor");
		spot = extras.getString("Spot");
		VideoID = extras.getString("Video");
		AudioID = extras.getString("Audio");
		signname = extras.getString("Signname");
		ComplaintID = extras.getString("ComplaintID");

		pictureid = (EditText)findViewById(R.id.etxComplainttime);
		natureofcomplaint = (EditText)findViewById(R.id.nature);
		status = (EditText)findViewById(R.id.etxstatus);
		remarks= (EditText)findViewById(R.id.etxRemarks);
		Location= (EditText)findViewById(R.id.etxlocation);
		Building= (EditText)findViewById(R.id.etxbuilding);
		Floor= (EditText)findViewById(R.id.etxfloor);
		Spot= (EditText)findViewById(R.id.etxspot);
		video = (VideoView)findViewById(R.id.video);
		videoplay =(Button)findViewById(R.id.videoplay);
		feedback =(Button)findViewById(R.id.feedback);
		
		// Disabling every text field makes the screen display-only; the feedback dialog is the
		// only input.
		pictureid.setEnabled(false);
		natureofcomplaint.setEnabled(false);
		status.setEnabled(false);
		remarks.setEnabled(false);
		Location.setEnabled(false);
		Building.setEnabled(false);
		Floor.setEnabled(false);
		Spot.setEnabled(false);
		
		// Only the Date extra is shown, in the field named pictureid; Time is read but not
		// displayed.
		String dateandtime = date;
		// If several rows match, the status from the last row is used; with none (the list still
		// shows a row that a failed download removed) it stays empty.
		Cursor statusCursor = dbadapter.underscoreID(UnderscoreID);
		if(statusCursor.moveToFirst())  
		 { 
			 do
			 {  
			    Statusof = (statusCursor.getString(statusCursor.getColumnIndex("Status")));  
			 } while(statusCursor.moveToNext());  
		  }
		  statusCursor.close(); 
		  
		  // Feedback is only offered while the complaint is being worked on
		  if(Statusof.equalsIgnoreCase("Staf Assigned for Work Execution")|| Statusof.equalsIgnoreCase("Work in Progress (Execution)")||Statusof.equalsIgnoreCase("Execution put on Standby "))
		  {
			  feedback.setVisibility(View.VISIBLE);
		  }
		  else
		  {
			  feedback.setVisibility(View.INVISIBLE);
		  }
		  
		
		pictureid.setText(dateandtime);
		natureofcomplaint.setText(NatureOfComplaint);
		status.setText(Statusof);
		remarks.setText(Remarks);
		
		// Each of the four lookups maps an ID from the extras to a name. When several rows match,
		// the last row's text stays, and with no rows the field keeps its layout default.
		Cursor loc = dbadapter.locations(location);
		if(loc.moveToFirst())  
		 { 
			 do
			 {  
				 Location.setText(loc.getString(loc.getColumnIndex("LocalityName")));
			 } while(loc.moveToNext());  
		  }
		  loc.close(); 
		  
		  Cursor bul = dbadapter.building(building);
		  if(bul.moveToFirst())  
		  { 
			  do
			  { 
				  Building.setText(bul.getString(bul.getColumnIndex("BuildingName"))); 
			  } while(bul.moveToNext()); 
		   }
		   bul.close(); 
			  
		   Cursor flo = dbadapter.floors(floor);
		   if(flo.moveToFirst())  
		    { 
			  do
			  { 
			     Floor.setText(flo.getString(flo.getColumnIndex("FloorName"))); 
			  } while(flo.moveToNext());   
			}
			flo.close();
			  
			Cursor spo = dbadapter.spots(spot);
			if(spo.moveToFirst())  
		    { 
			  do
			  { 
			     Spot.setText(spo.getString(spo.getColumnIndex("SpotName"))); 
			  } while(spo.moveToNext());   
			}
			spo.close();
			
			feedback.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override
				public void onClick(final View v)
				{
					 // A new dialog is built on every click, so its fields are reloaded from the
					 // database each time it opens.
					 final Dialog rate = new Dialog(ComplaintsStatusDetails.this);
						rate.setTitle("Rating");
						rate.setContentView(R.layout.activity_rating);
						final EditText rateetx = (EditText)rate.findViewById(R.id.dialograteetx);
						Button ratebtn = (Button)rate.findViewById(R.id.dialogratebutton);
						Button ratecancelbtn = (Button)rate.findViewById(R.id.dialogcancelbutton);
						final RatingBar rating = (RatingBar)rate.findViewById(R.id.dialogratingbar);	
						
						// The earlier feedback is found by signname, while the upload below uses
						// ComplaintID.
						Cursor temp = dbadapter.selectfeedback(signname);
						if(temp.moveToFirst())  
					       { 
							 do
							 {  
								 ratings = temp.getFloat(temp.getColumnIndex("Rating"));
								 FeedBack = temp.getString(temp.getColumnIndex("Feedback"));
							 } while(temp.moveToNext());  
						 }  
						 temp.close(); 
						 rating.setRating(ratings);
						 // A stored "null" or "0" string counts as no feedback and leaves the box
						 // empty.
						 if(FeedBack.equalsIgnoreCase("null")||FeedBack.equalsIgnoreCase("0"))
						 {
						  rateetx.setText("");
						 }
						 else
						 {
							 rateetx.setText(FeedBack); 
						 }
						
						ratebtn.setOnClickListener(new OnClickListener() 
						{
							public void onClick(View v) 
							{
								try 
								{
									String feed = rateetx.getText().toString();
									float rate1 = rating.getRating();
									// This local String hides the ratings field. An untouched bar
									// gives 0f, and String.valueOf turns that into "0.0", which
									// the check below rejects; a half star gives "0.5" and passes.
									String ratings = String.valueOf(rate1);
			
								 if(feed.equalsIgnoreCase(""))
								 {
									 Toast.makeText(getApplicationContext(), "Enter the feedback", Toast.LENGTH_SHORT).show();
								 }
								 else if(ratings.equalsIgnoreCase("0.0"))
								 {
									 Toast.makeText(getApplicationContext(), "Enter the rating", Toast.LENGTH_SHORT).show();
								 }
								 else
								 {
									// The local row is updated before the upload, so a failed POST
									// still leaves the new rating stored locally while the dialog
									// stays open for another try.
									dbadapter.updatefeeback(rating.getRating(), rateetx.getText().toString(), signname);
									// Allow the network call on the main thread
									StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
									StrictMode.setThreadPolicy(policy);
			
										HttpClient httpclient = new DefaultHttpClient();
										// The feedback becomes part of the URL returned by Rating,
										// so it is encoded as one query value.
										HttpPost httppost = new HttpPost(dbadapter.Rating(rating.getRating(), Uri.encode(rateetx.getText().toString()), ComplaintID));
										ResponseHandler<String> responseHandler = new BasicResponseHandler();
										try 
										{  
									    	// BasicResponseHandler throws for an HTTP status of
									    	// 300 or more, so an error reply reaches the catch
									    	// below, shows the exception text and leaves the
									    	// dialog open; only success dismisses it.
									    	String response = httpclient.execute(httppost, responseHandler);
									    	Toast.makeText(getApplicationContext(), "Feedback Send Successfully", Toast.LENGTH_SHORT).show();
									    	rate.dismiss();
									    } catch (Exception e) 
									    {
									    	Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();
									     }
									    finally
									    {
									    	// Runs on success and on failure, so the client's
									    	// connections are released after every attempt.
									    	httpclient.getConnectionManager().shutdown();
									    }
								  }
								}catch(Exception e){Toast.makeText(getApplicationContext(), String.valueOf(e), Toast.LENGTH_SHORT).show();}
							}
						});
			
						ratecancelbtn.setOnClickListener(new OnClickListener() 
						{
							public void onClick(View v)
							{
								rate.dismiss();
							}
						});
						rate.show();
				 }
			});
			
				// Audio starts automatically when the screen opens and is released when it is
				// destroyed. A missing or unreadable file is only logged.
				mp = new MediaPlayer();
				  try 
				  {
					  // The audio path is built from the public Downloads directory. A null
					  // AudioID is joined as the text "null", giving "null.m4a".
					  String path1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/Tenant/TenantMedia/Audio" ; 
					    String audiofile = path1+"/"+AudioID+".m4a";
						mp.setDataSource(audiofile);
						mp.prepare();
						mp.start();
				  } catch (Exception e)
				  {
					
					  e.printStackTrace();
				   }

				String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/Tenant/TenantMedia/Picture" ;	
				     File tenant = new File(directory);
					 // The picture directory is created if absent, but a picture is only shown
					 // when its file already exists.
					 if (!tenant.exists())   tenant.mkdirs();
					 filePath = tenant+"/"+PictureID+".jpg";
					 BitmapFactory.Options options=new BitmapFactory.Options();
					 // A sample size of 8 decodes one eighth of the width and height, one
					 // sixty-fourth of the pixels; a 3264x2448 photo becomes 408x306.
					 options.inSampleSize = 8;
					 File file=new File(filePath);
					 // Without the file the image view keeps whatever the layout gave it.
					 if(file.exists())
					 {
						 bmp=BitmapFactory.decodeFile(filePath, options);
						 img.setImageBitmap(bmp);
					 }
					 
			videoplay.setOnClickListener(new OnClickListener() 
			{ 
				@Override
				public void onClick(View v)
				{
					getInit();
				}
		   });
			
			
			Button ok = (Button)findViewById(R.id.statuok);
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
	 }
	
	/**
	 * Builds the video path from VideoID the same way the audio path is built, attaches a new
	 * MediaController on each call, and sets the view's minimum size to the display's pixel size,
	 * for example 1080 by 1920, before playback starts. Each tap sets the path again, so playback
	 * starts over.
	 */
	public void getInit(){ 
	    
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/Tenant/TenantMedia/Video" ;
	    String videofile = path+"/"+VideoID+".mp4";
	    video_player_view = (VideoView) findViewById(R.id.video);
	    media_Controller = new MediaController(this); 
	    dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    int height = dm.heightPixels;
	    int width = dm.widthPixels;
	    video_player_view.setMinimumWidth(width);
	    video_player_view.setMinimumHeight(height);
	    video_player_view.setMediaController(media_Controller);
	    video_player_view.setVideoPath(videofile);
	    video_player_view.start();
	  }
	
	
	@Override
	protected void onDestroy() { 
		 
		 // The tag and message are only log text.
		 Log.w("GetSignature", "onDestory");
		 // Releases the audio player whether or not playback ever started.
		 mp.release();
		 super.onDestroy();
		 
	 }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.complaints_status_details, menu);
		return true;
	}

}
