/*
 * Sends the push library's notification-opened broadcast to the app and checks how the receiver
 * responds. A JSON extra with a url starts DetailActivity in a new task, with that url in its Url
 * extra. An extra without url, or one that is not JSON, starts nothing.
 */
package net.oblatro.jncloud.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import net.oblatro.jncloud.ui.activity.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private static Intent opened(String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("net.oblatro.jncloud");
        return intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
    }

    @Test
    public void notificationOpensDetailOnItsUrlAndBadExtraOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(opened("{\"url\": \"http://app.example/index.php/wap/news/3\"}"));
        // Broadcasts are delivered on the main looper, so it is idled before reading which
        // activities started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // A screen started from outside an activity needs NEW_TASK; the mask checks that the flag
        // is present whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("http://app.example/index.php/wap/news/3", started.getStringExtra("Url"));

        app.sendBroadcast(opened("{\"title\": \"no url\"}"));
        app.sendBroadcast(opened("not json"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each entry as it returns it, so null here means neither
        // bad broadcast started anything.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
