/*
 * Runs the app the way a launcher would: it resolves the launch intent from the package manager,
 * builds that activity, then builds whatever activity it started, using the intent it was started
 * with. Once the main looper is idle, it prints the header, every row of the displayed day's event
 * list, the E-code count and the text of each dialog still showing. It then draws the window into
 * a bitmap and writes it as a PNG.
 */
package com.tortavia.ramadanapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its host would (mvn -q test -Dtest=RunApp): the launcher activity from the
 * package manager, then the activity that the splash opens. Prints what the screen shows and saves
 * a screenshot to target/main-activity.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so the test follows whatever
        // activity is declared there.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // The splash must have started an activity during setup, or next is null and the next line
        // fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The started intent is passed on so the second activity sees the same extras the splash
        // gave it.
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Running queued main-thread work first lets posted updates and dialogs appear before
        // anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println(text(main, R.id.txtDay) + " " + text(main, R.id.txtDate));
        ViewFlipper lists = main.findViewById(R.id.vfEventLists);
        // With no child the flipper has no current view to read rows from.
        if (lists.getChildCount() > 0) {
            ListView events = lists.getCurrentView().findViewById(R.id.listEvents);
            for (int i = 0; i < events.getAdapter().getCount(); i++) {
                System.out.println(texts(events.getAdapter().getView(i, null, events)));
            }
        }
        ListView ecodes = main.findViewById(R.id.listEcodes);
        System.out.println("E-codes: " + ecodes.getAdapter().getCount());
        // The shown-dialogs list keeps dismissed dialogs too, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
            }
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode makes draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist; PNG is lossless,
        // so quality 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-activity.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the visible texts of a view and its children, joined by " | "
    private static String texts(View view) {
        // INVISIBLE and GONE views give an empty string, and so does their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their text is read here; newlines
            // become spaces to keep each row on one printed line.
            return ((TextView) view).getText().toString().replace("\n", " ");
        }
        StringBuilder joined = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Empty children are skipped so no stray separators appear: a group with
                    // visible texts "FAJR" and "X" and a hidden one gives "FAJR | X".
                    joined.append(joined.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return joined.toString();
    }
}
