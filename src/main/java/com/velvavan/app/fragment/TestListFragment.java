/*
 * Shows a paged, vertical list of trial items fetched from "trial/list", with pull-to-refresh and
 * load-more. onBindView builds the list and then requests page 1. The refresh listener resets
 * pageNum to 1 and clears the list, and the load-more listener raises pageNum; both then call
 * getData. getData's callbacks append results to trialsBeanList, the same list the adapter
 * displays, and report the load state back to the adapter. Tapping an item reads tags from its
 * view and passes them to CommonUtils.isMemberCanWatch.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.TrialsListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.TrialsBean;
import com.velvavan.app.model.TrialsListBean;
import com.velvavan.app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TestListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refresh;
    /**
     * This list instance is handed to the adapter in initView, so addAll and clear on it change
     * what the adapter shows once it is notified.
     */
    private List<TrialsBean> trialsBeanList = new ArrayList<>();
    private TrialsListAdapter adapter;
    /**
     * The 1-based page sent to the server. Load-more raises it, refresh resets it, and a failed
     * fetch lowers it again.
     */
    private int pageNum = 1;

    public static TestListFragment newInstance() {
        Bundle bundle = new Bundle();
        TestListFragment fragment = new TestListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_trials_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // initView has to run first because getData's callbacks use adapter and refresh.
        initView(rootView);
        getData();
    }

    private void initView(View rootView) {
        setTopbar(rootView, "趣味测试", true);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        refresh = rootView.findViewById(R.id.refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TrialsListAdapter(trialsBeanList);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The values come from tags on the clicked item view under R.id.ID, R.id.Title and
                // R.id.showVip, not from the list entry at position.
                String id = (String) view.getTag(R.id.ID);
                String title = (String) view.getTag(R.id.Title);
                int showVip = (Integer) view.getTag(R.id.showVip);
                // The id is appended directly to TRIALS_URL; for id "12" the url is TRIALS_URL
                // followed by "12".
                String url = CST_APPINFO.TRIALS_URL + id;
                CommonUtils.isMemberCanWatch(_mActivity, id, url, title, 1, showVip);
            }
        });
        // Only the listeners are registered here; the first fetch is started by onBindView after
        // initView returns.
        onRefresh();
        onLoadMore();
    }

    private void getData() {
        // Each request sends the current pageNum and CST_APPINFO.PAGE_SIZE, so its result depends
        // on pageNum at the moment of the call.
        HttpRestClient.builder()
                .setUrl("trial/list")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TrialsListBean trialsListBean = new GSONUtil<TrialsListBean>().JsonStrToObject(response, TrialsListBean.class);
                        // The refresh spinner is stopped on every response, good or bad.
                        if (refresh != null) {
                            refresh.setRefreshing(false);
                        }
                        if (trialsListBean != null && trialsListBean.code == 200) {
                            trialsBeanList.addAll(trialsListBean.data);
                            // Page 1 hands the list to the adapter through setNewData; later pages
                            // have already grown the same list, so a notify is enough.
                            if (pageNum == 1) {
                                adapter.setNewData(trialsBeanList);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A short page ends paging. With PAGE_SIZE 10 and 7 items returned,
                            // loadMoreEnd runs and the adapter stops asking for more.
                            if (trialsListBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else {
                                // A full first page skips loadMoreComplete, since that load came
                                // from onBindView or refresh rather than load-more.
                                if (pageNum > 1) {
                                    adapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A non-200 code shows the server's message. Either way load-more is
                            // marked failed and the page put back, so a retry asks for it again.
                            if (trialsListBean != null) {
                                ToastUtil.showShort(_mActivity, trialsListBean.message);
                            }
                            adapter.loadMoreFail();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Mirrors the failure branch: the spinner stops, load-more is marked
                        // failed, and the page goes back, for example from 3 to 2. Page 1 is never
                        // lowered.
                        if (refresh != null) {
                            refresh.setRefreshing(false);
                        }
                        adapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        // Attached to recyclerView; the adapter calls onLoadMoreRequested when the list is
        // scrolled toward its end.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number goes up before the fetch so getData asks for the next page; a
                // failed fetch puts it back.
                pageNum += 1;
                getData();
            }
        }, recyclerView);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                // The list is emptied and the adapter notified before the fetch, so old rows
                // disappear at once. The reply for page 1 then takes the setNewData path.
                trialsBeanList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
    }
}
