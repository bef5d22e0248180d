package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;

/**
 * Never created; HomePageTabFragment looks it up and HomeAdapter takes it.
 */
public class HomeFragment extends RainBowDelagate {

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
    }
}
