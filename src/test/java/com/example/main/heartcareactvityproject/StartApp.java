/*
 * Starts the app the way the launcher does and records each screen it reaches. show builds the
 * activity from an intent, runs pending main-looper work, then prints every visible non-empty text
 * in the view tree. It also draws the decor view into a bitmap and saves it as a PNG under
 * target/. start runs this for the launch screen, clicks its start control, and repeats it for the
 * screen that click started. NATIVE graphics mode lets the draw produce real pixels.
 */
package com.example.main.heartcareactvityproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (README): opens the launcher screen, then its start control, printing and saving each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the first screen follows
        // whatever the app declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity welcome = show(launch, "welcome");
        welcome.findViewById(R.id.start).performClick();
        show(shadowOf(welcome).getNextStartedActivity(), "home");
    }

    private Activity show(Intent intent, String name) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Work the screen posts while starting has to run before printing and drawing, or the
        // output would show the state before it ran.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        print(root);
        // createBitmap rejects a zero width or height, so the decor view must already have been
        // laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/" + name + ".png");
        return activity;
    }

    private void print(View view) {
        // A hidden view hides its whole subtree, so returning here also skips every child of a
        // GONE or INVISIBLE group.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextView subclasses, so their labels and contents print as
        // well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
