package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import net.oblatro.jncloud.adapter.BindAdapter;

/**
 * Lists the social accounts that can be bound.
 */
public class SocialActivity extends BackableActivity {

    public static Intent getJumpIntent(Context context) {
        return new Intent(context, SocialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setAdapter(new BindAdapter(this));
        setContentView(list);
    }
}
