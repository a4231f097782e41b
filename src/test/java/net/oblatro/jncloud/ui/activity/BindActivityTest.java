/*
 * Drives BindActivity against the local server. The first test requests an SMS code and binds with
 * it, then checks that the token is saved, that it survives a simulated process restart, and that
 * the home screen's unbind item clears it. The second test checks the screen's own field checks,
 * then a malformed phone, a wrong code and a server that is down, each refused with a toast and no
 * token.
 */
package net.oblatro.jncloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.Button;
import android.widget.EditText;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;
import net.oblatro.jncloud.config.JiangNanConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

public class BindActivityTest extends AppTestCase {

    /**
     * Used as the key for reading the issued code back from AppServer.smsCode.
     */
    private static final String PHONE = "13800138000";

    private BindActivity bind;

    private void fill(int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    private void toasted(String text) throws InterruptedException {
        // Waits rather than asserting at once, because this toast only appears after the request
        // comes back.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeFromGatewayBindsAndTokenSurvivesRestartUntilUnbind() throws Exception {
        bind = Robolectric.setupActivity(BindActivity.class);
        Button validate = (Button) bind.findViewById(R.id.validate);
        fill(R.id.phone, PHONE);
        validate.performClick();
        // The button is disabled when the countdown begins, and its first label shows 59 seconds
        // left.
        waitFor(() -> !validate.isEnabled());
        assertEquals(bind.getString(R.string.button_validate_countdown, 59), validate.getText());

        // smsCode gives the code the server issued for this phone, so the correct code is typed
        // in.
        fill(R.id.validateCode, AppServer.smsCode(PHONE));
        fill(R.id.nickname, "阿南");
        bind.findViewById(R.id.bind).performClick();
        // A successful bind finishes the screen, so the test waits for that.
        waitFor(bind::isFinishing);
        assertEquals(bind.getString(R.string.notification_bind_success), ShadowToast.getTextOfLatestToast());
        String token = JiangNanConfig.instance(bind).token;
        assertNotNull(token);

        // Home, beneath Bind, saves the config when it is destroyed.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        // The in-memory config is dropped, so the token read next must come from what was saved.
        restartProcess();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(token, JiangNanConfig.instance(home).token);
        // With a token present, the bind item unbinds instead of opening the bind screen.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.bind));
        home.finish();
        // Another Home is destroyed to save the cleared token; after the next restart the token
        // reads back as null.
        Robolectric.buildActivity(HomeActivity.class).setup().destroy();
        restartProcess();
        assertNull(JiangNanConfig.instance(home).token);
    }

    @Test
    public void wrongCodeEmptyFieldsAndServerDownAreRefusedWithToasts() throws Exception {
        bind = Robolectric.setupActivity(BindActivity.class);
        // With every field empty, the code is checked first, then the nickname, then the phone.
        // Each click stops at the first failing field, and the toast is already there when the
        // click returns.
        bind.findViewById(R.id.bind).performClick();
        assertEquals(bind.getString(R.string.notification_invalid_validate_code), ShadowToast.getTextOfLatestToast());
        fill(R.id.validateCode, "000000");
        bind.findViewById(R.id.bind).performClick();
        assertEquals(bind.getString(R.string.notification_invalid_nickname), ShadowToast.getTextOfLatestToast());
        fill(R.id.nickname, "阿南");
        bind.findViewById(R.id.bind).performClick();
        assertEquals(bind.getString(R.string.notification_invalid_phone), ShadowToast.getTextOfLatestToast());

        fill(R.id.phone, "123");
        // A malformed phone is refused, but this message is waited for rather than read at once.
        bind.findViewById(R.id.validate).performClick();
        toasted("手机号码格式不正确");

        String phone = "13900139000";
        fill(R.id.phone, phone);
        bind.findViewById(R.id.validate).performClick();
        // Waits until the server has issued a code for this second phone.
        waitFor(() -> AppServer.smsCode(phone) != null);
        // Picks whichever of the two codes differs from the issued one, so the bind is certain to
        // be refused.
        String wrong = AppServer.smsCode(phone).equals("000000") ? "111111" : "000000";
        fill(R.id.validateCode, wrong);
        bind.findViewById(R.id.bind).performClick();
        // The refusal shows the server's reason inside the bind-failed message, and the screen
        // stays open.
        toasted(bind.getString(R.string.notification_bind_failed, "验证码错误"));
        assertFalse(bind.isFinishing());

        // With the server stopped, the bind request cannot connect; the screen shows the
        // connection error and stores no token.
        server.stop();
        bind.findViewById(R.id.bind).performClick();
        toasted(bind.getString(R.string.notification_connection_error));
        assertNull(JiangNanConfig.instance(bind).token);
    }
}
