/*
 * Drives both sign-up paths against the local PortalServer that PortalTestCase starts before each
 * test. The general path sends a code by mail, unlocks the form once the mailed code is typed,
 * then picks a contract, location, building, floor and spot from search dialogs before
 * registering. The contract path fills its fields from a contract number and mails a password.
 * Each happy path ends by logging in as the new user and reading UserDetails back from the server,
 * so the test checks what the server stored and not only what the screen showed. The error tests
 * check the exact snackbar or toast text and that locked fields stay disabled.
 */
package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miroren.mobileportal_fp.Fragment.MainMenuDrawer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends PortalTestCase {

    /**
     * EditText extends TextView, so this reads typed fields as well as labels.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean enabled(Activity screen, int id) {
        return screen.findViewById(id).isEnabled();
    }

    /** Waits for the alert with that message, and taps its OK. */
    private static void ok(String message) throws Exception {
        // Matching the message matters: the latest alert can still be an earlier one, such as the
        // code-sent alert, while the next request is pending. String.valueOf turns a null message
        // into "null", which never matches.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Idling after the tap runs the button's listener, so the caller can assert the next
        // started screen and finishing at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the sign-up screen from the login screen and sends the code to that address. */
    private static GeneralSignUpActivity codeSentTo(String email) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnreg);
        // Robolectric only records the started intent, so the sign-up screen is built from that
        // intent to receive the same extras the login screen put in it.
        GeneralSignUpActivity signup = Robolectric.buildActivity(GeneralSignUpActivity.class,
                waitForNext(login, GeneralSignUpActivity.class)).setup().get();
        type(signup, R.id.generalemailetx, email);
        click(signup, R.id.btn_send_code);
        // The code request runs off the main thread, and this alert is shown after it, so by the
        // time ok returns the server has printed the mail that mailTo reads.
        ok("Your security code has been sent to your email id.");
        return signup;
    }

    /** Opens a place's search dialog and taps that name in it. */
    private static void choose(Activity screen, int field, String name) throws Exception {
        click(screen, field);
        pick(name);
    }

    /**
     * Callers poll the list with waitFor afterwards rather than assuming it is filtered at once.
     */
    private static void search(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.Etx_custom_dialog_search)).setText(text);
    }

    /** Scrolls the latest search dialog's list to its last row. */
    private static void scrollToEnd() {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List_custom_dialog);
        // Landing on the last row makes the spot dialog load more rows: in generalSignUpThenLogin
        // the list grows from 10 names to 12 after this.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void generalSignUpThenLogin() throws Exception {
        GeneralSignUpActivity signup = codeSentTo("new.user@example.com");
        // After the code is sent, only the code field is open; the username stays locked until the
        // mailed code is typed.
        assertTrue(enabled(signup, R.id.generalcode));
        assertFalse(enabled(signup, R.id.generalusernameetx));
        // No button is pressed: typing the correct code is enough to unlock the username and spot
        // fields.
        type(signup, R.id.generalcode, mailTo("new.user@example.com"));
        assertTrue(enabled(signup, R.id.generalusernameetx) && enabled(signup, R.id.generalspot));

        click(signup, R.id.generalcontract);
        assertEquals(Arrays.asList("Green Valley Residency", "Blue Harbour Offices"), names());
        // Lower-case "green" still finds "Green Valley Residency", so the dialog's search ignores
        // case.
        search("green");
        waitFor(() -> names().equals(Arrays.asList("Green Valley Residency")));
        pick("Green Valley Residency");
        choose(signup, R.id.generallocation, "Lakeside Block");
        // Choosing a location leaves the chosen contract in place; the same holds after building
        // and spot below.
        assertEquals("Green Valley Residency", text(signup, R.id.generalcontract));
        assertEquals("Lakeside Block", text(signup, R.id.generallocation));
        click(signup, R.id.generalbuilding);
        assertEquals(Arrays.asList("Tower A", "Tower B"), names());
        pick("Tower A");
        assertEquals("Green Valley Residency", text(signup, R.id.generalcontract));
        assertEquals("Lakeside Block", text(signup, R.id.generallocation));
        choose(signup, R.id.generalfloor, "Ground Floor");
        click(signup, R.id.generalspot);
        // The spot dialog first lists 10 names; the two added by scrolling sit at indexes 10 and
        // 11.
        assertEquals(10, names().size());
        scrollToEnd();
        waitFor(() -> names().size() == 12);
        assertEquals(Arrays.asList("Meeting Room", "Parking Gate"), names().subList(10, 12));
        pick("Parking Gate");
        assertEquals("Tower A", text(signup, R.id.generalbuilding));
        assertEquals("Ground Floor", text(signup, R.id.generalfloor));
        assertEquals("Parking Gate", text(signup, R.id.generalspot));

        type(signup, R.id.generalusernameetx, "newuser");
        type(signup, R.id.generalcontactnoetx, "9000000001");
        // The apostrophe in the password and the # and & in the address check that these
        // characters reach the server intact. The address is checked in UserDetails, and the
        // password when it is used to log in.
        type(signup, R.id.generalpassword, "new'pass1");
        type(signup, R.id.generalconfirmpassword, "new'pass1");
        type(signup, R.id.genaddress, "Desk #12 & 14, Tower A");
        click(signup, R.id.Generalregbtn);
        ok("Thank you for Registering, your account will be activated by the admin after verification. Once activated, you will receive a confirmation e-mail message.");
        // getNextStartedActivity consumes the recorded start, and the screen must be finishing so
        // the user cannot navigate back into the filled form.
        assertEquals(LoginActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signup.isFinishing());

        // Logging in with the new credentials shows the account exists on the server straight
        // after registration.
        String userid = login("newuser", "new'pass1");
        String details = get("UserDetails?UserID=" + userid);
        assertTrue(details, details.contains("\"SpotName\":\"Parking Gate\"") && details.contains("\"Building\":\"Tower A\"")
                && details.contains("\"UserEmail\":\"new.user@example.com\"") && details.contains("\"UserAddress\":\"Desk #12 & 14, Tower A\"")
                && details.contains("\"ContractName\":\"Green Valley Residency\"") && details.contains("\"Location\":\"Lakeside Block\""));
    }

    @Test
    public void sendCodeErrors() throws Exception {
        GeneralSignUpActivity signup = start(GeneralSignUpActivity.class);
        click(signup, R.id.btn_send_code);
        // These two checks are asserted with no wait, so they are made on the screen before any
        // request; the double space is the app's own text.
        assertEquals("Enter  email address", snackbar());
        type(signup, R.id.generalemailetx, "not-an-email");
        click(signup, R.id.btn_send_code);
        assertEquals("Invalid email address", snackbar());
        type(signup, R.id.generalemailetx, "tenant1@example.com");
        click(signup, R.id.btn_send_code);
        // An address already registered, here tenant1's, is refused only after the server answers,
        // so this one is polled.
        waitFor(() -> "Sorry , E-MailID Already Registered".equals(snackbar()));
        assertFalse(enabled(signup, R.id.generalcode));

        signup = codeSentTo("new.user@example.com");
        // A wrong code is rejected as it is typed and leaves the rest of the form locked.
        type(signup, R.id.generalcode, "99999");
        assertEquals("Sorry , You have enter wrong security code ", snackbar());
        assertFalse(enabled(signup, R.id.generalusernameetx));
    }

    @Test
    public void registerErrors() throws Exception {
        GeneralSignUpActivity signup = codeSentTo("new.user@example.com");
        type(signup, R.id.generalcode, mailTo("new.user@example.com"));
        type(signup, R.id.generalusernameetx, "newuser");
        type(signup, R.id.generalcontactnoetx, "9000000001");
        type(signup, R.id.generalpassword, "newpass1");
        type(signup, R.id.generalconfirmpassword, "newpass2");
        click(signup, R.id.Generalregbtn);
        // Mismatched passwords are caught before length: "newpass1" against "newpass2" gives this
        // message, while "short" twice (5 characters) gives the minimum-6 message.
        assertEquals("Password incorrect ", snackbar());
        type(signup, R.id.generalpassword, "short");
        type(signup, R.id.generalconfirmpassword, "short");
        click(signup, R.id.Generalregbtn);
        assertEquals("Enter password Minimum 6 ", snackbar());

        type(signup, R.id.generalusernameetx, "tenant1");
        type(signup, R.id.generalpassword, "newpass1");
        type(signup, R.id.generalconfirmpassword, "newpass1");
        click(signup, R.id.Generalregbtn);
        // A taken username is refused by the server, so the message is awaited, unlike the local
        // password checks above.
        waitFor(() -> "UserName already registry, so please try another name".equals(snackbar()));
    }

    @Test
    public void contractTenantRegistersThenLogsInWithTheMailedPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // btncontractreg opens the contract registration screen, which is built from the captured
        // intent as in codeSentTo.
        click(login, R.id.btncontractreg);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class,
                waitForNext(login, RegistrationActivity.class)).setup().get();
        type(reg, R.id.nameastenant, "CN1001");
        click(reg, R.id.Btncontinue);
        // These fields are asserted straight after the click, so the CN1001 lookup has filled them
        // by the time the main looper is idle.
        assertEquals("Tower B", text(reg, R.id.Buildingname));
        assertEquals("B-004", text(reg, R.id.flatnumber));
        assertEquals("9123456780", text(reg, R.id.phonenumber));
        assertEquals("new.tenant@example.com", text(reg, R.id.email));

        type(reg, R.id.username, "newtenant");
        click(reg, R.id.btnregistration);
        ok("Password has been sent to your email address");
        // A count of exactly 1 means registering wrote a single local TenantRegistry row with the
        // contract's user id 501, the looked-up flat and floor, and type Contract.
        assertEquals(1, new DBAdapter(RuntimeEnvironment.getApplication()).commonCount("select * from TenantRegistry where ContractUserID='501'"
                + " and ContractUserNo='CN1001' and FloorName='Ground Floor' and FlatNumber='B-004' and Username='newtenant' and Type='Contract'"));
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        // The password is not typed anywhere: it is the last word of the mail sent to the address
        // the lookup returned.
        String userid = login("newtenant", mailTo("new.tenant@example.com"));
        assertTrue(get("UserDetails?UserID=" + userid).contains("\"Username\":\"newtenant\""));
    }

    @Test
    public void contractRegistrationErrors() throws Exception {
        RegistrationActivity reg = start(RegistrationActivity.class);
        type(reg, R.id.nameastenant, "CN9999");
        click(reg, R.id.Btncontinue);
        // An unknown contract number yields the toast "0", and the concatenation being empty
        // proves all four fields stay blank.
        assertEquals("0", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(reg, R.id.Buildingname) + text(reg, R.id.flatnumber) + text(reg, R.id.phonenumber) + text(reg, R.id.email));

        click(reg, R.id.btnregistration);
        // With no username, the screen stops at a toast and shows no alert, so no registration
        // request is made.
        assertEquals("Enter the username", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Register before any lookup: the server's refusal, not a crash.
        reg = start(RegistrationActivity.class);
        type(reg, R.id.username, "newtenant");
        click(reg, R.id.btnregistration);
        // The server's answer again surfaces as the toast "0", the same as for an unknown contract
        // number.
        assertEquals("0", ShadowToast.getTextOfLatestToast());
    }
}
