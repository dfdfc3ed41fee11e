/*
 * Drives the app under Robolectric from its launcher screen to the main screen, accepts the
 * consent dialog, visits each of the four bottom tabs, then opens the main screen again as a
 * logged-in member on the tab given by position 3. Each screen's visible text goes to standard
 * output, and where native graphics work a PNG of it is saved too. The steps must run in this
 * order: the launcher click yields the intent that builds MainActivity, and the consent dialog is
 * accepted before the tabs are walked.
 */
package uni.star.simple;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.next.easynavigation.view.EasyNavigationBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import uni.star.simple.testing.Api;
import uni.star.simple.testing.TestBackend;
import uni.star.simple.testing.Wait;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the program under Robolectric against the backend stand-in,
 * from its launcher through the real MyApp, and prints what each screen shows; with native
 * graphics it also saves a PNG of each screen in target/screens. Not one of the tests: run it
 * with `mvn -B -ntp test -Dtest=StartProgram`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * Relative to the working directory; each PNG is named from its screen name, so "tab 0: home"
     * is saved as tab_0_home.png.
     */
    private final File screens = new File("target/screens");

    /** Before the application starts: it reads the backend's address as it starts. */
    @BeforeClass
    public static void backend() {
        // TestBackend.start sets the base-URL system property on its first call and returns the
        // same backend afterwards, so calling it here sets the address before the application
        // reads it.
        System.out.println("backend stand-in: " + TestBackend.start().baseUrl());
    }

    @Test
    public void run() {
        // Makes sure the directory exists before print opens files in it; the returned flag is
        // ignored, so a directory that already exists is fine.
        screens.mkdirs();

        // setup() takes the activity through create, start, resume and visible, so its views are
        // in place before the tab3 click.
        Activity launcher = Robolectric.buildActivity(TransitionActivity.class).setup().get();
        idle();
        show("launcher", launcher);
        // Robolectric only records the started intent, so the test itself builds MainActivity from
        // that intent below.
        launcher.findViewById(R.id.tran3).performClick();
        Intent main = shadowOf(launcher).getNextStartedActivity();

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Lets the main screen's first work run before the dialog is looked up.
        idle();
        // Printed only if a dialog is still showing; its rightTv button is then clicked to give
        // consent.
        showDialog("consent");
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.rightTv).performClick();
        idle();
        EasyNavigationBar bar = home.findViewById(R.id.navigationBar);
        // Only labels for the output; index i must match the tab order of the navigation bar.
        String[] tabs = {"home", "endorsement", "live rooms", "mine"};
        for (int i = 0; i < tabs.length; i++) {
            bar.selectTab(i, false);
            idle();
            show("tab " + i + ": " + tabs[i], home);
        }

        // The login is saved through LoginManager, so the MainActivity built next starts as that
        // member; position 3 is the index labelled "mine" above.
        Api.login("13900000001");
        MainActivity again = Robolectric.buildActivity(MainActivity.class,
                new Intent(home, MainActivity.class).putExtra("position", 3)).setup().get();
        idle();
        show("mine, logged in as 13900000001", again);
    }

    /**
     * Twenty turns of idling the main looper with a 50 ms sleep, about one second in all, so
     * answers from background threads can post back; unlike Wait.until it checks no condition.
     */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt fails the run instead of letting it go on half-settled.
                throw new AssertionError(e);
            }
        }
    }

    private void showDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog gives null when no dialog has been shown, and a dismissed dialog is
        // skipped.
        if (dialog != null && dialog.isShowing()) print(name, dialog.getWindow().getDecorView());
    }

    private void show(String name, Activity activity) {
        print(name, activity.getWindow().getDecorView());
    }

    /**
     * Text is printed first, so the output stands even when saving the picture fails.
     */
    private void print(String name, View root) {
        System.out.println("== " + name);
        StringBuilder out = new StringBuilder();
        texts(root, out);
        System.out.print(out);
        try {
            // Bitmap.createBitmap rejects a width or height of 0, which a view that was never laid
            // out reports, so each side is at least 1 px.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Every run of characters other than ASCII letters and digits becomes one underscore.
            try (FileOutputStream png = new FileOutputStream(new File(screens, name.replaceAll("[^A-Za-z0-9]+", "_") + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        } catch (Throwable noNativeGraphics) {
            // the text above is the screen
        }
    }

    private static void texts(View v, StringBuilder out) {
        // The return comes before the child loop, so an invisible or gone view hides its whole
        // subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText is checked first because it is itself a TextView; its hint stands in for empty
        // input, shown in brackets.
        if (v instanceof EditText) {
            CharSequence t = ((EditText) v).getText();
            out.append("  [").append(t.length() > 0 ? t : ((EditText) v).getHint()).append("]\n");
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Blank text is skipped and newlines become spaces, so each view prints as exactly one
            // indented line.
            if (t != null && t.toString().trim().length() > 0) out.append("  ").append(t.toString().replace('\n', ' ')).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order, so lines follow the layout tree rather than screen
            // position.
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }
}
