package com.brarolia.dxshy.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * The home (首页) page of MainActivity's tabs.
 */
public class HomeFragment extends Fragment {
}
