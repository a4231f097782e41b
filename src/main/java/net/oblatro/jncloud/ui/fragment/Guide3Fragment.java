/*
 * Shows the last guide page. Its bind and skip buttons both leave the guide for the home screen,
 * and bind also opens the binding screen.
 */
package net.oblatro.jncloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.oblatro.jncloud.R;
import net.oblatro.jncloud.ui.activity.BindActivity;
import net.oblatro.jncloud.ui.activity.HomeActivity;

public class Guide3Fragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_guide_3, container, false);

        root.findViewById(R.id.bind).setOnClickListener(this);
        root.findViewById(R.id.skip).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // Home is started first for both buttons, so it sits beneath BindActivity. Finishing the
        // hosting activity afterwards keeps back from returning to the guide.
        startActivity(HomeActivity.getJumpIntent(getActivity()));
        switch (v.getId()) {
            case R.id.bind:
                startActivity(BindActivity.getJumpIntent(getActivity()));
                break;
        }
        getActivity().finish();
    }
}
