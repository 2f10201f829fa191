/*
 * Runs the login screen: it checks the typed credentials, asks the server whether they are valid,
 * downloads the user's details into the local database and then opens the main menu drawer. A
 * login press runs ValidUsernameCheck, whose GET response is either "0", "Error" or a user id. A
 * user id is stored under "UserID" in the "Login" preferences and passed, through
 * DBAdapter.LoginUser, to GetUserDetails. GetUserDetails saves each user record through
 * DBAdapter.UserDetail before moving on. The DBAdapter field is opened in onCreate and closed in
 * onDestroy, and both tasks depend on it.
 */
package com.miroren.mobileportal_fp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	Button ok;
	TextView reg;
	EditText etxusername;
	EditText etxpassword;
	/**
	 * Values sent to the server: trimmed, with spaces turned into %20 and single quotes doubled.
	 */
	String input_username, input_password;
	String userid;
	int loginreturnid;
	ImageButton refresh;
	/**
	 * The "loginPrefs" file holds only the remember-me flag and credentials; the user id lives in
	 * the separate "Login" file named by MY_PREFS_NAME.
	 */
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private Boolean saveLogin;
	private CheckBox saveLoginCheckBox;
	int count;
	int serverID;
	public static final String MY_PREFS_NAME = "Login";

	/**
	 * Opened in onCreate and closed in onDestroy, so the click handlers and task callbacks may
	 * only use it while the activity is alive.
	 */
	DBAdapter myDbHelper;
	String UserID = "0";
	/**
	 * Holds the six keyword constants declared below, in this order; they are compile-time
	 * constants, so using them before their declaration is legal.
	 */
	String tenantlist[] = { LOCALITY, BUILDING, FLOORLOGIN, WING,
			COMPLAINTNATURE, SPOTLOGIN };
	AlertDialog alertDialog;

	// ===============================ASSIGN KEYWORD===============================
	private static final String LOCALITY = "Locality";
	private static final String BUILDING = "Building";
	private static final String FLOORLOGIN = "Floor";
	private static final String WING = "Wing";
	private static final String COMPLAINTNATURE = "ComplaintNature";
	private static final String SPOTLOGIN = "Spot";

	// JSON keys of the user detail response
	private static final String ARRAY_NAME = "Data";
	private static final String USERID = "UserID";
	private static final String USEREMAIL = "UserEmail";
	private static final String PHONENUMBER = "PhoneNumber";
	private static final String USERNAME = "Username";
	private static final String CONTRACTID = "ContractID";
	private static final String CONTRACTNAME = "ContractName";
	private static final String LOCATION = "Location";
	/**
	 * Shares the value "Building" with BUILDING but is the JSON key of the user detail record.
	 */
	private static final String BUILDINGNAME = "Building";
	private static final String FLOORNAME = "FloorName";
	private static final String SPOTNAME = "SpotName";
	private static final String LOCATIONID = "LocationID";
	private static final String BUILDINGID = "BuildingID";
	private static final String FLOORID = "FloorID";
	private static final String SPOTID = "SpotID";
	private static final String USERADDRESS = "UserAddress";

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login1);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The helper must be open before any click handler runs, because the login button calls it
		// first thing.
		myDbHelper = new DBAdapter(this);
		myDbHelper.open();
		myDbHelper.creationmediapath();
		// allow network access on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		ok = (Button) findViewById(R.id.btnlogin);
		reg = (TextView) findViewById(R.id.btnreg);
		etxusername = (EditText) findViewById(R.id.username);
		etxpassword = (EditText) findViewById(R.id.password);
		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		loginPreferences = getSharedPreferences("loginPrefs",
				Context.MODE_PRIVATE);
		loginPrefsEditor = loginPreferences.edit();
		// Defaults to false, so a fresh install leaves both fields empty and the box unchecked.
		saveLogin = loginPreferences.getBoolean("saveLogin", false);
		if (saveLogin == true) {
			etxusername.setText(loginPreferences.getString("username", ""));
			etxpassword.setText(loginPreferences.getString("password", ""));
			saveLoginCheckBox.setChecked(true);
		}
		// The watchers clear a field that becomes exactly "null" or starts with a space.
		validation_edittext();

		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Rows from any earlier login are removed on every press, even if validation below
				// then fails, so the count in GetUserDetails reflects only this attempt.
				String delete = "delete from TenantUserRegistry";
				myDbHelper.commondelete(delete);
				String username = etxusername.getText().toString();
				String password = etxpassword.getText().toString();

				// A single quote is doubled here, so for example "o'neil " becomes "o''neil" after
				// the trim; these local copies are used only for the empty checks.
				username = username.replaceAll("'", "''").trim();
				password = password.replaceAll("'", "''").trim();
				// The "null" text check also rejects a username typed literally as "null", which
				// the empty checks alone would let through.
				if (username.isEmpty() == false
						&& username.length() != 0
						&& username.matches("") == false
						&& username.equals("null") == false) {
					if (password.isEmpty() == false
							&& password.length() != 0
							&& password.matches("") == false
							&& password.equals("null") == false) {

						// No request is started offline; only the snackbar is shown.
						if (Utils.isNetworkAvailable(LoginActivity.this)) {
							// Reread from the field and encoded for a URL, so for example " a b'c
							// " becomes "a%20b''c".
							input_username = etxusername.getText().toString().trim().replace(" ", "%20");
							input_password = etxpassword.getText().toString().trim().replace(" ", "%20");
							input_username = input_username.replaceAll("'",
									"''").trim();
							input_password = input_password.replaceAll("'",
									"''").trim();
							String url = myDbHelper.LoginCheck(input_username,
									input_password);
							// Runs off the main thread; the result is handled in
							// ValidUsernameCheck.onPostExecute.
							new ValidUsernameCheck().execute(url);
						} else {
							SnackbarManager
									.show(Snackbar
											.with(LoginActivity.this)
											.text("No Internet Connection ")
											.textColor(
													Color.parseColor("#ffffff"))
											.color(Color.parseColor("#323232")));
						}
					} else {
						// Only an empty password marks the password field here.
						if (password.length() == 0) {
							etxpassword.setError("Enter a  Password");
						} else {
							if (username.length() == 0) {
								etxusername.setError("Enter a  UserName");
							}
						}
					}

				} else {
					etxusername.setError("Enter a  UserName");
				}
			}
		});

		reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish() removes the login screen, so Back from sign-up does not return to it.
				Intent maIntent = new Intent(LoginActivity.this,
						GeneralSignUpActivity.class);
				startActivity(maIntent);
				finish();
			}
		});

		findViewById(R.id.btncontractreg).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate.
		myDbHelper.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Parses a response whose "Data" array holds tenant user records and stores each one through
	 * UserDetail. A missing key in any record throws JSONException, which stops the loop; records
	 * stored before it stay stored, and the error text is shown in a toast.
	 */
	public void loginreg(String jsonString) {
		final String ARRAY_NAME = "Data";
		final String USERID = "TenantUserID";
		final String CONTRACTUSERID = "ContractUserID";
		final String USEREMAIL = "UserEmail";
		final String PHONENUMBER = "PhoneNumber";
		final String USERNAME = "Username";
		final String PASSWORD = "Password";
		final String TYPE = "Type";

		try {
			JSONObject mainJson = new JSONObject(jsonString);
			JSONArray jsonArray = mainJson.getJSONArray(ARRAY_NAME);
			// A separate local helper, closed after the loop, distinct from the activity field.
			DBAdapter myDbHelper = new DBAdapter(this);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				User prod = new User();
				prod.TenantUserID = objJson.getString(USERID);

				prod.ContractUserID = objJson.getString(CONTRACTUSERID);
				prod.UserEmail = objJson.getString(USEREMAIL);
				prod.PhoneNumber = objJson.getString(PHONENUMBER);
				prod.Username = objJson.getString(USERNAME);

				prod.Password = objJson.getString(PASSWORD);
				prod.Type = objJson.getString(TYPE);

				myDbHelper.UserDetail(prod);
			}
			myDbHelper.close();

		} catch (JSONException e) {
			Toast toast = Toast.makeText(getApplicationContext(),
					String.valueOf(e), Toast.LENGTH_SHORT);
			toast.show();
		}

	}

	/**
	 * Downloads the user detail JSON for the id returned by the login check, stores each record in
	 * the database and then leaves for the main menu. The result "Error" marks any network, HTTP
	 * or parse failure; any other result is the raw JSON.
	 */
	class GetUserDetails extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setMessage("Logging In...");
			pDialog.setIcon(R.drawable.isave);
			// Indeterminate and not cancelable, so the user cannot dismiss it; onPostExecute
			// dismisses it.
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Starts empty; a non-200 response or any exception replaces it with "Error".
			String jsonString = "" ;

			HttpURLConnection linkConnection = null;
			try {
				
				URL linkurl = new URL(params[0]);
				linkConnection = (HttpURLConnection) linkurl.openConnection();
				int responseCode = linkConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream linkinStream = linkConnection.getInputStream();
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					int byteValue;
					// Reads one byte at a time until end of stream, then decodes the whole buffer
					// with the platform default charset.
					while ((byteValue = linkinStream.read()) != -1) {
						baos.write(byteValue);
					}
					byte[] data = baos.toByteArray();
					jsonString = new String(data);
					Log.i("JSON", jsonString);
				}else{
					jsonString = "Error";
				}
			} catch (Exception e) {
				jsonString = "Error";
			} finally {
				try {
					if (linkConnection != null) {
						linkConnection.disconnect();
					}
				} catch (Exception ex) {
					jsonString = "Error";
				}
			}

			// When the download failed, jsonString is "Error", which is not a JSON object, so
			// parsing throws and the result stays "Error".
			try {
				JSONObject mainJson = new JSONObject(jsonString);
				JSONArray jsonArray = mainJson.getJSONArray(ARRAY_NAME);
				DBAdapter myDbHelper = new DBAdapter(LoginActivity.this);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					User prod = new User();
					prod.UserID = objJson.getString(USERID);
					prod.UserEmail = objJson.getString(USEREMAIL);
					prod.PhoneNumber = objJson.getString(PHONENUMBER);
					prod.Username = objJson.getString(USERNAME);
					prod.ContractID = objJson.getString(CONTRACTID);
					prod.ContractName = objJson.getString(CONTRACTNAME);
					prod.Location = objJson.getString(LOCATION);
					prod.Building = objJson.getString(BUILDINGNAME);
					prod.Floor = objJson.getString(FLOORNAME);
					prod.Spot = objJson.getString(SPOTNAME);
					prod.LocationID = objJson.getString(LOCATIONID);
					prod.BuildingID = objJson.getString(BUILDINGID);
					prod.FloorID = objJson.getString(FLOORID);
					prod.SpotID = objJson.getString(SPOTID);
					prod.UserAddress = objJson.getString(USERADDRESS);
					myDbHelper.UserDetail(prod);
					// Reports the index just stored and the total, so a three-record array
					// publishes (0,3), (1,3), (2,3).
					publishProgress(i, jsonArray.length());
				}
				
				myDbHelper.close();
			} catch (JSONException e) {
				jsonString = "Error";
			} catch (Exception ex) {
				jsonString = "Error";
			}

			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Only the exact text "Error" counts as failure; any other string is the stored JSON.
			if (result.equals("Error")) {
				SnackbarManager
						.show(Snackbar
								.with(LoginActivity.this)
								.text("Error from server ")
								.textColor(Color.parseColor("#ffffff"))
								.color(Color.parseColor("#323232")));
			} else {
				String query = "select * from TenantUserRegistry";
				// Counts rows in TenantUserRegistry, the table emptied on each login press.
				int count = myDbHelper.commonCount(query);
				if (count > 0) {
					String username = etxusername.getText().toString();
					String password = etxpassword.getText().toString();
					// Checked box saves the flag and both raw field texts; unchecked clears every
					// key in "loginPrefs", so nothing is restored next time.
					if (saveLoginCheckBox.isChecked()) {
						loginPrefsEditor.putBoolean("saveLogin", true);
						loginPrefsEditor.putString("username", username);
						loginPrefsEditor.putString("password", password);
						loginPrefsEditor.commit();
					} else {
						loginPrefsEditor.clear();
						loginPrefsEditor.commit();
					}
					SharedPreferences pref = getSharedPreferences("Login",
							MODE_PRIVATE);
					// Set by ValidUsernameCheck just before this task started; the empty default
					// is used only if that key is absent.
					String userid = pref.getString("UserID", "");
					Intent mainmenu = new Intent(LoginActivity.this,
							MainMenuDrawer.class);
					mainmenu.putExtra("USERID", userid);
					startActivity(mainmenu);
					finish();
				} else {
					SharedPreferences pref = getSharedPreferences("Login",
							MODE_PRIVATE);
					String userid = pref.getString("UserID", "");
					Intent mainmenu = new Intent(LoginActivity.this,
							MainMenuDrawer.class);
					mainmenu.putExtra("USERID", userid);
					startActivity(mainmenu);
					finish();
				}
			}
		}
	}

	/**
	 * Sends the login check URL with GET and returns the response body, or "Error" on any
	 * exception.
	 */
	class ValidUsernameCheck extends AsyncTask<String, Integer, String> {
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(LoginActivity.this);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage("Please Wait...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		/**
		 * Each line read gets a trailing newline, so a one-line body "0" comes back as "0\n".
		 */
		protected String doInBackground(String... params) {
			String jsonString;
			try{
			URL url = new URL(params[0]);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setReadTimeout(15000 /* milliseconds */);
			urlConnection.setConnectTimeout(30000 /* milliseconds */);

			urlConnection.setDoOutput(true);

			urlConnection.connect();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					url.openStream()));

			String line;
			StringBuilder sb = new StringBuilder();

			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			br.close();
			urlConnection.disconnect();
			jsonString = sb.toString();}
			catch (Exception e){
				Log.i("Error", String.valueOf(e));
				jsonString = "Error";
			}
			return jsonString;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			try {
				
				// Strips trailing whitespace, including the added newline, so "0\n" becomes "0"
				// and "Error" compares equal.
				String returnvalue = result.replaceFirst("\\s++$", "");
				
				// "0" means the server rejected the credentials; "Error" means the request failed;
				// any other value is taken as the user id.
				if(returnvalue.equals("0")){
					SnackbarManager.show(Snackbar.with(LoginActivity.this).text("Invalid Login").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
					}else if(returnvalue.equals("Error")){
					SnackbarManager.show(Snackbar.with(LoginActivity.this).text("Error from server ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
					}else{
				// Builds the user detail URL from the returned id; an exception from here on is
				// only logged and the dialog stays dismissed.
				String url= myDbHelper.LoginUser(returnvalue);
				Log.i("url", url);
				SharedPreferences pref = getSharedPreferences("Login",MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Stored before the detail download, so GetUserDetails.onPostExecute can read it
				// back for the main menu intent.
				editor.putString("UserID", returnvalue);
				editor.apply();
				new GetUserDetails().execute(url);
			}} catch (Exception e) {
				Log.i("Error", e.toString());
			}
		}
	}

	/**
	 * Adds watchers that keep the username and password fields from holding the text "null" or a
	 * leading space.
	 */
	public void validation_edittext() {
		etxusername.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// matches needs the whole text to match, so only exactly "null" clears the field;
				// "nullx" stays.
				if (etxusername.getText().toString().matches("^null")) {
					etxusername.setText("");
				}
				// Any text starting with a space is wiped whole. Setting "" fires this watcher
				// again, but empty text matches neither test, so it stops there.
				if (s.toString().startsWith(" ")) {
					etxusername.setText("");
				}
			}
		});
		etxpassword.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (etxpassword.getText().toString().matches("^null")) {
					etxpassword.setText("");
				}
				if (s.toString().startsWith(" ")) {
					etxpassword.setText("");
				}
			}
		});
	}

}
