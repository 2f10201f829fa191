/*
 * Lets a user pick a from and to date, fetches that user's complaint records for the range from a
 * URL built by DBAdapter, and lists them; tapping a row opens Track_Details. Both date fields
 * start at today in onCreate, and each pick from the date dialog rewrites one visible text and two
 * hidden strings, with the type field choosing which date is changed. The Go button checks the
 * range with compareDates, then runs PageLoad, whose response body JsonData parses into
 * material_array_list, the list that backs the adapter. Move_trackdetails reads that same list by
 * row position, so the list must match what the ListView shows.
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
 * Implements both the platform and the wdullaer date-set listeners, but dialog_date only ever
 * opens the wdullaer dialog, so the wdullaer onDateSet overload is the one that receives picked
 * dates.
 */
public class Track extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, DatePickerDialog.OnDateSetListener, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, View.OnClickListener {
    TextView fromdate, todate;
    /**
     * Holds "FROM" or "TO", set by onClick for the field that was tapped; onDateSet writes the
     * picked date into the matching field and ignores any other value.
     */
    String type = "FROM";
    DBAdapter myDbHelper = new DBAdapter(this);
    TrackAndFeedbackAdapter adapter;
    AsyncTask pageload;
    ListView listview_track;

    /**
     * Name of the JSON array in the response body that JsonData loops over; the other keys name
     * the fields read from each element of that array.
     */
    static final String KEY_ITEM = "WebPortalDet";
    static final String KEY_ComplaintNo = "ComplaintNo";
    static final String KEY_Feedback = "Feedback";
    static final String KEY_ComplaintID = "ComplaintID";
    static final String KEY_ContractName = "ContractName";
    static final String KEY_LocalityName = "LocalityName";

    static final String KEY_ComplainedDate = "ComplainedDate";
    static final String KEY_StageName = "StageName";
    static final String KEY_PortalType = "PortalType";
    static final String KEY_ETADate = "ETADate";
    static final String KEY_TechName = "TechName";
    static final String KEY_TechContactNO = "TechContactNO";
    static final String KEY_CreatedUserID = "CreatedUserID";
    static final String KEY_CCMComplaintNatureRegistry = "CCMComplaintNatureRegistry";
    static final String KEY_BuildingName = "BuildingName";
    static final String KEY_FloorName = "FloorName";
    static final String KEY_SpotName = "SpotName";


    String searchdata;
    int sday, smonth, syear;
    /**
     * Each date is kept in two hidden forms: send_* as month/day/year for the request URL and
     * compare_* as year-month-day for compareDates, neither zero-padded.
     */
    String send_fromdate, send_todate, compare_startdate = "", compare_enddate = "";

    /**
     * One map per record from the last successful response, keyed by the same names as the JSON
     * fields; the adapter and Move_trackdetails both read it by position.
     */
    ArrayList<HashMap<String, String>> material_array_list = new ArrayList<HashMap<String, String>>();
    JSONArray contacts = null;
    String Type = "PL";
    String Select = "LoadMore";
    String userids;
    /**
     * A single GlobalString reused as scratch space for every row in JsonData, so after parsing it
     * holds only the last row's values.
     */
    GlobalString data = new GlobalString();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_track);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent get = getIntent();
        Bundle put = get.getExtras();
        // The starting Intent must carry extras; USERID is sent with every request and passed on
        // to each activity started from here.
        userids = put.getString("USERID");
        final Button set_request = (Button) findViewById(R.id.btn_track_go);
         fromdate = (TextView) findViewById(R.id.txt_from_date);
        todate = (TextView) findViewById(R.id.txt_to_date);
        listview_track = (ListView) findViewById(R.id.list_track);
        fromdate.setOnClickListener(this);
        todate.setOnClickListener(this);
        set_request.setOnClickListener(this);

        final Calendar yes = Calendar.getInstance();
        sday = yes.get(Calendar.DATE);
        smonth = yes.get(Calendar.MONTH);
        syear = yes.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based, so the pre-increment makes it 1-based and smonth keeps
        // that value for the next lines; for example day 5, month index 2, year Y gives display
        // "5/3/Y", send "3/5/Y" and compare "Y-3-5".
        String returns = sday + "/" + (++smonth) + "/" + syear;
        fromdate.setText(returns);
        send_fromdate = smonth + "/" + sday + "/" + syear;
        compare_startdate = syear + "-" + smonth + "-" + sday;

        // The to date starts equal to the from date, so the initial range is a single day and
        // compareDates returns "0" for it.
        todate.setText(returns);
        send_todate = smonth + "/" + sday + "/" + syear;
        compare_enddate = syear + "-" + smonth + "-" + sday;
        // The position can index material_array_list directly because the adapter is built from
        // that same list in the same order.
        listview_track.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Move_trackdetails(position);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up, like Back, starts MainMenuDrawer with USERID and finishes this activity, so
                // the menu is recreated rather than returned to from the stack.
                Intent mainmenu = new Intent(Track.this, MainMenuDrawer.class);
                mainmenu.putExtra("USERID", userids);
                startActivity(mainmenu);
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mainmenu = new Intent(Track.this, MainMenuDrawer.class);
        mainmenu.putExtra("USERID", userids);
        startActivity(mainmenu);
        finish();
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * monthOfYear is zero-based and is incremented once inside the display string, so the send and
     * compare strings that follow reuse the 1-based value, exactly as in onCreate.
     */
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (type.equals("FROM")) {
            String displaydata = dayOfMonth + "/" + (++monthOfYear) + "/" + year;
            fromdate.setText(displaydata);
            send_fromdate = monthOfYear + "/" + dayOfMonth + "/" + year;
            compare_startdate = year + "-" + monthOfYear + "-" + dayOfMonth;
        } else if (type.equals("TO")) {
            String displaydata = dayOfMonth + "/" + (++monthOfYear) + "/" + year;
            todate.setText(displaydata);
            send_todate = monthOfYear + "/" + dayOfMonth + "/" + year;
            compare_enddate = year + "-" + monthOfYear + "-" + dayOfMonth;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // type is set after the dialog is shown, which still works because the picked date
            // only arrives through onDateSet after the user chooses, once onClick has returned.
            case R.id.txt_from_date:
                dialog_date();
                type = "FROM";
                break;
            case R.id.txt_to_date:
                dialog_date();
                type = "TO";
                break;
            case R.id.btn_track_go:
                // Computed before the empty checks and only used in the last branch; "1" means the
                // start date is after the end date.
                String result = compareDates(compare_startdate, compare_enddate);
                // onCreate fills both fields with today's date, so these two messages only appear
                // if the text is later cleared.
                if (fromdate.getText().toString().equals("")) {
                    SnackbarManager.show(
                            Snackbar.with(this)
                                    .text("please select Fromdate") // text to display
                                    .textColor(Color.parseColor("#ffffff"))
                                    .color(Color.parseColor("#323232")));
                } else if (todate.getText().toString().equals("")) {
                    SnackbarManager.show(
                            Snackbar.with(this)
                                    .text("please select Todate") // text to display
                                    .textColor(Color.parseColor("#ffffff"))
                                    .color(Color.parseColor("#323232")));
                } else {
                    // Passed unchanged as the last argument of Track_List.
                    String track = "0";
                    if (result.equals("1")) {
                        SnackbarManager.show(
                                Snackbar.with(this)
                                        .text("invalid date selection") // text to display
                                        .textColor(Color.parseColor("#ffffff"))
                                        .color(Color.parseColor("#323232")));

                    } else {
                        // Track_List builds the GET URL; PageLoad downloads it off the main thread
                        // and handles the body in onPostExecute.
                        String url = myDbHelper.Track_List(userids, send_fromdate, send_todate, track);
                        Log.i("URL", url);
                        pageload = new PageLoad().execute(url);
                    }
                }
                break;
        }
    }

    /**
     * Opens the dialog preset to today rather than to the field's current date; Track.this is the
     * listener, so the result comes back through the wdullaer onDateSet overload.
     */
    public void dialog_date() {
        final Calendar now = Calendar.getInstance();
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datepickerdialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(Track.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        datepickerdialog.setThemeDark(true);
        datepickerdialog.vibrate(true);
        datepickerdialog.dismissOnPause(true);
        datepickerdialog.showYearPickerFirst(false);
        datepickerdialog.setAccentColor(Color.parseColor("#9C27A0"));
        datepickerdialog.setTitle("Please select a date");
        datepickerdialog.show(getFragmentManager(), "Datepickerdialog");
    }

    public void listviewclick() {

    }

    /**
     * Sends the tapped row to Track_Details as extras. Any value that is empty or contains "null"
     * anywhere becomes "0"; for example a JSON null, which JSONObject.getString returns as the
     * text "null", is sent as "0", and Track_Details shows both "0" and "null" as blank.
     */
    public void Move_trackdetails(int position) {
        String natureofcomplaints, complaintno, complaintdate, stagename, portaltype, etadate, techname, techcontactno, contractname, localityname, buildingname, floorname, spotname;
        HashMap<String, String> map = material_array_list.get(position);
        complaintno = map.get("ComplaintNo");
        complaintdate = map.get("ComplainedDate");
        stagename = map.get("StageName");
        portaltype = map.get("PortalType");
        etadate = map.get("ETADate");
        techname = map.get("TechName");
        techcontactno = map.get("TechContactNO");
        contractname = map.get("ContractName");
        localityname = map.get("LocalityName");
        buildingname = map.get("BuildingName");
        floorname = map.get("FloorName");
        spotname = map.get("SpotName");
        natureofcomplaints = map.get("CCMComplaintNatureRegistry");

        /** TO Handle the String null condition Section **/
        if (natureofcomplaints.contains("null") || natureofcomplaints.isEmpty()) {
            natureofcomplaints = "0";
        }
        if (contractname.contains("null") || contractname.isEmpty()) {
            contractname = "0";
        }
        if (localityname.contains("null") || localityname.isEmpty()) {
            localityname = "0";
        }
        if (buildingname.contains("null") || buildingname.isEmpty()) {
            buildingname = "0";
        }
        if (floorname.contains("null") || floorname.isEmpty()) {
            floorname = "0";
        }
        if (spotname.contains("null") || spotname.isEmpty()) {
            spotname = "0";
        }
        if (complaintno.contains("null") || complaintno.isEmpty()) {
            complaintno = "0";
        }
        if (complaintdate.contains("null") || complaintdate.isEmpty()) {
            complaintdate = "0";
        }
        if (stagename.contains("null") || stagename.isEmpty()) {
            stagename = "0";
        }
        if (portaltype.contains("null") || portaltype.isEmpty()) {
            portaltype = "0";
        }
        if (etadate.contains("null") || etadate.isEmpty()) {
            etadate = "0";
        }
        if (techname.contains("null") || techname.isEmpty()) {
            techname = "0";
        }
        if (techcontactno.contains("null") || techcontactno.isEmpty()) {
            techcontactno = "0";
        }

        /** Compose Value Send To New Intent **/
        Intent tract_details = new Intent(this, Track_Details.class);
        tract_details.putExtra("USERID", userids);
        tract_details.putExtra("ComplaintNo", complaintno);
        tract_details.putExtra("ComplaintDate", complaintdate);
        tract_details.putExtra("StageName", stagename);
        tract_details.putExtra("PortalType", portaltype);
        tract_details.putExtra("ETADate", etadate);
        tract_details.putExtra("TechName", techname);
        tract_details.putExtra("TechContactNO", techcontactno);
        tract_details.putExtra("ContractName", contractname);
        tract_details.putExtra("LocalityName", localityname);
        tract_details.putExtra("BuildingName", buildingname);
        tract_details.putExtra("FloorName", floorname);
        tract_details.putExtra("SpotName", spotname);
        tract_details.putExtra("CCMComplaintNatureRegistry", natureofcomplaints);
        // This activity is not finished here, so it stays in the back stack and Back from
        // Track_Details returns to the same list.
        startActivity(tract_details);

    }

    /**
     * Appends one map per element of the WebPortalDet array. getString throws when a key is
     * absent, and the catch ends the loop there, so rows added before that stay and later rows are
     * dropped; a body that is not a JSON object adds nothing. The caller clears the list first.
     */
    public void JsonData(String result) {
        try {
            JSONObject jsonObj = new JSONObject(result);
            contacts = jsonObj.getJSONArray(KEY_ITEM);
            for (int i = 0; i < contacts.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject c = contacts.getJSONObject(i);
                // Each value goes into the shared data object and then into a new map, so every
                // row keeps its own map even though data is overwritten.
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
                map.put("PortalType", data.PortalType);
                map.put("ETADate", data.ETADate);
                map.put("TechName", data.TechName);
                map.put("TechContactNO", data.TechContactNO);
                map.put("CCMComplaintNatureRegistry", data.CCMComplaintNatureRegistry);
                material_array_list.add(map);

            }
        } catch (Exception e) {
            Log.i("error", e.toString());
        }
    }

    /**
     * Downloads the URL and rebuilds the list. The background step returns the body on HTTP 200,
     * and "Error" on any other status or if an exception is thrown.
     */
    private class PageLoad extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(Track.this);
            pDialog.setMessage("Please wait..");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonStr = "Error";
            String url = params[0];
            try {
                URL linkurl = new URL(url);
                HttpURLConnection linkConnection = (HttpURLConnection) linkurl.openConnection();
                linkConnection.setRequestMethod("GET");
                // The read timeout is 15 s and the connect timeout 30 s; a timeout throws and ends
                // in "Error" through the catch below.
                linkConnection.setReadTimeout(15000);
                linkConnection.setConnectTimeout(30000);
                linkConnection.setDoOutput(false);
                linkConnection.connect();
                if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream linkinStream = linkConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int i;
                    // Copies one byte at a time until read returns -1; new String then decodes the
                    // bytes with the platform default charset.
                    while ((i = linkinStream.read()) != -1) {
                        baos.write(i);
                    }
                    linkinStream.close();
                    byte[] data = baos.toByteArray();
                    jsonStr = new String(data);
                    Log.i("okjson", jsonStr);
                }
                // Reached only without an exception; a status other than 200 skips the read and
                // leaves jsonStr as "Error".
                linkConnection.disconnect();
            } catch (Exception e) {
                jsonStr = "Error";
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any branch so the dialog closes whatever the result is.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Log.i("JSON", String.valueOf(result));
            try {
                // A body of "0" or "null" means no rows: it shows a message and keeps the previous
                // list on screen. "Error" shows a server error and leaves the list as it was.
                if (result.equalsIgnoreCase("0") || (result.equalsIgnoreCase("null"))) {
                    SnackbarManager.show(
                            Snackbar.with(Track.this)
                                    .text("No data available.") // text to display
                                    .textColor(Color.parseColor("#ffffff"))
                                    .color(Color.parseColor("#323232")));

                } else if (result.equalsIgnoreCase("Error")) {
                    SnackbarManager.show(
                            Snackbar.with(Track.this)
                                    .text("error from server ") // text to display
                                    .textColor(Color.parseColor("#ffffff"))
                                    .color(Color.parseColor("#323232")));
                } else {
                    // Clearing first makes new results replace the old ones rather than add to
                    // them; the adapter is then rebuilt over the same list object.
                    if (material_array_list.size() > 0) {
                        material_array_list.clear();
                    }
                    if (result != null) {
                        JsonData(result);
                    }
                    // A body that parses to zero rows ends here with an empty list, unlike "0" or
                    // "null", which keep the old list.
                    adapter = new TrackAndFeedbackAdapter(Track.this, material_array_list);
                    listview_track.setAdapter(adapter);
                }
            } catch (Exception e) {
                Log.i("Error", String.valueOf(e));
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Returns "1" only when the from date is strictly after the to date, otherwise "0". Both are
     * parsed with yyyy-MM-dd; if parsing throws, the catch leaves the result at "0", so the range
     * passes. Example: "Y-3-10" against "Y-3-5" gives "1", and "Y-3-5" against itself gives "0".
     */
    public String compareDates(String fromdate, String todate) {
        String result = "0";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(fromdate);
            Date date2 = sdf.parse(todate);


            // The three checks cannot all hold at once; only this one sets "1", and the other two
            // keep the default "0".
            if (date1.after(date2)) {
                System.out.println("Date1 is after Date2");
                Log.i("show", "1");
                result = "1";
            }

            if (date1.before(date2)) {
                System.out.println("Date1 is before Date2");
                Log.i("show", "2");
                result = "0";
            }

            if (date1.equals(date2)) {
                System.out.println("Date1 is equal Date2");
                Log.i("show", "3");
                result = "0";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
