package net.oblatro.jncloud.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 可切换的Fragment基类。 此类需要设置OnButtonClickListener
 */
public class SwitchableFragment extends Fragment implements View.OnClickListener {
    /**
     * 对应{@link OnButtonClickListener#onButtonClicked(int)}的id参数。标志着Fragment
     * 本身被点击(如果Fragment的内容都是不可点击的，那么只有从整个Fragment响应onTouch事件)。
     */
    public static final int FRAGMENT_TOUCHED = -1;

    /**
     * The host activity must implement this. onAttach enforces it and fails otherwise.
     */
    public interface OnButtonClickListener {
        /**
         * Callback for fragment UI button click callbacks.
         * 
         * @param id The id of button used to determine which button is
         *            clicked. {@link #FRAGMENT_TOUCHED} means this fragment is
         *            clicked.
         */
        void onButtonClicked(int id);
    }

    // Listener of this fragment.
    OnButtonClickListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // After attach mListener is non-null, so onClick and subclasses call it without
            // checking.
            mListener = (OnButtonClickListener) activity;
        } catch (ClassCastException e) {
            // The ClassCastException is rethrown with the activity's description so the failure
            // names the host.
            throw new ClassCastException(activity.toString() + "must implement OnFragmentClickListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener reports FRAGMENT_TOUCHED, whatever its id.
        mListener.onButtonClicked(FRAGMENT_TOUCHED);
    }

}
