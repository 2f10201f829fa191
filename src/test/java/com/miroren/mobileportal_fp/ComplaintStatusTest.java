/*
 * Robolectric tests of the complaint-status path. The complaints menu opens the status list, and
 * the list's download button fills it from the portal server that PortalTestCase starts. Search
 * narrows the rows, a tap opens the details screen, and that screen shows, plays and rates the
 * complaint. downloadedList, tap and details chain together to reach a details screen, and
 * feedbackDialog and rate work the rating dialog. The expected values are user 101's two
 * complaints as the server holds them: Plumbing (CMP1001, dated five days back) and Electrical
 * (CMP1002, dated today).
 */
package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class ComplaintStatusTest extends PortalTestCase {

    /**
     * Folder the details screen reads complaint media from, with Picture, Video and Audio
     * subfolders under it.
     */
    private final File MEDIA = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Tenant/TenantMedia");

    /** The list screen after its download button has listed user 101's two complaints. */
    private static ComplaintStatusList downloadedList() throws Exception {
        // start passes USERID 101 as an intent extra.
        ComplaintStatusList list = start(ComplaintStatusList.class, "USERID", "101");
        click(list, R.id.btn);
        ListView rows = list.findViewById(R.id.Complaintstatuslist);
        // The download runs off the main thread, so waitFor keeps idling the looper until the
        // adapter holds both complaints. Any other count times out after twenty seconds.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        return list;
    }

    /** Each row as "nature | status | date", as the list shows it. */
    private static List<String> rows(ComplaintStatusList list) {
        ListView rows = list.findViewById(R.id.Complaintstatuslist);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row view is built fresh from the adapter rather than read from the list's
            // laid-out children, so every row counts even before layout.
            View row = rows.getAdapter().getView(i, null, rows);
            shown.add(text(row, R.id.natureofcomplaint) + " | " + text(row, R.id.status) + " | " + text(row, R.id.date));
        }
        return shown;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the list's row of that nature; the intent it starts. */
    private static Intent tap(ComplaintStatusList list, String nature) {
        ListView rows = list.findViewById(R.id.Complaintstatuslist);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (text(row, R.id.natureofcomplaint).equals(nature)) {
                // performItemClick calls the list's item listener as a real tap would. When
                // several rows match, the first one wins.
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + nature);
    }

    private static ComplaintsStatusDetails details(Intent fromList) {
        // The details screen is built from the intent the list produced, so it gets exactly the
        // extras the list put in.
        return Robolectric.buildActivity(ComplaintsStatusDetails.class, fromList).setup().get();
    }

    /**
     * Gives today's date moved back by daysAgo days, in month/day/year form without leading zeros,
     * which is how the rows and the details print it.
     */
    private static String date(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new java.text.SimpleDateFormat("M/d/yyyy").format(day.getTime());
    }

    private static String field(ComplaintsStatusDetails screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static Dialog feedbackDialog(ComplaintsStatusDetails screen) {
        click(screen, R.id.feedback);
        // The dialog the feedback button opened is the latest dialog Robolectric recorded.
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the dialog's stars and text and taps Rate. */
    private static void rate(Dialog dialog, float stars, String feedback) {
        ((RatingBar) dialog.findViewById(R.id.dialogratingbar)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.dialograteetx)).setText(feedback);
        // The stars and text are set before the click, so the button's handler reads them.
        dialog.findViewById(R.id.dialogratebutton).performClick();
    }

    @Test
    public void complaintsMenuOpensTheListWithTheUserIdAndBackOpensMainMenu() {
        // A fresh menu is used for each entry so that getNextStartedActivity cannot return an
        // intent left over from an earlier entry.
        for (int entry : new int[] {R.id.openofcomplaint, R.id.assignedofcomplaints, R.id.closedofcomplaints}) {
            ComplaintsMainmenu menu = start(ComplaintsMainmenu.class, "USERID", "101");
            click(menu, entry);
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(ComplaintStatusList.class.getName(), next.getComponent().getClassName());
            assertEquals("101", next.getStringExtra("USERID"));
        }
        ComplaintsMainmenu menu = start(ComplaintsMainmenu.class, "USERID", "101");
        // Back goes straight to onKeyDown, and the menu answers it by starting the main menu with
        // the user id.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MainMenuDrawer.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("USERID"));
    }

    @Test
    public void downloadListsTheComplaintsSearchNarrowsThemAndATapOpensTheDetails() throws Exception {
        ComplaintStatusList list = downloadedList();
        // Rows keep the server's order, with the closed Plumbing complaint first.
        assertEquals(List.of("Plumbing | Complaint Closed | " + date(5), "Electrical | Work in Progress (Execution) | " + date(0)), rows(list));
        // The download also stores each complaint locally, as two TenantRegistration rows for user
        // 101.
        assertEquals(2, new DBAdapter(list).commonCount("select * from TenantRegistration where UserID='101'"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtSearch).getVisibility());

        // Lower-case "plumb" still keeps the Plumbing row, so the search ignores case.
        type(list, R.id.txtSearch, "plumb");
        assertEquals(List.of("Plumbing | Complaint Closed | " + date(5)), rows(list));

        // The tap happens on the filtered list, where Plumbing is the only row left.
        Intent detail = tap(list, "Plumbing");
        assertEquals(ComplaintsStatusDetails.class.getName(), detail.getComponent().getClassName());
        assertEquals("CMP1001", detail.getStringExtra("ComplaintID"));
        // Sign and picture names take the form timestamp_userid_kind.
        assertEquals("20240101093000_101_TenantSign", detail.getStringExtra("Signname"));
        assertEquals("20240101093000_101_TenantPicture", detail.getStringExtra("PictureID"));
        assertEquals("Tap leaking in the washroom", detail.getStringExtra("Remarks"));
        assertEquals("10", detail.getStringExtra("Spot"));
        assertEquals("101", detail.getStringExtra("USERID"));
    }

    @Test
    public void downloadWithTheServerDownKeepsTheList() throws Exception {
        ComplaintStatusList list = downloadedList();
        // With the server stopped, the second download fails.
        server.stop(0);
        click(list, R.id.btn);
        // The progress dialog closing marks the end of the failed download.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(list).size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtSearch).getVisibility());
        // The failed download emptied the table: a row still listed opens with no status.
        ComplaintsStatusDetails screen = details(tap(list, "Electrical"));
        assertEquals("", field(screen, R.id.etxstatus));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.feedback).getVisibility());
    }

    @Test
    public void detailsShowTheComplaintPlayItsVideoAndSendFeedback() throws Exception {
        // The splash's refresh fills the master tables the details look names up in.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        // With AsyncTasks running on the thread pool set just above, the refresh works in the
        // background while waitFor idles the main looper. The splash then moves to the login
        // screen.
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.refresh);
        waitForNext(splash, LoginActivity.class);
        // The complaint form would have left the complaint's picture here.
        new File(MEDIA, "Picture").mkdirs();
        // Writes an 800 by 600 JPEG under the Electrical complaint's picture name so the details
        // screen has an image to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg",
                new File(MEDIA, "Picture/20240102101500_101_TenantPicture.jpg"));

        ComplaintsStatusDetails screen = details(tap(downloadedList(), "Electrical"));
        // The complaint time shows in the same short date form as the list.
        assertEquals(date(0), field(screen, R.id.etxComplainttime));
        assertEquals("Electrical", field(screen, R.id.nature));
        assertEquals("Work in Progress (Execution)", field(screen, R.id.etxstatus));
        assertEquals("Lift 1 lights flicker", field(screen, R.id.etxRemarks));
        assertEquals("Lakeside Block", field(screen, R.id.etxlocation));
        assertEquals("Tower A", field(screen, R.id.etxbuilding));
        assertEquals("Ground Floor", field(screen, R.id.etxfloor));
        assertEquals("Lift 1", field(screen, R.id.etxspot));
        // Read from the file at an eighth of its size.
        assertEquals(100, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imgComplaint)).getDrawable()).getBitmap().getWidth());

        // Play hands the VideoView the complaint's video path under Video and starts it. The
        // shadow records both the path and the start without needing the file.
        click(screen, R.id.videoplay);
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video));
        assertEquals(new File(MEDIA, "Video/20240102101600_101_TenantVideo.mp4").getPath(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // The Electrical complaint is in progress, so the feedback button shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.feedback).getVisibility());
        Dialog dialog = feedbackDialog(screen);
        // Five stars with text passes both checks: a success toast appears and the dialog closes.
        rate(dialog, 5, "Fixed the same day");
        assertEquals("Feedback Send Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Feedback is stored locally under the complaint's sign name, and the rating reads back as
        // "5.0" because a RatingBar gives a float.
        Cursor stored = new DBAdapter(screen).selectfeedback("20240102101500_101_TenantSign");
        assertTrue(stored.moveToFirst());
        assertEquals("5.0 Fixed the same day", stored.getString(0) + " " + stored.getString(1));
        // The server now reports the rating and text against CMP1002.
        String complaints = get("ComplaintStatus?UserID=101");
        assertTrue(complaints, complaints.contains("\"Rating\":\"5.0\",\"Feedback\":\"Fixed the same day\",\"ComplaintNo\":\"CMP1002\""));

        // Reopening the dialog fills it from the stored feedback.
        Dialog again = feedbackDialog(screen);
        assertEquals(5f, ((RatingBar) again.findViewById(R.id.dialogratingbar)).getRating(), 0);
        assertEquals("Fixed the same day", ((EditText) again.findViewById(R.id.dialograteetx)).getText().toString());
        // The second text contains &, a comma and #, to check that it reaches the server unchanged
        // and replaces the first rating.
        rate(again, 4, "Fixed & checked, #2");
        assertEquals("Feedback Send Successfully", ShadowToast.getTextOfLatestToast());
        complaints = get("ComplaintStatus?UserID=101");
        assertTrue(complaints, complaints.contains("\"Rating\":\"4.0\",\"Feedback\":\"Fixed & checked, #2\",\"ComplaintNo\":\"CMP1002\""));
    }

    @Test
    public void feedbackOnlyWhileInProgressAndItsErrors() throws Exception {
        ComplaintStatusList list = downloadedList();
        // Plumbing's status is Complaint Closed, and a closed complaint hides the feedback button.
        ComplaintsStatusDetails closed = details(tap(list, "Plumbing"));
        assertEquals(View.INVISIBLE, closed.findViewById(R.id.feedback).getVisibility());

        Intent inProgress = tap(list, "Electrical");
        ComplaintsStatusDetails screen = details(inProgress);
        Dialog dialog = feedbackDialog(screen);
        // Each invalid rating only shows a toast naming the missing part, and the dialog stays
        // open.
        rate(dialog, 3, "");
        assertEquals("Enter the feedback", ShadowToast.getTextOfLatestToast());
        rate(dialog, 0, "Still flickering");
        assertEquals("Enter the rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A complaint number the server doesn't know: its error, and the dialog stays.
        ComplaintsStatusDetails unknown = details(inProgress.putExtra("ComplaintID", "CMP9999"));
        // putExtra changed the shared inProgress intent, so the audio screen built below also
        // carries CMP9999.
        Dialog kept = feedbackDialog(unknown);
        rate(kept, 3, "Still flickering");
        // The failure toast includes the status text of the server's 404 answer.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("status code: 404"));
        assertTrue(kept.isShowing());

        // The complaint's audio plays while the screen is open and stops when OK closes it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(MEDIA, "Audio/20240102101700_101_TenantAudio.m4a").getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The media info added above lets the shadow player prepare that path with a 60-second
        // length. The one-element array lets the listener below hand back the player that the
        // screen creates.
        MediaPlayer[] audio = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> audio[0] = player);
        // The controller is kept so the test can drive pause, stop and destroy once OK has been
        // tapped.
        ActivityController<ComplaintsStatusDetails> heard = Robolectric.buildActivity(ComplaintsStatusDetails.class, inProgress.putExtra("Audio", "20240102101700_101_TenantAudio")).setup();
        assertTrue(audio[0].isPlaying());
        click(heard.get(), R.id.statuok);
        // OK only marks the screen finishing; the lifecycle calls below then run as the framework
        // would run them after finish.
        assertTrue(heard.get().isFinishing());
        heard.pause().stop().destroy();
        // The player reaching END shows it was released when the screen was torn down.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio[0]).getState());
    }
}
