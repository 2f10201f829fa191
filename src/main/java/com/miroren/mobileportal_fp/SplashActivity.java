/*
 * Picks the first screen to show and can reload the tenant master tables from the server. After a
 * one-second timer, rows in TenantUserRegistry send the user to MainMenuDrawer with the stored
 * UserID; otherwise the user goes to LoginActivity. The refresh button goes straight to login when
 * TenLocalityRegistry has rows. Otherwise it cancels the timer, empties six local tables and
 * starts one MyTask per entry in tenantlist. Each task downloads a JSON document, picks a table
 * from the tag at the end of its URL, inserts each row through DBAdapter and reports progress, and
 * the shared pending count opens LoginActivity once every task has succeeded.
 */
package com.miroren.mobileportal_fp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	/**************************************************************
	 * Splash Screen work to synchronize the master data while the app is loading.
	 **************************************************************/

	public static final String MY_PREFS_NAME = "Login";
	/**
	 * Opened in onCreate and closed in onDestroy; the background tasks create their own DBAdapter
	 * instances instead of using this one.
	 */
	DBAdapter myDbHelper;
	private final int SPLASH_DISPLAY_LENGTH = 1000;
	/**
	 * Holds the delayed routing runnable, so the refresh path can cancel it with
	 * removeCallbacksAndMessages(null) before it navigates itself.
	 */
	Handler splashTimer = new Handler();
	Button refresh;
	/**
	 * Downloads of the refresh still to succeed; login opens when none is left.
	 */
	int pending;

	/**
	 * Each group names a JSON array and the keys read from its entries; the first name in each
	 * group is also the download tag added to the URL.
	 */
	private static final String LOCALITY = "Locality";
	private static final String LOCALITYNAME = "LocalityName";
	private static final String LOCALITYIDPK = "LocalityIDPK";
	private static final String LOCALITYID = "LocalityID";
	private static final String CONTRACTID = "ContractID";

	private static final String BUILDING = "Building";
	private static final String BUILDINGNAME = "BuildingName";
	private static final String BUILDINGID = "BuildingID";
	private static final String BUILDINGIDPK = "BuildingIDPK";

	private static final String FLOOR = "Floor";
	private static final String FLOORNAME = "FloorName";
	private static final String FLOORID = "FloorID";
	private static final String FLOORIDPK = "FloorIDPK";

	private static final String WING = "Wing";
	private static final String ASSWINGNAME = "AssWingName";
	private static final String ASSWINGIDPK = "AssWingIDPK";

	private static final String COMPLAINTNATURE = "ComplaintNature";
	private static final String COMPLAINTNATURENAME = "ComplaintNatureName";
	private static final String COMPLAINTNATUREIDPK = "ComplaintNatureIDPK";

	private static final String SPOT = "Spot";
	private static final String SPOTNAME = "SpotName";
	private static final String SPOTIDPK = "SpotIDPK";

	/**
	 * The tasks start in this order, and the array length (six) sets pending; a tag with no
	 * matching branch in doInBackground inserts nothing but still returns "OK".
	 */
	String[] tenantlist = { LOCALITY, BUILDING, FLOOR, WING,COMPLAINTNATURE,SPOT };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		myDbHelper = new DBAdapter(this);
		myDbHelper.open();
		myDbHelper.creationmediapath();
		refresh = (Button) findViewById(R.id.refresh);

/*************************************************************************************
 *
 * For Tenant
 */
		splashTimer.postDelayed(new Runnable() {
			/*
			 * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

			@Override
			public void run() {

				// Only whether the table has any rows matters; the count chooses between the main
				// menu and login.
				String query = "select * from TenantUserRegistry";
				int count = myDbHelper.commonCount(query);

				if (count > 0) {
					SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
					// The UserID saved under the "Login" preferences is passed on as the USERID
					// extra, and it is empty text if nothing was saved.
					String userid = prefs.getString("UserID", "");

					Intent mainmenu = new Intent(
							SplashActivity.this, MainMenuDrawer.class);
					mainmenu.putExtra("USERID", userid);
					startActivity(mainmenu);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.left_out);

				} else {
					Intent loginactivity = new Intent(
							SplashActivity.this, LoginActivity.class);
					startActivity(loginactivity);
					finish();
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}


		 }

		 }, SPLASH_DISPLAY_LENGTH);

		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String query = "select * from TenLocalityRegistry";
				int count = myDbHelper.commonCount(query);

				// Any locality row skips the download entirely and opens login at once.
				if (count > 0) {
					// The timer is cancelled so that it does not start a second activity after
					// this one.
					splashTimer.removeCallbacksAndMessages(null);
					Intent loginactivity = new Intent(
							SplashActivity.this, LoginActivity.class);
					startActivity(loginactivity);
					finish();
				} else {

					try {
						if (Utils.isNetworkAvailable(SplashActivity.this)) {
							// The downloads take over the routing from the splash timer.
							splashTimer.removeCallbacksAndMessages(null);

							// For Tenant Refresh
							String locality = "delete from TenLocalityRegistry";
							// The tables are cleared before downloading, so a failed task leaves
							// its table empty or only partly filled.
							myDbHelper.commondelete(locality);

							String building = "delete from TenBuildingRegistry";
							myDbHelper.commondelete(building);

							String floor = "delete from TenFloorRegistry";
							myDbHelper.commondelete(floor);
							
							String spot = "delete from TenSpotRegistry";
							myDbHelper.commondelete(spot);
							
							String wing = "delete from TenWingRegistry";
							myDbHelper.commondelete(wing);
							
							String complaintnature = "delete from TenComplaintNatureRegistry";
							myDbHelper.commondelete(complaintnature);

							// pending is set before any task starts, so each successful
							// onPostExecute counts down from six.
							int size = tenantlist.length;
							pending = size;
							for (int i = 0; i < size; i++) {
								// Each URL is the string from SplashScreen() with the tag added at
								// the end; doInBackground later recovers the tag as the text after
								// the first '='.
								new MyTask()
										.execute(myDbHelper.SplashScreen()
												+ tenantlist[i]);
							}

						}

						else {
							Toast.makeText(getApplicationContext(),
									"No Internet Connection Available!",
									Toast.LENGTH_SHORT).show();
						}
					}

					catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.toString(),
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

		
		
	}

	@Override
	protected void onDestroy() {
		myDbHelper.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
	}

	/**
	 * One download-and-store task per tag, each with its own progress dialog, returning "OK" or
	 * "Error" to onPostExecute.
	 */
	class MyTask extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// Each task builds its own dialog, so with six tasks started together several dialogs
			// may be showing at once.
			pDialog = new ProgressDialog(SplashActivity.this);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setMessage("Please Wait while Downloading...");
			pDialog.setCancelable(false);
			pDialog.show();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The values are (row index, row count), as sent by publishProgress in doInBackground.
			int current = values[0];
			int total = values[1];

			// The message changes at the second row, because row indexes start at 0.
			if (current == 1) {
				pDialog.setIndeterminate(false);
				pDialog.setMessage("Synchronizing Data Please Wait...");
			}
			// Example: with 4 rows the indexes 0 to 3 give 0, 25, 50 and 75 percent; the int cast
			// drops fractions, so index 1 of 3 shows 33.
			float per = ((float) current / (float) total) * 100;
			pDialog.setProgress((int) per);

		}
		
		@Override
		protected String doInBackground(String... params) {

			int responseCode;
			String jsonString = null;
			// Takes the text between the first and second '=' of the URL, e.g. a URL ending in
			// "=Spot" gives "Spot", which selects the matching branch below.
			String tag = params[0].split("=")[1];
			HttpURLConnection linkConnection = null;
			try {
				URL mURL = new URL(params[0]);

				linkConnection = (HttpURLConnection) mURL.openConnection();

				responseCode = linkConnection.getResponseCode();
				// On any other status, or on failure, jsonString stays null and the task reports
				// Error.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream linkinStream = linkConnection.getInputStream();

					ByteArrayOutputStream baos = new ByteArrayOutputStream();

					// Reads one byte at a time until -1 marks the end of the stream, then decodes
					// all the bytes with the platform default charset.
					int next = linkinStream.read();
					while (next != -1) {
						baos.write(next);
						next = linkinStream.read();
					}
					byte[] data = baos.toByteArray();

					jsonString = new String(data);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					if (linkConnection != null)
						linkConnection.disconnect();
				} catch (Exception err) {
					pDialog.dismiss();
					return "Error";
				}
			}
			if (jsonString == null) {
				pDialog.dismiss();
				return "Error";
			}

			try {

				// The tag is compared to the constants ignoring case, and each branch reads the
				// JSON array named by the same constant; a missing key makes getString throw,
				// which ends that branch.
				if (tag.equalsIgnoreCase(LOCALITY)) {
					try {
						JSONObject mainJson = new JSONObject(jsonString);
						JSONArray jsonArray = mainJson.getJSONArray(LOCALITY);
						// A new DBAdapter is made for this parse and closed after the loop; the
						// activity's myDbHelper is not used here.
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);

						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject objJson = jsonArray.getJSONObject(i);
							User uk = new User();
							uk.LocalityIDPK = objJson.getString(LOCALITYIDPK);
							uk.LocalityName = objJson.getString(LOCALITYNAME);
							uk.ContractID = objJson.getString(CONTRACTID);

							myDbHelper.locality(uk);
							publishProgress(i, jsonArray.length());
						}

						myDbHelper.close();

					} catch (JSONException ex) {
						Log.v("LOC EXC", String.valueOf(ex));
						// Rethrowing passes the failure to the outer catch, which dismisses the
						// dialog and returns "Error"; rows stored before the failure are not
						// removed by this code.
						throw ex;
					}
				}

				else if (tag.equalsIgnoreCase(BUILDING)) {
					try {
						JSONObject mainjson = new JSONObject(jsonString);
						JSONArray jsonarray = mainjson.getJSONArray(BUILDING);
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);

						for (int i = 0; i < jsonarray.length(); i++) {

							JSONObject objJson = jsonarray.getJSONObject(i);
							User uk = new User();
							uk.BuildingIDPK = objJson.getString(BUILDINGIDPK);
							uk.BuildingName = objJson.getString(BUILDINGNAME);
							uk.LocalityID = objJson.getString(LOCALITYID);

							myDbHelper.building(uk);
							publishProgress(i, jsonarray.length());
						}

						myDbHelper.close();

					} catch (JSONException ex) {
						Log.v("BUI EXC", String.valueOf(ex));
						throw ex;
					}
				}

				else if (tag.equalsIgnoreCase(FLOOR)) {
					try {
						JSONObject mainjson = new JSONObject(jsonString);
						JSONArray json = mainjson.getJSONArray(FLOOR);
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);

						for (int i = 0; i < json.length(); i++) {

							JSONObject objJson = json.getJSONObject(i);
							User uk = new User();
							uk.FloorIDPK = objJson.getString(FLOORIDPK);
							uk.FloorName = objJson.getString(FLOORNAME);
							uk.LocalityID = objJson.getString(LOCALITYID);
							uk.BuildingID = objJson.getString(BUILDINGID);

							myDbHelper.floor(uk);
							publishProgress(i, json.length());
						}

						myDbHelper.close();

					} catch (Exception ex) {
						Log.v("FLO EXC", String.valueOf(ex));
						throw ex;
					}
				}

				else if (tag.equalsIgnoreCase(WING)) {
					try {
						JSONObject mainjson = new JSONObject(jsonString);
						JSONArray jsonwing = mainjson.getJSONArray(WING);
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);

						for (int i = 0; i < jsonwing.length(); i++) {

							JSONObject objJson = jsonwing.getJSONObject(i);
							User uk = new User();
							uk.AssWingIDPK = objJson.getString(ASSWINGIDPK);
							uk.AssWingName = objJson.getString(ASSWINGNAME);
							uk.LocalityID = objJson.getString(LOCALITYID);
							uk.BuildingID = objJson.getString(BUILDINGID);
							myDbHelper.wing(uk);
							publishProgress(i, jsonwing.length());
						}

						myDbHelper.close();

					} catch (Exception ex) {
						Log.v("WIN EXC", String.valueOf(ex));
						throw ex;
					}
				}

				else if (tag.equalsIgnoreCase(COMPLAINTNATURE)) {
					try {
						JSONObject mainjson = new JSONObject(jsonString);
						JSONArray jsonnature = mainjson.getJSONArray(COMPLAINTNATURE);
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);

						for (int i = 0; i < jsonnature.length(); i++) {

							JSONObject objJson = jsonnature.getJSONObject(i);
							User uk = new User();
							uk.ComplaintNatureIDPK = objJson.getString(COMPLAINTNATUREIDPK);
							uk.ComplaintNatureName = objJson.getString(COMPLAINTNATURENAME);
							myDbHelper.complaintnature(uk);
							publishProgress(i, jsonnature.length());
						}

						myDbHelper.close();

					} catch (Exception ex) {
						Log.v("COM EXP", String.valueOf(ex));
						throw ex;
					}
				}

				else if (tag.equalsIgnoreCase(SPOT)) {
					try {
						JSONObject mainjson = new JSONObject(jsonString);
						JSONArray jsonspot = mainjson.getJSONArray(SPOT);
						DBAdapter myDbHelper = new DBAdapter(SplashActivity.this);
						for (int i = 0; i < jsonspot.length(); i++) {

							JSONObject objJson = jsonspot.getJSONObject(i);
							User uk = new User();
							uk.SpotIDPK = objJson.getString(SPOTIDPK);
							uk.SpotName = objJson.getString(SPOTNAME);
							uk.LocalityID = objJson.getString(LOCALITYID);
							uk.BuildingID = objJson.getString(BUILDINGID);
							uk.FloorID = objJson.getString(FLOORID);
							myDbHelper.spot(uk);
							publishProgress(i, jsonspot.length());
						}

						myDbHelper.close();

					} catch (Exception ex) {
						ex.printStackTrace();
						throw ex;
					}
				}

				// After a branch finishes, the task waits four more seconds before reporting
				// success.
				Thread.sleep(4000);
				return "OK";
			} catch (Exception err) {
				pDialog.dismiss();
				return "Error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Opens login only if this task's dialog is still showing and every download of the
			// refresh has now succeeded.
			if (result.equalsIgnoreCase("OK")) {

				try {
					// If the dialog is null or already closed, pending is not decremented.
					if (pDialog != null && pDialog.isShowing()) {
						pDialog.dismiss();
						// onPostExecute runs on the main thread, so the decrements do not overlap.
						// The sixth success takes pending from 1 to 0 and opens login; an "Error"
						// result never decrements it, so a single failure keeps this screen open
						// with the timer already cancelled.
						if (--pending == 0) {
							Intent loginactivity = new Intent(
									SplashActivity.this, LoginActivity.class);
							startActivity(loginactivity);
							finish();
						}

					}
				} catch (IllegalArgumentException e) {
				} catch (Exception e) {
				} finally {
					// Cleared in finally so this task no longer holds its dialog.
					pDialog = null;
				}

			} else if (result.equalsIgnoreCase("Error")) {
				// The Error path only shows a toast, because doInBackground already dismissed the
				// dialog.
				Toast.makeText(getApplicationContext(),
						"Error in Network Connection!!", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Any other result text only closes the dialog.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

			}
			super.onPostExecute(result);
		}

	}


}
