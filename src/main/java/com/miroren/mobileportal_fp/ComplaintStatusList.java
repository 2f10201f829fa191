/*
 * Shows a user's complaints in a list backed by a local database, and refreshes it from a server
 * on demand. The button clears a local table, builds a URL from a DBAdapter string plus the user
 * id, and runs MyTask. MyTask downloads JSON on a background thread, stores each entry of the
 * "User" array through DBAdapter.complaint and reports progress per row. On success, onPostExecute
 * binds the stored rows to the list and reveals the search box; after that, each edit to the
 * search text re-queries and rebinds the list. Tapping a row copies its cell texts into extras for
 * ComplaintsStatusDetails, and MyTask swaps the shared DB field for a new adapter.
 */
package com.miroren.mobileportal_fp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintStatusList extends Activity {
	/**
	 * Cursor column names, paired by position with dataid: the column at index n is shown in the
	 * view dataid[n], so both arrays must keep the same length and order.
	 */
	static String[] data = new String[] { "NatureOfComplaint",
			"PictureName", "Remarks", "Status", "Date", "Time", "LocationID",
			"BuildingID", "FloorID", "SpotID", "VideoName", "AudioName",
			"_id", "SignName", "ComplaintNo" };
	/**
	 * Row view ids filled from the matching data columns; the item click handler reads its values
	 * back out of these views rather than from the cursor.
	 */
	static int[] dataid = new int[] { R.id.natureofcomplaint, R.id.picturename,
			R.id.remarks, R.id.status, R.id.date, R.id.time, R.id.locationid,
			R.id.buildingid, R.id.floorid, R.id.spotid, R.id.videoname,
			R.id.audioname, R.id.underscoreid, R.id.signaturename,
			R.id.complaintid };
	/**
	 * JSON keys read in doInBackground; USER names the array of complaint objects, and the rest
	 * name fields of each object in it.
	 */
	private static String USER = "User";
	private static String NATUREOFCOMPLAINT = "NatureOfComplaint";
	private static String GPSCOORDINATES = "GPSCoordinates";
	private static String CONTACTNAME = "ContactName";
	private static String CONTACTNUMBER = "ContactNumber";
	private static String OPTIONALCONTACTNAME = "OptionalContactName";
	private static String OPTIONALCONTACTNUMBER = "OptionalContactNumber";
	private static String DATE = "Date";
	private static String TIME = "Time";
	private static String REMARKS = "Remarks";
	private static String STATUS = "Status";
	private static String USERID = "UserID";
	private static String CONTRACTNO = "ContractNo";
	private static String SIGNNAME = "SignName";
	private static String PICTURENAME = "PictureName";
	private static String VIDEONAME = "VideoName";
	private static String AUDIONAME = "AudioName";
	private static String TYPE = "Type";
	private static String COMPLAINTSTATUS = "ComplaintStatus";
	private static String LOCATIONID = "LocationID";
	private static String BUILDINGID = "BuildingID";
	private static String FLOORID = "FloorID";
	private static String SPOTID = "SpotID";
	private static String NATUREOFCOMPLAINTID = "NatureOfComplaintID";
	private static String RATING = "Rating";
	private static String FEEDBACK = "Feedback";
	private static String COMPLAINTID = "ComplaintNo";
	ImageButton btn;
	DBAdapter DB;
	ListView complaints;
	EditText edit_search;
	String ID, userid;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint_status_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent get = getIntent();
		// The starting intent must carry extras; without any, getExtras() returns null and this
		// line throws.
		userid = get.getExtras().getString("USERID");

		DB = new DBAdapter(this);
		// Opened once here and closed in onDestroy, but MyTask may replace this field during a
		// download.
		DB.open();

		edit_search = (EditText) findViewById(R.id.txtSearch);
		// Search stays hidden until a download finishes and the list is bound for the first time.
		edit_search.setVisibility(EditText.INVISIBLE);
		complaints = (ListView) findViewById(R.id.Complaintstatuslist);
		complaints.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {

				// Each value comes from the tapped row's views, so only columns mapped through
				// data and dataid can reach the detail screen.
				TextView natureofcom = (TextView) v
						.findViewById(R.id.natureofcomplaint);
				String NatureOf = natureofcom.getText().toString();

				TextView picture = (TextView) v
						.findViewById(R.id.picturename);
				String PictureID = picture.getText().toString();

				TextView remark = (TextView) v.findViewById(R.id.remarks);
				String remarks = remark.getText().toString();

				TextView underscore = (TextView) v
						.findViewById(R.id.underscoreid);
				String UnderscoreID = underscore.getText().toString();

				TextView date = (TextView) v.findViewById(R.id.date);
				String tdate = date.getText().toString();

				TextView time = (TextView) v.findViewById(R.id.time);
				String ttime = time.getText().toString();

				TextView location = (TextView) v
						.findViewById(R.id.locationid);
				String locations = location.getText().toString();

				TextView build = (TextView) v.findViewById(R.id.buildingid);
				String buildings = build.getText().toString();

				TextView floor = (TextView) v.findViewById(R.id.floorid);
				String floors = floor.getText().toString();

				TextView spot = (TextView) v.findViewById(R.id.spotid);
				String spots = spot.getText().toString();

				TextView vid = (TextView) v.findViewById(R.id.videoname);
				String video = vid.getText().toString();

				TextView aud = (TextView) v.findViewById(R.id.audioname);
				String audio = aud.getText().toString();
				TextView sign = (TextView) v
						.findViewById(R.id.signaturename);
				String signname = sign.getText().toString();
				TextView ComplaintID = (TextView) v
						.findViewById(R.id.complaintid);
				String ComplaintIDs = ComplaintID.getText().toString();

				// Extra keys must match what ComplaintsStatusDetails reads; several differ from
				// the column names, e.g. PictureName goes out as PictureID and _id as
				// UnderscoreID.
				Intent ComplaintDetail = new Intent(
						ComplaintStatusList.this, ComplaintsStatusDetails.class);

				ComplaintDetail.putExtra("NatureOfComplaint", NatureOf);
				ComplaintDetail.putExtra("PictureID", PictureID);
				ComplaintDetail.putExtra("Remarks", remarks);
				ComplaintDetail.putExtra("UnderscoreID", UnderscoreID);
				ComplaintDetail.putExtra("USERID", userid);
				ComplaintDetail.putExtra("Date", tdate);
				ComplaintDetail.putExtra("Time", ttime);

				ComplaintDetail.putExtra("Location", locations);
				ComplaintDetail.putExtra("Building", buildings);
				ComplaintDetail.putExtra("Floor", floors);
				ComplaintDetail.putExtra("Spot", spots);
				ComplaintDetail.putExtra("Video", video);
				ComplaintDetail.putExtra("Audio", audio);
				ComplaintDetail.putExtra("Signname", signname);
				ComplaintDetail.putExtra("ComplaintID", ComplaintIDs);

				startActivity(ComplaintDetail);
			}
		});

		// Both callbacks are empty, so this listener has no effect on scrolling.
		complaints.setOnScrollListener(new AbsListView.OnScrollListener() {

			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		btn = (ImageButton) findViewById(R.id.btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					if (Utils.isNetworkAvailable(ComplaintStatusList.this)) {
						// TenantRegistration rows are deleted before the download starts, so they
						// are gone even if the request then fails.
						String delete = "delete from TenantRegistration";
						DB.commondelete(delete);
						// The URL is the string from DBAdapter.ComplaintStatusList() with the user
						// id appended directly, so that string must end where the id belongs.
						new MyTask().execute((DB.ComplaintStatusList())
								+ userid);
					} else {
						Toast.makeText(getApplicationContext(),
								"No Internet Connection Available!",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					// Any exception from the delete or from starting the task is shown as its
					// toString text.
					Toast.makeText(getApplicationContext(), ex.toString(),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including clearing the box, re-queries with the full current text.
				SearchBindData(s.toString());
			}
		});
	}

	/**
	 * Binds the list to a filtered cursor, and closes the previous adapter's cursor only after the
	 * new adapter is set, so the list never reads a closed cursor.
	 */
	private void SearchBindData(String s) {

		Cursor c = DB.complaintadapter_search(userid, s);
		// Null before the first bind; the cast holds because both places in this class that set an
		// adapter set a SimpleCursorAdapter.
		SimpleCursorAdapter old = (SimpleCursorAdapter) complaints.getAdapter();

		SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(
				ComplaintStatusList.this, R.layout.complaintstatuslistadapter, c,
				data, dataid);
		complaints.setAdapter(listAdapter);
		if (old != null) {
			old.getCursor().close();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever adapter DB refers to at this point, which may be the one created by
		// MyTask.
		DB.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens MainMenuDrawer with the user id and finishes this screen, then still passes
		// the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, MainMenuDrawer.class);
			intent.putExtra("USERID", userid);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.complaint_status_list, menu);
		return true;
	}

	/**
	 * Downloads complaint JSON from the URL in params[0] and stores each row locally. Returns the
	 * raw text, or "Error" when parsing or storing fails, while a non-cancelable progress dialog
	 * is shown.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ComplaintStatusList.this);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setMessage("Please Wait while Downloading...");
			pDialog.setIcon(R.drawable.isave);
			// Indeterminate until the second row is stored, when onProgressUpdate switches it to a
			// percentage.
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		protected void onProgressUpdate(Integer... values) {
			// values are (row index, row count), as published once per stored row.
			int current = values[0], maximum = values[1];
			// Row index 0 is published while the dialog is still indeterminate; the switch happens
			// at index 1 and stays in effect afterwards.
			if (current == 1) {
				pDialog.setIndeterminate(false);
				pDialog.setMessage("Synchronizing Data Please Wait...");
			}
			// Example: index 4 of 10 rows gives 100*4/10 = 40, so the last row (index 9) shows 90,
			// not 100.
			float percentage = ((100f * current) / maximum);
			pDialog.setProgress((int) percentage);
		}

		protected String doInBackground(String... params) {
			InputStream linkinStream;
			HttpURLConnection linkConnection = null;
			String jsonString = null;

			try {
				URL linkurl;
				linkurl = new URL(params[0]);

				linkConnection = (HttpURLConnection) linkurl.openConnection();
				// Any status other than 200 leaves jsonString null.
				int responseCode = linkConnection.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					linkinStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int i;
					// Reads one byte at a time to end of stream, then decodes all bytes at once
					// with the platform default charset, so multibyte characters are not split.
					while ((i = linkinStream.read()) != -1) {
						baos.write(i);
					}

					byte[] data = baos.toByteArray();
					jsonString = new String(data);

				}
			} catch (Exception e) {
				// Network or I/O failures are only printed; jsonString stays null and the code
				// below still runs.
				e.printStackTrace();
			} finally {
				try {
					if (linkConnection != null) {
						linkConnection.disconnect();
					}
				} catch (Exception e) {
					pDialog.dismiss();
					return "Error";
				}
			}

			// Any exception in this block, from a null or malformed body through storage, ends in
			// "Error".
			try {

				Log.i("Json of complaint", jsonString);

				JSONObject mainJson = null;
				JSONArray jsonArray = null;
				try {
					mainJson = new JSONObject(jsonString);
					// A body without a User array throws JSONException and returns "Error" before
					// anything is stored.
					jsonArray = mainJson.getJSONArray(USER);
					// The DB field is replaced here, after closing the one it held, so
					// onPostExecute queries through this adapter, not the one opened in onCreate.
					DB.close();
					DB = new DBAdapter(ComplaintStatusList.this);

					for (int i = 0; i < jsonArray.length(); i++) {

						// Every key is read with getString, so one missing field in any object
						// aborts the loop with "Error". Objects already passed to DB.complaint are
						// not undone here.
						JSONObject objJson = jsonArray.getJSONObject(i);
						User prod = new User();
						prod.NatureOfComplaint = objJson
								.getString(NATUREOFCOMPLAINT);
						prod.GPSCoordinates = objJson.getString(GPSCOORDINATES);
						prod.ContactName = objJson.getString(CONTACTNAME);
						prod.ContactNumber = objJson.getString(CONTACTNUMBER);
						prod.OptionalContactName = objJson
								.getString(OPTIONALCONTACTNAME);
						prod.OptionalContactNumber = objJson
								.getString(OPTIONALCONTACTNUMBER);
						prod.Date = objJson.getString(DATE);
						prod.Time = objJson.getString(TIME);
						prod.Remarks = objJson.getString(REMARKS);
						prod.Status = objJson.getString(STATUS);
						prod.UserID = objJson.getString(USERID);
						prod.ContractNo = objJson.getString(CONTRACTNO);
						prod.SignName = objJson.getString(SIGNNAME);
						prod.PictureName = objJson.getString(PICTURENAME);
						prod.VideoName = objJson.getString(VIDEONAME);
						prod.AudioName = objJson.getString(AUDIONAME);
						prod.Type = objJson.getString(TYPE);
						prod.ComplaintStatus = objJson
								.getString(COMPLAINTSTATUS);
						prod.LocationID = objJson.getString(LOCATIONID);
						prod.BuildingID = objJson.getString(BUILDINGID);
						prod.FloorID = objJson.getString(FLOORID);
						prod.SpotID = objJson.getString(SPOTID);
						prod.NatureOfComplaintID = objJson
								.getString(NATUREOFCOMPLAINTID);
						prod.Rating = objJson.getString(RATING);
						prod.Feedback = objJson.getString(FEEDBACK);
						prod.ComplaintNo = objJson.getString(COMPLAINTID);

						DB.complaint(prod);

						// Published after each row so the dialog tracks row i of the array length.
						publishProgress(i, jsonArray.length());
					}

					DB.close();
				} catch (JSONException e) {
					return "Error";
				}
			} catch (Exception exp) {
				pDialog.dismiss();
				return "Error";
			}

			// On success the raw JSON text is returned; onPostExecute only compares it with
			// "Error".
			return jsonString;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equalsIgnoreCase("Error")) {
				// doInBackground may have dismissed the dialog already; the error toast shows
				// either way.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "Server Error",
						Toast.LENGTH_SHORT).show();
			} else {

				// The list is bound only if the dialog is still showing; otherwise a successful
				// download leaves the list and search box unchanged.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();

					edit_search.setVisibility(EditText.VISIBLE);
					// Lists all stored complaints for the user, with no search filter.
					Cursor c = DB.complaintadapter(userid);
					SimpleCursorAdapter listAdapter = new SimpleCursorAdapter(
							ComplaintStatusList.this,
							R.layout.complaintstatuslistadapter, c, data,
							dataid);
					complaints.setAdapter(listAdapter);

				}

			}
		}
	}
}
