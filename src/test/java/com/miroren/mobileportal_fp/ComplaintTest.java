/*
 * Robolectric tests of registering a complaint. They cover the drawer main menu, the complaint tab
 * and its form with chained location pickers, picture capture from the camera or the gallery,
 * video recording, form validation and the exit prompt. Attached media are recorded in a local
 * draft, and draft reads its first row by column: 0 is the picture name and 1 the video name. A
 * successful submit must leave the server knowing the complaint, the media moved to TenantMedia
 * and the draft empty.
 */
package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.widget.ListView;

import com.miroren.mobileportal_fp.Activity.FeedBack;
import com.miroren.mobileportal_fp.Activity.Track;
import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

public class ComplaintTest extends PortalTestCase {

    /**
     * Root of the app's files in the public Download folder. TenantFile holds a capture before
     * submit, and TenantMedia holds submitted media.
     */
    private final File TENANT = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Tenant");

    /**
     * A new adapter on the application context, so reads see what the screens wrote.
     */
    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication());
    }

    private static String draft(int column) {
        // Fails the test when no draft row exists.
        Cursor draft = db().draftcomplaint();
        assertTrue(draft.moveToFirst());
        return draft.getString(column);
    }

    @Test
    public void mainMenuOpensTheFourJobsWithTheUserId() {
        MainMenuDrawer menu = start(MainMenuDrawer.class, "USERID", "101");
        // The menu opens with its drawer already showing on the start side.
        assertTrue(((DrawerLayout) menu.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        ListView entries = (ListView) menu.findViewById(R.id.drawer_list);
        assertEquals("Register Complaint", entries.getAdapter().getItem(0));
        // Entries are in drawer order: position i must open jobs[i] and pass the user id on.
        Class<?>[] jobs = {TabActivitys.class, ComplaintsMainmenu.class, Track.class, FeedBack.class};
        for (int i = 0; i < jobs.length; i++) {
            // Each started intent is taken off the queue before the next click, so the same menu
            // can be reused.
            entries.performItemClick(null, i, i);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(jobs[i].getName(), next.getComponent().getClassName());
            assertEquals("101", next.getStringExtra("USERID"));
        }
    }

    @Test
    public void registerAComplaintWithPictureAndVideo() throws Exception {
        // The login goes through the login screen, so the user id is one the server accepts for
        // submits.
        String userid = login();
        TabActivitys tab = start(TabActivitys.class, "USERID", userid);
        click(tab, R.id.submitcase);
        // The General option of the type dialog starts the form with TYPE General.
        ShadowDialog.getLatestDialog().findViewById(R.id.radiogerenal).performClick();
        Intent formIntent = shadowOf(tab).getNextStartedActivity();
        assertEquals("General", formIntent.getStringExtra("TYPE"));
        SubmitForm form = Robolectric.buildActivity(SubmitForm.class, formIntent).setup().get();

        // Each picker lists only what lies under the previous choice: Lakeside Block's buildings,
        // Tower A's floors and its First Floor's spots.
        click(form, R.id.submitlocation);
        assertEquals(Arrays.asList("Lakeside Block", "Hillview Block", "Harbour Point"), names());
        pick("Lakeside Block");
        click(form, R.id.submitbuilding);
        assertEquals(Arrays.asList("Tower A", "Tower B"), names());
        pick("Tower A");
        click(form, R.id.submitfloor);
        assertEquals(Arrays.asList("Ground Floor", "First Floor"), names());
        pick("First Floor");
        click(form, R.id.submitspot);
        assertEquals(Arrays.asList("Terrace"), names());
        pick("Terrace");
        click(form, R.id.submitnature);
        pick("Plumbing");
        type(form, R.id.submitremarks, "Terrace drain #3 blocked & overflowing");

        click(form, R.id.btn_submit_picture);
        // The form starts the capture screen by intent, and building it from that intent passes
        // the same extras.
        ImageCapture camera = Robolectric.buildActivity(ImageCapture.class, shadowOf(form).getNextStartedActivity()).setup().get();
        click(camera, R.id.btn_take_picture);
        // Answers the camera request with a 64 by 48 bitmap in the data extra, which is how a
        // camera replies when it was given no output file.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        click(camera, R.id.btn_captureimage_ok);
        // The capture records its picture name in the draft's first column.
        String picture = draft(0);

        click(form, R.id.btn_submit_video);
        Videocapture video = Robolectric.buildActivity(Videocapture.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Robolectric draws no surface, so the surface callback is called by hand to let recording
        // start.
        video.surfaceCreated(null);
        click(video, R.id.toggleRecordingButton);
        // The device's recorder writes the file; here the test stands in for it.
        new FileOutputStream(shadowOf(getRecorder(video)).getOutputPath()).close();
        click(video, R.id.btn_stop_video_recording);
        // Stopping records the video name in the draft's second column.
        String videoname = draft(1);

        click(form, R.id.btn_submit_complaint);
        // The submit runs in the background, and the form finishing marks its end.
        waitFor(form::isFinishing);
        // The success toast ends with the complaint number, and the regex drops everything up to
        // the last space.
        String number = ShadowToast.getTextOfLatestToast().replaceAll(".* ", "");
        String complaints = get("ComplaintStatus?UserID=" + userid);
        assertTrue(complaints, complaints.contains("\"ComplaintNo\":\"" + number + "\""));
        assertTrue(complaints.contains("\"Remarks\":\"Terrace drain #3 blocked & overflowing\"") && complaints.contains(picture) && complaints.contains(videoname));
        String today = new java.text.SimpleDateFormat("M/d/yyyy").format(new java.util.Date());
        // Today's track list with Track=0 must hold the new complaint with its spot and nature.
        String track = get("TrackList?UserID=" + userid + "&FromDate=" + today + "&ToDate=" + today + "&Track=0");
        assertTrue(track, track.contains(number) && track.contains("Terrace") && track.contains("Plumbing"));
        // Submitting moves both media files into TenantMedia and clears the draft.
        assertTrue(new File(TENANT, "TenantMedia/Picture/" + picture + ".jpg").exists());
        assertTrue(new File(TENANT, "TenantMedia/Video/" + videoname + ".mp4").exists());
        assertFalse(db().draftcomplaint().moveToFirst());
    }

    private static android.media.MediaRecorder getRecorder(Videocapture video) throws Exception {
        // The recorder is a private field, so it is read by reflection to check its shadow's
        // output path and state.
        java.lang.reflect.Field recorder = Videocapture.class.getDeclaredField("mMediaRecorder");
        recorder.setAccessible(true);
        return (android.media.MediaRecorder) recorder.get(video);
    }

    @Test
    public void complaintFormErrors() throws Exception {
        SubmitForm form = start(SubmitForm.class, "USERID", "999", "TYPE", "General");
        // Validation runs in field order, location first, then nature, then remarks. Each missing
        // field blocks the submit with its own snackbar.
        click(form, R.id.btn_submit_complaint);
        assertEquals("Select the location", snackbar());
        click(form, R.id.submitlocation);
        pick("Harbour Point");
        click(form, R.id.btn_submit_complaint);
        assertEquals("Select the nature of complaint", snackbar());
        click(form, R.id.submitnature);
        pick("Cleaning");
        click(form, R.id.btn_submit_complaint);
        assertEquals("Enter the remarks", snackbar());

        // The stand-in refuses a user it doesn't know: an error, and the form stays.
        type(form, R.id.submitremarks, "Dusty stairs");
        click(form, R.id.btn_submit_complaint);
        // The refusal comes from a background submit, so waitFor polls the snackbar until it
        // shows.
        waitFor(() -> "Complaint not registered, please try again".equals(snackbar()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void attachAPictureFromCameraOrGallery() throws Exception {
        SubmitForm form = start(SubmitForm.class, "USERID", "101", "TYPE", "General");
        click(form, R.id.btn_submit_picture);
        ImageCapture camera = Robolectric.buildActivity(ImageCapture.class, shadowOf(form).getNextStartedActivity()).setup().get();

        // A cancelled camera leaves no file.
        click(camera, R.id.btn_take_picture);
        // A cancelled capture comes back with no result intent.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // TenantFile exists but holds no file.
        assertEquals(0, new File(TENANT, "TenantFile").list().length);
        // The draft's picture name reads "0" while nothing has been captured.
        assertEquals("0", db().capture_picture_name());

        click(camera, R.id.btn_take_picture);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        String picture = db().capture_picture_name();
        // A name is fourteen digits, then the user id, then the kind.
        assertTrue(picture, picture.matches("\\d{14}_101_TenantPicture"));
        // The returned bitmap is saved at its own 64-pixel width.
        assertEquals(64, BitmapFactory.decodeFile(new File(TENANT, "TenantFile/" + picture + ".jpg").getPath()).getWidth());

        Thread.sleep(1000); // a new name needs a new second
        // An 800 by 600 JPEG serves as the gallery image and, later, as the camera's full picture.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri chosen = Uri.parse("content://media/external/images/1");
        // The shadow content resolver serves these bytes for the chosen URI.
        shadowOf(camera.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(jpeg.toByteArray()));
        click(camera, R.id.btn_gallery);
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(chosen));
        String chosenName = db().capture_picture_name();
        Bitmap stored = BitmapFactory.decodeFile(new File(TENANT, "TenantFile/" + chosenName + ".jpg").getPath());
        // The gallery image is scaled down so its longer side is 400 pixels.
        assertEquals(400, Math.max(stored.getWidth(), stored.getHeight()));
        // Choosing a new picture deletes the file of the previous capture.
        assertFalse(new File(TENANT, "TenantFile/" + picture + ".jpg").exists());

        // A camera writes the full picture where it is asked to, and returns no data.
        Thread.sleep(1000);
        click(camera, R.id.btn_take_picture);
        Intent shot = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The camera intent names an output URI, and its last path segment is the file name inside
        // TenantFile.
        Uri output = shot.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        FileOutputStream out = new FileOutputStream(new File(TENANT, "TenantFile/" + output.getLastPathSegment()));
        out.write(jpeg.toByteArray());
        out.close();
        // With no data in the result, the screen uses the file the camera wrote, at its full
        // 800-pixel width.
        shadowOf(camera).receiveResult(shot, Activity.RESULT_OK, null);
        assertEquals(800, BitmapFactory.decodeFile(new File(TENANT, "TenantFile/" + db().capture_picture_name() + ".jpg").getPath()).getWidth());
    }

    @Test
    public void recordAVideo() throws Exception {
        SubmitForm form = start(SubmitForm.class, "USERID", "101", "TYPE", "General");
        click(form, R.id.btn_submit_video);
        Videocapture video = Robolectric.buildActivity(Videocapture.class, shadowOf(form).getNextStartedActivity()).setup().get();
        video.surfaceCreated(null);
        // Home while recording, past the countdown's end, then back: the screen records again.
        click(video, R.id.toggleRecordingButton);
        // Losing the surface stands for leaving the screen while recording.
        video.surfaceDestroyed(null);
        // Runs the main looper's delayed work for 31 seconds while there is no surface.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        video.surfaceCreated(null);
        // On a new surface the record button can be used again.
        assertTrue(video.findViewById(R.id.toggleRecordingButton).isEnabled());
        click(video, R.id.toggleRecordingButton);
        assertTrue(draft(1).matches("\\d{14}_101_TenantVideo"));
        // The second start leaves a fresh video name in the draft and the recorder recording.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(getRecorder(video)).getState());

        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Back during recording is refused with a snackbar, and the screen stays open.
        video.onBackPressed();
        assertEquals("Your video is capture please wait....", snackbar());
        assertFalse(video.isFinishing());

        // Taken before the stop so that the state check below reads the recorder that was
        // recording.
        android.media.MediaRecorder recorder = getRecorder(video);
        click(video, R.id.btn_stop_video_recording);
        assertTrue(video.isFinishing());
        // After the stop the recorder is back in its initial state and the screen finishes.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());
    }

    @Test
    public void backOnTheComplaintScreenAsksBeforeLeaving() {
        TabActivitys tab = start(TabActivitys.class, "USERID", "101");
        // A full back press through dispatchKeyEvent shows the exit prompt instead of finishing
        // the tab.
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(tab.isFinishing());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want Exit?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs any work the button posted; the positive button starts no screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(tab).getNextStartedActivity());

        // Calling onKeyDown directly shows the same prompt, and its negative button leads to the
        // login screen.
        tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
