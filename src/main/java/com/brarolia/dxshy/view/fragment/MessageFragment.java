package com.brarolia.dxshy.view.fragment;

import androidx.fragment.app.Fragment;

/**
 * The message (消息) page of MainActivity's tabs.
 */
public class MessageFragment extends Fragment {
}
