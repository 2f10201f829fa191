/*
 * Renders complaint tracking rows from a list of String maps, copying each map's complaint,
 * status, technician and location entries into the matching text views of one row layout. The
 * whole fill runs inside a try, so a failure is logged and the row is still returned with whatever
 * was set before the failure.
 */
package com.miroren.mobileportal_fp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroren.mobileportal_fp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackAndFeedbackAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<HashMap<String,String>> data;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor.
     */
    private static LayoutInflater inflater=null;
    private String Type=null;


    public TrackAndFeedbackAdapter(Activity a, ArrayList<HashMap<String,String>> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns no item, so the adapter itself exposes no row object; row data lives in the list
        // passed to the constructor.
        return null;
    }

    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_trackadapter, null);
        try {
            TextView cid = (TextView) vi.findViewById(R.id.complaintid);
            TextView feedback = (TextView) vi.findViewById(R.id.txt_feedback);
            TextView complaintid = (TextView) vi.findViewById(R.id.txt_complaintid);
            TextView submitdate = (TextView) vi.findViewById(R.id.txt_submitdate);
            TextView currentstatus = (TextView) vi.findViewById(R.id.txt_currentstatus);
            TextView portaltype = (TextView) vi.findViewById(R.id.txt_portaltype);
            TextView etadate = (TextView) vi.findViewById(R.id.txt_etadate);

            TextView techname = (TextView) vi.findViewById(R.id.txt_techname);
            TextView techconno = (TextView) vi.findViewById(R.id.txt_techconno);
            //Location
            TextView contractname = (TextView) vi.findViewById(R.id.txt_contractname);
            TextView localityname = (TextView) vi.findViewById(R.id.txt_localityname);
            TextView buildingname = (TextView) vi.findViewById(R.id.txt_buildingname);
            TextView floorname = (TextView) vi.findViewById(R.id.txt_floorname);
            TextView spotname = (TextView) vi.findViewById(R.id.txt_spotname);

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            // Set before the ComplaintNo check, so it is filled even when that check throws.
            cid.setText(hashMap.get("ComplaintID"));
            // A value spelled "null" is shown blank. If the key is absent, get returns null and
            // equals throws a NullPointerException, which the catch below logs. That leaves
            // feedback and every later view with its previous or layout text.
            if (hashMap.get("ComplaintNo").equals("null")) {
                complaintid.setText("");
            }
            else {
                complaintid.setText(hashMap.get("ComplaintNo"));
            }
            feedback.setText(hashMap.get("Feedback"));
            submitdate.setText(hashMap.get("ComplainedDate"));
            currentstatus.setText(hashMap.get("StageName"));
            portaltype.setText(hashMap.get("PortalType"));
            etadate.setText(hashMap.get("ETADate"));
            techname.setText(hashMap.get("TechName"));
            techconno.setText(hashMap.get("TechContactNO"));
            //Location
            contractname.setText(hashMap.get("ContractName"));
            localityname.setText(hashMap.get("LocalityName"));
            buildingname.setText(hashMap.get("BuildingName"));
            floorname.setText(hashMap.get("FloorName"));
            spotname.setText(hashMap.get("SpotName"));
        }
        catch (Exception e) {
            // Logged at info level under the tag Error; the exception is not rethrown, so the list
            // keeps drawing.
            Log.i("Error", e.toString());
        }
        return vi;
    }
}
