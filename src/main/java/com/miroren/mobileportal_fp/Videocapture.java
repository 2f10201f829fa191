/*
 * Records one video of up to 30 seconds from the default camera into an MP4 named from the current
 * time and the USERID extra. It writes that name, without the extension, into VideoName of
 * TenantRegistration rows with Status '1'. The recorder is built and prepared in initRecorder once
 * the preview surface exists; the start button starts it along with a CountDownTimerClass. Either
 * the stop button or the end of the countdown stops it and closes the screen, and shutdown, run
 * when the surface goes away, releases recorder and camera.
 */
package com.miroren.mobileportal_fp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("deprecation")
public class Videocapture extends Activity implements SurfaceHolder.Callback {

    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    /**
     * Set when initRecorder has run and cleared by shutdown.
     */
    private boolean mInitSuccesful;
    TextView txt_count;
    File mediaFile;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private ImageButton Btn_Start_video, Btn_Stop_video;
    String videofile, filepath, videotime, userid, statustype;
    String Tenantuserid = "10";
    CountDownTimerClass countdowntimer;
    DBAdapter myDbHelper;

    /**
     * True while the countdown ticks; onBackPressed reads it to keep the screen open during
     * recording.
     */
    boolean isRunning = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videocapture);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mSurfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        Intent get = getIntent();
        Bundle put = get.getExtras();
        userid = put.getString("USERID");
        statustype = put.getString("TYPE");
        myDbHelper = new DBAdapter(Videocapture.this);
        myDbHelper.open();
        // Creates the Tenant/TenantMedia folder under the public Downloads directory if it is
        // missing; mkdirs also creates any missing parent folders.
        File path = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Tenant/TenantMedia"));
        if (!path.exists()) {
            path.mkdirs();
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
        // videotime has 14 digits, year down to seconds, so two recordings by the same user within
        // one second would get the same name.
        videotime = date.format(calendar.getTime());

        filepath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Tenant/TenantFile");

        // The full path is Downloads/Tenant/TenantFile/<videotime>_<userid>_TenantVideo.mp4; it is
        // fixed here, before initRecorder hands it to the recorder as the output file.
        videofile = filepath + "/" + videotime + "_" + userid + "_TenantVideo.mp4";

        //For Video capturing Implementation

        txt_count = (TextView) findViewById(R.id.txt_count);
        Btn_Stop_video = (ImageButton) findViewById(R.id.btn_stop_video_recording);
        Btn_Start_video = (ImageButton) findViewById(R.id.toggleRecordingButton);
        // Stop stays disabled until start is tapped, so stop cannot run before recording begins.
        Btn_Stop_video.setEnabled(false);

        Btn_Start_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Btn_Start_video.setEnabled(false);
                Btn_Stop_video.setEnabled(true);
                Btn_Start_video.setImageResource(R.drawable.ic_action_video_black);
                // Same base name as videofile, without the directory and without the .mp4
                // extension.
                String video = videotime + "_" + userid + "_TenantVideo";

                String  Query = "update  TenantRegistration  SET VideoName  ='" + video + "' where Status='1'" ;
                myDbHelper.commonupdation(Query);
                // Depends on surfaceCreated having already built and prepared mMediaRecorder
                // through initRecorder.
                mMediaRecorder.start();
                try {
                    // 30000 ms counted in 1000 ms steps, so the display ticks about 30 times
                    // before onFinish stops the recording.
                    countdowntimer = new CountDownTimerClass(30000, 1000);
                    countdowntimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Btn_Stop_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Btn_Stop_video.setImageResource(R.drawable.ic_action_stop_black);
                Btn_Stop_video.setEnabled(false);
                // Cancelling first keeps onFinish from stopping the recorder again after it has
                // been reset below.
                countdowntimer.cancel();
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // Stopped before any data was recorded: the file holds no video.
                    new File(videofile).delete();
                    myDbHelper.commonupdation("update  TenantRegistration  SET VideoName  ='' where Status='1'");
                }
                // reset returns the recorder to its idle state; release is left to shutdown.
                mMediaRecorder.reset();
                finish();
            }
        });
    }

    public class CountDownTimerClass extends CountDownTimer {
        public CountDownTimerClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isRunning = true;
            // Whole seconds left, truncated: 29500 ms gives 29 and the text 00:29, and below ten
            // there is no padding, so 9000 ms shows 00:9.
            int second = (int) (millisUntilFinished / 1000);
            txt_count.setText("00:" + Integer.toString(second));
        }

        @Override
        public void onFinish() {
            txt_count.setText("00:00");
            // Stop and reset run here when the full 30 seconds pass without the stop button being
            // tapped.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            isRunning = false;
            finish();
        }
    }

    private void initRecorder(Surface surface) throws IOException {
        // The camera must be unlocked before it is handed to the MediaRecorder
        if (mCamera == null) {
            mCamera = Camera.open();
            mCamera.unlock();
        }
        if (mMediaRecorder == null)  mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setPreviewDisplay(surface);
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 500 * 1024 gives 512000 bits per second for the video track, recorded at 30 frames per
        // second in 640 by 480.
        mMediaRecorder.setVideoEncodingBitRate(500 * 1024);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(640, 480);
        mMediaRecorder.setOutputFile(videofile);
        try {
            // Only IllegalStateException is caught here; an IOException from prepare propagates to
            // surfaceCreated, which disables the start button.
            mMediaRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mInitSuccesful = true;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The flag keeps a newly created surface from rebuilding the recorder unless shutdown
            // has cleared it first.
            if (!mInitSuccesful) initRecorder(mHolder.getSurface());

        } catch (IOException e) {
            e.printStackTrace();
            Btn_Start_video.setEnabled(false);
        }
    }

    @Override
    public void onBackPressed() {
        // During the countdown, back only shows a notice; the recording then ends through the stop
        // button or the timer.
        if (isRunning)
            SnackbarManager.show(Snackbar.with(Videocapture.this)
                    .text("Your video is capture please wait....")
                    .textColor(Color.parseColor("#ffffff"))

                    .color(Color.parseColor("#323232")));
        else
            this.finish();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        shutdown();
    }

    /**
     * Reset comes before release, and the recorder is released before the camera it holds.
     * Clearing both fields and the init flag makes initRecorder create new objects. A recording
     * cut off here ends with its countdown, and the screen is ready to record again.
     */
    private void shutdown() {
        if (countdowntimer != null) countdowntimer.cancel();
        isRunning = false;
        Btn_Start_video.setEnabled(true);
        Btn_Stop_video.setEnabled(false);
        mMediaRecorder.reset();
        mMediaRecorder.release();
        mCamera.release();
        mMediaRecorder = null;
        mCamera = null;
        mInitSuccesful = false;
    }

    @Override
    protected void onDestroy() {
        // Closes the database helper opened in onCreate.
        myDbHelper.close();
        super.onDestroy();
    }

}
