/*
 * Shows the guide fragments one per page in a ViewPager, creating each one from its class in
 * PAGES.
 */
package net.oblatro.jncloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.ui.fragment.Guide1Fragment;
import net.oblatro.jncloud.ui.fragment.Guide2Fragment;
import net.oblatro.jncloud.ui.fragment.Guide3Fragment;

/**
 * Pages the guide fragments; the last one leads on to Home.
 */
public class GuideActivity extends FragmentActivity {

    /**
     * Array order is page order, so adding or reordering classes here changes the guide; each
     * class needs a public no-argument constructor for Fragment.instantiate.
     */
    private static final Class<?>[] PAGES = {
            Guide1Fragment.class, Guide2Fragment.class, Guide3Fragment.class
    };

    public static Intent getJumpIntent(Context context) {
        return new Intent(context, GuideActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for a position,
                // so each page is instantiated once and then reused.
                return Fragment.instantiate(GuideActivity.this, PAGES[position].getName());
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
    }
}
