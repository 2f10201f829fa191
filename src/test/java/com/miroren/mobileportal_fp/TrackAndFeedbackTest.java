/*
 * Tests the complaint tracking and feedback screens against the local PortalServer. Track lists a
 * user's complaints for a date range picked through material date picker dialogs, and tapping a
 * row opens Track_Details. FeedBack lists complaints that can be rated, and FeebBack_Details
 * checks for stars and a remark, then sends the rating to the server. The helpers chain together:
 * pickDate fills a date field, go presses Go and waits for the new result list, and open taps a
 * row by complaint number and builds the screen it starts. Dates are computed back from today
 * because the expected server rows carry dates relative to the current day.
 */
package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miroren.mobileportal_fp.Activity.FeebBack_Details;
import com.miroren.mobileportal_fp.Activity.FeedBack;
import com.miroren.mobileportal_fp.Activity.Track;
import com.miroren.mobileportal_fp.Activity.Track_Details;
import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.date.DayPickerView;
import com.wdullaer.materialdatetimepicker.date.MonthView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

public class TrackAndFeedbackTest extends PortalTestCase {

    private static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Adding a negative number of days crosses month and year ends; for example, 5 days before
        // 3 March is 26 February or 27 February, depending on the year.
        day.add(Calendar.DATE, -days);
        return day;
    }

    /** Taps a date field, then in the date picker it opens scrolls to the day's month, taps the day and OK. */
    private static void pickDate(Activity screen, int field, Calendar day) {
        click(screen, field);
        // The click only queues the dialog fragment; executing pending transactions attaches it so
        // findFragmentByTag can find it.
        screen.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog().getWindow().getDecorView();
        // The picker's months are a ListView subclass with one MonthView row per month, found by
        // searching the dialog's view tree.
        ListView months = find(dialog, DayPickerView.class);
        // For March 2024 the row is (2024 - 1900) * 12 + 2 = 1490, because Calendar.MONTH counts
        // from 0.
        months.setSelection((day.get(Calendar.YEAR) - 1900) * 12 + day.get(Calendar.MONTH)); // one row a month from 1900
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < months.getChildCount(); i++) {
            MonthView month = (MonthView) months.getChildAt(i);
            // Only the shown month that matches the wanted month is scanned, probing every 4
            // pixels for the cell that maps to the day.
            for (int y = 0; month.getMonth() == day.get(Calendar.MONTH) && y < month.getHeight(); y += 4) {
                for (int x = 0; x < month.getWidth(); x += 4) {
                    if (month.getDayFromLocation(x, y) == day.get(Calendar.DAY_OF_MONTH)) {
                        // A single ACTION_UP at the day's cell is what selects the day here.
                        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
                        // OK confirms the selection; idling lets the picker's callback write the
                        // date into the field.
                        dialog.findViewById(R.id.ok).performClick();
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
        }
        // Reached when no visible MonthView held the day, such as when the scroll did not bring
        // its month into view.
        throw new AssertionError("day not shown");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The loop stops descending as soon as the view itself matches or has no children, so a
        // match is returned before its children are searched.
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? type.cast(view) : null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Presses Go and waits for the list to show the new search's adapter with that many rows. */
    private static ListView go(Activity screen, int rows) throws Exception {
        ListView list = (ListView) screen.findViewById(R.id.list_track);
        // The adapter is remembered because each search installs a new one; polling for a
        // different adapter object keeps an old list with the same row count from passing.
        ListAdapter shown = list.getAdapter();
        click(screen, R.id.btn_track_go);
        waitFor(() -> list.getAdapter() != shown && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps the list row of that complaint number and gives the screen it opens. */
    private static <T extends Activity> T open(Activity screen, ListView list, String complaintNo, Class<T> next) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are rendered through the adapter to read each complaint number, so the row does
            // not need to be on screen.
            if (text(list.getAdapter().getView(i, null, list), R.id.txt_complaintid).equals(complaintNo)) {
                // The item click starts the next screen; the screen is then built from the
                // recorded intent so it receives that complaint's extras.
                list.performItemClick(null, i, i);
                Intent intent = shadowOf(screen).getNextStartedActivity();
                assertEquals(next.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(next, intent).setup().get();
            }
        }
        throw new AssertionError(complaintNo + " not listed");
    }

    @Test
    public void trackTheComplaintsOfADateRange() throws Exception {
        String userid = login();
        Track track = start(Track.class, "USERID", userid);
        Calendar from = daysAgo(5);
        pickDate(track, R.id.txt_from_date, from);
        // The field shows day/month without zero padding: 5 March 2024 appears as "5/3/2024",
        // while list rows below use month first, "3/5/2024".
        assertEquals(new SimpleDateFormat("d/M/yyyy").format(from.getTime()), ((TextView) track.findViewById(R.id.txt_from_date)).getText().toString());

        // A range starting five days ago holds two complaints for this user.
        ListView list = go(track, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("CMP1001", text(row, R.id.txt_complaintid));
        assertEquals(new SimpleDateFormat("M/d/yyyy").format(from.getTime()), text(row, R.id.txt_submitdate));
        assertEquals("Complaint Closed", text(row, R.id.txt_currentstatus));
        assertEquals("Mobile", text(row, R.id.txt_portaltype));
        assertEquals("Lakeside Block / Tower A / Ground Floor / Washroom", text(row, R.id.txt_localityname) + " / "
                + text(row, R.id.txt_buildingname) + " / " + text(row, R.id.txt_floorname) + " / " + text(row, R.id.txt_spotname));

        // The details screen reads the complaint's nature, contract, spot, technician and contact
        // data, which the list row does not show.
        Track_Details details = open(track, list, "CMP1002", Track_Details.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("CMP1002", text(screen, R.id.txt_complaintid));
        assertEquals("Work in Progress (Execution)", text(screen, R.id.txt_currentstatus));
        assertEquals("Web", text(screen, R.id.txt_portaltype));
        assertEquals("Electrical", text(screen, R.id.txt_complainer_nature_of_complaints));
        assertEquals("Green Valley Residency", text(screen, R.id.txt_contract));
        assertEquals("Lift 1", text(screen, R.id.txt_spot));
        assertEquals("Anita Rao", text(screen, R.id.txt_techname));
        assertEquals("tenant1", text(screen, R.id.txt_complainer_name));
        assertEquals("9876543210", text(screen, R.id.txt_contact_no));
        assertEquals("tenant1@example.com", text(screen, R.id.txt_complainer_emailid));
        assertEquals("Flat A-012, Tower A", text(screen, R.id.txt_complainer_address));
    }

    @Test
    public void trackRefusesAReversedOrEmptyRangeAndLeadsBackToTheMenu() throws Exception {
        Track track = start(Track.class, "USERID", "101");
        pickDate(track, R.id.txt_to_date, daysAgo(1));
        click(track, R.id.btn_track_go);
        // Asserted with no wait, so a range with only the end date picked is refused on the screen
        // before any request.
        assertEquals("invalid date selection", snackbar());

        pickDate(track, R.id.txt_from_date, daysAgo(4));
        pickDate(track, R.id.txt_to_date, daysAgo(1));
        click(track, R.id.btn_track_go);
        // The server has no complaints for user 101 between four days ago and yesterday, so this
        // message comes back after the request.
        waitFor(() -> "No data available.".equals(snackbar()));

        // The toolbar's home item and the back key both open the main menu and pass the user id
        // on.
        track.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals("101", waitForNext(track, MainMenuDrawer.class).getStringExtra("USERID"));
        Track again = start(Track.class, "USERID", "101");
        again.onBackPressed();
        assertEquals("101", waitForNext(again, MainMenuDrawer.class).getStringExtra("USERID"));
    }

    @Test
    public void rateAComplaintWithoutFeedback() throws Exception {
        String userid = login();
        FeedBack feedback = start(FeedBack.class, "USERID", userid);
        ListView list = go(feedback, 1);
        FeebBack_Details details = open(feedback, list, "CMP1002", FeebBack_Details.class);
        // The rating card is shown only for a complaint that has not been rated yet, as the check
        // after submitting shows.
        assertEquals(View.VISIBLE, details.findViewById(R.id.cardrate).getVisibility());

        ((RatingBar) details.findViewById(R.id.ratingBar)).setRating(4);
        // Four stars are labelled "Very Good" as soon as the rating changes.
        assertEquals("Very Good", text(details.getWindow().getDecorView(), R.id.ratingstatus));
        type(details, R.id.etxfeedback, "Lift light works again");
        click(details, R.id.btn_ratingsubmit);
        // The screen finishes only after the rating is accepted, so waiting for finishing waits
        // for the server.
        waitFor(details::isFinishing);
        String today = new SimpleDateFormat("M/d/yyyy").format(Calendar.getInstance().getTime());
        // The feedback is read back from the server's TrackList for today's date with Track=1, so
        // the check does not rely on the screen.
        String stored = get("TrackList?UserID=101&FromDate=" + today + "&ToDate=" + today + "&Track=1");
        assertTrue(stored, stored.contains("\"Feedback\":\"Lift light works again\""));

        // A fresh search is needed to see the change; go still waits for a new adapter even though
        // the row count stays 1.
        list = go(feedback, 1);
        details = open(feedback, list, "CMP1002", FeebBack_Details.class);
        assertEquals(View.GONE, details.findViewById(R.id.cardrate).getVisibility());
    }

    @Test
    public void feedbackNeedsStarsARemarkAndAComplaintTheServerKnows() throws Exception {
        // Started directly with extras for complaint CMP9999, a complaint the server does not
        // have.
        FeebBack_Details details = start(FeebBack_Details.class, "USERID", "101", "ComplaintID", "99", "ComplaintNo", "CMP9999",
                "ComplaintDate", "1/1/2024", "StageName", "Complaint Registered", "PortalType", "Mobile", "Feedback", "0");
        type(details, R.id.etxfeedback, "Still broken");
        click(details, R.id.btn_ratingsubmit);
        // Stars are checked before the remark, so this message appears even though a remark is
        // typed.
        assertEquals("please give rating", snackbar());

        ((RatingBar) details.findViewById(R.id.ratingBar)).setRating(2);
        type(details, R.id.etxfeedback, "");
        click(details, R.id.btn_ratingsubmit);
        assertEquals("please enter feedback", snackbar());

        type(details, R.id.etxfeedback, "Still broken");
        click(details, R.id.btn_ratingsubmit);
        // Both local checks pass, so the request is sent and the server's refusal comes back as
        // this snackbar.
        waitFor(() -> "error from server ".equals(snackbar()));
    }

    @Test
    public void generalRegisterComplaintShowsItsLayoutAndMenu() {
        GeneralRegisterComplaint screen = start(GeneralRegisterComplaint.class);
        // The content view's first child being a LinearLayout shows the screen's layout was
        // inflated.
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
        // Its menu resource is empty: the menu opens without items.
        Menu menu = new RoboMenu(screen);
        // Returning true means the menu is shown, even though it holds no items.
        assertTrue(screen.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
