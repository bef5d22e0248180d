/*
 * Pages FM audio items into a vertical list with swipe-to-refresh and load-more. One factory
 * filters by excellence flag and type id and requests fm/list. The other, with isMyFm 1, requests
 * user/fm/watch with the stored token. onBindView builds the adapter and registers the listeners,
 * onLazyInitView loads page 1, and getList appends each response to fmVoiceList, the list the
 * adapter shows. The pageNum field is shared state: load-more increments it before requesting,
 * refresh resets it to 1, and a failure steps it back.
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
import com.velvavan.app.adapter.FMListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.CousersListBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.video.MP3PlayFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class FMVoiceListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout video_refresh;
    private List<CousersListBean> fmVoiceList = new ArrayList<>();
    private FMListAdapter fmVoiceListAdapter;
    private int pageNum = 1;
    /**
     * Only the value 1 adds the excellence filter; any other value sends nothing.
     */
    private int excellence = 0;
    /**
     * An empty or null type id sends no typeId filter.
     */
    private String typeId = "";
    /**
     * Only 1 switches to the watched-list endpoint. The -1 default is overwritten in onBindView.
     */
    private int isMyFm = -1;
    private String mTitle;

    public static FMVoiceListFragment newInstance(String title, int excellence, String typeId) {
        Bundle args = new Bundle();
        args.putInt("excellence", excellence);
        args.putString("typeId", typeId);
        args.putString("title", title);
        FMVoiceListFragment fragment = new FMVoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static FMVoiceListFragment newInstance(int isMyFm) {
        Bundle args = new Bundle();
        args.putInt("isMyFm", isMyFm);
        FMVoiceListFragment fragment = new FMVoiceListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        video_refresh = view.findViewById(R.id.id_swipefresh);

        fmVoiceListAdapter = new FMListAdapter(fmVoiceList);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(fmVoiceListAdapter);

        // Bundle.getInt returns 0 for a missing key and getString returns null. The title factory
        // therefore gives isMyFm 0, and the isMyFm factory gives excellence 0 with a null typeId
        // and title.
        excellence = getArguments().getInt("excellence");
        typeId = getArguments().getString("typeId");
        isMyFm = getArguments().getInt("isMyFm");
        mTitle = getArguments().getString("title");
        setTopbar(view, mTitle, true);
        initListener();
        // These two calls only register listeners and load nothing. They must follow the adapter
        // and SwipeRefreshLayout setup above. The first page is requested in onLazyInitView.
        onRefresh();
        onLoadMore();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // Loads the first page; the pageNum field already holds 1 at this point.
        getList(1);
    }

    private void initListener() {
        fmVoiceListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from the adapter's data at the tapped position. A null item opens
                // nothing; otherwise the player is started with the item's id.
                CousersListBean bean = (CousersListBean) adapter.getData().get(position);
                if (bean != null) {
                    _mActivity.start(MP3PlayFragment.newInstance(bean.id));
                }
            }
        });
    }

    /**
     * The parameter shadows the field. The callbacks use the parameter to decide between
     * setNewData and notifyDataSetChanged, and adjust the field through FMVoiceListFragment.this.
     */
    private void getList(final int pageNum) {
        WeakHashMap<String, Object> value = new WeakHashMap<>();
        value.put("pageNum", pageNum);
        value.put("pageSize", CST_APPINFO.PAGE_SIZE);
        if (excellence == 1) {
            value.put("excellence", excellence);
        }
        if (!TextUtils.isEmpty(typeId)) {
            value.put("typeId", typeId);
        }

        String url = "fm/list";
        if (isMyFm == 1) {
            // Sends the stored token, or an empty string when none is saved.
            value.put("token", (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, ""));
            url = "user/fm/watch";
        }
        HttpRestClient.builder()
                .setUrl(url)
                .setParams(value)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CousersListBean cousersListBean = new GSONUtil<CousersListBean>().JsonStrToObject(response, CousersListBean.class);
                        // Stops the refresh spinner on every response, whether the request came
                        // from a pull or a load-more.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        if (cousersListBean != null && cousersListBean.code == 200) {
                            // Items are appended. A refresh clears the list first, so page 1
                            // starts from an empty list.
                            fmVoiceList.addAll(cousersListBean.data);
                            if (pageNum == 1) {
                                // Page 1 hands the same list object back to the adapter through
                                // setNewData; later pages only redraw.
                                fmVoiceListAdapter.setNewData(fmVoiceList);
                            } else {
                                fmVoiceListAdapter.notifyDataSetChanged();
                            }
                            // Suppose PAGE_SIZE were 20. A page of 7 items calls loadMoreEnd, so
                            // no further pages are requested. A full page 3 calls
                            // loadMoreComplete, so the next scroll may request page 4. A full page
                            // 1 calls neither.
                            if (cousersListBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                fmVoiceListAdapter.loadMoreEnd();
                            } else if (pageNum > 1) {
                                fmVoiceListAdapter.loadMoreComplete();
                            }
                        } else {
                            // A response that does not parse shows no message, but load-more is
                            // still marked failed.
                            if (cousersListBean != null) {
                                ToastUtil.showShort(_mActivity, cousersListBean.message);
                            }
                            fmVoiceListAdapter.loadMoreFail();
                            // Undoes the load-more increment. If load-more raised the field to 3
                            // and the request fails, the field goes back to 2, and the next
                            // load-more retries page 3. Page 1 is never lowered.
                            if (FMVoiceListFragment.this.pageNum > 1) {
                                FMVoiceListFragment.this.pageNum--;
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
                        // Marks load-more as failed so the user can retry, and undoes the page
                        // increment as in the success branch.
                        fmVoiceListAdapter.loadMoreFail();
                        if (FMVoiceListFragment.this.pageNum > 1) {
                            FMVoiceListFragment.this.pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }

    private void onLoadMore() {
        fmVoiceListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request, so the field holds the page being
                // loaded; a failed request puts it back.
                pageNum++;
                getList(pageNum);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn before the request, so old items disappear at
                // once; page 1 then arrives through setNewData.
                pageNum = 1;
                fmVoiceList.clear();
                fmVoiceListAdapter.notifyDataSetChanged();
                getList(pageNum);
            }
        });
    }

}
