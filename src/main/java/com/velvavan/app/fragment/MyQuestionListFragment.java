/*
 * Shows the signed-in user's questions as a paged list with pull-to-refresh and load-more, both
 * fed through getData. pageNum is the shared cursor: refresh resets it to 1 and clears the list,
 * load-more advances it before requesting, and a failed request steps it back so the next
 * load-more asks for the same page again. The first page is requested from onLazyInitView, and
 * getData relies on the adapter built in onBindView. Every page's items are appended to the one
 * list the adapter was built on.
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
import com.velvavan.app.adapter.MyQuestionListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.MyQuestionListBean;
import com.velvavan.app.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionListFragment extends RainBowDelagate implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    private MyQuestionListAdapter adapter;
    /**
     * Backing list handed to the adapter; pages are appended to it in request order.
     */
    private List<MyQuestionListBean> questionListBeans = new ArrayList<>();
    /**
     * Page that getData requests next, counted from 1.
     */
    private int pageNum=1;

    public static MyQuestionListFragment newInstance() {
        Bundle args = new Bundle();
        MyQuestionListFragment fragment = new MyQuestionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Only wires the adapter and listeners; no data is requested here.
        assignViews(rootView);
        setTopbar(rootView,"我的问题",true);

    }

    /**
     * Requests page pageNum with the token and, on a 200 reply, appends its items; the reply's
     * size decides whether more pages are offered.
     */
    private void getData() {
        String token = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("youaskianswer/my/question")
                .setParams("page",pageNum)
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MyQuestionListBean bean = new GSONUtil<MyQuestionListBean>().JsonStrToObject(response, MyQuestionListBean.class);
                        // The spinner is stopped on each outcome, because the same callback serves
                        // refresh and load-more.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if(bean != null && bean.code==200){
                            questionListBeans.addAll(bean.data);
                            // Page 1 hands the adapter the backing list; later pages need only a
                            // redraw, since the list already holds the new items.
                            if(pageNum==1){
                                adapter.setNewData(questionListBeans);
                            }else{
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is taken as the last one and ends
                            // load-more; a full page leaves load-more open, and on page 1 no
                            // load-more is in progress to complete.
                            if(bean.data.size()<CST_APPINFO.PAGE_SIZE){
                                adapter.loadMoreEnd();
                            }else{
                                if (pageNum > 1) {
                                    adapter.loadMoreComplete();
                                }
                            }
                        }else{
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity,bean.message);
                            }
                            // Stepping back keeps the retry on the same page: a failed page 3
                            // leaves pageNum at 2, so the next load-more asks for 3 again. Page 1
                            // is never stepped below 1.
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
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        // Transport errors follow the failed-reply branch, then show the client's
                        // message.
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

    private void assignViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        video_refresh = rootView.findViewById(R.id.id_swipefresh);

        // The adapter is built on questionListBeans itself, so clearing or appending to that list
        // changes what it displays after a notify.
        adapter = new MyQuestionListAdapter(questionListBeans);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Both listeners need the adapter and recyclerView created above.
        onRefresh();
        onLoadMore();
    }

    private void onLoadMore() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so getData reads the new page number.
                pageNum++;
                getData();
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNum returns to 1 so the reply takes the setNewData branch, and the list is
                // cleared and redrawn first so the new page is not appended after old rows.
                pageNum = 1;
                questionListBeans.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loads the first page, with pageNum still at its starting value of 1.
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
