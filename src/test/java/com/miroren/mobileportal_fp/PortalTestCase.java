package com.miroren.mobileportal_fp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.content.FileProvider;

import com.nispok.snackbar.SnackbarManager;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import portal.PortalServer;

/** Runs each test against a fresh stand-in portal server on server_url's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
    protected HttpServer server;
    private final PrintStream console = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startServer() throws Exception {
        System.setOut(new PrintStream(printed, true));
        server = PortalServer.start(8080);
        // As on a phone, the public Download folder lies in the external storage's root.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // FileProvider keeps each authority's roots in a static cache: forget the last test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.setOut(console);
    }

    /** The last word of the last mail the stand-in sent to that address (a code, a password). */
    protected String mailTo(String address) {
        Matcher mail = Pattern.compile("MAIL to " + Pattern.quote(address) + ":.* (\\S+)").matcher(printed.toString());
        String last = null;
        while (mail.find()) {
            last = mail.group(1);
        }
        return last;
    }

    /** Runs the main looper until the condition holds: AsyncTasks finish on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to start another one, and gives that one's intent. */
    protected static Intent waitForNext(final Activity screen, Class<?> expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(screen).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        return SnackbarManager.getCurrentSnackbar() == null ? null : SnackbarManager.getCurrentSnackbar().getText().toString();
    }

    /** The names the latest search dialog lists, once it lists any. */
    protected static List<String> names() throws Exception {
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List_custom_dialog);
        final List<String> names = new ArrayList<String>();
        waitFor(() -> {
            names.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.txt_item_name);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            return !names.isEmpty();
        });
        return names;
    }

    /** Taps the row of that name in the latest search dialog. */
    protected static void pick(String name) throws Exception {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List_custom_dialog);
        int position = names().indexOf(name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Logs the stand-in's user in through the login screen; its user id. */
    protected static String login() throws Exception {
        return login("tenant1", "secret123");
    }

    protected static String login(String username, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        click(login, R.id.btnlogin);
        return waitForNext(login, com.miroren.mobileportal_fp.Fragment.MainMenuDrawer.class).getStringExtra("USERID");
    }

    /** What the stand-in answers at that address. */
    protected static String get(String address) throws Exception {
        return new Scanner(new URL("http://localhost:8080/" + address).openStream()).useDelimiter("\\A").next();
    }
}
