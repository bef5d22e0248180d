/*
 * Shows the courses of one course type as a paged two-column grid, fetched from "curriculum/type"
 * by typeId with pageNum and pageSize. Each fetched page is appended to cousersListBeanList. Page
 * 1 hands that list to the adapter with setNewData, while later pages only notify it. The
 * adapter's load-more callback raises pageNum and fetches the next page, and pull-to-refresh
 * clears the list and refetches page 1. The response decides whether load-more continues, ends or
 * fails. Tapping a cell opens VideoCourseDetailFragment with the id and title read from the cell's
 * tags.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.CoursesListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.CousersListBean;
import com.velvavan.app.widget.CustomLoadMoreView;
import com.velvavan.app.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CouserListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private CoursesListAdapter coursesListAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private List<CousersListBean> cousersListBeanList = new ArrayList<>();
    /**
     * Pages are numbered from 1. Refresh resets this to 1, and load-more increments it before
     * requesting; a failed request puts it back.
     */
    private int pageNum = 1;
    private String titleName;
    private String coursesId;

    public static CouserListFragment newInstance(String courses_id, String titleName) {
        Bundle args = new Bundle();
        args.putString("coursesId", courses_id);
        args.putString("titleName", titleName);
        CouserListFragment fragment = new CouserListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        assignViews(rootView);
        // The type id must be read here, before getCouserListData below sends it as typeId.
        coursesId = getArguments().getString("coursesId");
        titleName = getArguments().getString("titleName");
        setTopbar(rootView, titleName, true);

        coursesListAdapter = new CoursesListAdapter(cousersListBeanList);
        recyclerView.setAdapter(coursesListAdapter);
        GridLayoutManager mLayoutManager = new GridLayoutManager(_mActivity, 2);
        mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The decoration's first argument, 2, matches the layout manager's two columns; 30 is its
        // spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 30, false));
        // The first page is requested while the view is bound, which matches pageNum's starting
        // value of 1.
        getCouserListData(1);
        coursesListAdapter.bindToRecyclerView(recyclerView);
        // The empty layout shows whenever the adapter has no items.
        coursesListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

        coursesListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String courseId = (String) view.getTag();
                String courseTitle = (String) view.getTag(R.id.courseTitle);
                VideoCourseDetailFragment videoCourseDetailFragment = VideoCourseDetailFragment.newInstance(courseTitle, courseId);
                _mActivity.start(videoCourseDetailFragment);
            }
        });


        coursesListAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Both listeners are registered only after the adapter and recycler view are set up, since
        // onLoadMore passes recyclerView to the adapter.
        onRefresh();
        onLoadMore();
    }


    private void assignViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
    }

    /**
     * pageMumber is the page actually requested and decides between replacing and appending, while
     * the failure paths adjust the pageNum field instead.
     */
    private void getCouserListData(final int pageMumber) {
        HttpRestClient.builder()
                .setUrl("curriculum/type")
                .setParams("pageNum", pageMumber)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("typeId", coursesId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, com.velvavan.app.model.CousersListBean.class);
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        if (cousersListBean != null && cousersListBean.code == 200) {

                            // New results are added to the accumulated list. For page 1 that list
                            // is empty, either at first bind or after refresh has cleared it, so
                            // it holds only the new page.
                            cousersListBeanList.addAll(cousersListBean.data);

                            if (pageMumber == 1) {
                                coursesListAdapter.setNewData(cousersListBeanList);
                            } else {
                                coursesListAdapter.notifyDataSetChanged();
                            }

                            // A short page means there is no more data. For example, 7 items when
                            // PAGE_SIZE is 10 calls loadMoreEnd, so no further load-more requests
                            // follow, while a full page keeps load-more open.
                            if (cousersListBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                coursesListAdapter.loadMoreEnd();
                            } else {
                                // Page 1 comes from binding or refresh, not from load-more, so
                                // there is no load-more in progress to complete.
                                if (pageMumber > 1) {
                                    coursesListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (cousersListBean != null) {
                                ToastUtil.showShort(_mActivity, cousersListBean.message);
                            }
                            coursesListAdapter.loadMoreFail();
                            // Rolling back only above 1 keeps pageNum at least 1. A failed load of
                            // page 3 returns it to 2, so the next load-more asks for page 3 again.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // A network error is handled like a server error: load-more is marked
                        // failed, the page number is rolled back and the message is shown.
                        coursesListAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }

    private void onLoadMore() {
        coursesListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                Log.e("onLoadMoreRequested", "onLoadMoreRequested");
                pageNum++;
                getCouserListData(pageNum);
            }
        }, recyclerView);
    }


    //下拉刷新
    private void onRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets to page 1 and empties the grid at once, so the refreshed first page
                // replaces the old rows instead of being appended to them.
                pageNum = 1;
                cousersListBeanList.clear();
                coursesListAdapter.notifyDataSetChanged();
                getCouserListData(pageNum);
            }
        });
    }

}
