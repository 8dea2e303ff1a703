/*
 * Supplies one page of the help tour by inflating blo_help_slide6; it has no behaviour of its own.
 */
package com.bridavan.Blouse.designlatest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridavan.Blouse.designlatest.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class HelpSlide6 extends Fragment {


    public HelpSlide6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view unattached; the fragment manager places it in the container.
        return inflater.inflate(R.layout.blo_help_slide6, container, false);
    }

}
