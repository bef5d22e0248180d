/*
 * Shows one category's articles, with pull-to-refresh, paged loading on scroll, and like and
 * collect buttons. onBindView first finds the views and reads the arguments. onLazyInitView then
 * clears the list, requests page one, creates the adapter over the same practiceItemBeans list,
 * and installs the click, refresh and load-more listeners. getList appends each reply to that
 * list. pageNum tracks the last page requested and steps back after a failure, so the next load
 * more asks for the same page again. Likes and collects mark the item locally and post to the
 * server, and signed-out users are sent to the login page.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.PracticeListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.DataStringBean;
import com.velvavan.app.model.PracticeListBean;
import com.velvavan.app.model.PracticeListItemBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticlePaperListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private PracticeListAdapter practiceAdapter;
    private List<PracticeListItemBean> practiceItemBeans = new ArrayList<>();
    /**
     * The last page requested. A refresh resets it to 1, a load more raises it before its request,
     * and a failed request lowers it again, but never below 1.
     */
    private int pageNum = 1;
    private SwipeRefreshLayout video_refresh;
    private String Type;
    private String title;
    private LinearLayout lt_top;
    /**
     * A page whose pageType equals JUEJI (1) shows its own top bar with the title; getInt yields 0
     * when the key is absent, so pages built with the one-argument factory have no top bar.
     */
    private int pageType = 0;

    public static int JUEJI = 1;

    /**
     * Form used for the category tabs; title and pageType are left unset, so title reaches the
     * adapter as null.
     */
    public static ArticlePaperListFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ArticlePaperListFragment fragment = new ArticlePaperListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ArticlePaperListFragment newInstance(String type, int pageType, String title) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("title", title);
        args.putInt("pageType", pageType);
        ArticlePaperListFragment fragment = new ArticlePaperListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    private void initData() {
        //每次进来都重新获取
        if (null != practiceItemBeans && practiceItemBeans.size() == 0) {
            getList(1);
        }

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        practiceItemBeans.clear();
        initData();
        // The adapter holds the same list object, so items appended by getList and counts changed
        // by the click handlers show after a notify.
        practiceAdapter = new PracticeListAdapter(practiceItemBeans, title);
        practiceAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(practiceAdapter);
        practiceAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        practiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first three items (positions 0 to 2) open for anyone; from the fourth item
                // on, a stored token is required, and a signed-out tap only shows the login prompt
                // toast.
                if (position >= 3) {
                    if (!TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {
                        PracticeListItemBean item = practiceItemBeans.get(position);
                        String id = item.id;
                        String url = CST_APPINFO.ARTICLE_URL + id;
                        int showVip = item.showVip;
                        CommonUtils.isMemberCanWatch(_mActivity, id, url, "内容详情", 2, showVip);
                    } else {
                        ToastUtil.showShort(_mActivity, R.string.is_login);
                    }
                } else {
                    PracticeListItemBean item = practiceItemBeans.get(position);
                    String id = item.id;
                    String url = CST_APPINFO.ARTICLE_URL + id;
                    int showVip = item.showVip;
                    CommonUtils.isMemberCanWatch(_mActivity, id, url, "内容详情", 2, showVip);
                }
            }
        });
        practiceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The token defaults to an empty string, so a user who has never signed in counts
                // as signed out.
                boolean signedIn = !TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""));
                switch (view.getId()) {
                    case R.id.lt_like:
                        // Status and count change locally before the server answers, but only for
                        // a signed-in user's first like; a repeated like still asks the server,
                        // which shows its refusal, and a signed-out tap opens the login page.
                        if (signedIn && practiceItemBeans.get(position).likeStatus != 1) {
                            practiceItemBeans.get(position).likeStatus = 1;
                            practiceItemBeans.get(position).like = practiceItemBeans.get(position).like + 1;
                            practiceAdapter.notifyDataSetChanged();
                        }
                        addLike(practiceItemBeans.get(position).id);
                        break;
                    case R.id.lt_collect:
                        // Only an item not yet collected is counted, so repeated taps add at most
                        // one; a signed-out tap counts nothing and opens the login page.
                        if (practiceItemBeans.get(position).collectStatus != 1) {
                            if (signedIn) {
                                practiceItemBeans.get(position).collectStatus = 1;
                                practiceItemBeans.get(position).collect = practiceItemBeans.get(position).collect + 1;
                                practiceAdapter.notifyDataSetChanged();
                            }
                            collect(practiceItemBeans.get(position).id);
                        }
                        break;
                }
            }
        });
        onRefresh();
        onLoadMore();
    }

    //添加点赞
    private void addLike(String articleId) {
        // Reads the token again, so addLike alone decides between posting the like and opening the
        // login page.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            HttpRestClient.builder()
                    .setUrl("case/like")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", articleId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            // A successful answer changes nothing further because the item was
                            // already updated locally; only a parsed refusal shows its message.
                            if (dataStringBean != null && dataStringBean.code != 200) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    }).build().post();
        } else {
            _mActivity.start(LoginAppFragment.newInstance());
        }
    }

    //添加收藏
    private void collect(String articleId) {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (!TextUtils.isEmpty(token)) {
            HttpRestClient.builder()
                    .setUrl("case/collect")
                    .setLoadingView(_mActivity)
                    .setParams("token", token)
                    .setParams("id", articleId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if (dataStringBean != null && dataStringBean.code != 200) {
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    }).build().post();
        } else {
            _mActivity.start(LoginAppFragment.newInstance());
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        video_refresh = view.findViewById(R.id.video_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        lt_top = view.findViewById(R.id.lt_top);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // getArguments is set by both factories, so it is non-null here.
        Type = getArguments().getString("type");
        title = getArguments().getString("title");
        pageType = getArguments().getInt("pageType");
        if (pageType == JUEJI) {
            lt_top.setVisibility(View.VISIBLE);
            setTopbar(view, title, true);
        }
    }

    /**
     * The final parameter is the page this reply belongs to; the field, reached through
     * ArticlePaperListFragment.this, may have moved on and is only used for the rollback.
     */
    private void getList(final int pageNum) {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("case")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("token", token)
                .setParams("typeId", Type)
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        PracticeListBean stuffBean = new GSONUtil<PracticeListBean>().JsonStrToObject(response, PracticeListBean.class);
                        // Stops the refresh spinner whatever the outcome.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (stuffBean != null && stuffBean.code == 200) {
                            // Replies are appended; a refresh clears the list before requesting,
                            // so page one starts empty. Page one hands the list to the adapter
                            // again, while later pages only notify because the adapter already
                            // holds it.
                            practiceItemBeans.addAll(stuffBean.data);
                            if (pageNum == 1) {
                                practiceAdapter.setNewData(practiceItemBeans);
                            } else {
                                practiceAdapter.notifyDataSetChanged();
                            }

                            // A short page ends paging. If the page size were 10, a reply of 7
                            // items calls loadMoreEnd and no further load more is requested. A
                            // full later page only marks the current load more as finished.
                            if (stuffBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                practiceAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    practiceAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (stuffBean != null) {
                                ToastUtil.showShort(_mActivity, stuffBean.message);
                            }
                            // This also runs when page one fails; a failed load more is asked
                            // again for the same page.
                            practiceAdapter.loadMoreFail();
                            if (ArticlePaperListFragment.this.pageNum > 1) {
                                ArticlePaperListFragment.this.pageNum--;
                            }
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                if (video_refresh != null) {
                    video_refresh.setRefreshing(false);
                }
                // For example, a failed load more for page 3 puts pageNum back to 2, so the next
                // scroll to the end asks for page 3 again.
                practiceAdapter.loadMoreFail();
                if (ArticlePaperListFragment.this.pageNum > 1) {
                    ArticlePaperListFragment.this.pageNum--;
                }
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().post();
    }

    /**
     * Installs the swipe listener. It resets pageNum to 1, clears the list and notifies the
     * adapter so stale items vanish at once, then requests page one.
     */
    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                practiceItemBeans.clear();
                practiceAdapter.notifyDataSetChanged();
                getList(pageNum);
            }
        });
    }

    /**
     * Raises pageNum before the request and relies on getList to lower it again if the request
     * fails.
     */
    private void onLoadMore() {
        practiceAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum = pageNum + 1;
                getList(pageNum);
            }
        }, recyclerView);
    }
}
