/*
 * Shows one complaint's details, passed in through the launching Intent, and lets the user rate it
 * and write a remark that is posted to a server. onCreate copies the extras into string fields,
 * then view_control binds the views, attaches listeners, fills the labels from those strings and
 * hides the rating card when feedback already exists. The submit button calls submit, which
 * validates the input and starts SendPostRequest. That task form-encodes the fields with
 * getPostDataString and posts them off the UI thread. Back on the UI thread it closes the screen
 * on "Success" or reports the reply.
 */
package com.miroren.mobileportal_fp.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.miroren.mobileportal_fp.DBAdapter;
import com.miroren.mobileportal_fp.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class FeebBack_Details extends AppCompatActivity implements View.OnClickListener {
    TextView txt_complaintid, txt_submitdate, txt_currentstatus, txt_portaltype, txt_ratingstatus;
    EditText etxfeedback;
    /**
     * Filled from the Intent extras in onCreate and read later by view_control and submit.
     */
    String userids, complaintid, complaintno, complaintdate, stagename, techname, techcontactno, etadate, portaltype, feedback;
    RatingBar ratingbar;
    Button btnratingsubmit;
    CardView cardrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feeb_back__details);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        userids = b.getString("USERID");
        complaintid = b.getString("ComplaintID");
        complaintno = b.getString("ComplaintNo");
        complaintdate = b.getString("ComplaintDate");
        stagename = b.getString("StageName");
        portaltype = b.getString("PortalType");
        feedback = b.getString("Feedback");

        // Must run after the extras are read, because view_control calls equals on complaintno,
        // complaintdate, stagename, portaltype and feedback.
        view_control();
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar lets setDisplayHomeAsUpEnabled show the up
        // arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so every menu selection counts as handled, not only the
        // home arrow.
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public void view_control() {
        txt_complaintid = (TextView) findViewById(R.id.txt_complaintid);
        txt_submitdate = (TextView) findViewById(R.id.txt_submitdate);
        txt_currentstatus = (TextView) findViewById(R.id.txt_currentstatus);
        txt_portaltype = (TextView) findViewById(R.id.txt_portaltype);
        txt_ratingstatus = (TextView) findViewById(R.id.ratingstatus);
        etxfeedback = (EditText) findViewById(R.id.etxfeedback);
        btnratingsubmit = (Button) findViewById(R.id.btn_ratingsubmit);
        ratingbar = (RatingBar) findViewById(R.id.ratingBar);
        cardrate=(CardView) findViewById(R.id.cardrate);
        btnratingsubmit.setOnClickListener(this);
        validation_edittext();
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.i("rating", String.valueOf(rating));
                // The float is compared as text, e.g. 3.0f becomes "3.0" and shows "Good"; a
                // half-step value such as 2.5 or a reset to 0.0 matches no branch and leaves the
                // label unchanged.
                if (String.valueOf(rating).contains("1.0")) {
                    txt_ratingstatus.setText("Very Bad");
                } else if (String.valueOf(rating).contains("2.0")) {
                    txt_ratingstatus.setText("Satisfactory");
                } else if (String.valueOf(rating).contains("3.0")) {
                    txt_ratingstatus.setText("Good");
                } else if (String.valueOf(rating).contains("4.0")) {
                    txt_ratingstatus.setText("Very Good");
                } else if (String.valueOf(rating).contains("5.0")) {
                    txt_ratingstatus.setText("Excellent");
                }
            }
        });
        Log.i("feedback",feedback);
        // The value "0", or any text containing "null", counts as absent and leaves the label at
        // its layout default; only portaltype is cleared to an empty string in that case.
        if (!complaintno.equals("0") && !complaintno.contains("null")) {
            txt_complaintid.setText(complaintno);
        }
        if (!complaintdate.equals("0") && !complaintdate.contains("null")) {
            txt_submitdate.setText(complaintdate);
        }
        if (!stagename.equals("0") && !stagename.contains("null")) {
            txt_currentstatus.setText(stagename);
        }
        if (!portaltype.equals("0") && !portaltype.contains("null")) {
            txt_portaltype.setText(portaltype);
        }else{
            txt_portaltype.setText("");
        }
        // Feedback already given: hide the rating card
        if (!feedback.equals("0") && !feedback.contains("null")){
          cardrate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ratingsubmit:
                submit();
                break;
        }
    }

    public void submit() {
        // An untouched bar reports 0.0f, which becomes "0.0" and is rejected on the next line
        // before anything is sent.
        String rating = String.valueOf(ratingbar.getRating());
        String feedback = etxfeedback.getText().toString();
        if (rating.equals("0.0")) {
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text("please give rating")
                            .textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
        } else if (feedback.isEmpty() || feedback.equals("null")) {
            SnackbarManager.show(
                    Snackbar.with(this)
                            .text("please enter feedback")
                            .textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
        } else {
            DBAdapter dbhelper = new DBAdapter(this);
            // The endpoint URL comes from DBAdapter, and the four arguments are read by position
            // as arg0[0] to arg0[3] in doInBackground, so their order must stay in step with that
            // method.
            String url = dbhelper.RatingAndFeedback();
            new SendPostRequest().execute(url, rating, feedback, complaintid);
        }
    }

    public void validation_edittext() {
        etxfeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // matches needs the whole text to match, so only text that is exactly "null" or
                // "NULL" is cleared; "Null" or "nullx" stay.
                if (etxfeedback.getText().toString().matches("^null") || etxfeedback.getText().toString().matches("^NULL")) {
                    etxfeedback.setText("");
                }
                // Any leading space wipes the whole field. Calling setText here fires this watcher
                // again, but with empty text neither condition holds, so it does not loop.
                if (s.toString().startsWith(" ")) {
                    etxfeedback.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public class SendPostRequest extends AsyncTask<String, Void, String> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
         * thread.
         */
        ProgressDialog pDialog;

        protected void onPreExecute() {
            pDialog = new ProgressDialog(FeebBack_Details.this);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("Please wait...");
            pDialog.setIcon(R.drawable.isave);
            // Indeterminate mode shows a running animation, so the max of 100 and the horizontal
            // style never show real progress; the task publishes none.
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        protected String doInBackground(String... arg0) {
            String s;

            try {

                URL url = new URL(arg0[0]);
                JSONObject postDataParams = new JSONObject();

                // Keys become form field names; the order in which they appear in the body follows
                // the iteration order of keys() in getPostDataString.
                postDataParams.put("Rating", arg0[1]);
                postDataParams.put("Remark", arg0[2]);
                postDataParams.put("ComplaintID", arg0[3]);

                Log.i("params", postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                // The body is form-encoded, not JSON text, e.g.
                // Rating=4.0&Remark=Fine+work&ComplaintID=12.
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                // Reading the response code completes the request; any code other than 200 skips
                // reading the body.
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // Only the first line of the response is used
                    while ((line = in.readLine()) != null) {

                        sb.append(line);
                        break;
                    }
                    in.close();
                    s = sb.toString();

                } else {
                    // A non-200 reply becomes text such as "false : 500", which onPostExecute
                    // shows in a toast.
                    s = new String("false : " + responseCode);
                }
                conn.disconnect();
            } catch (Exception e) {
                // Any failure, including a timeout after 15 seconds or a bad URL, becomes
                // "Exception: " plus the message, which also ends up in the toast.
                s = new String("Exception: " + e.getMessage());
            }
            return s;
        }

        protected void onPostExecute(String result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only the exact reply "Success" closes the screen. The toast uses the application
            // context, so it still shows after finish.
            if (result.equals("Success")) {
                finish();
                Toast.makeText(getApplicationContext(), "feedback and rating send successfully.", Toast.LENGTH_LONG).show();
            } else if (result.equals("Failed")) {
                SnackbarManager.show(
                        Snackbar.with(FeebBack_Details.this)
                                .text("error from server ")
                                .textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
            } else {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Joins every key of the object as key=value pairs separated by "&", with both sides
     * URL-encoded in UTF-8, so a space becomes "+" and "&" becomes "%26". An object with no keys
     * yields an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            Object value = params.get(key);

            // The flag puts a separator before every pair except the first, so the result has no
            // leading or trailing "&".
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            // Non-string values are written through toString, so a number put into the object
            // would be sent as its decimal text.
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }
}
