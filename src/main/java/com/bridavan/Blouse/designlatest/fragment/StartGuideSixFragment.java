/*
 * Shows one start-guide page by inflating a fixed layout; it keeps no state and has no other
 * logic.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.Blouse.designlatest.R;

public class StartGuideSixFragment extends Fragment {

    public StartGuideSixFragment() {
        // Required empty public constructor
    }

    /**
     * Each call returns a newly inflated, unattached view; the fragment manager attaches it to the
     * container, so attachToRoot is false.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.blo_fragment_start_guid_six, container, false);
    }



}
