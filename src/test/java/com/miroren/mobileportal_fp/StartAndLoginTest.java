/*
 * Covers the start and login screens against the local PortalServer. SplashActivity sends the user
 * to login when no user is stored and to the main menu once one is. Its refresh downloads six
 * master tables into the DBAdapter database, opens login after the last of them, and reports when
 * there is no network or the server is down. LoginActivity rejects empty fields and wrong
 * passwords, stores the logged-in user in SharedPreferences and the local database, and can refill
 * the login fields when "remember me" is ticked. Some tests swap the AsyncTask executor through
 * ShadowPausedAsyncTask to control when background work runs.
 */
package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

public class StartAndLoginTest extends PortalTestCase {

    private static Context app() {
        // The application context, used for system services, SharedPreferences and DBAdapter.
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void startOpensLoginWithoutUserAndMainMenuWithStoredUser() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        // Advancing the main looper by one second runs the work the splash scheduled within that
        // time; without it no start would be recorded.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Logging in stores user 101, so the next splash routes to the main menu and passes the
        // same USERID on.
        String userid = login();
        splash = start(SplashActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(userid, waitForNext(splash, MainMenuDrawer.class).getStringExtra("USERID"));
    }

    @Test
    public void refreshDownloadsEveryMasterTableThenOpensLogin() throws Exception {
        // The six downloads each hold their dialog for 4 s; run them side by side.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
        final SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.refresh);
        // The splash timer leaves the routing to the downloads.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Still running after the second that normally routes: with refresh pressed, the splash
        // waits for its downloads.
        assertFalse(splash.isFinishing());
        final DBAdapter db = new DBAdapter(app());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Each table must reach its full size (15 spots, 3 wings, 6 complaint natures, 5
                // floors, 4 buildings, 3 localities); polling covers downloads finishing in any
                // order.
                return db.commonCount("select * from TenSpotRegistry") == 15 && db.commonCount("select * from TenWingRegistry") == 3
                        && db.commonCount("select * from TenComplaintNatureRegistry") == 6 && db.commonCount("select * from TenFloorRegistry") == 5
                        && db.commonCount("select * from TenBuildingRegistry") == 4 && db.commonCount("select * from TenLocalityRegistry") == 3;
            }
        });
        // Spot 12 being "Parking Gate" checks that rows are stored under their server ids, not
        // only counted.
        Cursor spot = db.spots("12");
        assertTrue(spot.moveToFirst());
        assertEquals("Parking Gate", spot.getString(0));
        waitForNext(splash, LoginActivity.class);
        // Login opens once, after the last table.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // waitForNext consumed the first start, so null here means LoginActivity was not started a
        // second time.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Stored localities: straight to login, nothing downloaded again.
        SplashActivity again = start(SplashActivity.class);
        click(again, R.id.refresh);
        // Asserted with no wait: with localities already stored, refresh routes at once without
        // starting a download.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(again).getNextStartedActivity());
        // Still 15, so the second start neither downloaded nor duplicated any rows.
        assertEquals(15, db.commonCount("select * from TenSpotRegistry"));
    }

    @Test
    public void refreshWithoutNetworkSaysSo() {
        // A null active network makes the app see no connection, so refresh stops at the toast
        // before any request.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.refresh);
        assertEquals("No Internet Connection Available!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refreshWithTheServerDownSaysSo() throws Exception {
        // Stopping the server before the refresh makes every download fail; the test waits for the
        // dialogs to close before reading the toast.
        server.stop(0);
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.refresh);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals("Error in Network Connection!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void loginStoresTheUserAndOpensMainMenu() throws Exception {
        assertEquals("101", login());
        // The user id is kept under the key UserID in the "Login" preferences, which is where a
        // stored user is found on the next start.
        assertEquals("101", app().getSharedPreferences("Login", Context.MODE_PRIVATE).getString("UserID", ""));
        // Login also copies the user's profile into the local database; the row is looked up by
        // the same id.
        Cursor user = new DBAdapter(app()).datafromtenatreg("101");
        assertTrue(user.moveToFirst());
        assertEquals("tenant1", user.getString(user.getColumnIndex("Username")));
        assertEquals("tenant1@example.com", user.getString(user.getColumnIndex("UserEmail")));
        assertEquals("Flat A-012, Tower A", user.getString(user.getColumnIndex("UserAddress")));
    }

    @Test
    public void loginErrors() throws Exception {
        final LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnlogin);
        // Each empty field is flagged on the EditText itself, username first, so no request is
        // made until both are filled.
        assertEquals("Enter a  UserName", ((EditText) login.findViewById(R.id.username)).getError().toString());
        type(login, R.id.username, "tenant1");
        click(login, R.id.btnlogin);
        assertEquals("Enter a  Password", ((EditText) login.findViewById(R.id.password)).getError().toString());

        type(login, R.id.password, "wrong");
        click(login, R.id.btnlogin);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Invalid Login".equals(snackbar());
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());

        // A space belongs to the password.
        type(login, R.id.password, "secret 123");
        click(login, R.id.btnlogin);
        // No message is expected here, so the closing progress dialog is the sign that the server
        // has answered.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The stand-in down during the check: an error, not a login.
        server.stop(0);
        // With a direct executor, the background login runs inside performClick while the server
        // is down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        type(login, R.id.password, "secret123");
        // performClick is used instead of click, because click would also idle the looper.
        login.findViewById(R.id.btnlogin).performClick();
        // Restarted only after the failed attempt, so server again refers to a running server for
        // stopServer.
        server = PortalServer.start(8080);
        waitFor(() -> "Error from server ".equals(snackbar()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeKeepsTheLoginForTheNextStart() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.saveLoginCheckBox)).setChecked(true);
        type(login, R.id.username, "tenant1");
        type(login, R.id.password, "secret123");
        click(login, R.id.btnlogin);
        waitForNext(login, MainMenuDrawer.class);
        LoginActivity next = start(LoginActivity.class);
        // With the box ticked, a later login screen is refilled with the saved username and
        // password.
        assertEquals("tenant1", ((EditText) next.findViewById(R.id.username)).getText().toString());
        assertEquals("secret123", ((EditText) next.findViewById(R.id.password)).getText().toString());

        // Unticked, the next start is blank again.
        ((CheckBox) next.findViewById(R.id.saveLoginCheckBox)).setChecked(false);
        // The fields are still refilled, so the click logs in again, this time with the box
        // unticked.
        click(next, R.id.btnlogin);
        waitForNext(next, MainMenuDrawer.class);
        LoginActivity third = start(LoginActivity.class);
        assertEquals("", ((EditText) third.findViewById(R.id.username)).getText().toString());
        // Unticking clears the saved login: both the field and the checkbox start empty.
        assertFalse(((CheckBox) third.findViewById(R.id.saveLoginCheckBox)).isChecked());
    }
}
