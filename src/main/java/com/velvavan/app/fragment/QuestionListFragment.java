/*
 * Builds a tabbed pager of question lists for one time id. It reads the time id and name from its
 * arguments, shows the name in the top bar, then requests the question categories for that time.
 * Each category returned becomes a tab title and a QuestionClassifyListFragment for the same time
 * id and that category id. The pager is set up only once that response arrives.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.PracticePageAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.ClassifyBean;
import com.velvavan.app.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionListFragment extends RainBowDelagate {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * fragments and titles are filled in the same order, so the page at index i matches the tab
     * title at index i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<ClassifyBean> titles = new ArrayList<>();
    private String timeId = "";
    private String timeName = "";

    public static QuestionListFragment newInstance(String timeId,String timeName) {

        Bundle bundle = new Bundle();
        bundle.putString("timeId", timeId);
        bundle.putString("timeName", timeName);
        QuestionListFragment fragment = new QuestionListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_question_list;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        tabLayout= view.findViewById(R.id.tab_layout);
        viewPager= view.findViewById(R.id.id_viewpager);
        timeId=getArguments().getString("timeId");
        timeName=getArguments().getString("timeName");
        setTopbar(view, timeName);
        initData();

    }

    private void initData() {
        HttpRestClient.builder()
                .setUrl("youaskianswer/category")
                .setParams("time", timeId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean bean = (TabClassifyBean) new GSONUtil().JsonStrToObject(response, TabClassifyBean.class);
                        if (bean != null) {
                            // Categories are appended to titles and one list fragment is made per
                            // title, so both lists keep the same length. A null parse leaves the
                            // pager without an adapter.
                            titles.addAll(bean.data);
                            for (int i = 0; i < titles.size(); i++) {
                                fragments.add(QuestionClassifyListFragment.newInstance(timeId,titles.get(i).id));
                            }
                            // The child fragment manager is used because the pages are nested
                            // inside this fragment. setupWithViewPager then creates tabs from the
                            // pager adapter.
                            viewPager.setAdapter(new PracticePageAdapter(getChildFragmentManager(), fragments, titles));
                            tabLayout.setupWithViewPager(viewPager);
                        }
                        Log.e("reponse-->", response);
                    }
                })
                .failure(new IFailure() {
                    // A network failure is ignored and leaves the pager empty.
                    @Override
                    public void onFailure() {

                    }
                })
                .build()
                .post();
    }
}
