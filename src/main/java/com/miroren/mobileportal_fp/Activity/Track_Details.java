/*
 * Shows one complaint's details, passed by Track as Intent extras, along with the signed-in user's
 * contact details read from the local database. onCreate copies every extra into a field, and only
 * then calls view_control, which reads those fields to fill the complaint views, and cursorvalue,
 * which fills the complainer views from a DBAdapter query. A value of "0", or one containing
 * "null", is shown as blank, which matches the "0" that Track sends for missing values.
 */
package com.miroren.mobileportal_fp.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.miroren.mobileportal_fp.DBAdapter;
import com.miroren.mobileportal_fp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Track_Details extends AppCompatActivity {
    ArrayList<HashMap<String, String>> arl;
    TextView txt_complainername, txt_contactno, txt_emailid, txt_address, txt_gps, txt_complaintid, txt_complainer_nature_of_complaints, txt_submitdate, txt_currentstatus, txt_portaltype, txt_etadate, txt_techname, txt_techcontactno, txt_contract, txt_location, txt_building, txt_floor, txt_spot;
    String userids, complaintno, complaintdate, stagename, portaltype, etadate, techname, techcontactno, contractname, localityname, buildingname, floorname, spotname, CCMComplaintNatureRegistry;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_track__details);
        Intent get = getIntent();
        Bundle put = get.getExtras();
        // These keys must match the putExtra names in Track.Move_trackdetails; the date comes in
        // as "ComplaintDate", although the list map stores it under "ComplainedDate".
        userids = put.getString("USERID");
        complaintno = put.getString("ComplaintNo");
        complaintdate = put.getString("ComplaintDate");
        stagename = put.getString("StageName");
        portaltype = put.getString("PortalType");
        etadate = put.getString("ETADate");
        techname = put.getString("TechName");
        techcontactno = put.getString("TechContactNO");
        contractname = put.getString("ContractName");
        localityname = put.getString("LocalityName");
        buildingname = put.getString("BuildingName");
        floorname = put.getString("FloorName");
        spotname = put.getString("SpotName");
        CCMComplaintNatureRegistry = put.getString("CCMComplaintNatureRegistry");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        view_control();
        cursorvalue();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up and Back only finish, which returns to Track because Track stays below this
            // activity in the stack.
            case android.R.id.home:

                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Opens DBAdapter, queries rows for userids with datafromtenatreg and writes email, name,
     * phone and address into the views. Every row writes to the same views, so when several rows
     * come back the last one is shown; with no rows the views keep their layout text. The cursor
     * is closed before the helper.
     */
    public void cursorvalue() {
        Cursor datafromtenat;
        txt_complainername = (TextView) findViewById(R.id.txt_complainer_name);
        txt_contactno = (TextView) findViewById(R.id.txt_contact_no);
        txt_emailid = (TextView) findViewById(R.id.txt_complainer_emailid);
        txt_address = (TextView) findViewById(R.id.txt_complainer_address);
        txt_gps = (TextView) findViewById(R.id.txt_gps);

        DBAdapter myDbHelper = new DBAdapter(this);
        myDbHelper.open();
        datafromtenat = myDbHelper.datafromtenatreg(userids);
        if (datafromtenat.moveToFirst()) {
            do {
                String name = (datafromtenat.getString(datafromtenat.getColumnIndex("ContractName")));
                Log.i("data1", name);
                String emialid = datafromtenat.getString(datafromtenat.getColumnIndex("UserEmail"));
                txt_emailid.setText(emialid);
                String complainername = datafromtenat.getString(datafromtenat.getColumnIndex("Username"));
                txt_complainername.setText(complainername);
                String contactno = datafromtenat.getString(datafromtenat.getColumnIndex("PhoneNumber"));
                txt_contactno.setText(contactno);
                String address = datafromtenat.getString(datafromtenat.getColumnIndex("UserAddress"));
                txt_address.setText(address);
            } while (datafromtenat.moveToNext());
        }
        datafromtenat.close();
        myDbHelper.close();

    }

    /**
     * Binds the complaint views, then fills each one from its field, showing blank for "0" or for
     * any value that contains "null".
     */
    public void view_control() {
        txt_complaintid = (TextView) findViewById(R.id.txt_complaintid);
        txt_submitdate = (TextView) findViewById(R.id.txt_submitdate);
        txt_currentstatus = (TextView) findViewById(R.id.txt_currentstatus);
        txt_portaltype = (TextView) findViewById(R.id.txt_portaltype);
        txt_etadate = (TextView) findViewById(R.id.txt_etadate);
        txt_techname = (TextView) findViewById(R.id.txt_techname);
        txt_techcontactno = (TextView) findViewById(R.id.txt_contactnos);
        txt_contract = (TextView) findViewById(R.id.txt_contract);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_building = (TextView) findViewById(R.id.txt_building);
        txt_floor = (TextView) findViewById(R.id.txt_floor);
        txt_spot = (TextView) findViewById(R.id.txt_spot);
        txt_complainer_nature_of_complaints = (TextView) findViewById(R.id.txt_complainer_nature_of_complaints);

        // A missing extra leaves its field null, so equals throws; the empty catch then skips
        // every remaining assignment, and those views keep their layout text.
        try {
            if (complaintno.equals("0") || complaintno.contains("null")) {
                txt_complaintid.setText("");
            } else {
                txt_complaintid.setText(complaintno);
            }
            if (complaintdate.equals("0") || complaintdate.contains("null")) {
                txt_submitdate.setText("");
            } else {
                txt_submitdate.setText(complaintdate);
            }
            if (stagename.equals("0") || stagename.contains("null")) {
                txt_currentstatus.setText("");
            } else {
                txt_currentstatus.setText(stagename);
            }
            if (portaltype.equals("0") || portaltype.contains("null")) {
                txt_portaltype.setText("");
            } else {
                txt_portaltype.setText(portaltype);
            }
            if (etadate.equals("0") || etadate.contains("null")) {
                txt_etadate.setText("");
            } else {
                txt_etadate.setText(etadate);
            }
            if (techname.equals("0") || techname.contains("null")) {
                txt_techname.setText("");
            } else {
                txt_techname.setText(techname);
            }

            if (techcontactno.equals("0") || techcontactno.contains("null")) {
                txt_techcontactno.setText("");
            } else {
                txt_techcontactno.setText(techcontactno);
            }

            if (contractname.equals("0") || contractname.contains("null")) {
                txt_contract.setText("");
            } else {
                txt_contract.setText(contractname);
            }
            if (localityname.equals("0") || localityname.contains("null")) {
                txt_location.setText("");
            } else {
                txt_location.setText(localityname);
            }
            if (buildingname.equals("0") || buildingname.contains("null")) {
                txt_building.setText("");
            } else {
                txt_building.setText(buildingname);
            }
            if (floorname.equals("0") || floorname.contains("null")) {
                txt_floor.setText("");
            } else {
                txt_floor.setText(floorname);
            }
            if (spotname.equals("0") || spotname.contains("null")) {
                txt_spot.setText("");
            } else {
                txt_spot.setText(spotname);
            }

            // Set without the "0"/"null" filter, so the "0" placeholder from Track is shown as "0"
            // here.
            txt_complainer_nature_of_complaints.setText(CCMComplaintNatureRegistry);
        } catch (Exception e) {
        }
    }

}
