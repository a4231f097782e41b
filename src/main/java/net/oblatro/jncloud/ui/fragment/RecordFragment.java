/*
 * Switches between the history list and the prize record page using a radio group, with both pages
 * kept as child fragments. Each switch detaches the page on show and attaches the page for the
 * checked tab, creating it by class name the first time. Detached pages stay in the manager under
 * their tag, so later switches reuse them with their state.
 */
package net.oblatro.jncloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import net.oblatro.jncloud.R;

public class RecordFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTab;
    private Fragment mCurrentFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mTab = ((RadioGroup)view.findViewById(R.id.tab));
        this.mTab.setOnCheckedChangeListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the page for whichever tab the layout starts with checked, before the user changes
        // anything.
        this.onCheckedChanged(this.mTab, this.mTab.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String tag;

        switch (checkedId) {
            case R.id.history:
                tag = HistoryFragment.class.getName();
                break;
            // Any id other than history, including -1 when nothing is checked, selects the prize
            // record page.
            default:
                tag = PrizeRecordFragment.class.getName();
                break;
        }

        FragmentManager manager = this.getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (this.mCurrentFragment != null) {
            transaction.detach(this.mCurrentFragment);
        }
        if (fragment == null) {
            fragment = Fragment.instantiate(this.getActivity(), tag);
            transaction.add(R.id.container, fragment, tag);
        } else {
            transaction.attach(fragment);
        }
        transaction.commit();
        // mCurrentFragment is recorded so that the next switch detaches this page.
        this.mCurrentFragment = fragment;
    }
}
