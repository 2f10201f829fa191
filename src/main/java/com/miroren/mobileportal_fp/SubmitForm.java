/*
 * Runs the complaint form. On start it replaces any draft row with a new one, then five pickers
 * fill ids that stay "0" until chosen. Each picker opens a search dialog whose list PageLoad
 * fetches from the server page by page; clickid, lastid, searchdata, material_array_list and
 * loadingMore are shared between the dialog's listeners and that task. Submit checks the choices,
 * reads the media names from the draft and hands the built address to SendComplaint. On success
 * SendComplaint moves the media files, deletes the draft and closes the screen.
 */
package com.miroren.mobileportal_fp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.miroren.mobileportal_fp.Adapter.SubmitAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The complaint form: a draft row (Status '1') is kept in TenantRegistration while it is open, so
 * that ImageCapture and Videocapture can record the picture's and video's names on it.
 */
public class SubmitForm extends AppCompatActivity {
    TextView location, building, floor, spot, nature;
    EditText remarks, search_name;
    Button btnpicture, btnvideo, btnsubmit;
    ListView list_view_dialog;
    View footerView;
    /**
     * clickid is the list type the dialog shows, one of L, B, F, S or N. lastid is the id of the
     * last row received, with "0" meaning the first page. searchdata is the dialog's search text
     * with spaces as %20.
     */
    String userid, type, clickid = "L", searchdata = "", lastid = "0";
    /**
     * "0" means nothing chosen. Submit requires only localityid and natureid, so building, floor
     * and spot may go to the server as "0".
     */
    String localityid = "0", buildingid = "0", floorid = "0", spotid = "0", natureid = "0";
    /**
     * True from the moment a page is requested, and left true once the list has ended, so the
     * scroll listener asks for no further pages meanwhile.
     */
    boolean loadingMore = false;
    DBAdapter myDbHelper;
    /**
     * Replaced with a new list on each fresh load rather than cleared; PageLoad tells stale
     * replies apart by comparing list identity.
     */
    ArrayList<HashMap<String, String>> material_array_list = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_form);
        // The intent must carry extras: without them getExtras returns null and the next line
        // throws.
        Bundle put = getIntent().getExtras();
        userid = put.getString("USERID");
        type = put.getString("TYPE");

        myDbHelper = new DBAdapter(this);
        myDbHelper.creationmediapath();
        // Every earlier draft is removed before the new one is inserted, so after start the only
        // draft row is the one inserted below.
        myDbHelper.deletedraft();
        User draft = new User();
        draft.Status = "1";
        draft.UserID = userid;
        draft.Type = type;
        myDbHelper.complaint(draft);

        location = (TextView) findViewById(R.id.submitlocation);
        building = (TextView) findViewById(R.id.submitbuilding);
        floor = (TextView) findViewById(R.id.submitfloor);
        spot = (TextView) findViewById(R.id.submitspot);
        nature = (TextView) findViewById(R.id.submitnature);
        remarks = (EditText) findViewById(R.id.submitremarks);
        btnpicture = (Button) findViewById(R.id.btn_submit_picture);
        btnvideo = (Button) findViewById(R.id.btn_submit_video);
        btnsubmit = (Button) findViewById(R.id.btn_submit_complaint);

        View.OnClickListener picker = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view's tag, as text, becomes the list type, so each picker view's
                // tag must be one of L, B, F, S or N.
                Custom_Dialog_View(String.valueOf(v.getTag()));
            }
        };
        location.setOnClickListener(picker);
        building.setOnClickListener(picker);
        floor.setOnClickListener(picker);
        spot.setOnClickListener(picker);
        nature.setOnClickListener(picker);

        btnpicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent picture = new Intent(SubmitForm.this, ImageCapture.class);
                picture.putExtra("USERID", userid);
                startActivity(picture);
            }
        });

        btnvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent video = new Intent(SubmitForm.this, Videocapture.class);
                video.putExtra("USERID", userid);
                video.putExtra("TYPE", type);
                startActivity(video);
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first failure is shown. Remarks made
                // only of spaces count as empty because of trim.
                if (localityid.equals("0")) {
                    message("Select the location");
                } else if (natureid.equals("0")) {
                    message("Select the nature of complaint");
                } else if (remarks.getText().toString().trim().equals("")) {
                    message("Enter the remarks");
                } else {
                    String picturename = "", videoname = "";
                    // Both names stay empty when no draft row is found. Otherwise the draft's
                    // PictureName and VideoName are used, and a NULL column gives null.
                    Cursor draft = myDbHelper.draftcomplaint();
                    if (draft.moveToFirst()) {
                        picturename = draft.getString(0);
                        videoname = draft.getString(1);
                    }
                    draft.close();
                    // Only the remarks are encoded, so spaces and & in them survive the query
                    // string; ids and file names are passed as they are.
                    String url = myDbHelper.SubmitComplaint(userid, type, localityid, buildingid, floorid, spotid, natureid,
                            Uri.encode(remarks.getText().toString().trim()), picturename, videoname);
                    new SendComplaint().execute(url, picturename, videoname);
                }
            }
        });
    }

    private void message(String text) {
        SnackbarManager.show(Snackbar.with(SubmitForm.this).text(text).textColor(Color.parseColor("#ffffff")).color(Color.parseColor("#323232")));
    }

    /** Opens the search dialog listing the rows of the given type (L, B, F, S or N). */
    public void Custom_Dialog_View(String selecttype) {
        // Set before Load_List, so the first page is both requested and later parsed for this
        // type.
        clickid = selecttype;
        final Dialog dialog = new Dialog(SubmitForm.this);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle("Search Dialog");
        search_name = (EditText) dialog.findViewById(R.id.Etx_custom_dialog_search);
        Button btndialogclose = (Button) dialog.findViewById(R.id.btn_dialog_close);
        list_view_dialog = (ListView) dialog.findViewById(R.id.List_custom_dialog);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new footer for each dialog, shown under the rows until the end of the list removes it.
        footerView = inflater.inflate(R.layout.footer_view, null, false);
        list_view_dialog.addFooterView(footerView);
        searchdata = "";
        Load_List(true);

        btndialogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        list_view_dialog.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last item, footer included, is visible. With 10 rows plus the
                // footer, first visible 5 and 6 visible give 11, equal to totalItemCount, so the
                // next page is requested unless one is already loading or the list has ended.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !loadingMore) {
                    Load_List(false);
                }
            }
        });

        list_view_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Id and name are read from the clicked row's own views, not from
                // material_array_list.
                String itemid = ((TextView) view.findViewById(R.id.txt_item_id)).getText().toString();
                String itemname = ((TextView) view.findViewById(R.id.txt_item_name)).getText().toString();
                Listview_ItemClick_Method(itemid, itemname);
                dialog.dismiss();
            }
        });

        search_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only spaces are escaped, as %20; each keystroke restarts the list from its first
                // page.
                searchdata = s.toString().replaceAll(" ", "%20");
                Load_List(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        dialog.show();
    }

    /** Sets the chosen row on its picker and clears the pickers below it. */
    public void Listview_ItemClick_Method(String itemid, String itemname) {
        // The nature list stands apart from the place levels, so choosing a nature clears nothing.
        if (clickid.equals("N")) {
            natureid = itemid;
            nature.setText(itemname);
            return;
        }
        if (clickid.equals("L")) {
            localityid = itemid;
            location.setText(itemname);
        } else if (clickid.equals("B")) {
            buildingid = itemid;
            building.setText(itemname);
        } else if (clickid.equals("F")) {
            floorid = itemid;
            floor.setText(itemname);
        } else if (clickid.equals("S")) {
            spotid = itemid;
            spot.setText(itemname);
        }
        // The place levels rank L 0, B 1, F 2 and S 3, and every level below the chosen one is
        // cleared. Picking "B" keeps location and building but resets floor and spot to "0";
        // picking "L" resets all three; picking "S" resets none.
        int level = "LBFS".indexOf(clickid);
        if (level < 1) {
            buildingid = "0";
            building.setText("");
        }
        if (level < 2) {
            floorid = "0";
            floor.setText("");
        }
        if (level < 3) {
            spotid = "0";
            spot.setText("");
        }
    }

    /** Loads the first page of the list (fresh) or the page after the last row shown. */
    private void Load_List(boolean fresh) {
        // Set before the request, so scrolling while it runs does not start a second one.
        loadingMore = true;
        if (fresh) {
            lastid = "0";
            // A new list object, so any PageLoad still in flight for the old list sees the change
            // and drops its reply.
            material_array_list = new ArrayList<HashMap<String, String>>();
        }
        String url;
        // Search text takes precedence over plain paging, and its address still carries lastid, so
        // search results page the same way. ContractID is always sent as "0".
        if (!searchdata.equals("")) {
            url = myDbHelper.Submit_Edittext_Search(lastid, clickid, "0", localityid, buildingid, floorid, spotid, searchdata);
        } else if (lastid.equals("0")) {
            url = myDbHelper.Submit_PageLoad(clickid, "0", localityid, buildingid, floorid, spotid);
        } else {
            url = myDbHelper.Submit_PageLoad_LoadMore(lastid, clickid, "0", localityid, buildingid, floorid, spotid);
        }
        new PageLoad().execute(url);
    }

    /** GETs the address; the body, or "Error". */
    static String download(String address) {
        try {
            HttpURLConnection linkConnection = (HttpURLConnection) new URL(address).openConnection();
            // Any status other than 200, and any exception, gives "Error". The body is decoded
            // with the platform default charset, which is UTF-8 on Android.
            if (linkConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream linkinStream = linkConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int b;
                while ((b = linkinStream.read()) != -1) {
                    baos.write(b);
                }
                return new String(baos.toByteArray());
            }
        } catch (Exception e) {
        }
        return "Error";
    }

    private class PageLoad extends AsyncTask<String, Integer, String> {
        /**
         * Captured when Load_List creates the task, after a fresh load has already swapped in its
         * new list.
         */
        final ArrayList<HashMap<String, String>> list = material_array_list;

        @Override
        protected String doInBackground(String... params) {
            return download(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (list != material_array_list) {
                return; // a newer load has replaced this one
            }
            if (result.equals("Error")) {
                Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG).show();
            } else if (!result.equals("0")) {
                // Keys of the id and name fields for each list type, with L as the default; only
                // the locality id key lacks the IDPK suffix.
                String[] keys = {"LocalityID", "LocalityName"};
                if (clickid.equals("B")) keys = new String[]{"BuildingIDPK", "BuildingName"};
                if (clickid.equals("F")) keys = new String[]{"FloorIDPK", "FloorName"};
                if (clickid.equals("S")) keys = new String[]{"SpotIDPK", "SpotName"};
                if (clickid.equals("N")) keys = new String[]{"ComplaintNatureID", "ComplaintNatureName"};
                try {
                    JSONArray rows = new JSONObject(result).getJSONArray("Data");
                    for (int i = 0; i < rows.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(keys[0], rows.getJSONObject(i).getString(keys[0]));
                        map.put(keys[1], rows.getJSONObject(i).getString(keys[1]));
                        list.add(map);
                        // After the loop lastid holds the id of the page's last row, and the next
                        // page request sends it.
                        lastid = map.get(keys[0]);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Error from server", Toast.LENGTH_LONG).show();
                }
            }
            // The adapter is rebuilt over the whole list, so the first visible position is saved
            // and restored to keep the user's place.
            int currentPosition = list_view_dialog.getFirstVisiblePosition();
            list_view_dialog.setAdapter(new SubmitAdapter(SubmitForm.this, material_array_list, clickid));
            list_view_dialog.setSelection(currentPosition);
            // A page without rows is the end of the list: no more pages are asked for.
            loadingMore = result.equals("0") || result.equals("Error");
            if (loadingMore) {
                list_view_dialog.removeFooterView(footerView);
            }
        }
    }

    /** Sends the complaint; params: the address, the picture's name and the video's name. */
    private class SendComplaint extends AsyncTask<String, Integer, String> {
        String picturename, videoname;

        @Override
        protected String doInBackground(String... params) {
            picturename = params[1];
            videoname = params[2];
            // Trimmed so that a reply of "0" with surrounding whitespace or a newline still counts
            // as a failure.
            return download(params[0]).trim();
        }

        @Override
        protected void onPostExecute(String result) {
            // Any other reply is taken as the complaint number and shown to the user.
            if (result.equals("Error") || result.equals("0") || result.equals("")) {
                message("Complaint not registered, please try again");
                return;
            }
            String tenant = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/Tenant/";
            // Moves the files from TenantFile into the media folders. renameTo returns false
            // without throwing when a file is missing, for example when no video was recorded.
            new File(tenant + "TenantFile/" + picturename + ".jpg").renameTo(new File(tenant + "TenantMedia/Picture/" + picturename + ".jpg"));
            new File(tenant + "TenantFile/" + videoname + ".mp4").renameTo(new File(tenant + "TenantMedia/Video/" + videoname + ".mp4"));
            // The draft is deleted only on success; after a failed send it stays, so a retry
            // reuses the same names.
            myDbHelper.deletedraft();
            Toast.makeText(getApplicationContext(), "Complaint registered, your complaint number is " + result, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
