/*
 * Shows one of three paged article lists for the signed-in user, chosen by the type argument: 1
 * for saved articles, 2 for liked and 3 for viewed, each with its own endpoint and title.
 * onBindView sets up the list, requests page 1 directly and then attaches refresh and load-more,
 * which both go through getPreferData with pageNum as the cursor. Tapping an article that has an
 * id opens it in a web view. Pages are appended to the one list the adapter was built on, and an
 * empty-state layout shows while that list is empty.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.PreferEverydayAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.HomeListItemBean;
import com.velvavan.app.model.PerferEverydayBean;
import com.velvavan.app.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description：我的收藏 点赞
 */

public class MySaveArticleFragment extends RainBowDelagate {

    private RecyclerView mRecyclerView;
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<>();
    private PreferEverydayAdapter preferEverydayAdapter;
    private SwipeRefreshLayout id_swipefresh;
    /**
     * Chooses the endpoint and title; read from the arguments in onBindView.
     */
    private int type;
    private int pageNum = 1;//默认第一页
    /**
     * Endpoint path chosen from type; every request in this fragment goes to it.
     */
    private String url;


    /**
     * type is stored in the arguments so onBindView can read it back.
     */
    public static MySaveArticleFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MySaveArticleFragment fragment = new MySaveArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Sets the saved-articles title first; the branch below may set it again according to
        // type.
        setTopbar(rootView,"我的收藏");
        //初始化视图
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        id_swipefresh = rootView.findViewById(R.id.id_swipefresh);
        type = getArguments().getInt("type");
        // Each known type picks a title and an endpoint; any other value keeps the first title and
        // leaves url unset.
        if (type == 1) {
            setTopbar(rootView,"我的收藏");
            url = "user/collect";
        } else if (type == 2) {
            setTopbar(rootView,"点赞");
            url = "user/like";
        }else if(type == 3){
            setTopbar(rootView,"浏览记录");
            url = "user/watch";
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，也可以横向，需要注意适配
        mRecyclerView.setLayoutManager(layoutManager);
        preferEverydayAdapter = new PreferEverydayAdapter(homeListItemBeanList);

        // The empty view shows whenever the backing list is empty, including just after a refresh
        // clears it.
        preferEverydayAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);

        mRecyclerView.setAdapter(preferEverydayAdapter);
        preferEverydayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes homeListItemBeanList, the list the adapter displays.
                String id = homeListItemBeanList.get(position).id;
                // Items without an id are ignored; otherwise the page to open is ARTICLE_URL with
                // the id appended.
                if (!TextUtils.isEmpty(id)) {
                    _mActivity.start(WebViewFragment.newInstance(id, CST_APPINFO.ARTICLE_URL + id, "内容详情",2));
                }

            }
        });
        // The first page is requested with an explicit 1 before the listeners are attached;
        // pageNum already starts at 1, so the next load-more asks for 2.
        getPreferData(1);
        onRefresh();
        onLoadMore();
    }

    /**
     * Posts the page, PAGE_SIZE and the token to the endpoint chosen by type; the page argument
     * decides whether the adapter is reset or only redrawn, while a failure steps back the pageNum
     * field.
     */
    private void getPreferData(int page) {

        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl(url)
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("token",token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // The spinner is stopped on each outcome, because the same callback serves
                        // refresh and load-more.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        PerferEverydayBean perferEverydayBean = new GSONUtil<PerferEverydayBean>().JsonStrToObject(response, PerferEverydayBean.class);
                        if (perferEverydayBean != null && perferEverydayBean.code == 200) {
                            homeListItemBeanList.addAll(perferEverydayBean.data);

                            // Page 1 hands the adapter the backing list; later pages need only a
                            // redraw, since the list already holds the new items.
                            if (page == 1) {
                                preferEverydayAdapter.setNewData(homeListItemBeanList);
                            } else {
                                preferEverydayAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than PAGE_SIZE ends load-more; a full page 2 or later
                            // completes this load and keeps load-more open.
                            if (perferEverydayBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                preferEverydayAdapter.loadMoreEnd();
                            } else {
                                if (page > 1) {
                                    preferEverydayAdapter.loadMoreComplete();
                                }

                            }
                        }else {
                            if (perferEverydayBean != null) {
                                ToastUtil.showShort(_mActivity,perferEverydayBean.message);
                            }
                            // Stepping back lets the next load-more retry the same page: a failed
                            // page 3 leaves pageNum at 2. Page 1 is never stepped below 1.
                            preferEverydayAdapter.loadMoreFail();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // Transport errors and error codes end the refresh or load more as a
                        // failed reply does and show the message from the client.
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        preferEverydayAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity,msg);
                    }
                })
                .build()
                .post();

    }

    /*****
     * 上拉加载更多
     */
    private void onLoadMore() {
        //上拉加载更多
        preferEverydayAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so the new page number is passed in.
                pageNum++;
                getPreferData(pageNum);

            }
        }, mRecyclerView);
    }

    /***
     * 下拉刷新  重置状态
     */
    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNum returns to 1 so the reply takes the setNewData branch, and the list is
                // cleared and redrawn first so the new page is not appended after old rows.
                pageNum = 1;
                homeListItemBeanList.clear();
                preferEverydayAdapter.notifyDataSetChanged();
                getPreferData(pageNum);

            }
        });
    }


}
