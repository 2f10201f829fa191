/*
 * Complaints menu with three panels that each open ComplaintStatusList with the same USERID extra
 * this screen was started with, then finish. Because of that finish, going back never returns to
 * this menu. The three handlers are identical, so which panel was tapped is not passed on.
 */
package com.miroren.mobileportal_fp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

public class ComplaintsMainmenu extends Activity {

	LinearLayout open, assigned, closed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaints_mainmenu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		open = (LinearLayout) findViewById(R.id.openofcomplaint);
		assigned = (LinearLayout) findViewById(R.id.assignedofcomplaints);
		closed = (LinearLayout) findViewById(R.id.closedofcomplaints);
		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent open = new Intent(ComplaintsMainmenu.this,
						ComplaintStatusList.class);
				// If the caller gave no USERID this forwards null, and ComplaintStatusList then
				// uses that null in its queries and URL.
				open.putExtra("USERID", getIntent().getStringExtra("USERID"));
				startActivity(open);
				// Finishing removes this menu from the back stack; ComplaintStatusList's own back
				// handler goes to MainMenuDrawer instead.
				finish();
			}
		});

		assigned.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent open = new Intent(ComplaintsMainmenu.this,
						ComplaintStatusList.class);
				open.putExtra("USERID", getIntent().getStringExtra("USERID"));
				startActivity(open);
				finish();
			}
		});

		closed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent open = new Intent(ComplaintsMainmenu.this,
						ComplaintStatusList.class);
				open.putExtra("USERID", getIntent().getStringExtra("USERID"));
				startActivity(open);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always goes to MainMenuDrawer, not to the previous screen. The key is still passed to
		// the default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(this, MainMenuDrawer.class);
			intent.putExtra("USERID", getIntent().getStringExtra("USERID"));
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.complaints_mainmenu, menu);
		return true;
	}
}
