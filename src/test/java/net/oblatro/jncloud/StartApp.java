/*
 * A single test that walks the app's first screens. It starts the launcher activity, waits for it
 * to move on, turns the next screen's pager to page 2 and presses skip, then shows the screen that
 * follows. Each screen is printed as an indented tree of its visible views, with what each one
 * shows, so the output reads as a text picture of the screen. Real sleeps let background threads
 * finish, and idling the main looper runs the callbacks and delayed posts they leave.
 */
package net.oblatro.jncloud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher activity, through the Application, against the
 * server stand-in; follows each screen to the next and prints what it shows. Run by the README's start
 * command, not by the test suite.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        // The launch intent names the launcher activity declared in the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = show(launch);
        // The real sleep gives background threads time; idleFor then moves the main looper's clock
        // on by 3 seconds, so delayed posts fire and the first screen starts the next one.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        print(activity);
        // If the screen started nothing, show gets a null intent and the test fails with a
        // NullPointerException.
        activity = show(shadowOf(activity).getNextStartedActivity());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        activity.findViewById(R.id.skip).performClick();
        activity = show(shadowOf(activity).getNextStartedActivity());
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print(activity);
    }

    /**
     * setup takes the activity through create, start and resume; the activity is printed at once,
     * before any later waiting.
     */
    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String shows = null;
        // One description per view, picked by the first matching type. Buttons and edit fields are
        // TextViews, so they print as text. A view with empty text or no drawable prints nothing,
        // but its children are still visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shows = "text \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            shows = "image " + ((ImageView) view).getDrawable();
        } else if (view instanceof WebView) {
            shows = "page " + shadowOf((WebView) view).getLastLoadedUrl();
        } else if (view instanceof AdapterView) {
            shows = ((AdapterView<?>) view).getCount() + " rows";
        }
        if (shows != null) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + shows);
        }
        // Each level adds two spaces of indent, so a direct child of the decor view prints with
        // four.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
