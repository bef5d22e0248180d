package com.velvavan.app;

import android.os.Bundle;

import com.velvavan.app.fragment.HomePageTabFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Launcher activity: hosts HomePageTabFragment as the root page; other pages are started above it
 * in the same container.
 */
public class MainFiveActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_five);
        if (findFragment(HomePageTabFragment.class) == null) {
            loadRootFragment(R.id.fl_container, new HomePageTabFragment());
        }
    }
}
