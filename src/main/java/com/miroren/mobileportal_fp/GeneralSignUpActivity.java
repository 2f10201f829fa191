/*
 * Runs a two-stage registration screen: the user first proves control of an email address with an
 * emailed numeric code, then fills in account details and optional contract, location, building,
 * floor and spot choices, and submits them to a server. The send-code button runs mailconfigure,
 * whose checkemail call stores a new random code in securityPass and posts it with the email; the
 * code field's watcher compares typed text with securityPass and, on a match, enables the
 * remaining inputs. Each picker opens Custom_Dialog_View, which loads rows through PageLoad
 * (replacing the list) or PageLoad_search (appending a page) and parses them with JsonData into
 * the shared material_array_list according to clickid. Picking a row stores its id in contractid,
 * localityid, buildingid, floorid or spotid. Every request URL comes from the DBAdapter opened in
 * onCreate and closed in onDestroy, and the register button sends the form through registry.
 */
package com.miroren.mobileportal_fp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.miroren.mobileportal_fp.Adapter.GlobalString;
import com.miroren.mobileportal_fp.Adapter.SubmitAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralSignUpActivity extends AppCompatActivity {
    BaseClass _baseClass;
    /**
     * address1 carries the address as it will be sent: "0" when the field is empty, otherwise
     * Uri-encoded with single quotes doubled; it is rebuilt on every register tap.
     */
    String address1, floor1, spot1;
    Button genRegister;
    EditText etxsecuritycode, username, contactno, email, password, confirmpassword, address;
    TextView contract, location, building, floor, spot;
    Button btndialogclose, btnsendcode;
    ListView list_view_dialog;
    TextView dialog_txtname, dialog_txtid;
    EditText search_name;
    /**
     * Code the user must type after the email step; checkemail overwrites it with a new random
     * number on each send, and the etxsecuritycode watcher compares input against it. It holds "0"
     * until the first send.
     */
    String securityPass = "0";
    String  pictures;


    ImageButton btncontract, btnlocation, btnbuilding, btnfloor, btnspot;
    String[] LocationName = {"LocalityName", "LocalityIDPK"};
    int[] LocationID = {R.id.generallocationitems, R.id.localityidpk};

    String[] BuildingName = {"BuildingName", "BuildingIDPK", "LocalityID"};
    int[] BuildingID = {R.id.generallocationitems, R.id.buildingidpk, R.id.localityidpk};

    String[] FloorName = {"FloorName", "FloorIDPK", "BuildingID", "LocalityID"};
    int[] FloorID = {R.id.generallocationitems, R.id.flooridpk, R.id.buildingidpk, R.id.localityidpk};

    String[] SpotName = {"SpotName", "SpotIDPK", "BuildingID", "LocalityID", "FloorID"};
    int[] SpotID = {R.id.generallocationitems, R.id.spotidpk, R.id.buildingidpk, R.id.localityidpk, R.id.flooridpk};

    View footerView;

    /**
     * Selected ids default to "0", the same value sent for an unpicked level; EditText_Text_Clear
     * resets dependent ids to "0" before a parent picker opens, and the register handler forces
     * "0" for any picker whose text is blank.
     */
    String contractid = "0", localitygroupid = "0", locationidpk, localityid = "0", buildingidpks, buildingid = "0", flooridpk, floorid = "0", spotidpk, spotid = "0", searchdata, getpassword, getconfirmpassword, getlocation, contractreturnid, emailaddress;

    /**
     * pageload holds only the most recently started list task; starting a new one does not cancel
     * the earlier one here.
     */
    AsyncTask pageload, loadmore, totalcount;
    /**
     * Guards the scroll listener so only one load-more request is in flight: set true when a page
     * is requested or when the server reports no more rows or an error, and reset to false only
     * after a page is bound successfully.
     */
    boolean loadingMore = false;
    DBAdapter myDbHelper;

    /**
     * Rows currently shown in the dialog list; PageLoad clears and refills it, PageLoad_search
     * appends to it, and each bind wraps it in a new SubmitAdapter.
     */
    ArrayList<HashMap<String, String>> material_array_list = new ArrayList<HashMap<String, String>>();
    /**
     * JSON field names read by JsonData: each response is expected to be an object whose "Data"
     * array holds rows with the id and name keys below for the picker type.
     */
    static final String KEY_ITEM = "Data";
    static final String KEY_ContractID = "ContractID";
    static final String KEY_ContractName = "ContractName";
    static final String KEY_LocalityGroupID = "LocalityGroupID";
    static final String KEY_LocalityGroupName = "LocalityGroupName";
    static final String KEY_LocalityID = "LocalityID";
    static final String KEY_LocalityName = "LocalityName";
    static final String KEY_BuildingIDPK = "BuildingIDPK";
    static final String KEY_BuildingName = "BuildingName";
    static final String KEY_FLOORID = "FloorIDPK";
    static final String KEY_FLOORNAME = "FloorName";
    static final String KEY_SpotID = "SpotIDPK";
    static final String KEY_SpotName = "SpotName";
    /**
     * Select picks the scroll listener's paging mode: "LoadMore" pages the unfiltered list,
     * "SearchLoadMore" pages search results. Only the search box watcher changes it, so it keeps
     * its value from one dialog to the next.
     */
    String Type = "PL", Select = "LoadMore";



    SubmitAdapter adapter;
    /**
     * Scratch holder filled by JsonData; after each parse its fields hold the id and name of the
     * last row, and those last ids are passed as the first argument of the load-more and
     * search-more URLs.
     */
    GlobalString data = new GlobalString();
    /**
     * Picker type of the open dialog ("LG", "SL", "SB", "F" or "S" from the picker taps); PageLoad
     * and PageLoad_search read it when a response arrives to choose the JsonData branch and the
     * SubmitAdapter mode.
     */
    String clickid = "L";

    /**
     * Last "Data" array parsed by JsonData.
     */
    JSONArray contacts = null;


    /**
     * Binds the views, disables the code, account and picker inputs until the email step and code
     * check unlock them, opens the DBAdapter used to build all request URLs, and wires the
     * send-code, picker and register handlers.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_general_sign_up);
        // Keeps the screen on and starts with the soft keyboard hidden while this activity is
        // showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        etxsecuritycode = (EditText) findViewById(R.id.generalcode);
        email = (EditText) findViewById(R.id.generalemailetx);
        contactno = (EditText) findViewById(R.id.generalcontactnoetx);
        username = (EditText) findViewById(R.id.generalusernameetx);
        password = (EditText) findViewById(R.id.generalpassword);
        confirmpassword = (EditText) findViewById(R.id.generalconfirmpassword);
        contract = (TextView) findViewById(R.id.generalcontract);
        location = (TextView) findViewById(R.id.generallocation);
        building = (TextView) findViewById(R.id.generalbuilding);
        floor = (TextView) findViewById(R.id.generalfloor);
        spot = (TextView) findViewById(R.id.generalspot);
        address = (EditText) findViewById(R.id.genaddress);
        btnsendcode = (Button) findViewById(R.id.btn_send_code);
        btncontract = (ImageButton) findViewById(R.id.btngencontract);
        btnlocation = (ImageButton) findViewById(R.id.btngenlocation);
        btnbuilding = (ImageButton) findViewById(R.id.btngenbuilding);
        btnfloor = (ImageButton) findViewById(R.id.btngenfloor);
        btnspot = (ImageButton) findViewById(R.id.btngenspot);

        // Of the text inputs only the email field starts usable; the code field opens after the
        // server confirms the mail was sent, and the rest after the typed code matches
        // securityPass.
        etxsecuritycode.setEnabled(false);
        username.setEnabled(false);
        contactno.setEnabled(false);
        password.setEnabled(false);
        confirmpassword.setEnabled(false);
        contract.setEnabled(false);
        location.setEnabled(false);
        building.setEnabled(false);
        floor.setEnabled(false);
        spot.setEnabled(false);
        address.setEnabled(false);

        // The picker image buttons stay hidden; the pickers open from taps on the TextViews
        // themselves.
        btncontract.setVisibility(View.GONE);
        btnlocation.setVisibility(View.GONE);
        btnbuilding.setVisibility(View.GONE);
        btnfloor.setVisibility(View.GONE);
        btnspot.setVisibility(View.GONE);

        genRegister = (Button) findViewById(R.id.Generalregbtn);

        hideSoftKeyboard();




        // Opened here and closed in onDestroy; every URL built below (mail check, list pages,
        // searches, registration) comes from this adapter, so it must be open before any handler
        // runs.
        myDbHelper = new DBAdapter(this);
        myDbHelper.open();

        // Installs the per-field watchers, including the one that unlocks the form when the
        // security code matches.
        validation_edittext();

        btnsendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run empty first, then format; only when both pass and a network is
                // available does mailconfigure run, which both generates the code and asks the
                // server to mail it.
                String mailid = email.getText().toString();
                if (mailid.equalsIgnoreCase("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter  email address").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else if (!emailAddressValidator(mailid)) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Invalid email address").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else {
                    if (Utils.isNetworkAvailable(GeneralSignUpActivity.this)) {
                        new mailconfigure().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "No interner connection!!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Tapping the contract field opens an "LG" picker, and Listview_ItemClick_Method stores
        // the chosen row's id in contractid.
        contract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickid is set after the dialog starts its load; this still works because
                // PageLoad.onPostExecute, which reads clickid, runs on the UI thread only after
                // this click handler returns.
                Custom_Dialog_View("LG");
                clickid = "LG";
            }
        });

        // Location, building, floor and spot follow the same pattern with types "SL", "SB", "F"
        // and "S".
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_Dialog_View("SL");
                clickid = "SL";
            }
        });

        building.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_Dialog_View("SB");
                clickid = "SB";
            }
        });

        floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_Dialog_View("F");
                clickid = "F";
            }
        });

        spot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_Dialog_View("S");
                clickid = "S";
            }
        });

        // Lifts StrictMode thread checks on the UI thread so network or disk work done on it is
        // not flagged; the list, mail and registration requests themselves run in AsyncTasks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Validates the form and submits it; checks run in the order below and only the first
        // failure is shown, so a mismatched confirmation is reported before a too-short password.
        genRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getpassword = password.getText().toString();
                getconfirmpassword = confirmpassword.getText().toString();
                String emailid = email.getText().toString();


                if (email.getText().toString().equals("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a email id ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));

                } else if (contactno.getText().toString().equals("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a contactno ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else if (username.getText().toString().equals("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a username").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else if (!emailAddressValidator(emailid)) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a valid email address").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));

                } else if (password.getText().toString().equals("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a Password ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));

                } else if (confirmpassword.getText().toString().equals("")) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter a Confirm Password").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));

                } else if (!getpassword.equals(getconfirmpassword)) {
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Password incorrect ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else if (password.getText().length() < 6) {
                    // Length is checked after the match check, so "abc" typed twice reaches this
                    // message, while "abc" and "abd" stop at the mismatch.
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Enter password Minimum 6 ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
                } else {
                    // CheckInternet counts a network that is still connecting as available.
                    if (CheckInternet()) {

                        // An empty address is sent as the literal "0", the same placeholder used
                        // for unpicked ids; a non-empty one is percent-encoded with Uri.encode so
                        // spaces and reserved characters survive inside the URL.
                        if (address.getText().toString().equalsIgnoreCase("")) {
                            address1 = "0";
                        } else {
                            address1 = address.getText().toString();
                            address1 = Uri.encode(address1);

                        }

                        // A picker whose text is empty sends "0" even if its id field still holds
                        // an earlier value; a picker with text keeps the id stored when its row
                        // was clicked.
                        if (contract.getText().toString().equalsIgnoreCase("")) {
                            contractid = "0";
                        }

                        if (location.getText().toString().equalsIgnoreCase("")) {
                            localityid = "0";
                        } else {
                            Log.i("contractid", localityid);
                        }
                        if (building.getText().toString().equalsIgnoreCase("")) {
                            buildingid = "0";
                        } else {
                            Log.i("contractid", buildingid);
                        }
                        if (floor.getText().toString().equalsIgnoreCase("")) {
                            floorid = "0";
                        }
                        if (spot.getText().toString().equalsIgnoreCase("")) {
                            spotid = "0";
                        }
                        String usernames = username.getText().toString();
                        String passwords = password.getText().toString();
                        String emailids = email.getText().toString();
                        String cotractno = contactno.getText().toString();

                        // Single quotes are doubled and surrounding whitespace trimmed before the
                        // values go into the URL, e.g. "O'Neil " becomes "O''Neil".
                        usernames = usernames.replaceAll("\'", "\'\'").trim();
                        passwords = passwords.replaceAll("\'", "\'\'").trim();
                        emailids = emailids.replaceAll("\'", "\'\'").trim();
                        cotractno = cotractno.replaceAll("\'", "\'\'").trim();

                        address1 = address1.replaceAll("\'", "\'\'").trim();

                        // GeneralRegistry assembles the registration URL from these values and the
                        // trailing "3"; registry then fetches it off the UI thread and reacts to
                        // the reply.
                        String URL = myDbHelper.GeneralRegistry(usernames, passwords, contractid, localityid, buildingid, floorid, spotid, emailids, cotractno, address1, "3");
                        new registry().execute(URL);

                    } else {
                        Toast.makeText(getApplicationContext(), "No internet connection",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Builds a new search dialog for one picker type: clears dependent selections, sets the search
     * hint, adds a loading footer, starts the first page load and wires paging on scroll,
     * filtering on text change and selection on tap. search_name, btndialogclose, list_view_dialog
     * and footerView are activity fields, so they refer to the most recently opened dialog, which
     * is where the async tasks bind their results.
     */
    public void Custom_Dialog_View(String selecttype) {

        Log.i("Type", selecttype);
        // Clearing happens before the load, so child pickers are emptied as soon as a parent
        // picker is reopened, whether or not a new row is then picked.
        EditText_Text_Clear(selecttype);
        final String Types = selecttype;
        final Dialog dialog = new Dialog(GeneralSignUpActivity.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Search Dialog");
        search_name = (EditText) dialog.findViewById(R.id.Etx_custom_dialog_search);
        btndialogclose = (Button) dialog.findViewById(R.id.btn_dialog_close);
        Edittext_hint_text_bind(Types);
        list_view_dialog = (ListView) dialog.findViewById(R.id.List_custom_dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer row acts as the loading indicator; the tasks remove it when the server has no
        // more rows or fails.
        footerView = inflater.inflate(R.layout.footer_view, null, false);
        list_view_dialog.addFooterView(footerView);

        hideSoftKeyboard();

        // Starts the first page; its result is bound by PageLoad.onPostExecute using clickid,
        // which the caller sets right after this method returns.
        AsyncTask_data_bind_into_listview(Types);

        btndialogclose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Paging on scroll: the mode in Select decides whether the next page is of the full list
        // or of the current search.
        list_view_dialog.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (Select.equals("LoadMore")) {
                    // Fires when the last row, footer included, is visible: with 21 rows, first
                    // visible 12 and 9 visible gives 12 + 9 = 21. The zero check skips the empty
                    // list before any data arrives.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!loadingMore) {
                            // Set before the request so further scroll callbacks during the same
                            // fling don't start duplicate requests; PageLoad_search clears it only
                            // after binding a page.
                            loadingMore = true;

                            // The footer is re-added if an earlier end-of-data or error removed
                            // it.
                            if (list_view_dialog.getFooterViewsCount() <= 0) {

                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                footerView = inflater.inflate(R.layout.footer_view, null, false);
                                list_view_dialog.addFooterView(footerView);
                            }
                            AsyncTask_data_bind_into_listview_loadmore(Types);
                        }
                    }
                } else if (Select.equals("SearchLoadMore")) {
                    // In search mode the query is re-read from the box and spaces turned into %20
                    // before each next-page request.
                    search_name = (EditText) dialog.findViewById(R.id.Etx_custom_dialog_search);
                    String textstring = search_name.getText().toString();
                    searchdata = textstring.replaceAll(" ", "%20");
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        if (!loadingMore) {
                            loadingMore = true;

                            if (list_view_dialog.getFooterViewsCount() <= 0) {

                                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                footerView = inflater.inflate(R.layout.footer_view, null, false);
                                list_view_dialog.addFooterView(footerView);
                            }
                            AsyncTask_data_bind_into_listview_edittext_search_more(Types, searchdata);
                        }
                    }

                }
            }
        });

        // Reads the name and id TextViews of the tapped row, stores them through
        // Listview_ItemClick_Method and closes the dialog.
        list_view_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                dialog_txtname = (TextView) view.findViewById(R.id.txt_item_name);
                dialog_txtid = (TextView) view.findViewById(R.id.txt_item_id);
                Listview_ItemClick_Method(Types);
                dialog.dismiss();
            }
        });

        // Every keystroke starts a request: an empty box switches back to plain paging and reloads
        // the full list, anything else switches to search paging and loads the first page of
        // matches, with spaces written as %20, e.g. "block a" becomes "block%20a".
        search_name.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

                search_name = (EditText) dialog.findViewById(R.id.Etx_custom_dialog_search);
                String textstring = search_name.getText().toString();
                searchdata = textstring.replaceAll(" ", "%20");

                if (searchdata.length() == 0) {
                    Select = "LoadMore";
                    AsyncTask_data_bind_into_listview(Types);
                } else {
                    Select = "SearchLoadMore";
                    AsyncTask_data_bind_into_listview_edittext_search(Types, searchdata);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog is shown after its first load has been started, so the request runs while it
        // appears.
        dialog.show();
    }

    /**
     * Resets the selections below the picker about to open so a stale child id is not sent with a
     * new parent. "LG" and "SL" clear floor and spot, "SB" clears building, floor and spot, "F"
     * clears spot, and "C" clears location, building, floor and spot; any other type, including
     * "S", clears nothing.
     */
    public void EditText_Text_Clear(String type) {


        if (type.equals("C")) {
            localityid = "0";
            buildingid = "0";
            spotid = "0";
            floorid = "0";
            location.setText("");
            building.setText("");
            spot.setText("");
            floor.setText("");
        }


        if (type.equals("LG")) {
            spotid = "0";
            floorid = "0";
            spot.setText("");
            floor.setText("");
        }

        if (type.equals("SL")) {
            spotid = "0";
            floorid = "0";

            spot.setText("");
            floor.setText("");
        }

        // The "SB" case also clears the building itself, so reopening the building picker empties
        // the current choice even if the dialog is closed without a pick.
        if (type.equals("SB")) {
            buildingid = "0";
            spotid = "0";
            floorid = "0";
            building.setText("");
            spot.setText("");
            floor.setText("");
        }

        if (type.equals("F")) {
            spotid = "0";

            spot.setText("");
        }

    }

    /**
     * Sets the search box hint for the picker type; a type with no case leaves the hint unchanged.
     */
    public void Edittext_hint_text_bind(String type) {

        if (type.equals("C")) {
            search_name.setHint("Search Contract..");

        }

        if (type.equals("LG")) {
            search_name.setHint("Search Location Group..");

        }

        if (type.equals("SL")) {
            search_name.setHint("Search Location..");

        }

        if (type.equals("SB")) {
            search_name.setHint("Search Building..");

        }

        if (type.equals("F")) {
            search_name.setHint("Search Floor..");

        }

        if (type.equals("S")) {
            search_name.setHint("Search Spot..");

        }

        if (type.equals("N")) {
            search_name.setHint("Search Nature of complaint..");

        }
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass to the
     * input method manager.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Copies the tapped row's id and name into the field for the picker type; "C" and "LG" both
     * write contractid and the contract field. An unknown type leaves everything unchanged.
     */
    public void Listview_ItemClick_Method(String type) {

        if (type.equals("C")) {
            contractid = dialog_txtid.getText().toString();
            Log.i("contractid", contractid);
            contract.setText(dialog_txtname.getText().toString());
        } else if (type.equals("LG")) {
            contractid = dialog_txtid.getText().toString();
            Log.i("contractid", contractid);
            contract.setText(dialog_txtname.getText().toString());
        } else if (type.equals("SL")) {
            localityid = dialog_txtid.getText().toString();
            Log.i("localityid", localityid);
            location.setText(dialog_txtname.getText().toString());

        } else if (type.equals("SB")) {
            buildingid = dialog_txtid.getText().toString();
            building.setText(dialog_txtname.getText().toString());

            Log.i("buildingid", buildingid);
        } else if (type.equals("F")) {

            floorid = dialog_txtid.getText().toString();

            floor.setText(dialog_txtname.getText().toString());
        } else if (type.equals("S")) {

            spotid = dialog_txtid.getText().toString();
            spot.setText(dialog_txtname.getText().toString());

        }
    }

    /**
     * Starts the first page for a picker type with PageLoad, which replaces the list. Arguments
     * after the type carry parent ids in contract, locality, building, floor order, as the "S"
     * case shows, with "0" where a level is not passed; each type passes only the parents its
     * query uses. Types without a case start no request.
     */
    private void AsyncTask_data_bind_into_listview(String type) {

        Log.i("Type", type);

        if (type.equals("C")) {

            String url = myDbHelper.Submit_PageLoad(type, "0", "0", "0", "0", "0");
            pageload = new PageLoad().execute(url);
        } else if (type.equals("LG")) {

            String url = myDbHelper.Submit_PageLoad(type, "0", localityid, buildingid, "0", "0");
            pageload = new PageLoad().execute(url);
        } else if (type.equals("SL")) {

            String url = myDbHelper.Submit_PageLoad(type, contractid, "0", buildingid, "0", "0");
            Log.i("URL", url);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("SB")) {

            String url = myDbHelper.Submit_PageLoad(type, contractid, localityid, "0", "0", "0");
            pageload = new PageLoad().execute(url);

        } else if (type.equals("L")) {
            String url = myDbHelper.Submit_PageLoad(type, contractid, "0", "0", "0", "0");
            pageload = new PageLoad().execute(url);

        } else if (type.equals("B")) {
            String url = myDbHelper.Submit_PageLoad(type, contractid, localityid, "0", "0", "0");
            pageload = new PageLoad().execute(url);

        } else if (type.equals("F")) {
            String url = myDbHelper.Submit_PageLoad(type, contractid, localityid, buildingid, "0", "0");
            pageload = new PageLoad().execute(url);
        } else if (type.equals("S")) {
            String url = myDbHelper.Submit_PageLoad(type, contractid, localityid, buildingid, floorid, "0");
            pageload = new PageLoad().execute(url);
        }
    }

    /**
     * Requests the next page with PageLoad_search, which appends. The first argument is the id of
     * the last row parsed for that type, taken from data, so the page after the rows already shown
     * is asked for; the other arguments match AsyncTask_data_bind_into_listview.
     */
    public void AsyncTask_data_bind_into_listview_loadmore(String type) {
        if (type.equals("C")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.ContractID, type, "0", "0", "0", "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("LG")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.LocalityGroupID, type, "0", localityid, buildingid, "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("SL")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.LocalityID, type, contractid, "0", buildingid, "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("SB")) {
            Log.i("load", "SB");
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.BuildingIDPK, type, contractid, localityid, "0", "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("L")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.LocalityID, type, contractid, "0", "0", "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("B")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.BuildingIDPK, type, contractid, localityid, "0", "0", "0");
            pageload = new PageLoad_search().execute(url);

        } else if (type.equals("F")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.FloorIDPK, type, contractid, localityid, buildingid, "0", "0");
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("S")) {
            String url = myDbHelper.Submit_PageLoad_LoadMore(data.SpotIDPK, type, contractid, localityid, buildingid, floorid, "0");
            pageload = new PageLoad_search().execute(url);
        }
    }

    /**
     * Starts the first page of a filtered list: the leading "0" gives no last-row id, and PageLoad
     * replaces the current rows with the matches.
     */
    public void AsyncTask_data_bind_into_listview_edittext_search(String type, String searchdata) {

        if (type.equals("C")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, "0", "0", "0", "0", "0", searchdata);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("LG")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, "0", localityid, buildingid, "0", "0", searchdata);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("SL")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, "0", buildingid, "0", "0", searchdata);
            pageload = new PageLoad().execute(url);

        } else if (type.equals("SB")) {

            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, localityid, "0", "0", "0", searchdata);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("L")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, "0", "0", "0", "0", searchdata);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("B")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, localityid, "0", "0", "0", searchdata);
            pageload = new PageLoad().execute(url);

        } else if (type.equals("F")) {
            Log.i("search", "ok");
            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, localityid, buildingid, "0", "0", searchdata);
            pageload = new PageLoad().execute(url);
        } else if (type.equals("S")) {
            String url = myDbHelper.Submit_Edittext_Search("0", type, contractid, localityid, buildingid, floorid, "0", searchdata);
            pageload = new PageLoad().execute(url);
        }
    }

    /**
     * Next page of a filtered list, continuing from the last parsed id in data with the same
     * query; the "N" case also passes spotid and data.ComplaintNatureID.
     */
    public void AsyncTask_data_bind_into_listview_edittext_search_more(String type, String searchdata) {
        Log.i("textstring", searchdata + type);
        if (type.equals("C")) {
            String url = myDbHelper.Submit_Edittext_Search(data.ContractID, type, "0", "0", "0", "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("LG")) {
            String url = myDbHelper.Submit_Edittext_Search(data.LocalityGroupID, type, "0", localityid, buildingid, "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("SL")) {
            String url = myDbHelper.Submit_Edittext_Search(data.LocalityID, type, contractid, "0", buildingid, "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("SB")) {
            String url = myDbHelper.Submit_Edittext_Search(data.BuildingIDPK, type, contractid, localityid, "0", "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("L")) {
            String url = myDbHelper.Submit_Edittext_Search(data.LocalityID, type, contractid, "0", "0", "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("B")) {
            String url = myDbHelper.Submit_Edittext_Search(data.BuildingIDPK, type, contractid, localityid, "0", "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);

        } else if (type.equals("F")) {
            String url = myDbHelper.Submit_Edittext_Search(data.FloorIDPK, type, contractid, localityid, buildingid, "0", "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("S")) {
            String url = myDbHelper.Submit_Edittext_Search(data.SpotIDPK, type, contractid, localityid, buildingid, floorid, "0", searchdata);
            pageload = new PageLoad_search().execute(url);
        } else if (type.equals("N")) {
            String url = myDbHelper.Submit_Edittext_Search(data.ComplaintNatureID, type, contractid, localityid, buildingid, floorid, spotid, searchdata);
            pageload = new PageLoad_search().execute(url);
        }

    }


    /**
     * Parses a list response into material_array_list for a picker type: reads the "Data" array
     * and, for each row, copies the type's id and name keys into data and into a new map appended
     * to the list. It never clears the list; callers do that when replacing. A parse error or
     * missing key ends the loop silently, keeping rows added before it. Types other than PL, C,
     * LG, SL, SB, F and S add nothing.
     */
    public void JsonData(String result, String type) {

        // PL reads the locality keys, the same as SL.
        if (type.equalsIgnoreCase("PL")) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);

                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    // Writing into data on every row leaves it holding the last row's values,
                    // which the load-more requests use as their continuation id.
                    data.LocalityID = c.getString(KEY_LocalityID);
                    data.LocalityName = c.getString(KEY_LocalityName);

                    map.put(KEY_LocalityID, data.LocalityID);
                    map.put(KEY_LocalityName, data.LocalityName);

                    material_array_list.add(map);
                }
            } catch (Exception e) {
            }
        } else if (type.equalsIgnoreCase("C")) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.ContractID = c.getString(KEY_ContractID);
                    data.ContractName = c.getString(KEY_ContractName);

                    map.put(KEY_ContractID, data.ContractID);
                    map.put(KEY_ContractName, data.ContractName);


                    material_array_list.add(map);
                }

            } catch (Exception e) {
            }


        } else if (type.equalsIgnoreCase("LG")) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.LocalityGroupID = c.getString(KEY_LocalityGroupID);
                    data.LocalityGroupName = c.getString(KEY_LocalityGroupName);
                    map.put(KEY_LocalityGroupID, data.LocalityGroupID);
                    map.put(KEY_LocalityGroupName, data.LocalityGroupName);
                    material_array_list.add(map);
                }
            } catch (Exception e) {
            }


        } else if (type.equalsIgnoreCase("SL")) {
            try {

                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.LocalityID = c.getString(KEY_LocalityID);
                    data.LocalityName = c.getString(KEY_LocalityName);
                    map.put(KEY_LocalityID, data.LocalityID);
                    map.put(KEY_LocalityName, data.LocalityName);
                    material_array_list.add(map);
                }
            } catch (Exception e) {
            }


        } else if (type.equalsIgnoreCase("SB")) {

            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.BuildingIDPK = c.getString(KEY_BuildingIDPK);
                    data.BuildingName = c.getString(KEY_BuildingName);
                    map.put(KEY_BuildingIDPK, data.BuildingIDPK);
                    map.put(KEY_BuildingName, data.BuildingName);
                    material_array_list.add(map);
                }
            } catch (Exception e) {
            }


        } else if (type.equalsIgnoreCase("F")) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.FloorIDPK = c.getString(KEY_FLOORID);
                    data.FloorName = c.getString(KEY_FLOORNAME);
                    map.put(KEY_FLOORID, data.FloorIDPK);
                    map.put(KEY_FLOORNAME, data.FloorName);
                    material_array_list.add(map);
                }
                Log.i("text", data.FloorIDPK);
            } catch (Exception e) {
            }


        } else if (type.equalsIgnoreCase("S")) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                contacts = jsonObj.getJSONArray(KEY_ITEM);
                for (int i = 0; i < contacts.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject c = contacts.getJSONObject(i);
                    data.SpotIDPK = c.getString(KEY_SpotID);
                    data.SpotName = c.getString(KEY_SpotName);


                    map.put(KEY_SpotID, data.SpotIDPK);
                    map.put(KEY_SpotName, data.SpotName);


                    material_array_list.add(map);
                }
            } catch (Exception e) {
            }
        }

    }


    /**
     * Closes the DBAdapter opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        myDbHelper.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.general_sign_up, menu);
        return true;
    }


    /**
     * Back opens LoginActivity and finishes this screen, discarding anything typed; the event is
     * still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        if (KeyCode == KeyEvent.KEYCODE_BACK) {

            Intent login = new Intent(GeneralSignUpActivity.this, LoginActivity.class);
            startActivity(login);
            finish();
        }
        return super.onKeyDown(KeyCode, event);
    }

    public static boolean emailAddressValidator(String emailId) {
        final String regex = "\\w+([-+.]\\w+)*\\@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(emailId);
        return matcher.matches();
    }

    /**
     * True when an active network exists and is connected or connecting; a null NetworkInfo,
     * meaning no active network, gives false.
     */
    public boolean CheckInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    /**
     * Called from mailconfigure's background thread. Stores a new code in securityPass first, then
     * POSTs to the URL MailActivityCheckMail builds from the email and that code, and returns the
     * response body. Any failure, including a status of 300 or more which BasicResponseHandler
     * turns into an exception, returns the placeholder string, which onPostExecute treats as a
     * server error.
     */
    public String checkemail() {
        // nextInt(9999) yields 0 to 9998 and String.valueOf adds no padding, so the code can have
        // one to four digits, e.g. 42 gives "42"; the code watcher's length check depends on this.
        int randomCode = new SecureRandom().nextInt(9999);
        securityPass = String.valueOf(randomCode);
        // Returned unchanged when the request throws.
        String result = "Error from checkmail";
        try {
            // Relaxes StrictMode on whichever thread runs this; from mailconfigure that is the
            // background thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            // The request is a POST to the built URL with no body set.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(myDbHelper.MailActivityCheckMail(email.getText().toString(), securityPass));
            // Execute HTTP Post Request
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            result = httpclient.execute(httppost, responseHandler);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Adds the same watcher to each text field: text equal to the word "null" or starting with a
     * space clears the field. The security code field gets its own watcher that unlocks the form.
     */
    public void validation_edittext() {
        email.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // matches() compares the whole string, so only exactly "null" is cleared, not
                // "nullx". Calling setText inside onTextChanged re-enters this watcher with empty
                // text, which matches neither check, so it stops there.
                if (email.getText().toString().matches("^null")) {
                    email.setText("");
                }
                // A leading space empties the whole field, not just the space.
                if (charSequence.toString().startsWith(" ")) {
                    email.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        contactno.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (contactno.getText().toString().matches("^null")) {
                    contactno.setText("");
                }
                if (charSequence.toString().startsWith(" ")) {
                    contactno.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (username.getText().toString().matches("^null")) {
                    username.setText("");
                }
                if (charSequence.toString().startsWith(" ")) {
                    username.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (password.getText().toString().matches("^null")) {
                    password.setText("");
                }
                if (charSequence.toString().startsWith(" ")) {
                    password.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmpassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (confirmpassword.getText().toString().matches("^null")) {
                    confirmpassword.setText("");
                }
                if (charSequence.toString().startsWith(" ")) {
                    confirmpassword.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        address.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (address.getText().toString().matches("^null")) {
                    address.setText("");
                }
                if (charSequence.toString().startsWith(" ")) {
                    address.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Compares the input with securityPass on every change.
        etxsecuritycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = s.toString();

                if (temp.startsWith(" ")) {
                    etxsecuritycode.setText("");
                } else if (temp.equals(securityPass)) {

                    // A match enables the account and picker inputs and the register button, then
                    // disables the code field so the verified code cannot be edited.
                    contract.setEnabled(true);
                    username.setEnabled(true);
                    password.setEnabled(true);
                    confirmpassword.setEnabled(true);
                    contactno.setEnabled(true);
                    location.setEnabled(true);
                    building.setEnabled(true);
                    floor.setEnabled(true);
                    spot.setEnabled(true);
                    address.setEnabled(true);
                    genRegister.setEnabled(true);
                    etxsecuritycode.setEnabled(false);
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text(" You have enter correct security code , Thank you.").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#00B200")));


                } else if (etxsecuritycode.getText().length() >= securityPass.length()) {
                    // The wrong-code notice appears only once the input is at least as long as the
                    // code: for code "42", typing "4" shows nothing and "41" shows this.
                    SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Sorry , You have enter wrong security code ").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#DC143C")));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs checkemail off the UI thread behind a non-cancelable spinner and handles the reply: "1"
     * means the email is already registered, "0" means the code was mailed, and anything else,
     * including the error placeholder, is shown as a server error.
     */
    class mailconfigure extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(GeneralSignUpActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // checkemail also writes securityPass, so the code exists before the server reply is
            // handled.
            String result = checkemail();
            Log.v("Result", result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before any outcome is shown.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // Exact comparisons: the body must be just "1" or "0", with no surrounding whitespace.
            if (result.equalsIgnoreCase("1")) {
                SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("Sorry , E-MailID Already Registered").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#DC143C")));
            } else if (result.equals("0")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeneralSignUpActivity.this);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder
                        .setMessage("Your security code has been sent to your email id.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            // Only after the user acknowledges does the email field lock and the
                            // code field open, so the code stays tied to the email it was sent to.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                email.setEnabled(false);
                                btnsendcode.setEnabled(false);
                                etxsecuritycode.setEnabled(true);
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Fetches the registration URL with GET and routes on the body: a body containing "UserExist"
     * shows a name-taken notice, one containing "success" shows the confirmation dialog that
     * returns to login, and anything else, including the "Error" returned on exceptions, shows a
     * server error.
     */
    class registry extends AsyncTask<String, Integer, String> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {

            pDialog = new ProgressDialog(GeneralSignUpActivity.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Please Wait...");
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            String jsonString = null;
            try {
                // Timeouts are 15 s for reads and 30 s for connecting.
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(15000 /*milliseconds*/);
                urlConnection.setConnectTimeout(30000 /* milliseconds */);
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Each line gets a trailing newline, so even a one-line reply ends in "\n";
                    // the checks in onPostExecute use contains, which matches despite it.
                    sb.append(line + "\n");
                }
                br.close();
                urlConnection.disconnect();
                jsonString = sb.toString();
                return jsonString;
            } catch (Exception e) {
                Log.i("Error", String.valueOf(e));
            }
            // Reached only after an exception; onPostExecute shows it as a server error.
            return "Error";
        }

        @Override
        protected void onPostExecute(String result) {

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            Log.i("result", result.toString());
            if (result.contains("UserExist")) {
                SnackbarManager.show(Snackbar.with(GeneralSignUpActivity.this).text("UserName already registry, so please try another name").textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
            } else if (result.equals("1")) {

            } else if (result.contains("success")) {

                // On success the user must press OK, which opens LoginActivity and finishes this
                // screen.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GeneralSignUpActivity.this);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder
                        .setMessage("Thank you for Registering, your account will be activated by the admin after verification. Once activated, you will receive a confirmation e-mail message.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent login = new Intent(GeneralSignUpActivity.this, LoginActivity.class);
                                startActivity(login);
                                finish();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Fetches the next page and appends it: on success JsonData adds the rows to
     * material_array_list, a new adapter is set and the scroll position restored. A "0" or "null"
     * body means no more rows and an exception gives "Error"; both remove the footer and leave
     * loadingMore true so scrolling stops requesting pages, while existing rows stay.
     */
    private class PageLoad_search extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... params) {

            String url = params[0];
            String jsonStr = null;
            try {
                URL linkurl = new URL(url);
                HttpURLConnection linkConnection = (HttpURLConnection) linkurl.openConnection();
                linkConnection.setRequestMethod("GET");
                linkConnection.setReadTimeout(15000 /* milliseconds */);
                linkConnection.setConnectTimeout(30000 /* milliseconds */);
                linkConnection.setDoOutput(true);
                linkConnection.connect();

                // Any status other than 200 skips the body and returns null from doInBackground.
                if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream linkinStream = linkConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int b;
                    // Reads one byte at a time until end of stream.
                    while ((b = linkinStream.read()) != -1) {
                        baos.write(b);
                    }
                    linkinStream.close();
                    linkConnection.disconnect();
                    byte[] data = baos.toByteArray();
                    // new String(byte[]) decodes using the platform default charset.
                    jsonStr = new String(data);
                    Log.i("ok", jsonStr);

                    return jsonStr;
                }
            } catch (Exception e) {
                return "Error";


            }
            return jsonStr;
        }


        @Override
        protected void onPostExecute(String result) {
            try {
                // A null result from a non-200 reply makes this call throw; the catch below logs
                // it and the list, footer and loadingMore stay as they were, so no further page is
                // requested until a fresh PageLoad succeeds.
                if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("null")) {
                    loadingMore = true;
                    list_view_dialog.removeFooterView(footerView);
                } else if (result.equalsIgnoreCase("Error")) {

                    // An error stops paging like the empty case and also hides the keyboard before
                    // the toast.
                    loadingMore = true;
                    list_view_dialog.removeFooterView(footerView);
                    hideSoftKeyboard();
                    Toast toast = Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    if (result != null) {

                        JsonData(result, clickid);
                    }

                    // setAdapter resets the scroll, so the first visible position is saved first
                    // and restored one row further down, e.g. first visible 14 puts row 15 at the
                    // top.
                    int currentPosition = list_view_dialog.getFirstVisiblePosition();
                    adapter = new SubmitAdapter(GeneralSignUpActivity.this, material_array_list, clickid);
                    list_view_dialog.setAdapter(adapter);
                    list_view_dialog.setSelectionFromTop(currentPosition + 1, 0);
                    loadingMore = false;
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
     * Fetches a first page, either the full list or the first search matches, and replaces the
     * list contents. Unlike PageLoad_search, an empty reply also clears rows left from an earlier
     * query and binds the empty list, and success resets loadingMore to false so scroll paging can
     * resume.
     */
    private class PageLoad extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {

        }


        @Override
        protected String doInBackground(String... params) {

            String url = params[0];
            String jsonStr = null;
            try {
                URL linkurl = new URL(url);
                HttpURLConnection linkConnection = (HttpURLConnection) linkurl.openConnection();
                linkConnection.setRequestMethod("GET");
                linkConnection.setReadTimeout(15000 /* milliseconds */);
                linkConnection.setConnectTimeout(30000 /* milliseconds */);
                linkConnection.setDoOutput(true);
                linkConnection.connect();

                if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream linkinStream = linkConnection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    int b;
                    while ((b = linkinStream.read()) != -1) {
                        baos.write(b);
                    }
                    linkinStream.close();
                    linkConnection.disconnect();
                    byte[] data = baos.toByteArray();
                    jsonStr = new String(data);
                    Log.i("ok", jsonStr);


                    return jsonStr;
                }
            } catch (Exception e) {
                return "Error";


            }
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A "0" or "null" body means nothing matches; stale rows are cleared so the list
                // shows empty, then paging is stopped.
                if (result.equalsIgnoreCase("0") || result.equalsIgnoreCase("null")) {
                    if (material_array_list.size() > 0) {
                        material_array_list.clear();
                        adapter = new SubmitAdapter(GeneralSignUpActivity.this, material_array_list, clickid);
                        list_view_dialog.setAdapter(adapter);
                    }
                    loadingMore = true;
                    list_view_dialog.removeFooterView(footerView);
                } else if (result.equalsIgnoreCase("Error")) {

                    // Errors leave the current rows in place, unlike the empty reply.
                    loadingMore = true;
                    list_view_dialog.removeFooterView(footerView);
                    hideSoftKeyboard();
                    Toast toast = Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG);
                    toast.show();
                } else {


                    // Rows from the previous load or query are dropped before parsing, since
                    // JsonData only appends.
                    if (material_array_list.size() > 0) {
                        material_array_list.clear();
                    }
                    if (result != null) {

                        JsonData(result, clickid);
                    }
                    adapter = new SubmitAdapter(GeneralSignUpActivity.this, material_array_list, clickid);
                    list_view_dialog.setAdapter(adapter);
                    loadingMore = false;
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



}
