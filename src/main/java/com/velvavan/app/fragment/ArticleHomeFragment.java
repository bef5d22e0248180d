/*
 * Fetches the article categories from the server and builds one swipeable list page per category,
 * with a tab strip linked to the pager. The category list mTabType is shared by three steps. The
 * network callback fills it. fillPageInfo turns it into pages and custom tab views. The "more"
 * button opens a popup over the same list, and a pick there moves both the tab strip and the pager
 * to that index. The tab mode and the more button are chosen from the category count once the
 * response arrives.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.ArticleHomeAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.ClassifyBean;
import com.velvavan.app.model.TabClassifyBean;
import com.velvavan.app.widget.GridPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ArticleHomeFragment extends RainBowDelagate {
    private ViewPager viewPager;
    private ImageView img_tab_more;
    /**
     * Categories in server order; index i here matches page i in fragments and tab i in the strip,
     * which is why a popup position can be used directly as a pager index.
     */
    private List<ClassifyBean> mTabType = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private ArticleHomeAdapter articleHomeAdapter;
    private TabLayout tabLayout;
    private RelativeLayout lt_topbar;

    public static ArticleHomeFragment newInstance() {
        Bundle args = new Bundle();
        ArticleHomeFragment fragment = new ArticleHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_article_home;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        getClassifies();

        setTopbar(view, "恋爱文章", true);

        viewPager = view.findViewById(R.id.id_viewpager);
        img_tab_more = view.findViewById(R.id.img_tab_more);
        tabLayout = view.findViewById(R.id.tab_layout);

        img_tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GridPopupWindow(_mActivity, img_tab_more, "全部分类", mTabType, new GridPopupWindow.GridSelectedListener() {
                    @Override
                    public void Selected(ClassifyBean classifyBean, int position) {
                        // Moves the tab indicator to the picked index, then switches the pager to
                        // the same index so the page and the tab agree.
                        tabLayout.setScrollPosition(position, 0, false);
                        viewPager.setCurrentItem(position);
                    }
                });
            }
        });
    }

    private void getClassifies() {
        HttpRestClient.builder().setUrl("case/classify")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // Only a parsed reply with code 200 builds the pages; any other code
                        // leaves the screen without tabs, while transport errors show their
                        // message through the error callback below.
                        if (tabClassifyBean != null && tabClassifyBean.code == 200) {
                            mTabType.addAll(tabClassifyBean.data);
                            // More than five categories (say 6) get a scrollable strip plus the
                            // more button; five or fewer fit as fixed-width tabs and the button is
                            // hidden.
                            if (mTabType.size() > 5) {
                                img_tab_more.setVisibility(View.VISIBLE);
                                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                            } else {
                                img_tab_more.setVisibility(View.GONE);
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }
                            fillPageInfo();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().post();
    }

    /**
     * Must run after mTabType is filled and after onBindView has found the pager and tab layout;
     * the pages are nested, so they go through the child fragment manager.
     */
    private void fillPageInfo() {
        int length = mTabType.size();

        for (int i = 0; i < length; i++) {
            fragments.add(ArticlePaperListFragment.newInstance(mTabType.get(i).id));
        }

        articleHomeAdapter = new ArticleHomeAdapter(_mActivity, getChildFragmentManager(), fragments, mTabType);

        viewPager.setAdapter(articleHomeAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom tab views are set after setupWithViewPager because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        for (int i = 0; i < length; i++) {
            tabLayout.getTabAt(i).setCustomView(articleHomeAdapter.getTabView(i));
        }
    }
}
