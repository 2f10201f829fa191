/*
 * Shows complaint records for a chosen date range and opens a details screen for a tapped row.
 * onCreate fills both date fields with today, and tapping a field opens a date picker whose result
 * comes back through the picker library's onDateSet. Each date is kept in three forms:
 * day/month/year for display, month/day/year for the request, and year-month-day for checking the
 * range. The Go button checks the range with compareDates, builds the request URL through
 * DBAdapter.Track_List and starts PageLoad, which downloads the response off the main thread.
 * JsonData then parses it into material_array_list, which feeds the list adapter and which
 * Move_trackdetails reads by row position.
 */
package com.miroren.mobileportal_fp.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.miroren.mobileportal_fp.Adapter.GlobalString;
import com.miroren.mobileportal_fp.Adapter.TrackAndFeedbackAdapter;
import com.miroren.mobileportal_fp.DBAdapter;
import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;
import com.miroren.mobileportal_fp.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements four listener interfaces, but only onClick and the picker library's onDateSet do any
 * work; onTimeSet and the platform onDateSet have empty bodies.
 */
public class FeedBack extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener,DatePickerDialog.OnDateSetListener ,com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener,View.OnClickListener {

    ListView listview_track;

    /**
     * Holds "FROM" or "TO" and decides which date field the next picker result writes to.
     */
    String type = "FROM",searchdata;

    TextView fromdate,todate;

    /**
     * Today's date, read once in onCreate; smonth is raised to a 1-based month there.
     */
    int sday,smonth,syear;

    /**
     * Dates in month/day/year form without zero padding, passed to Track_List; month index 2 with
     * day 7 gives "3/7/" followed by the year.
     */
    String send_fromdate,send_todate;

    String userids;

    TrackAndFeedbackAdapter adapter;

    /**
     * The most recently started PageLoad.
     */
    AsyncTask pageload;

    /**
     * Builds the request URL from the user id and the two send dates.
     */
    DBAdapter myDbHelper= new DBAdapter(this);

    // All static variables
    // JSON keys
    static final String KEY_ITEM = "WebPortalDet"; // parent node
    /**
     * Field names read from each element of the array stored under KEY_ITEM.
     */
    static final String KEY_ComplaintNo = "ComplaintNo";
    static final String KEY_StageName = "StageName";
    static final String KEY_Feedback = "Feedback";
    static final String KEY_ComplaintID = "ComplaintID";
    static final String KEY_ETADate = "ETADate";
    static final String KEY_ComplainedDate = "ComplainedDate";
    static final String KEY_CCMComplaintNatureRegistry = "CCMComplaintNatureRegistry";
    static final String KEY_PortalType = "PortalType";
    static final String KEY_CreatedUserID = "CreatedUserID";
    static final String KEY_TechName = "TechName";
    static final String KEY_TechContactNO = "TechContactNO";
    static final String KEY_ContractName = "ContractName";
    static final String KEY_LocalityName = "LocalityName";
    static final String KEY_BuildingName = "BuildingName";
    static final String KEY_FloorName = "FloorName";
    static final String KEY_SpotName = "SpotName";

    /**
     * The array from the last parsed response.
     */
    JSONArray contacts = null;

    /**
     * Year-month-day without padding, such as a year followed by "-3-7"; SimpleDateFormat parsing
     * with yyyy-MM-dd accepts single-digit fields because the dashes separate them.
     */
    String compare_startdate = "";

    String compare_enddate = "";

    /**
     * One map per record in response order; it backs the adapter, so a list position is also an
     * index into this list.
     */
    ArrayList<HashMap<String, String>> material_array_list = new ArrayList<HashMap<String, String>>();

    String Type = "PL",Select="LoadMore";

    /**
     * Scratch holder reused for every record; each value is copied into a fresh map before the
     * next record overwrites it.
     */
    GlobalString data = new GlobalString();

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Hides the status bar for this screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_feed_back);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent get = getIntent();

        // The launching intent must carry a USERID extra; it is forwarded to every screen this one
        // starts.
        userids = get.getExtras().getString("USERID");

        Button set_request = (Button) findViewById(R.id.btn_track_go);

        fromdate = (TextView) findViewById(R.id.txt_from_date);

        todate = (TextView) findViewById(R.id.txt_to_date);

        listview_track = (ListView) findViewById(R.id.list_track);

        fromdate.setOnClickListener(this);

        todate.setOnClickListener(this);

        set_request.setOnClickListener(this);

        //calendar field
        Calendar yes = Calendar.getInstance();

        sday = yes.get(Calendar.DAY_OF_MONTH);

        smonth = yes.get(Calendar.MONTH);

        syear = yes.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so index 0 must become 1 before formatting.
        smonth++;

        // Sets the display form for both fields; the request and compare forms follow, so the
        // first search covers only today.
        String date = sday + "/" + smonth + "/" + syear;

        fromdate.setText(date);

        send_fromdate = smonth + "/" + sday + "/" + syear;

        compare_startdate = syear + "-" + smonth + "-" + sday;

        todate.setText(date);

        send_todate = smonth + "/" + sday + "/" + syear;

        compare_enddate = syear + "-" + smonth + "-" + sday;

        //go to view

        listview_track.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position goes straight through because the adapter was built from
                // material_array_list.
                Move_trackdetails(position);

            }

        });

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, so no menu event reaches the superclass.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button

            case android.R.id.home:

                // Up behaves like back: it reopens the main menu with the user id and closes this
                // screen.
                Intent mainmenu = new Intent(FeedBack.this, MainMenuDrawer.class);

                mainmenu.putExtra("USERID", userids);

                startActivity(mainmenu);

                finish();

                break;

        }

        return true;

    }

    @Override

    public void onBackPressed() {

        // Replaces the default back behaviour so the main menu is reopened with the user id.
        Intent mainmenu = new Intent(FeedBack.this, MainMenuDrawer.class);

        mainmenu.putExtra("USERID", userids);

        startActivity(mainmenu);

        finish();

    }

    /**
     * Required by TimePickerDialog.OnTimeSetListener; no time picker is shown here.
     */
    @Override

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

    }

    /**
     * Required by the platform date listener; picker results arrive in the library overload below.
     */
    @Override

    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    @Override

    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.txt_from_date:

                // type is set after the picker is shown, but the result callback only runs once
                // the user picks, so it sees the new value.
                dialog_date();

                type = "FROM";

                break;

            case R.id.txt_to_date:

                dialog_date();

                type = "TO";

                break;

            case R.id.btn_track_go:

                // "1" means the start date is after the end date; the empty-text checks below are
                // tested before this result.
                String result = compareDates(compare_startdate, compare_enddate);//0 right 1 error

                if (fromdate.getText().toString().equals("")) {

                    SnackbarManager.show(

                            Snackbar.with(FeedBack.this)

                                    .text("please select Start Date")

                                    .textColor(Color.parseColor("#ffffff"))

                                    .color(Color.parseColor("#323232")));

                } else if (todate.getText().toString().equals("")) {

                    SnackbarManager.show(

                            Snackbar.with(FeedBack.this)

                                    .text("please select End Date")

                                    .textColor(Color.parseColor("#ffffff"))

                                    .color(Color.parseColor("#323232")));

                } else if (result.equals("1")) {

                    SnackbarManager.show(

                            Snackbar.with(FeedBack.this)

                                    .text("invalid date selection")

                                    .textColor(Color.parseColor("#ffffff"))

                                    .color(Color.parseColor("#323232")));

                } else {

                    String track = "1";

                    String url = myDbHelper.Track_List(userids,send_fromdate, send_todate,track);

                    Log.i("URL", url);

                    // The response is handled in PageLoad.onPostExecute on the main thread.
                    pageload = new PageLoad().execute(url);

                }

                break;

        }

    }

    @Override

    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // Writes all three forms of the picked date to the field chosen by type. For day 5 and
        // monthOfYear 11, it shows "5/12/" followed by the year, sends "12/5/" followed by the
        // year, and compares the year followed by "-12-5".
        if (type.equals("FROM")) {

            monthOfYear++;

            String date = dayOfMonth + "/" + monthOfYear + "/" + year;

            fromdate.setText(date);

            send_fromdate = monthOfYear + "/" + dayOfMonth + "/" + year;

            compare_startdate = year + "-" + monthOfYear + "-" + dayOfMonth;

        } else if (type.equals("TO")) {

            monthOfYear++;

            String date = dayOfMonth + "/" + monthOfYear + "/" + year;

            todate.setText(date);

            send_todate = monthOfYear + "/" + dayOfMonth + "/" + year;

            compare_enddate = year + "-" + monthOfYear + "-" + dayOfMonth;

        }

    }

    //dialog date select
    public void dialog_date() {

        // The picker always opens on today's date, whichever value the field currently holds.
        Calendar now = Calendar.getInstance();

        // Passing FeedBack.this as the listener routes the chosen date to the library onDateSet
        // overload.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datepickerdialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(FeedBack.this,

                now.get(Calendar.YEAR),

                now.get(Calendar.MONTH),

                now.get(Calendar.DAY_OF_MONTH)

        );

        datepickerdialog.setThemeDark(true);

        datepickerdialog.vibrate(true);

        // Closes the picker when the activity pauses instead of keeping it open.
        datepickerdialog.dismissOnPause(true);

        datepickerdialog.showYearPickerFirst(false);

        datepickerdialog.setAccentColor(Color.parseColor("#9C27A0"));

        datepickerdialog.setTitle("Please select a date");

        datepickerdialog.show(getFragmentManager(), "Datepickerdialog");
    }

    //asynctask progessbar

    private class PageLoad extends AsyncTask<String, Integer, String> {

        /**
         * Non-cancelable spinner shown in onPreExecute and dismissed in onPostExecute.
         */
        ProgressDialog pDialog;

        @Override

        protected void onPreExecute() {

            pDialog = new ProgressDialog(FeedBack.this);

            pDialog.setMessage("Please wait..");

            pDialog.setIndeterminate(true);

            pDialog.setCancelable(false);

            pDialog.show();

        }

        @Override

        protected String doInBackground(String... params) {

            // The result stays "Error" unless a 200 response is read in full.
            String jsonStr = "Error";

            String url = params[0];

            try {

                URL linkurl = new URL(url);

                HttpURLConnection linkConnection = (HttpURLConnection) linkurl.openConnection();

                linkConnection.setRequestMethod("GET");

                // A read stalling past 15 seconds or a connect past 30 seconds throws, and the
                // catch below turns that into "Error".
                linkConnection.setReadTimeout(15000);

                linkConnection.setConnectTimeout(30000);

                linkConnection.setDoOutput(false);

                linkConnection.connect();

                // Any status other than 200 returns "Error", so the list keeps its previous
                // contents and a server error is shown.
                if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    InputStream linkinStream = linkConnection.getInputStream();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int i;

                    // Copies the body one byte at a time into memory, so the whole response is
                    // held before it is decoded.
                    while ((i = linkinStream.read()) != -1) {

                        baos.write(i);

                    }

                    linkinStream.close();

                    byte[] data = baos.toByteArray();

                    // Decodes with the platform default charset, which is UTF-8 on Android.
                    jsonStr = new String(data);

                    Log.i("ok", jsonStr);

                }

                linkConnection.disconnect();

            } catch (Exception e) {

                // Every network or read failure becomes "Error", which onPostExecute shows as a
                // server error.
                jsonStr = "Error";

            }

            return jsonStr;

        }

        @Override

        protected void onPostExecute(String result) {

            // Closes the spinner before any outcome is shown.
            if (pDialog != null && pDialog.isShowing()) {

                pDialog.dismiss();

            }

            Log.i("JSON", String.valueOf(result));

            try {

                // A body of "0" or "null", in any case, counts as no records; the list keeps what
                // it showed before.
                if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("null")) {

                    SnackbarManager.show(

                            Snackbar.with(FeedBack.this)

                                    .text("No data available.")

                                    .textColor(Color.parseColor("#ffffff"))

                                    .color(Color.parseColor("#323232")));

                } else if (result.equalsIgnoreCase("Error")) {

                    SnackbarManager.show(

                            Snackbar.with(FeedBack.this)

                                    .text("error from server ")

                                    .textColor(Color.parseColor("#ffffff"))

                                    .color(Color.parseColor("#323232")));

                } else {

                    // Clears rows from the previous search before parsing; otherwise the new rows
                    // would be appended after them.
                    if (material_array_list.size() > 0) {

                        material_array_list.clear();

                    }

                    if (result != null) {

                        // Parse errors are caught inside JsonData, so the list keeps whatever
                        // records were added before the failure.
                        JsonData(result);

                    }

                    // A new adapter is made for each successful response, wrapping the same list
                    // object.
                    adapter = new TrackAndFeedbackAdapter(FeedBack.this, material_array_list);

                    listview_track.setAdapter(adapter);

                }

            } catch (Exception e) {

                // Failures here are only logged, and no message is shown to the user.
                Log.i("Error", String.valueOf(e));

            }

        }

        @Override

        protected void onCancelled() {

            super.onCancelled();

        }

    }

    //parse json
    public void JsonData(String result) {
        try {
            // The response must be an object with an array under KEY_ITEM; a missing key or
            // malformed text throws and ends the loop, keeping the records already added.
            JSONObject jobj = new JSONObject(result);
            contacts = jobj.getJSONArray(KEY_ITEM);

            for (int i = 0; i < contacts.length(); i++) {

                HashMap<String, String> map = new HashMap<String, String>();

                JSONObject c = contacts.getJSONObject(i);

                // org.json getString returns the text "null" for a JSON null value, which is why
                // Move_trackdetails checks for that word. A missing key throws instead.
                data.ComplaintID = c.getString(KEY_ComplaintID);
                data.Feedback = c.getString(KEY_Feedback);
                data.ComplaintNo = c.getString(KEY_ComplaintNo);
                data.CCMComplaintNatureRegistry = c.getString(KEY_CCMComplaintNatureRegistry);
                data.ContractName = c.getString(KEY_ContractName);
                data.LocalityName = c.getString(KEY_LocalityName);
                data.BuildingName = c.getString(KEY_BuildingName);
                data.FloorName = c.getString(KEY_FloorName);
                data.SpotName = c.getString(KEY_SpotName);
                data.ETADate = c.getString(KEY_ETADate);
                data.ComplainedDate = c.getString(KEY_ComplainedDate);
                data.StageName = c.getString(KEY_StageName);
                data.PortalType = c.getString(KEY_PortalType);
                data.CreatedUserID = c.getString(KEY_CreatedUserID);
                data.TechName = c.getString(KEY_TechName);
                data.TechContactNO = c.getString(KEY_TechContactNO);

                // Fourteen of the sixteen values read above are stored, under map keys spelled
                // like the JSON keys.
                map.put("ComplaintNo", data.ComplaintNo);
                map.put("Feedback", data.Feedback);
                map.put("ComplaintID", data.ComplaintID);
                map.put("ContractName", data.ContractName);
                map.put("LocalityName", data.LocalityName);
                map.put("BuildingName", data.BuildingName);
                map.put("FloorName", data.FloorName);
                map.put("SpotName", data.SpotName);
                map.put("ComplainedDate", data.ComplainedDate);
                map.put("StageName", data.StageName);
                map.put("ETADate", data.ETADate);
                map.put("PortalType", data.PortalType);
                map.put("TechName", data.TechName);
                map.put("TechContactNO", data.TechContactNO);
                material_array_list.add(map);
                Log.i("save", "ok");
            }
        } catch (Exception e) {
            Log.i("error", e.toString());
        }

    }

    /**
     * Returns "1" only when the start date is strictly after the end date, and "0" otherwise. A
     * start on day 9 and an end on day 4 of the same month gives "1". If either string fails to
     * parse, the exception is printed and "0" is returned, so the range passes the check.
     */
    public String compareDates(String fromdate, String todate) {

        String data = "0";

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date date1 = sdf.parse(fromdate);

            Date date2 = sdf.parse(todate);

            if (date1.after(date2)) {

                System.out.println("Date1 is after Date2");

                Log.i("show", "1");

                data = "1";

            }
            // For dates that parse, exactly one of the three tests holds, so the last matching
            // branch decides the result.
            if (date1.before(date2)) {

                System.out.println("Date1 is before Date2");

                Log.i("show", "2");

                data = "0";

            }
            if (date1.equals(date2)) {

                System.out.println("Date1 is equal Date2");

                Log.i("show", "3");

                data = "0";

            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        return data;

    }

    //go to track
    public void Move_trackdetails(int position) {

        //get complaint details

        HashMap<String, String> map = material_array_list.get(position);

        String complaintid = map.get("ComplaintID");

        String complaintno = map.get("ComplaintNo");

        String complaintdate = map.get("ComplainedDate");

        String stagename = map.get("StageName");

        String portaltype = map.get("PortalType");

        String feedback = map.get("Feedback");

        //getting data handling

        if (feedback.contains("null")||feedback.isEmpty()) {

            feedback = "0";

        }

        if (complaintid.contains("null")||complaintid.isEmpty()) {

            complaintid = "0";

        }

        if (complaintno.contains("null")||complaintno.isEmpty()) {

            complaintno = "0";

        }

        if (complaintdate.contains("null")||complaintdate.isEmpty()) {

            complaintdate = "0";

        }

        if (stagename.contains("null")||stagename.isEmpty()) {

            stagename = "0";

        }

        if (portaltype.contains("null")||portaltype.isEmpty()) {

            portaltype = "0";

        }

        // The details screen receives the user id plus six values; the complaint date is sent
        // under "ComplaintDate", although the map key is "ComplainedDate".
        Intent tract_details = new Intent(FeedBack.this, FeebBack_Details.class);

        tract_details.putExtra("USERID", userids);

        tract_details.putExtra("ComplaintID", complaintid);

        tract_details.putExtra("ComplaintNo", complaintno);

        tract_details.putExtra("ComplaintDate", complaintdate);

        tract_details.putExtra("StageName", stagename);

        tract_details.putExtra("PortalType", portaltype);

        tract_details.putExtra("Feedback", feedback);

        startActivity(tract_details);

    }

}
