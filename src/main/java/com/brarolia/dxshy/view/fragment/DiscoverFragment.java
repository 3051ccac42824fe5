package com.brarolia.dxshy.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * The discover (发现) page of MainActivity's tabs.
 */
public class DiscoverFragment extends Fragment {
}
