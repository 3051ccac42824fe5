package com.brarolia.dxshy.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * The mine (我的) page of MainActivity's tabs.
 */
public class MineFragment extends Fragment {
}
