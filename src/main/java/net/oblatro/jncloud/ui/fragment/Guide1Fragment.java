/*
 * Supplies the first guide page: it only inflates its layout without attaching it, and it holds no
 * state or listeners of its own.
 */
package net.oblatro.jncloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.oblatro.jncloud.R;

public class Guide1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_1, container, false);
    }
}
