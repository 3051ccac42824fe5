/*
 * Returns a bare FrameLayout as its view, so the page occupies its slot and shows nothing.
 */
package com.brarolia.dxshy.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * The "档口管理" (stall management) page of DKManagerContainerActivity: an empty page.
 */
public class ArchiveListFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built from the inflater's context; no layout file is inflated.
        return new FrameLayout(inflater.getContext());
    }
}
