/*
 * Opens the feedback page in DetailActivity's web view, using the URL that
 * SessionUtil.authorizeUrl returns for Constants.FEEDBACK_PAGE; all loading behaviour is
 * inherited.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;

import net.oblatro.jncloud.model.Constants;
import net.oblatro.jncloud.utils.SessionUtil;

public class FeedbackActivity extends DetailActivity {

    public static Intent getJumpIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(EXTRA_URL, SessionUtil.authorizeUrl(context, Constants.FEEDBACK_PAGE));
        return intent;
    }
}
