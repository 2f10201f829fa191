/*
 * Shows the post-login menu as a navigation drawer whose rows come from a string array. Tapping a
 * row closes the drawer and starts the activity at the same index in ENTRIES, passing on the user
 * id.
 */
package com.miroren.mobileportal_fp.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miroren.mobileportal_fp.Activity.FeedBack;
import com.miroren.mobileportal_fp.Activity.Track;
import com.miroren.mobileportal_fp.ComplaintsMainmenu;
import com.miroren.mobileportal_fp.R;
import com.miroren.mobileportal_fp.TabActivitys;

/**
 * The main menu after login: a drawer, open on arrival and behind the toolbar's menu button, that
 * lists the four jobs. Each is started with the USERID extra this screen was given.
 */
public class MainMenuDrawer extends AppCompatActivity {
    /**
     * Indexed by list position, so its order must match R.array.main_menu_entries; a row beyond
     * the fourth would throw ArrayIndexOutOfBoundsException.
     */
    static final Class<?>[] ENTRIES = {TabActivitys.class, ComplaintsMainmenu.class, Track.class, FeedBack.class};
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu_drawer);
        // Passed on unchanged to each started screen, even null when the extra is missing.
        userid = getIntent().getStringExtra("USERID");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.addDrawerListener(toggle);
        // Sets the toolbar icon to match the drawer's current state; the toggle also opens and
        // closes the drawer from that icon.
        toggle.syncState();

        ListView menu = (ListView) findViewById(R.id.drawer_list);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.main_menu_entries)));
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before the new screen starts, so it is shut when the user
                // comes back here.
                drawer.closeDrawer(GravityCompat.START);
                Intent entry = new Intent(MainMenuDrawer.this, ENTRIES[position]);
                entry.putExtra("USERID", userid);
                startActivity(entry);
            }
        });
        drawer.openDrawer(GravityCompat.START);
    }
}
