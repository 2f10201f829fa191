/*
 * Registers a tenant against a SOAP service in two steps and keeps the result in the local
 * database. The continue button sends the typed contract number to checkTenant and keeps the
 * returned id in serverid. It then loads the tenant's details from a JSON URL built by myDbHelper
 * and fills the locked building, flat, phone and email fields, keeping the floor in floorname. The
 * register button sends serverid, email, phone and the typed username to contractRegister; a reply
 * of "1" inserts a TenantRegistry row and leads on to LoginActivity. Both requests run on the UI
 * thread, and each one needs CheckInternet to pass first.
 */
package com.miroren.mobileportal_fp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegistrationActivity extends Activity {

	EditText contractnumber, building, flat, phonenumber, emailid, username;
	Button continuebtn, regbtn;

	DBAdapter db = null;
	/**
	 * serverid starts at "0" and is replaced by each checkTenant reply; floorname is set only by a
	 * successful JSON fetch and stays null until then.
	 */
	String get, serverid = "0", contractreturnid,floorname;
	DBAdapter myDbHelper;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		contractnumber = (EditText) findViewById(R.id.nameastenant);
		building = (EditText) findViewById(R.id.Buildingname);
		flat = (EditText) findViewById(R.id.flatnumber);
		phonenumber = (EditText) findViewById(R.id.phonenumber);
		emailid = (EditText) findViewById(R.id.email);
		username = (EditText) findViewById(R.id.username);
		continuebtn = (Button) findViewById(R.id.Btncontinue);
		regbtn = (Button) findViewById(R.id.btnregistration);
		// The helper is opened once here and closed in onDestroy, so both click handlers share the
		// same open helper.
		myDbHelper = new DBAdapter(this);
		myDbHelper.open();

		// Permitting all thread operations lets the SOAP and JSON requests in the click handlers
		// run directly on the main thread without StrictMode stopping them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// These four fields are filled only from the server lookup, so the user types just the
		// contract number and the username.
		building.setEnabled(false);
		flat.setEnabled(false);
		phonenumber.setEnabled(false);
		emailid.setEnabled(false);

		continuebtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (CheckInternet()) {
					String URL = myDbHelper.URL();
					// SOAP metadata
					SoapObject request = new SoapObject(
							"http://tempuri.org/",
							"checkTenant");

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);

					envelope.setOutputSoapObject(request);
					envelope.dotNet = true;

					HttpTransportSE androidHttp = new HttpTransportSE(URL);
					request.addProperty("contractNo", contractnumber.getText().toString());

					try {
						androidHttp.call("http://tempuri.org/checkTenant", envelope);
						SoapPrimitive response =(SoapPrimitive) envelope
								.getResponse();
						// The reply is read as plain text; "0" means no tenant was found and is
						// only shown as a toast, which leaves serverid at "0" for a later
						// register.
						serverid = response.toString();
							if (serverid.equals("0")) {
							Toast.makeText(getApplicationContext(),
									String.valueOf(serverid),
									Toast.LENGTH_SHORT).show();
						} else {
							// For any other id, myDbHelper builds the URL of the tenant's JSON
							// details from that id.
							String yourJsonStringUrl = myDbHelper.RegistrationActive(serverid);

							try {

								JsonParser jParser = new JsonParser();
								JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);

								JSONArray dataJsonArr = json.getJSONArray("User");

								// Each "User" entry overwrites the same four fields and floorname,
								// so when there are several entries the last one is what the form
								// and the later insert use.
								for (int i = 0; i < dataJsonArr.length(); i++) {

									JSONObject c = dataJsonArr.getJSONObject(i);

									String contractuserid = c.getString("ContractUserID");
									String contractno = c.getString("ContractUserNo");
									String buildingname = c.getString("BuildingName");
									floorname = c.getString("FloorName");
									String flatname = c.getString("FlatNumber");
									String phonenumbers= c.getString("PhoneNumber");
									String email= c.getString("UserEmail");
									
									building.setText(buildingname);
									flat.setText(flatname);
									phonenumber.setText(phonenumbers);
									emailid.setText(email);
									
								}
							} catch (Exception e) {
								// A fetch or parse failure shows the exception text, and the
								// serverid toast below still runs afterwards.
								Toast.makeText(getApplicationContext(),e.toString(), Toast.LENGTH_SHORT).show();
							}
						}

						Toast.makeText(getApplicationContext(),
								String.valueOf(serverid), Toast.LENGTH_SHORT)
								.show();
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(), ex.toString(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		regbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// An empty username stops registration before any network request; text made only
				// of spaces passes this check.
				if (username.getText().toString().equals("")) {

					Toast.makeText(getApplicationContext(),
							"Enter the username", Toast.LENGTH_SHORT).show();
				} else {

					if (CheckInternet()) {

						String URL = myDbHelper.URL();
						// SOAP metadata
						SoapObject request = new SoapObject(
								"http://tempuri.org/",
								"contractRegister");

						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
								SoapEnvelope.VER11);

						envelope.setOutputSoapObject(request);
						envelope.dotNet = true;

						HttpTransportSE androidHttp = new HttpTransportSE(URL);
						// serverid stays "0" until a continue lookup finds the tenant.
						request.addProperty("contractuserid", serverid.toString());
						request.addProperty("email", emailid.getText().toString());
						request.addProperty("phone", phonenumber.getText().toString());
						request.addProperty("username", username.getText().toString());
						try {

							androidHttp.call("http://tempuri.org/contractRegister",
									envelope);
							SoapPrimitive response = (SoapPrimitive) envelope
									.getResponse();
							// Only the reply "1" counts as success; any other reply text is shown
							// as a toast and nothing is stored.
							contractreturnid= response.toString();

							if (contractreturnid.equals("1")) {
								// Every value goes through sqlEscape, so a quote in the text is
								// doubled, e.g. O'Neil becomes O''Neil. floorname comes from the
								// last continue lookup, a null value is joined as the text null,
								// and Type is always Contract.
								String query = "Insert into TenantRegistry (ContractUserID,ContractUserNo,BuildingName,FloorName,FlatNumber,PhoneNumber,UserEmail,Username,Type) values ('"
										+ sqlEscape(serverid)+ "','"
										+ sqlEscape(contractnumber.getText().toString())+ "','"
										+ sqlEscape(building.getText().toString())+ "','"
										+ sqlEscape(floorname)+ "','"
										+ sqlEscape(flat.getText().toString())+ "','"
										+ sqlEscape(phonenumber.getText().toString())+ "','"
										+ sqlEscape(emailid.getText().toString())+ "','"
										+ sqlEscape(username.getText().toString())+ "','Contract')";

								myDbHelper.Execute(query);

								// The dialog cannot be cancelled, so the user must press OK, which
								// opens LoginActivity and finishes this screen.
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegistrationActivity.this);

								alertDialogBuilder.setTitle("Alert");

								alertDialogBuilder.setMessage("Password has been sent to your email address").setCancelable(false)
										.setPositiveButton("OK",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,int id) {
												Toast.makeText(getApplicationContext(),
														"Registered Successfully",Toast.LENGTH_SHORT).show();
												Intent loginactivity = new Intent(RegistrationActivity.this,LoginActivity.class);
												startActivity(loginactivity);
												finish();
											}
										  });

									    AlertDialog alertDialog = alertDialogBuilder.create();
									    alertDialog.show();

							} else {
								Toast.makeText(getApplicationContext(),
										String.valueOf(contractreturnid),
										Toast.LENGTH_SHORT).show();
							}
						}
						
						 catch (Exception ex) {
							Toast.makeText(getApplicationContext(),
									ex.toString(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"No internet connection",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Closes the helper opened in onCreate; the click handlers depend on it staying open until
		// this point.
		myDbHelper.close();
		super.onDestroy();
	}

	// Doubles single quotes so a value can sit inside an SQL string literal.
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Back opens LoginActivity and finishes this screen, and the key event is then still
		// passed to the superclass.
		if (keycode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this,
					LoginActivity.class);
			startActivity(intent);

			finish();

		}
		return super.onKeyDown(keycode, event);
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting; with no
	 * active network the info is null and the result is false.
	 */
	public boolean CheckInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.registration, menu);
		return true;
	}

}
