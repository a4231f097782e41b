package net.oblatro.jncloud.ui.fragment;

import android.support.v4.app.Fragment;

public class ScanRecordFragment extends Fragment {
}
