package com.selvitro.talkitloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (README): launches the activity named by -Dstart.activity (GalleryActivity
 * by default) under Robolectric, opens the options-menu item titled -Dstart.menu if given, prints
 * the texts on its screen and writes target/screen.png. Not a test: surefire runs it only when
 * asked by name.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A class name given on the command line overrides the default; the cast below is
        // unchecked, so a name that is not an Activity only fails once it is built.
        String name = System.getProperty("start.activity", GalleryActivity.class.getName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(name);
        // the device: a back camera, and the user allows what the app asks for
        Application app = RuntimeEnvironment.getApplication();
        MainServiceTest.addCamera(app);
        // Grants every permission the manifest requests, so no screen stops at a permission
        // prompt.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ServiceHost host = new ServiceHost(app);
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        // Runs the work the activity's start handed to the host, before any screen is read.
        host.pump();
        // Underscores stand for spaces, so a menu title with spaces fits in one -D argument.
        String menu = System.getProperty("start.menu", "").replace('_', ' ');
        // the first run opens the permission wizard; a menu choice is made after it
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        // The wizard is followed only when no menu is asked for; with a menu, the launched
        // activity's own menu is used.
        if (menu.isEmpty() && wizard != null && wizard.getComponent() != null) {
            activity = Robolectric.buildActivity(Class.forName(wizard.getComponent().getClassName())
                    .asSubclass(Activity.class), wizard).setup().get();
            name = wizard.getComponent().getClassName();
        }
        if (!menu.isEmpty()) {
            Menu options = new RoboMenu(activity);
            activity.onCreateOptionsMenu(options);
            for (int i = 0; i < options.size(); i++) {
                // No break: every item with that title is selected, and a title that matches
                // nothing selects nothing.
                if (menu.contentEquals(options.getItem(i).getTitle())) activity.onOptionsItemSelected(options.getItem(i));
            }
            host.pump();
            // One second on the clock lets delayed posts run; the second pump runs what they
            // started.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            host.pump();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                name = next.getComponent().getClassName();
            }
        }

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(decor);

        // Math.max(1, …) because createBitmap rejects a zero width or height, which an unlaid-out
        // decor view can have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream fails if target does not exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
