/*
 * Boots the app's launcher activity under Robolectric and follows the activity it starts after one
 * second on the main looper. It then prints every visible text view of that screen. start finds
 * the launcher class through the package manager, so no screen class is named here. print walks
 * the view tree depth-first from the window's decor view.
 */
package com.miroren.mobileportal_fp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the host here does (README): the launcher activity under Robolectric, then
 * prints the screen that shows once the splash delay has passed. Run only on request.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity declared in the app's manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name from the intent is loaded by reflection, and the activity is driven
        // through setup from create to visible.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the paused main looper by one second so that a delayed start of the next screen
        // runs. If the launcher waited longer than that, next below would be null and the call on
        // it would fail.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Takes the first activity the launcher started and removes it from the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id prints no name; otherwise its resource entry name follows the
            // class name.
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + id + ": \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " (hint: " + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
