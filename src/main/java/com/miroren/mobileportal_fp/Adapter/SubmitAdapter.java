/*
 * Feeds a list widget from a list of String maps and draws each row as an id text and a name text.
 * The type code given to the constructor is fixed for the adapter's life. Inside getView it
 * chooses which pair of map keys fills those two views, matched without regard to case. Codes PL,
 * SL and L all read the locality keys, and SB and B both read the building keys. C, LG, F, S and N
 * each read their own pair.
 */
package com.miroren.mobileportal_fp.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miroren.mobileportal_fp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SubmitAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<HashMap<String,String>> data;
    /**
     * Static, so it is shared by every instance and reset by each constructor call to the inflater
     * of the newest activity.
     */
    private static LayoutInflater inflater=null;
    /**
     * Must be non-null before getView runs, because every branch there calls equalsIgnoreCase on
     * it.
     */
    private String Type=null;

    public SubmitAdapter(Activity a, ArrayList<HashMap<String,String>> d, String st) {
        activity = a;
        data = d;
        Type=st;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the boxed position itself, not the row's map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused as is and only a null convertView triggers inflation, so views
        // that no branch sets keep text from the row's earlier use.
        if(convertView==null)
            vi = inflater.inflate(R.layout.activity_submit_adapter, null);
        // The checks are separate ifs, not else-if, but the codes are distinct, so at most one
        // branch fills a row and an unknown code leaves both views untouched. A lookup of an
        // absent key gives null, which TextView shows as empty.
        if(Type.equalsIgnoreCase("PL")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("LocalityID"));
            m_name.setText(hashMap.get("LocalityName"));
        }
        if(Type.equalsIgnoreCase("C")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("ContractID"));
            m_name.setText(hashMap.get("ContractName"));
        }
        if(Type.equalsIgnoreCase("LG")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("LocalityGroupID"));
            m_name.setText(hashMap.get("LocalityGroupName"));
        }

        if(Type.equalsIgnoreCase("SL")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("LocalityID"));
            m_name.setText(hashMap.get("LocalityName"));
        }
        // For example, with code "sb" and a row {BuildingIDPK=7, BuildingName=Block A}, the id
        // view shows 7 and the name view shows Block A.
        if(Type.equalsIgnoreCase("SB")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("BuildingIDPK"));
            m_name.setText(hashMap.get("BuildingName"));
        }
        if(Type.equalsIgnoreCase("L")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("LocalityID"));
            m_name.setText(hashMap.get("LocalityName"));
        }
        if(Type.equalsIgnoreCase("B")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("BuildingIDPK"));
            m_name.setText(hashMap.get("BuildingName"));
        }
        if(Type.equalsIgnoreCase("F")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("FloorIDPK"));
            m_name.setText(hashMap.get("FloorName"));
        }
        if(Type.equalsIgnoreCase("S")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("SpotIDPK"));
            m_name.setText(hashMap.get("SpotName"));
        }if(Type.equalsIgnoreCase("N")) {
            TextView m_name = (TextView)vi.findViewById(R.id.txt_item_name);
            TextView m_id = (TextView)vi.findViewById(R.id.txt_item_id);
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap = data.get(position);
            m_id.setText(hashMap.get("ComplaintNatureID"));
            m_name.setText(hashMap.get("ComplaintNatureName"));
        }
        // The same view object is returned whether it was inflated or recycled.
        return vi;
    }
}
