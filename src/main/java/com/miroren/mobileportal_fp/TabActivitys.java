/*
 * Shows a screen whose submit button starts a complaint for the user named by the USERID extra. On
 * tap it reads the user's Type from the local database through DBAdapter.gettype. A General user
 * has the Status '1' rows of TenantRegistration deleted and the Tenant file and sign folders
 * emptied before SubmitForm opens with TYPE General. Any other type gets a dialog offering General
 * or Contract instead. The back key asks before returning to LoginActivity.
 */
package com.miroren.mobileportal_fp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;

import java.io.File;

public class TabActivitys extends Activity {
    Button submit;
    /**
     * userid comes from the launching intent once; tenanttype is filled from the database again on
     * each tap of submit.
     */
    String userid, tenanttype;
    DBAdapter myDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab_activitys);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent get = getIntent();
        Bundle put = get.getExtras();
        // userid is passed on as USERID to every SubmitForm launch and is the key for the type
        // lookup.
        userid = put.getString("USERID");

        myDbHelper = new DBAdapter(TabActivitys.this);
        myDbHelper.open();

        submit = (Button) findViewById(R.id.submitcase);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Cursor gettype = myDbHelper.gettype(userid);
                // When several rows come back, the loop overwrites tenanttype each time, so the
                // last row's Type wins; with rows General then Contract, the dialog branch is
                // taken.
                if (gettype.moveToFirst()) {
                    do {
                        tenanttype = gettype.getString(gettype.getColumnIndex("Type"));
                    } while (gettype.moveToNext());
                }
                gettype.close();
                // The comparison is exact and case-sensitive, so a stored value of general or
                // GENERAL goes to the dialog branch.
                if (tenanttype.equals("General")) {

                    // Rows with Status '1' are cleared before a new General form opens;
                    // Videocapture writes its video name into rows with this same Status.
                    String query = "delete from TenantRegistration where Status='1'";
                    myDbHelper.commondelete(query);

                    // Only the direct entries are removed, since File.delete leaves a non-empty
                    // subfolder in place; nothing happens if the path is not an existing
                    // directory.
                    File tenantmedia = new File("sdcard/Download/Tenant/TenantFile");
                    if (tenantmedia.isDirectory()) {
                        String[] children1 = tenantmedia.list();
                        for (int i = 0; i < children1.length; i++) {
                            new File(tenantmedia, children1[i]).delete();
                        }
                    }

                    File tenantsign = new File("sdcard/Download/Tenant/TenantSign");
                    if (tenantsign.isDirectory()) {
                        String[] children1 = tenantsign.list();
                        for (int i = 0; i < children1.length; i++) {
                            new File(tenantsign, children1[i]).delete();
                        }
                    }


                    // Unlike the dialog choices below, this path does not call finish, so this
                    // screen stays beneath SubmitForm.
                    Intent regcomplaint = new Intent(TabActivitys.this, SubmitForm.class);
                    regcomplaint.putExtra("USERID", userid);
                    regcomplaint.putExtra("TYPE", "General");
                    startActivity(regcomplaint);
                } else {

                    // No rows are deleted and no folders are emptied on this path; the choice made
                    // only sets TYPE.
                    final Dialog reg = new Dialog(TabActivitys.this);
                    reg.setContentView(R.layout.activity_dialogcomplaint);
                    reg.setTitle("Message");
                    reg.show();
                    RadioButton generalcomplaint = (RadioButton) reg.findViewById(R.id.radiogerenal);
                    RadioButton contractcomplaint = (RadioButton) reg.findViewById(R.id.radiocontract);
                    // Both choices open SubmitForm with the same USERID and differ only in
                    // TYPE, "General" or "Contract"; each closes this screen.
                    generalcomplaint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reg.dismiss();
                            Intent regcomplaint = new Intent(TabActivitys.this, SubmitForm.class);
                            regcomplaint.putExtra("USERID", userid);
                            regcomplaint.putExtra("TYPE", "General");
                            startActivity(regcomplaint);
                            finish();
                        }
                    });


                    contractcomplaint.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reg.dismiss();
                            Intent regcomplaint = new Intent(TabActivitys.this, SubmitForm.class);
                            regcomplaint.putExtra("USERID", userid);
                            regcomplaint.putExtra("TYPE", "Contract");
                            startActivity(regcomplaint);
                            finish();
                        }
                    });
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tab_activitys, menu);
        return true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder alert = new AlertDialog.Builder(TabActivitys.this);
            alert.setTitle("Alert");
            alert.setMessage("Do you want Exit?");
            // The labels sit on opposite roles: the positive button reads NO and only closes the
            // prompt, while the negative button reads YES and logs out.
            alert.setPositiveButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });
            alert.setNegativeButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                    Intent intent = new Intent(TabActivitys.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK drops every activity in the task, so
                    // LoginActivity becomes the only one and back from it cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
            alert.show();
            // Handled here, so the default back handling does not close the screen under the prompt.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the open in onCreate, so the helper stays open for as long as the submit
        // button can be tapped.
        myDbHelper.close();
        super.onDestroy();
    }
}
