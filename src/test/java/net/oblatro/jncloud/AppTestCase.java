/*
 * Base for tests that run the app under Robolectric against a local AppServer, which serves the
 * files under stubs/server/data. Before each test it drops the app's singletons, starts the server
 * and points the JVM's HTTP proxy at it, so the app's http URLs reach that server whatever their
 * host. After each test the server stops. waitFor lets a test wait for background-thread work
 * while still pumping the main looper.
 */
package net.oblatro.jncloud;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renribex.content.CacheManager;
import com.renribex.content.image.AsyncImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import net.oblatro.jncloud.config.JiangNanConfig;
import net.oblatro.jncloud.database.DatabaseAccessor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

/**
 * Runs the app in Robolectric against the server stand-in, reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        // Runs before the server starts, so nothing built by a previous test survives into this
        // one.
        restartProcess();
        server = new AppServer(new File("stubs/server/data"));
        server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port is read back from the server, so the proxy follows whichever port it actually
        // listens on.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    /** Drops the app's singletons, as a new process would; they would otherwise outlive each test. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : new Class<?>[] {JiangNanConfig.class, DatabaseAccessor.class, CacheManager.class,
                AsyncImageLoader.class}) {
            // Each listed class must keep its instance in a static field named sInstance;
            // otherwise reflection throws and the setup fails.
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; loaders and tasks work on real threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds: a condition that never holds fails the test after roughly
        // 1000 rounds of 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so posted callbacks such as a task's onPostExecute run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
