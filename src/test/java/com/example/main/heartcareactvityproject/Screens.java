package com.example.main.heartcareactvityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: open a screen as the app starts it, click its views, follow what it starts. */
public final class Screens {
    private Screens() {
    }

    /**
     * Uses the explicit intent the app would use for this class, with no extras.
     */
    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the activity visible; idling afterwards
        // runs what those posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs what the app and the stand-ins posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next intent the activity started, or null. */
    public static Intent started(Activity activity) {
        // Each call removes the intent it returns, so a second call yields the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen the activity started last. */
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent intent = started(activity);
        // Throws NullPointerException when nothing was started.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    public static SharedPreferences prefs(String name) {
        // The same preference files the app reads and writes, so tests can seed or inspect its
        // state.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
