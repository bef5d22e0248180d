/*
 * Hosts two tabs, an article list and a course list, in one container and switches between them
 * through two title views. On a first creation both children are loaded with the article tab
 * shown. After recreation the restored children are looked up by class instead. A tap restyles the
 * titles, making the chosen one 18sp bold and the other 14sp normal, then shows the matching child
 * and hides the other.
 */
package com.velvavan.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;

import me.yokeyword.fragmentation.SupportFragment;

public class StudyFragment extends RainBowDelagate implements View.OnClickListener {
    private TextView tvVideoTitle;
    private TextView tvArticleTitle;
    /**
     * Index 0 is the article tab and index 1 is the course tab; the click handler relies on this
     * order.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    public static StudyFragment newInstance() {

        Bundle args = new Bundle();

        StudyFragment fragment = new StudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        assignViews(rootView);
        // savedInstanceState is null only on a first creation. Otherwise the fragment manager has
        // already restored the children, so they are looked up by class and not created again.
        if (savedInstanceState == null) {
            mFragments[0] = ArticleHomeFragment.newInstance();
            mFragments[1] = CoursesFragment.newInstance();

            // The 0 is the index of the child shown first, so the article tab starts visible.
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1]);
        } else {
            // 这里我们需要拿到mFragments的引用
            mFragments[1] = findChildFragment(CoursesFragment.class);
            mFragments[0] = findChildFragment(ArticleHomeFragment.class);
        }


    }

    private void assignViews(View rootView) {
        tvVideoTitle = rootView.findViewById(R.id.tv_video_title);
        tvArticleTitle = rootView.findViewById(R.id.tv_article_title);

        tvVideoTitle.setOnClickListener(this);
        tvArticleTitle.setOnClickListener(this);

        // The starting styles mark the article title as selected, matching the tab shown first.
        tvVideoTitle.setTextSize(14);
        tvArticleTitle.setTextSize(18);

        tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_video_title:
                tvVideoTitle.setTextSize(18);
                tvArticleTitle.setTextSize(14);
                tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                // With one argument, showHideFragment shows the given child and hides the other
                // fragments in the container.
                getSupportDelegate().showHideFragment(mFragments[1]);



                break;
            case R.id.tv_article_title:
                tvVideoTitle.setTextSize(14);
                tvArticleTitle.setTextSize(18);
                tvVideoTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tvArticleTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                getSupportDelegate().showHideFragment(mFragments[0]);


                break;

        }
    }
}
