package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;

public class LinkActivity extends DetailActivity {

    public static Intent getJumpIntent(Context context, String url) {
        Intent intent = new Intent(context, LinkActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }
}
