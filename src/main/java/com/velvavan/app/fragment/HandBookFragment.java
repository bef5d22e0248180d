/*
 * Shows a pull-to-refresh, paged list of handbook entries fetched from the "cheats" endpoint, and
 * opens a copy dialog for the tapped entry's WeChat id. onBindView puts the shared list
 * loveValuableBeans into the adapter, loads page 1, then registers the refresh and load-more
 * listeners. The first load and both listeners all go through getValuableData, whose callbacks
 * append to that same list and drive the adapter's load-more state. The mPageNum field tracks the
 * last page requested: refresh resets it to 1, load-more raises it, and a failed request lowers it
 * again.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.LoveValuableAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.LoveValuableBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.widget.ModelDialog;

import java.util.ArrayList;
import java.util.List;

public class HandBookFragment extends RainBowDelagate {

    private RecyclerView mRecyclerView;
    private LoveValuableAdapter loveValuableAdapter;
    /**
     * Backing list handed to the adapter, so rows appear by appending here and notifying; item
     * clicks index into it by adapter position.
     */
    private List<LoveValuableBean.LoveValuableItem> loveValuableBeans = new ArrayList<>();
    /**
     * Last page requested; the failure paths only decrement it while it is greater than 1, so it
     * never drops below 1.
     */
    private int mPageNum = 1;
    private SwipeRefreshLayout id_swipefresh;
    private LinearLayout lt_recycle_view;

    public static HandBookFragment newInstance() {
        Bundle args = new Bundle();
        HandBookFragment fragment = new HandBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);

        id_swipefresh = view.findViewById(R.id.id_swipefresh);
        lt_recycle_view = view.findViewById(R.id.lt_recycle_view);
        setTopbar(view, "领取恋爱手册", true);
        lt_recycle_view.setBackgroundResource(R.color.bg_grey);

        // 初始化适配器
        loveValuableAdapter = new LoveValuableAdapter(loveValuableBeans);
        mRecyclerView.setAdapter(loveValuableAdapter);
        // Shown by the adapter while the list has no rows, for example before the first response
        // or after a page-1 result with no items.
        loveValuableAdapter.setEmptyView(R.layout.layout_empty_view, mRecyclerView);

        // The first page is fetched directly rather than through the refresh listener, so mPageNum
        // keeps its initial value of 1 and the list is not cleared first.
        getValuableData(1);

        /**
         * 下拉刷新
         */
        onRefresh();

        /**
         * 加载更多
         */
        onLoadMore();

        loveValuableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter holds this same list, so the clicked position picks the matching
                // entry's wechat value.
                String wechat = loveValuableBeans.get(position).wechat;
                dialogPop(wechat);
            }
        });
    }

    /**
     * pageNum is the page asked for. Page 1 hands the list to the adapter again, while later
     * pages only notify the adapter.
     */
    private void getValuableData(final int pageNum) {
        HttpRestClient.builder()
                .setUrl("cheats")
                .setParams("pageNum", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A null result from an unparseable body falls through to the failure
                        // branch below, the same as a non-200 code.
                        LoveValuableBean loveValuableBean = new GSONUtil<LoveValuableBean>().JsonStrToObject(response, LoveValuableBean.class);
                        // 加载完毕后, 隐藏下拉刷新的对话框
                        if (id_swipefresh != null) {
                            // Stopped before either outcome is handled, so neither a good nor a
                            // bad response leaves the refresh spinner running.
                            id_swipefresh.setRefreshing(false);
                        }
                        if (loveValuableBean != null && loveValuableBean.code == 200) {
                            //成功
                            loveValuableBeans.addAll(loveValuableBean.data);
                            if (pageNum == 1) {
                                loveValuableAdapter.setNewData(loveValuableBeans);
                            } else {
                                loveValuableAdapter.notifyDataSetChanged();
                            }
                            // 加载完数据设置为不加载状态，将加载更多和是否有更多数据隐藏
                            if (loveValuableBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                // A short page means there is nothing further: if page 3 returns
                                // fewer items than PAGE_SIZE, loadMoreEnd stops further load-more
                                // requests, while a full page leaves load-more open.
                                loveValuableAdapter.loadMoreEnd();//数据全部加载完毕
                            } else {
                                // Page 1 is never started by the load-more listener, so only later
                                // pages have a pending load-more to complete.
                                if (pageNum > 1) {
                                    loveValuableAdapter.loadMoreComplete();//成功获取更多数据
                                }
                            }
                        } else {
                            if (loveValuableBean != null) {
                                ToastUtil.showShort(_mActivity, loveValuableBean.message);
                            }
                            // Marks the pending load-more as failed when the response cannot be
                            // parsed or its code is not 200, and puts the page back for the retry.
                            loveValuableAdapter.loadMoreFail();
                            // The field is decremented, not pageNum, so this step undoes the
                            // increment made by the load-more listener.
                            if (HandBookFragment.this.mPageNum > 1) {
                                HandBookFragment.this.mPageNum--;
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (id_swipefresh != null) {
                            id_swipefresh.setRefreshing(false);
                        }
                        // Transport errors get the same recovery as a bad response: a failed page
                        // 4 request marks the footer failed and leaves mPageNum at 3, so the next
                        // load-more asks for page 4 again.
                        loveValuableAdapter.loadMoreFail();
                        if (HandBookFragment.this.mPageNum > 1) {
                            HandBookFragment.this.mPageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    private void dialogPop(final String wechat) {
        final ModelDialog modelDialog = new ModelDialog(_mActivity, R.layout.dialog_love_valuable, R.style.normal_theme_dialog);
        TextView tv_wechat_num = modelDialog.findViewById(R.id.tv_wechat_num);
        TextView tv_message = modelDialog.findViewById(R.id.tv_message);
        Button bt_copy = modelDialog.findViewById(R.id.bt_copy);
        // Math.random() is in [0, 1), so the cast gives 0 to 8 and the message shows 1 to 9 copies
        // left; the figure is drawn anew on each open and does not come from any entry's data.
        final int count = (int) (Math.random() * 9);
        tv_message.setText(Html.fromHtml(new StringBuffer("还剩<font color='#F473B4'><large>").append(count + 1).append("</large></font>份，送完即止").toString()));
        tv_wechat_num.setText("微信号：" + wechat);
        bt_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single tap copies the entry's id, confirms with a toast and closes the dialog.
                CommonUtils.copy(wechat);
                ToastUtil.showShort(_mActivity, "复制成功");
                modelDialog.dismiss();
            }
        });
        modelDialog.show();
    }

    /**
     * 加载更多监听
     */
    private void onLoadMore() {
        loveValuableAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is increased before the request, and a failed request puts it back, so
                // a retry asks for the same page.
                mPageNum++;
                getValuableData(mPageNum);
            }
        }, mRecyclerView);

    }

    /**
     * 下拉刷新监听
     */
    private void onRefresh() {
        id_swipefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 and clearing the shared list before fetching means the
                // page-1 success branch rebuilds from an empty list instead of appending to stale
                // rows.
                mPageNum = 1;
                loveValuableBeans.clear();
                loveValuableAdapter.notifyDataSetChanged();
                getValuableData(mPageNum);
            }
        });
    }
}
