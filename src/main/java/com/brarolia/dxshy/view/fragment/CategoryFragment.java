package com.brarolia.dxshy.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * The category (分类) page of MainActivity's tabs.
 */
public class CategoryFragment extends Fragment {
}
